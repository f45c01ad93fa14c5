/*
 * Binds one TinyCardEntity as a gallery tile: poster, title, a progress bar or shade overlays, and
 * an animated icon, chosen by the entity's show type. Padding depends on whether the tile is
 * first, last or in between. A tap opens the entity's target and passes its desc as
 * offline_video_cp. A bind with any other key or extra releases the poster image and drops the
 * click handler.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.utils.VideoPosterUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AppUtils;

public class UICardGalleryTitleItem extends UIRecyclerBase {
    public static final String DIR_GIF = "gif";

    private LinearLayout vLayout;
    private ImageView vImg;
    private ImageView vIcon;
    private View vShade1;
    private View vShade2;
    private ProgressBar vProgress;
    private TextView vTitle;
    private TinyCardEntity mEntity;

    private View v_icon_bg;
    private ImageView v_icon_bg_2;
    AnimationDrawable animationDrawable;

    private int edgePadding;
    private int innerPadding;

    public UICardGalleryTitleItem(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_gallerytitle_item, style);
    }

    @Override
    public void initFindViews() {
        vLayout = (LinearLayout) findViewById(R.id.v_layout);
        vImg = (ImageView) findViewById(R.id.v_img);
        vIcon = (ImageView) findViewById(R.id.v_icon);
        v_icon_bg = findViewById(R.id.v_icon_bg);
        vProgress = (ProgressBar) findViewById(R.id.v_progress);
        vShade1 = findViewById(R.id.v_shade1);
        vShade2 = findViewById(R.id.v_shade2);

        vTitle = (TextView) findViewById(R.id.v_title);

        v_icon_bg_2 = (ImageView) findViewById(R.id.v_icon_bg_2);

        // Edge padding goes on the outer side of the first and last tiles, and inner padding goes
        // between tiles.
        edgePadding = mContext.getResources().getDimensionPixelSize(R.dimen.d_ui_parent_padding_width_13);
        innerPadding = mContext.getResources().getDimensionPixelSize(R.dimen.d_ui_parent_padding_width_1_5);

        setXml2FrameAnim1();

    }

    /**
     * Keeps the down_gif background as an AnimationDrawable so onUIRefresh can start and stop it;
     * the cast requires that drawable to be a frame animation.
     */
    private void setXml2FrameAnim1() {
        vIcon.setBackgroundResource(R.drawable.down_gif);
        animationDrawable = (AnimationDrawable) vIcon.getBackground();
    }

    @Override
    public void onUIRefresh(String key, int position, Object extra) {
        if ("ACTION_SET_VALUE".equals(key) && extra instanceof TinyCardEntity) {
            mEntity = (TinyCardEntity) extra;
            // Every bind resets the shades and the progress bar first, since a reused tile keeps
            // the state of its previous entity.
            vShade1.setVisibility(View.INVISIBLE);
            vShade2.setVisibility(View.INVISIBLE);
            // The bar's value, set further down, is startTime*100/endTime. For example, 30 of 120
            // gives 25, and the value is 0 when endTime is zero or less, so nothing is divided by
            // zero.
            vProgress.setVisibility(View.VISIBLE);
            // Show types 2 and 3 hide the progress bar and show the shades only for a positive
            // start time.
            if (2 == mEntity.getShowType() || 3 == mEntity.getShowType()) {
                vProgress.setVisibility(View.GONE);
                if (mEntity.getStartTime() > 0) {
                    //阴影
                    vShade1.setVisibility(View.VISIBLE);
                    vShade2.setVisibility(View.VISIBLE);
                }
            }

            // Type 3 swaps the plain background for the animated icon and starts it, while other
            // types stop it; the isRunning checks avoid starting or stopping it twice.
            if (3 == mEntity.getShowType()) {
                v_icon_bg.setVisibility(View.VISIBLE);
                vIcon.setVisibility(View.VISIBLE);
                v_icon_bg_2.setVisibility(View.GONE);

                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            } else {
                v_icon_bg.setVisibility(View.GONE);
                vIcon.setVisibility(View.GONE);
                v_icon_bg_2.setVisibility(View.VISIBLE);

                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }

            //缩进
            if (mEntity.isFirst()) {
                // A tile that is both first and last takes the first-tile padding.
                vLayout.setPadding(edgePadding, 0, innerPadding, 0);
            } else if (mEntity.isLast()) {
                vLayout.setPadding(innerPadding, 0, edgePadding, 0);
            } else {
                vLayout.setPadding(innerPadding, 0, innerPadding, 0);
            }


            //图片
            VideoPosterUtils videoPoster = new VideoPosterUtils();
            videoPoster.loadPoster(mContext,vImg, mEntity.getImageUrl(), mEntity.getType());

            //进度
            vProgress.setProgress(mEntity.getEndTime() <= 0 ? 0 : (int) (mEntity.getStartTime() * 100 / mEntity.getEndTime()));
            //文本
            if (2 == mEntity.getShowType()) {
                // For type 2 the start time also drives the text. Zero shows the subtitle, and a
                // positive value appends all_content_nums with startTime+1, so 47 fills in 48;
                // other types show the title.
                if (mEntity.getStartTime() == 0) {
                    //显示subtitle
                    vTitle.setText(mEntity.getSubTitle());
                } else if (mEntity.getStartTime() > 0) {
                    //显示 title+ 更新到48集
                    StringBuilder sb = new StringBuilder();
                    sb.append(mEntity.getTitle()).append(mContext.getResources().getString(R.string.all_content_nums, mEntity.getStartTime() + 1));
                    vTitle.setText(sb.toString());
                }
            } else {
                //显示title
                vTitle.setText(mEntity.getTitle());
            }

            //点击
            vLayout.setOnClickListener(eClick);
        } else {
            // Unbinding path: the poster is released and taps no longer open anything.
            AppUtils.onDestoryViewWithImage(vImg);
            vLayout.setOnClickListener(null);
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Bundle bundle = new Bundle();
            // mEntity is the entity of the latest bind, so the tap opens that entity's target.
            bundle.putString("offline_video_cp", mEntity.getDesc());
            CUtils.getInstance().openLink(mContext, mEntity.getTarget(), mEntity.getTargetAddition(), bundle, null, 0);
        }
    };

}
