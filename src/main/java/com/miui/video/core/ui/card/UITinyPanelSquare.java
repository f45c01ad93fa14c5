/*
 * Fills a square panel card from a TinyCardEntity: a poster, a top-left badge image, an optional
 * address line, a title, a subtitle and a bottom-right text. initFindViews inflates the layout and
 * caches the views; onUIRefresh binds them and sets a click listener. The listener is a lambda
 * that reads mTinyEntity when tapped. It opens the target of the most recently refreshed entity
 * through CUtils.openLink, or shows a no-network toast when offline.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;

public class UITinyPanelSquare extends UIBase {
    private TextView mAddress;
    private ImageView mLeftTop;
    private ImageView mPoster;
    private TextView mRightBottom;
    private TextView mSubtitle;
    /**
     * Written only by onUIRefresh; null before the first accepted refresh.
     */
    private TinyCardEntity mTinyEntity;
    private TextView mTitle;

    public UITinyPanelSquare(Context context) {
        super(context);
    }

    public UITinyPanelSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITinyPanelSquare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        // Inflation must come before the lookups, which search vView.
        inflateView(R.layout.ui_tiny_card_panel_square);
        this.mPoster = (ImageView) this.vView.findViewById(R.id.v_poster);
        this.mLeftTop = (ImageView) this.vView.findViewById(R.id.v_left_top);
        this.mAddress = (TextView) this.vView.findViewById(R.id.v_address);
        this.mTitle = (TextView) this.vView.findViewById(R.id.v_title);
        this.mSubtitle = (TextView) this.vView.findViewById(R.id.v_subtitle);
        this.mRightBottom = (TextView) this.vView.findViewById(R.id.v_right_bottom);
    }

    @Override
    public void onUIRefresh(String action, int trace, Object obj) {
        // Any other refresh leaves the current views and listener untouched.
        if ("ACTION_SET_VALUE".equals(action) && (obj instanceof TinyCardEntity)) {
            this.mTinyEntity = (TinyCardEntity) obj;
            ImgUtils.load(this.mPoster, this.mTinyEntity.getImageUrl(), this.mTinyEntity.isGif());
            // getHintTop is loaded as an image into the top-left badge, using the same isGif flag
            // as the poster.
            ImgUtils.load(this.mLeftTop, this.mTinyEntity.getHintTop(), this.mTinyEntity.isGif());
            // getImageUrl1 supplies the address text here. When it is empty, the view becomes GONE.
            if (!TextUtils.isEmpty(this.mTinyEntity.getImageUrl1())) {
                this.mAddress.setText(this.mTinyEntity.getImageUrl1());
                // Restores visibility in case an earlier card without an address left the view
                // GONE.
                this.mAddress.setVisibility(View.VISIBLE);
            } else {
                this.mAddress.setVisibility(View.GONE);
            }
            this.mTitle.setText(this.mTinyEntity.getTitle());
            this.mSubtitle.setText(this.mTinyEntity.getSubTitle());
            this.mRightBottom.setText(this.mTinyEntity.getCornerBottom());
            // Inside the lambda, this is the card view, so mTinyEntity is read from the field at
            // tap time and not captured now.
            setOnClickListener(view -> {
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    ToastUtils.getInstance().showToast(R.string.online_live_no_network);
                } else {
                    CUtils.getInstance().openLink(getContext(), this.mTinyEntity.getTarget(), this.mTinyEntity.getTargetAddition(), null, null, 0);
                }
            });
        }
    }
}
