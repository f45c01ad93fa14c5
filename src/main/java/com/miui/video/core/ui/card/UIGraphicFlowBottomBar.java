/*
 * Draws the bottom strip of a graphic-flow card: an optional left corner image, a row of small
 * gray text labels, and a right feedback button that callers show, hide and wire up. All three
 * constructors reach init, which inflates the layout into this view and looks up its children.
 * setData can be called repeatedly, because each call recomputes the label row's start margin and
 * rebuilds its labels.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UIGraphicFlowBottomBar extends RelativeLayout{
    private ImageView vCornerBottom;
    private LinearLayout vTextContainer;
    private ImageView vCornerBottomRight;

    public UIGraphicFlowBottomBar(Context context) {
        this(context,null);
    }

    public UIGraphicFlowBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UIGraphicFlowBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.ui_graphic_flow_bottom_bar,this);
        vCornerBottom = (ImageView) findViewById(R.id.v_corner_bottom);
        vTextContainer = (LinearLayout) findViewById(R.id.v_text_container);
        vCornerBottomRight = (ImageView) findViewById(R.id.v_corner_bottom_right);
    }

    /**
     * An empty URL hides the left image and sets the label margin to 0; otherwise the image loads
     * and the labels start dp_33 in. Old labels are removed first, and a null or empty array
     * leaves the row empty; ["1.2k", "3"] gives two labels, the second offset by dp_9.
     */
    public void setData(String leftImageUrl,String[] strings){
        if (TxtUtils.isEmpty(leftImageUrl)){
            vCornerBottom.setVisibility(GONE);
        }else {
            vCornerBottom.setVisibility(VISIBLE);
            ImgUtils.load(vCornerBottom,leftImageUrl);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vTextContainer.getLayoutParams();
        int marginStart = TxtUtils.isEmpty(leftImageUrl) ? 0 : getResources().getDimensionPixelSize(R.dimen.dp_33);
        // setMarginStart exists only from API 17, so older versions fall back to leftMargin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(marginStart);
        }else {
            layoutParams.leftMargin=marginStart;
        }
        vTextContainer.setLayoutParams(layoutParams);
        vTextContainer.removeAllViews();

        if (strings != null && strings.length>0){
            for (int i = 0; i < strings.length; i++) {
                TextView textView = createTextView(i>0);
                textView.setText(strings[i]);
                vTextContainer.addView(textView);
            }
        }
    }

    public void showFeedBackButton(){
        vCornerBottomRight.setVisibility(VISIBLE);
    }

    public void hideFeedBackButton(){
        vCornerBottomRight.setVisibility(GONE);
    }

    public void setFeedBackClickListener(View.OnClickListener feedbackClickListener){
        vCornerBottomRight.setOnClickListener(feedbackClickListener);
    }

    /**
     * Every label but the first gets a dp_9 start margin. The size is applied in pixels from the
     * dp_10 dimension, so it does not follow the user's font scale.
     */
    private TextView createTextView(boolean addMarginStart){
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        if (addMarginStart){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp_9));
            }else {
                layoutParams.leftMargin=getResources().getDimensionPixelSize(R.dimen.dp_9);
            }
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.dp_10));
        textView.setTextColor(getResources().getColor(R.color.c_black_40));
        textView.setLayoutParams(layoutParams);
        return textView;
    }
}
