/*
 * Builds a title bar from a left image, title text, a right image and an optional divider. It is
 * configured through chained setters that each return this. setViewStyle records whether the title
 * gravity is centred; setImgLeft and setImgRight then call checkTitleCenter to balance the two
 * sides. A resource id greater than 0 counts as given, and 0 or a negative value selects the
 * fallback.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UITitleBar extends UIBase{
    protected RelativeLayout vLayout;
    protected ImageView vImgLeft;
    protected TextView vTitle;
    protected ImageView vImgRight;
    /**
     * Defaults to false and changes only when setViewStyle receives a gravity greater than 0, so
     * call setViewStyle before the image setters for balancing to apply.
     */
    protected boolean isTitleCenter ;
    protected View vSpacing;
    public UITitleBar(Context context) {
        super(context);
    }

    public UITitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_titlebar);
        vLayout = (RelativeLayout) findViewById(R.id.v_layout);
        vImgLeft = (ImageView) findViewById(R.id.v_img_left);
        vTitle = (TextView) findViewById(R.id.v_title);
        vImgRight = (ImageView) findViewById(R.id.v_img_right);
        vSpacing = findViewById(R.id.v_spacing);
    }

    /**
     * When the title is centred and only one side image is visible, the other side becomes
     * INVISIBLE so it still takes space. For example, a visible left icon with the right one GONE
     * turns the right one INVISIBLE, keeping the title in the middle.
     */
    private void checkTitleCenter()
    {
        if(isTitleCenter)
        {
            if(vImgLeft.getVisibility() == VISIBLE && vImgRight.getVisibility() != VISIBLE) {
                vImgRight.setVisibility(View.INVISIBLE);
            }
            if (vImgRight.getVisibility() == VISIBLE && vImgLeft.getVisibility() != VISIBLE){
                vImgLeft.setVisibility(View.INVISIBLE);
            }
        }
    }

    public UITitleBar setViewStyle(int resBg,int colorTitle,int gravity,int resSolid){
        if(resBg > 0){
            vLayout.setBackgroundResource(resBg);
        }
        else
        {
            // A resBg of 0 or less clears the layout background through AppUtils.
            AppUtils.onDestoryViewWithImage(vLayout);
        }
        if(colorTitle > 0){
            // colorTitle is read as a color state list resource; a value of 0 or less falls back
            // to c_black.
            vTitle.setTextColor(getResources().getColorStateList(colorTitle));
        }
        else
        {
            vTitle.setTextColor(getResources().getColor(R.color.c_black));
        }
        if(gravity > 0){
            vTitle.setGravity(gravity);
            // The match uses exact equality, so a combined value such as CENTER_HORIZONTAL | TOP
            // leaves isTitleCenter false. A gravity of 0 uses CENTER_VERTICAL and leaves the flag
            // unchanged.
            if(Gravity.CENTER == gravity || Gravity.CENTER_HORIZONTAL == gravity) {
                isTitleCenter = true;
            }
            else
            {
                isTitleCenter = false;
            }
        }
        else
        {
            vTitle.setGravity(Gravity.CENTER_VERTICAL);
        }

        if(resSolid > 0) {
            vSpacing.setVisibility(VISIBLE);
            vSpacing.setBackgroundColor(getResources().getColor(resSolid));
        } else {
            vSpacing.setVisibility(GONE);
            AppUtils.onDestoryViewWithImage(vSpacing);
        }

        return this;
    }

    public UITitleBar setImgLeft(int res,String url,View.OnClickListener eClick){
        // A resource id takes priority over the URL, and with neither the image is GONE. The
        // listener is attached even when hidden, and null removes it.
        if(res > 0){
            vImgLeft.setVisibility(VISIBLE);
            vImgLeft.setImageResource(res);
        }
        else if(!TxtUtils.isEmpty(url)){
            vImgLeft.setVisibility(VISIBLE);
            ImgUtils.load(vImgLeft,url);
        }
        else
        {
            vImgLeft.setVisibility(GONE);
        }
        checkTitleCenter();
        vImgLeft.setOnClickListener(eClick);
        return this;
    }

    public UITitleBar setTitle(int txtRes,String txtStr){
        // A string resource takes priority over the plain string, and if both are empty the title
        // is GONE.
        if(txtRes > 0){
            vTitle.setVisibility(VISIBLE);
            vTitle.setText(txtRes);
        }
        else if(!TxtUtils.isEmpty(txtStr)){
            vTitle.setVisibility(VISIBLE);
            vTitle.setText(txtStr);
        }
        else
        {
            vTitle.setVisibility(GONE);
        }
        return this;
    }

    public UITitleBar setImgRight(int res,String url,View.OnClickListener eClick){
        if(res > 0){
            vImgRight.setVisibility(VISIBLE);
            vImgRight.setImageResource(res);
        }
        else if(!TxtUtils.isEmpty(url)){
            vImgRight.setVisibility(VISIBLE);
            ImgUtils.load(vImgRight,url);
        }
        else
        {
            vImgRight.setVisibility(GONE);
        }
        checkTitleCenter();
        vImgRight.setOnClickListener(eClick);
        return this;
    }



}
