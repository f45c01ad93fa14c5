/*
 * Turns the fast-video card into an app-download banner. It first runs the parent binding, then
 * reads package_name from the main target to configure the action button. It also routes the
 * title, avatar and button to the main target, and swaps the overflow menu for a single dislike
 * item. Because these listeners are set after super.onUIRefresh, they replace the ones the parent
 * just set.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.launcher.download.AdApkDownloadManger;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.core.R;
import com.miui.video.core.entity.MenuEntity;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.EntityUtils;

public class UIFastVideoBanner extends UIFastVideo {

    public UIFastVideoBanner(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_fast_video_banner, style);
    }

    @Override
    public void onUIRefresh(String key, int type, Object object) {
        super.onUIRefresh(key, type, object);
        // Runs on every refresh key. It acts on whatever mEntity the parent holds and clears the
        // listeners only while no entity has been bound yet.
        if (EntityUtils.isNotNull(mEntity)) {
            LinkEntity linkEntity = new LinkEntity(mEntity.getTarget());
            String packageName = linkEntity.getParams("package_name");
            initDownloadButton(packageName);
            // The banner hides the play icon, and title taps open the main target instead of the
            // author link.
            vUIVideo.hidePlayImg();
            vTitle.setOnClickListener(eClick);
            vIconTitle.setOnClickListener(eClick);
            vClick.setOnClickListener(eClick);
            // This eMore is the banner's own private listener, not the parent's feedback handler.
            vMore.setOnClickListener(eMore);
        } else {
            vTitle.setOnClickListener(null);
            vIconTitle.setOnClickListener(null);
            vClick.setOnClickListener(null);
            vMore.setOnClickListener(null);
        }
    }

    private void initDownloadButton(String packageName) {
        // Without a package name there is nothing to download, so the action button is hidden.
        if (TextUtils.isEmpty(packageName)) {
            vClick.setVisibility(View.GONE);
        } else {
            vClick.setVisibility(View.VISIBLE);
            vClick.setOnClickListener(eClick);
            // An installed package gets white "open" styling. Otherwise the button says
            // "downloading" when the download manager has a task for the package, and "download"
            // when it has none.
            if (AppUtils.isPackageInstalled(mContext, packageName)) {
                vClick.setTextColor(Color.WHITE);
                vClick.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ui_card_banner_btn_bg_open));
                vClick.setText(R.string.ui_card_banner_btn_open);
            } else {
                vClick.setTextColor(ContextCompat.getColor(mContext, R.color.c_5));
                vClick.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ui_card_banner_btn_bg_normal));
                if (null != AdApkDownloadManger.getDownloadTask(packageName)) {
                    vClick.setText(R.string.ui_card_banner_btn_downloading);
                } else {
                    vClick.setText(R.string.ui_card_banner_btn_download);
                }
            }
        }
    }

    private View.OnClickListener eMore = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows a menu with one "not like" entry. Choosing it dismisses the menu, cancels the
            // package's download, logs an ad close and deletes the row, the same steps as the
            // parent's feedback success path.
            CoreDialogUtils.showIconMenus(mContext, MenuEntity.getMenus(MenuEntity.createMenu(R.drawable.ic_menu_nolike,
                    R.string.v_menu_nolike, false, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CoreDialogUtils.dismiss(mContext);
                            LinkEntity linkEntity = new LinkEntity(mEntity.getTarget());
                            String packageName = linkEntity.getParams("package_name");
                            try {
                                // 结束下载
                                AdApkDownloadManger.removeDownload(packageName);
                                // 上报
                                AdStatisticsUtil.getInstance(mContext).logAdClose(-1, linkEntity, LinkEntity.convert(mRowEntity.getShowEntity().getTargetAddition()));
                            } catch (Exception e) {
                                // A failure in cancelling or logging is only printed, so the row
                                // deletion below still happens.
                                e.printStackTrace();
                            }
                            DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_DELETE_ITEM", getAdapterPosition(), mRowEntity);
                        }
                    })), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second listener only closes the menu.
                    CoreDialogUtils.dismiss(mContext);
                }
            }, true);
        }
    };
}
