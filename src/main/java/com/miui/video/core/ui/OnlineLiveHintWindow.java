/*
 * Full-width popup that shows a hint text, a horizontal progress bar and a close button, inflated
 * from ui_online_live_hint_window. The constructor inflates the content first and then looks up
 * the child views, and the setters rely on those lookups. Styling setters return the window for
 * chaining, and the close button dismisses the popup.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miui.video.core.R;

public class OnlineLiveHintWindow extends PopupWindow {
    /**
     * Kept for resource lookups in the styling setters.
     */
    private Context mContext;
    private View mContentView;
    private View mPorgressHintLayout;
    private HorizontalProgressBar mProgressBar;
    private TextView mTextHint;
    private ImageView mCloseImg;

    public OnlineLiveHintWindow(Context context){
        super(context);
        initBase(context);
        initView();
    }

    private void initBase(Context context){
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; the popup's own width and height, set below, determine its
        // size.
        mContentView = inflater.inflate(R.layout.ui_online_live_hint_window, null);

        // Width matches the parent and height wraps the content.
        super.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setContentView(mContentView);
        // No background drawable is set, so only the inflated layout is drawn.
        super.setBackgroundDrawable(null);

    }

    private void initView(){
        mCloseImg = (ImageView)mContentView.findViewById(R.id.online_live_hint_close);
        mProgressBar = (HorizontalProgressBar)mContentView.findViewById(R.id.online_live_hint_progress);
        mPorgressHintLayout = mContentView.findViewById(R.id.online_live_hint_layout);
        mTextHint = (TextView)mContentView.findViewById(R.id.online_live_hint);
        mCloseImg.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Delegates to HorizontalProgressBar; the manager passes only values no greater than 100.
     */
    public void setProgress(int progress){
        mProgressBar.setProgress(progress);
    }

    /**
     * resId must be a drawable resource id; it is resolved through the stored context.
     */
    public OnlineLiveHintWindow setProgressHintLayoutBackground(int resId){
        mPorgressHintLayout.setBackground(mContext.getResources().getDrawable(resId));
        return this;
    }

    /**
     * resId is a color resource id resolved through the stored context, not a raw color value.
     */
    public OnlineLiveHintWindow setTextHintColor(int resId){
        mTextHint.setTextColor(mContext.getResources().getColor(resId));
        return this;
    }

    public OnlineLiveHintWindow setCloseImg(int resId){
        mCloseImg.setImageDrawable(mContext.getResources().getDrawable(resId));
        return this;
    }

    /**
     * Unlike the resource setters, both values are passed to the bar as given.
     */
    public OnlineLiveHintWindow setProgressColor(int leftColor, int rightColor){
        mProgressBar.setProgressBarColor(leftColor, rightColor);
        return this;
    }

    //set hint text
    public void setTitle(String title){
        if (mTextHint != null) {
            mTextHint.setText(title);
        }
    }
}
