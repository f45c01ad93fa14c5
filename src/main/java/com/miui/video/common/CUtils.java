package com.miui.video.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.page.PageUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.List;

public class CUtils {
    /**
     * volatile together with the double-checked lock in getInstance ensures other threads see a
     * fully built instance.
     */
    protected static volatile CUtils mInstance = null;

    public static CUtils getInstance() {
        if (mInstance == null) {
            synchronized (CUtils.class) {
                if (mInstance == null)
                    mInstance = new CUtils();
            }
        }
        return mInstance;
    }

    public boolean openHostLink(Context c, String host, Bundle bundle, String ref, int request) {
        return this.openLink(c, CEntitys.createLinkHost(host), null, bundle, ref, request);
    }

    /**
     * A null context or an empty link returns false before any parsing.
     */
    public boolean openLink(Context c, String link, List<String> urlList, Bundle bundle, String ref, int request) {
        boolean rtn = false;
        if (c != null && !TxtUtils.isEmpty(link)) {
            // 根据c的类型进行不同的处理
            LinkEntity tmpEntity = CEntitys.getLinkEntity(link);

            LogUtils.d("com.miui.video.framework", "openLink", "link=" + tmpEntity.getLink() + "  scheme="
                    + tmpEntity.getScheme() + "  host=" + tmpEntity.getHost() + "  path=" + tmpEntity.getPath()
                    + "  params=" + tmpEntity.getParams());

            boolean canOpen = false;
            Intent intent = null;

            if (CCodes.SCHEME_MIVIDEOPLAYER.equals(tmpEntity.getScheme())) {
            }

            // Extras are added in this order: link, then calling ref, then the caller's bundle, so
            // bundle keys with the same name overwrite the earlier values.
            if (canOpen) {
                intent.putExtra(CCodes.PARAMS_LINK, tmpEntity.getLink());
                appendCallingRef2Intent(c, intent);
                if (bundle != null)
                    intent.putExtras(bundle);
                try {
                    // A positive request code asks for a result when the context is an Activity.
                    // Other contexts need FLAG_ACTIVITY_NEW_TASK to start an activity and get no
                    // result. setFlags replaces any flags already on the intent.
                    if (request > 0) {
                        if (c instanceof Activity) {
                            ((Activity) c).startActivityForResult(intent, request);
                        } else if (c instanceof FragmentActivity) {
                            ((FragmentActivity) c).startActivityForResult(intent, request);
                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.startActivity(intent);
                        }
                    } else {
                        if (c instanceof Activity) {
                            ((Activity) c).startActivity(intent);
                        } else if (c instanceof FragmentActivity) {
                            ((FragmentActivity) c).startActivity(intent);
                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // A launch failure is only logged, and rtn still becomes true, so true means a
                    // launch was attempted.
                    LogUtils.catchException(this, e);
                }
                rtn = true;
            }
        }
        return rtn;
    }

    /**
     * True only when the scheme is mivideoplayer and the host matches exactly.
     */
    public boolean checkHost(String host, String link) {
        LinkEntity tmpEntity = CEntitys.getLinkEntity(link);
        return TxtUtils.equals(CCodes.SCHEME_MIVIDEOPLAYER, tmpEntity.getScheme())
                && TxtUtils.equals(host, tmpEntity.getHost());
    }

    /**
     * The ref comes only from contexts that implement PageUtils.IPage. Otherwise null is passed to
     * setAppRef.
     */
    protected void appendCallingRef2Intent(Context c, Intent intent) {
        String callingRef = null;
        if (c instanceof PageUtils.IPage) {
            callingRef = ((PageUtils.IPage) c).getCallingAppRef();
        }
        PageUtils.getInstance().setAppRef(intent, callingRef);
    }
}
