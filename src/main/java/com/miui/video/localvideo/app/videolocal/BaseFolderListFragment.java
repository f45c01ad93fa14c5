/*
 * Base for the folder-list fragments: stores the current edit-mode key, which starts at
 * "KEY_EDIT_MODE_EXIT", and makes subclasses redraw on demand.
 */
package com.miui.video.localvideo.app.videolocal;

import com.miui.video.corelocalvideo.ext.CoreListFragment;
import com.miui.video.localvideo.impl.IEditModeCheckedAction;

public abstract class BaseFolderListFragment extends CoreListFragment implements IVideoLocalAction, IEditModeCheckedAction {
    protected String mMode = "KEY_EDIT_MODE_EXIT";
    public void setEditMode(String mode) {
        mMode = mode;
    }

    public String getEditMode() {
        return mMode;
    }

    public abstract void notifyDataSetChanged();
}
