/*
 * Renders one folder row in a recycler list. In edit mode, a tap toggles the folder's checked
 * state together with every video in it. A refresh with the set-value action binds a FolderEntity,
 * fills the title, count and date, then shows or hides the checkbox to match the current edit
 * mode. Rows with show type 0 act as real folders. For any other show type, the refresh hides the
 * info texts and always ends with the checkbox hidden. The class is abstract, so subclasses supply
 * the rest of the edit-mode behaviour.
 */
package com.miui.video.localvideo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.localvideo.app.videolocal.FolderEntity;
import com.miui.video.localvideo.impl.IEditModeCheckedListener;

public abstract class UIFolderGroup extends UIRecyclerBase implements IEditModeCheckedListener{
	private RelativeLayout vLayout;
	private TextView vTitle;
	private TextView vInfo;
	private TextView vDateTime;
	private CheckBox vCheck;
	
	private FolderEntity mRow;
	
	public UIFolderGroup(Context context, ViewGroup parent, int style) {
		super(context, parent, R.layout.ui_folder_group, style);
	}

	@Override
	public void initFindViews() {
		vLayout = (RelativeLayout) findViewById(R.id.v_layout);
		vTitle = (TextView) findViewById(R.id.v_title);
		vInfo = (TextView) findViewById(R.id.v_info);
		vDateTime = (TextView) findViewById(R.id.v_datetime);
		vCheck = (CheckBox) findViewById(R.id.v_check);
		
	}
	
	@Override
	public void onUIRefresh(String key, int type, Object obj) {
        if ("ACTION_SET_VALUE".equals(key)) {
            setViews(obj);
        	
            // Requires a FolderEntity bound by this call or an earlier one, since mRow is read
            // here.
            if (mRow.getShowType() == 0) {
                if (isEditModeEquals("KEY_EDIT_MODE_OPEN")) {
                    openEditMode();
                } else {
                    exitEditMode();
                }
            } else {
                exitEditMode();
            }
        }
	}
	
	@Override
	public void openEditMode() {
		vCheck.setVisibility(View.VISIBLE);
    	// Re-syncs the checkbox so it reflects the folder currently bound.
    	refreshGroupChecked();
	}
	
	@Override
	public void exitEditMode() {
		vCheck.setVisibility(View.GONE);
    	refreshGroupChecked();
	}
	
	private void setViews(Object obj){
		if(obj instanceof FolderEntity){
			mRow = (FolderEntity) obj;
			vTitle.setText(mRow.getTitle());
			if (mRow.getShowType() == 0) {
				vInfo.setVisibility(View.VISIBLE);
				vDateTime.setVisibility(View.VISIBLE);
				// With an empty or null list the count line is hidden, while the date stays
				// visible.
				if(EntityUtils.isNotEmpty(mRow.getList())){
					// The size is passed twice: once to pick the plural form and once as the
					// format argument, e.g. 3 videos.
					vInfo.setText(mContext.getResources().getQuantityString(R.plurals.v_video_count, mRow.getList().size(), mRow.getList().size()));
				}else{
					vInfo.setVisibility(View.GONE);
				}
				vDateTime.setText(FormatUtils.formatDate(FormatUtils.DATE_34, mRow.getDatetime()));
			} else {
				// INVISIBLE rather than GONE keeps the layout space these texts take.
				vInfo.setVisibility(View.INVISIBLE);
				vDateTime.setVisibility(View.INVISIBLE);
			}

			vLayout.setTag(mRow);
			vLayout.setOnClickListener(eClick);
			// A long press is consumed only when a long-click listener exists. It then also runs
			// the tap logic, so in edit mode it toggles the folder.
			vLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					boolean rtn = false;
					if (mUILongClickListener != null) {
						rtn = mUILongClickListener.onLongClick(v);
						onLayoutClick(v);
					}
					return rtn;
				}
			});

		}
	}
	
	private void refreshGroupChecked() {
		if (!EntityUtils.isNull(mRow)) {
			vCheck.setChecked(mRow.isChecked());
		}
	}

	private View.OnClickListener eClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onLayoutClick(v);
		}
	};

	private void onLayoutClick(View v) {
		// Real folders in edit mode toggle on tap; outside edit mode the tap goes to the click
		// listener. Other show types forward the click only when edit mode is exited.
		if (mRow.getShowType() == 0) {
			if (isEditModeEquals("KEY_EDIT_MODE_OPEN")) {
				mRow.setChecked(!mRow.isChecked());
				// Every child takes the folder's new state, so a partly checked folder ends up all
				// checked or all unchecked.
				int count = mRow.getList().size();
				for (int i = 0; i < count; i++) {
					mRow.getList().get(i).setChecked(mRow.isChecked());
				}
				refreshGroupChecked();
				// Notifies after the checkbox is updated, so the change reported matches what is
				// shown.
				onCheckedChange();
			}else {
				if(mUIClickListener!=null){
					mUIClickListener.onClick(v);
				}
			}
		} else {
			if (isEditModeEquals("KEY_EDIT_MODE_EXIT") && mUIClickListener != null) {
				mUIClickListener.onClick(v);
			}
		}
	}
	
}
