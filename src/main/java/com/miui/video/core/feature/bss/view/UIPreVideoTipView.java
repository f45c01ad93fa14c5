/*
 * Shows a preview tip over a payable episode whose CP grants preview time, and starts the purchase
 * flow when the tip is tapped. setVideoDetail decides visibility and the isPreVideo flag. When the
 * tip is shown it schedules a TimerUtils delay, and the static TimerListener then swaps the text
 * for a fixed orange buy prompt through a weak reference. The timer is cancelled when the view
 * detaches.
 */
package com.miui.video.core.feature.bss.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.core.feature.bss.BssManager;
import com.miui.video.core.feature.bss.utils.VipStatisticsUtils;
import com.miui.video.framework.utils.TimerUtils;

import java.lang.ref.WeakReference;

public class UIPreVideoTipView extends RelativeLayout implements View.OnClickListener {
  private static final String TAG = UIPreVideoTipView.class.getSimpleName();
  /**
   * Passed both when adding and when removing the timer, so these calls must use the same value to
   * find the same entry.
   */
  private static final int DELAY_TIME = 5;

  /**
   * Reported through getIsPreVideo; true only while the preview tip is being shown for the current
   * episode.
   */
  private boolean isPreVideo = false;
  private TextView vPreVideoTip;
  private TimerListener mTimerListener;
  private MediaData.Media mMedia;
  private MediaData.Episode mEpisode;
  private MediaData.CP mCp;

  public boolean getIsPreVideo() {
    return isPreVideo;
  }

  public void setPreVideo(boolean preVideo) {
    isPreVideo = preVideo;
  }

  public UIPreVideoTipView(Context context) {
    this(context, null);
  }

  public UIPreVideoTipView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UIPreVideoTipView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    View view = inflate(context, R.layout.ui_pre_video_tip, this);
    vPreVideoTip = getViewById(view, R.id.v_pre_play_tip);
    vPreVideoTip.setOnClickListener(this);
    mTimerListener = new TimerListener(vPreVideoTip);
  }

  private <T extends View> T getViewById(View view, int id) {
    return view.findViewById(id);
  }

  public void setVideoDetail(MediaData.Media media, MediaData.Episode episode, MediaData.CP cp) {
    // A null media or episode leaves the previous state and visibility untouched.
    if (media != null && episode != null) {
      this.mMedia = media;
      this.mEpisode = episode;
      this.mCp = cp;
      if (!episode.payable) {
        setVisibility(GONE);
        isPreVideo = false;
      } else if (cp != null && cp.preview_time > 0) {
        // Preview seconds are turned into whole minutes by integer division for both the plural
        // choice and the number, e.g. 180 gives 3 and 59 gives 0.
        vPreVideoTip.setText(Html.fromHtml(getContext().getResources()
            .getQuantityString(R.plurals.video_pre_play_tip, cp.preview_time / 60, cp.preview_time / 60)));
        isPreVideo = true;
        setVisibility(VISIBLE);
        hideSelfDelay(DELAY_TIME);
      } else {
        isPreVideo = false;
        setVisibility(GONE);
      }
    }
  }

  @Override
  public void onClick(View v) {
    // The context is cast to Activity, so this view must be inflated with an Activity context.
    BssManager.getInstance().purchaseProduct((Activity) getContext(), mMedia, mEpisode, null, null);
    VipStatisticsUtils.performClickPreviewTip(mEpisode, mCp);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return super.onInterceptTouchEvent(ev);
  }

  private void hideSelfDelay(int timer) {
    // Removing before adding means repeated setVideoDetail calls restart the delay rather than
    // stacking timers.
    TimerUtils.getInstance().removeDelayTimer(timer, mTimerListener);
    TimerUtils.getInstance().addDelayTimer(timer, mTimerListener);
  }

  public void setMarginTop(int top) {
    // The cast resolves to RelativeLayout.LayoutParams, so the view must already have layout
    // params of that type from its parent.
    LayoutParams layoutParams = (LayoutParams) getLayoutParams();
    layoutParams.topMargin = top;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Cancels the pending timer so it does not fire for a view that has left the window.
    onDestroy();
  }

  public void onDestroy() {
    TimerUtils.getInstance().removeDelayTimer(DELAY_TIME, mTimerListener);
  }

  /**
   * Static and holding the TextView weakly, so a pending timer does not keep the view alive.
   */
  public static class TimerListener implements TimerUtils.ITimerListener {
    private WeakReference<TextView> mPreVideoTipRef;

    public TimerListener(TextView preVideoTip) {
      this.mPreVideoTipRef = new WeakReference<>(preVideoTip);
    }

    @Override
    public void onTimer() {
      // If the tip has been collected the timer does nothing.
      if (mPreVideoTipRef.get() != null) {
        mPreVideoTipRef.get().setText(Html.fromHtml("<font color='#ffa201'>立即购买</font>"));
      }
    }
  }
}
