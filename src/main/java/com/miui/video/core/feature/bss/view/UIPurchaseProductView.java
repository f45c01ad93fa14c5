/*
 * Shows the buy button bar on an episode's detail view and starts the purchase flow when it is
 * tapped. setVideoDetail chooses the bar's visibility, button text and VIP rights row from the
 * episode's payable flag, the media's payloads and the CP's preview time. The click listener hands
 * media and episode to BssManager.purchaseProduct and records a buy-button click for statistics.
 */
package com.miui.video.core.feature.bss.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.core.feature.bss.BssManager;
import com.miui.video.core.feature.bss.utils.VipStatisticsUtils;

/**
 * 购买产品视图
 */

public class UIPurchaseProductView extends LinearLayout {

  private static final String TAG = "PurchaseProductView";

  private Context mContext;

  private VipRightsView mVipRightsView;
  private View mVipRightsContainer;
  private TextView mBtnText;

  private MediaData.Episode mEpisode;
  private MediaData.Media mMedia;
  private MediaData.CP mCp;

  public UIPurchaseProductView(Context context) {
    this(context, null);
  }

  public UIPurchaseProductView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }


  public UIPurchaseProductView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    this.mContext = context;
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    View view = View.inflate(context, R.layout.ui_vip_buy_button, this);
    mVipRightsView = getViewById(view, R.id.vip_rights_view);
    mVipRightsContainer = getViewById(view, R.id.vip_rights_container);
    LinearLayout payContainer = getViewById(view, R.id.pay_video_ll);
    mBtnText = getViewById(view, R.id.btn_text);
    payContainer.setOnClickListener(mOnClickListener);
    // Registering even a null listener marks the rights container clickable, so taps on it are
    // consumed and do not reach the pay button or views behind it.
    mVipRightsContainer.setOnClickListener(null);
  }

  private <T extends View> T getViewById(View view, int id) {
    return view.findViewById(id);
  }

  public void setBtnText(String text) {
    mBtnText.setText(text);
  }

  public void setVideoDetail(MediaData.Media media, MediaData.Episode episode, MediaData.CP cp) {
    if (media != null && episode != null) {
      this.mMedia = media;
      this.mEpisode = episode;
      this.mCp = cp;
      // Non-payable episodes, and media with no payloads, hide the whole bar.
      if (!episode.payable) {
        setVisibility(GONE);
      } else if (mMedia.payloads != null && mMedia.payloads.size() > 0) {
        // Exactly one payload supplies its own button text and rights setting; two or more fall to
        // the default branch, which shows a generic label, hides the rights row and leaves the
        // bar's visibility unchanged.
        switch (mMedia.payloads.size()) {
          case 1: {
            String string = mMedia.payloads.get(0).pay_text;
            setBtnText(string);
            String purchase_type = mMedia.payloads.get(0).purchase_type;
            setVipRightIsShow(purchase_type);
            // With a single payload the bar is shown only when the CP gives no preview time and
            // the media has at most one episode; otherwise it is hidden.
            if (cp != null && cp.preview_time > 0) {
              setVisibility(GONE);
            } else {
              if (media.episodes.size() > 1) {
                setVisibility(GONE);
              } else {
                setVisibility(VISIBLE);
              }
            }
            break;
          }
          default:
            setBtnText(getResources().getString(R.string.purchase_product));
            mVipRightsView.setVisibility(GONE);
            break;
        }
      } else {
        setVisibility(GONE);
      }
    }
  }

  private void setVipRightIsShow(String purchase_type) {
    if (!TextUtils.isEmpty(purchase_type)) {
      // Purchase type "1" shows the rights row and "2" hides it; any other value, or an empty one,
      // leaves it as it was.
      if (TextUtils.equals(purchase_type, "1")) {
        setVipRightIsShow(VISIBLE);
      } else if (TextUtils.equals(purchase_type, "2")) {
        setVipRightIsShow(GONE);
      }
    }
  }

  public void setVipRightIsShow(int visibility) {
    mVipRightsView.setVisibility(visibility);
  }

  /**
   * Field initializers run after the superclass constructor but before initView, so this listener
   * already exists when it is attached to the pay container.
   */
  final OnClickListener mOnClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      // The stored context is cast to Activity, so the view must be created with an Activity
      // context.
      BssManager.getInstance().purchaseProduct((Activity) mContext, mMedia, mEpisode, null, null);
      VipStatisticsUtils.performClickBuyButton(mEpisode, mCp, "详情页");
    }
  };
}
