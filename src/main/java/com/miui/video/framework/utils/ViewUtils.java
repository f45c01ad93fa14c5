/*
 * Static view helpers: state-based backgrounds, text colors and image drawables, aspect-ratio
 * layout params, an AppBarLayout scroll-state check, and view sizes with a measuring fallback.
 * parseColor turns empty or bad strings into 0, and every state builder reads 0 (or a null
 * drawable) as "leave this state out". All builders add states in one priority order, disabled,
 * selected, checked, pressed, normal, using the shared state arrays.
 */
package com.miui.video.framework.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.framework.log.LogUtils;

public class ViewUtils {
    /**
     * Values returned by getAppBarLayoutState.
     */
    public static final int APPBAR_STATE_COLLAPSED = 0;
    public static final int APPBAR_STATE_EXPANDED = 1;
    public static final int APPBAR_STATE_INTERNEDIATE = 2;
    private static final String TAG = "ViewUtils";
    /**
     * The negated attribute matches views that are not enabled; the empty stateNormal array
     * matches any state, so it must stay last in every list as the fallback.
     */
    private final static int[] stateDisabled = new int[]{-android.R.attr.state_enabled};
    private final static int[] stateSelected = new int[]{android.R.attr.state_selected};
    private final static int[] stateChecked = new int[]{android.R.attr.state_checked};
    private final static int[] statePressed = new int[]{android.R.attr.state_pressed};
    private final static int[] stateNormal = new int[0];

    /**
     * Saves the four paddings and restores them after the background change, because setting a
     * background can replace the view's padding with the drawable's own. bgRes wins over color,
     * which is a color resource id resolved through the context; if both are 0 or less the
     * background is removed. A null context or view returns the view untouched.
     */
    public static View setBackgroundResetPadding(Context context, View view, int bgRes, int color) {
        if (context == null || view == null) {
            return view;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        if (bgRes > 0) {
            view.setBackgroundResource(bgRes);
        } else if (color > 0) {
            view.setBackgroundColor(context.getResources().getColor(color));
        } else {
            view.setBackground(null);
        }
        view.setPadding(left, top, right, bottom);
        return view;
    }


    /**
     * Gives wrap-content params unless width and both outside sizes are positive; then it sets a
     * fixed size keeping the outsideWidth:outsideHeight ratio, with width capped at the screen
     * width, plus the margins. Example on a 1080-pixel screen: width 1200 is capped to 1080, and
     * with outside 360 by 200 the scale is 3 and the height 600.
     */
    public static LinearLayout.LayoutParams getLinearLayoutParams(Context context, int width, float outsideWidth ,float outsideHeight , int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(!(width > 0 && outsideWidth > 0 && outsideHeight > 0)){
            return layoutParams;
        }
        int finalWidth = DeviceUtils.getInstance().getScreenWidthPixels();
        if (width > finalWidth) {
            width = finalWidth;
        }
        float scale = width / outsideWidth;
        int height = (int) (outsideHeight * scale);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;
        return layoutParams;
    }

    public static void setStateBackgroundColor(View view, String colorNormal, String colorPressed) {
        // The pressed color is reused for the pressed, checked and selected states, and disabled
        // is 0 so no disabled entry is added.
        StateListDrawable stateListColor = getStateListColor(parseColor(colorNormal), parseColor(colorPressed), parseColor(colorPressed), parseColor(colorPressed), 0);
        // SDKUtils decides between setBackground and the older setBackgroundDrawable; both install
        // the same drawable.
        if (SDKUtils.equalAPI_16_JELLY_BEAN()) {
            view.setBackground(stateListColor);
        } else {
            view.setBackgroundDrawable(stateListColor);
        }
    }

    public static void setStateBackgroundColor(View view, String colorNormal, String colorPressed, String colorChecked, String colorSelected, String colorDisable) {
        setStateBackgroundColor(view, parseColor(colorNormal), parseColor(colorPressed), parseColor(colorChecked), parseColor(colorSelected), parseColor(colorDisable));
    }

    public static void setStateBackgroundColor(View view, int colorNormal, int colorPressed, int colorChecked, int colorSelected, int colorDisable) {
        StateListDrawable stateListColor = getStateListColor(colorNormal, colorPressed, colorChecked, colorSelected, colorDisable);
        if (SDKUtils.equalAPI_16_JELLY_BEAN()) {
            view.setBackground(stateListColor);
        } else {
            view.setBackgroundDrawable(stateListColor);
        }
    }

    /**
     * A StateListDrawable uses the first entry whose state set matches, so the add order is the
     * priority: a disabled view shows the disabled color even if pressed, and normal, added last
     * with an empty set, is the fallback. A 0 color omits its entry, so fully transparent black
     * cannot be given; with all five at 0 the drawable has no states.
     */
    public static StateListDrawable getStateListColor(int colorNormal, int colorPressed, int colorChecked, int colorSelected, int colorDisable) {
        StateListDrawable drawable = new StateListDrawable();
        if (colorDisable != 0) {
            drawable.addState(stateDisabled, new ColorDrawable(colorDisable));
        }
        if (colorSelected != 0) {
            drawable.addState(stateSelected, new ColorDrawable(colorSelected));
        }
        if (colorChecked != 0) {
            drawable.addState(stateChecked, new ColorDrawable(colorChecked));
        }
        if (colorPressed != 0) {
            drawable.addState(statePressed, new ColorDrawable(colorPressed));
        }
        if (colorNormal != 0) {
            drawable.addState(stateNormal, new ColorDrawable(colorNormal));
        }
        return drawable;
    }

    public static void setStateTextColor(TextView textView, String colorNormal, String colorPressed) {
        setStateTextColor(textView, parseColor(colorNormal), parseColor(colorPressed), parseColor(colorPressed), parseColor(colorPressed), 0);
    }

    public static void setStateTextColor(TextView textView, String colorNormal, String colorPressed, String colorChecked, String colorSelected, String colorDisable) {
        setStateTextColor(textView, parseColor(colorNormal), parseColor(colorPressed), parseColor(colorChecked), parseColor(colorSelected), parseColor(colorDisable));
    }

    /**
     * Counts the nonzero colors to size the parallel states and colors arrays, then fills them in
     * the same priority order, since ColorStateList also takes the first matching set. With only
     * normal and pressed nonzero, length is 2 and states are [pressed, normal]. Any exception is
     * logged and the text color stays as it was.
     */
    public static void setStateTextColor(TextView textView, int colorNormal, int colorPressed, int colorChecked, int colorSelected, int colorDisable) {
        try {
            int length = 0;
            if (colorDisable != 0) {
                length++;
            }
            if (colorSelected != 0) {
                length++;
            }
            if (colorChecked != 0) {
                length++;
            }
            if (colorPressed != 0) {
                length++;
            }
            if (colorNormal != 0) {
                length++;
            }
            int[][] states = new int[length][];
            int[] colors = new int[length];

            int i = 0;
            if (colorDisable != 0) {
                states[i] = stateDisabled;
                colors[i] = colorDisable;
                i++;
            }

            if (colorSelected != 0) {
                states[i] = stateSelected;
                colors[i] = colorSelected;
                i++;
            }

            if (colorChecked != 0) {
                states[i] = stateChecked;
                colors[i] = colorChecked;
                i++;
            }

            if (colorPressed != 0) {
                states[i] = statePressed;
                colors[i] = colorPressed;
                i++;
            }

            if (colorNormal != 0) {
                states[i] = stateNormal;
                colors[i] = colorNormal;
                i++;
            }

            ColorStateList csl = new ColorStateList(states, colors);
            textView.setTextColor(csl);
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
        }
    }

    /**
     * Same two-pass build as setStateTextColor, but returns the list instead of applying it and
     * does not catch exceptions; the arguments are used directly as color values.
     */
    public static ColorStateList getStateColorWithRes(int colorNormal, int colorPressed, int colorChecked, int colorSelected, int colorDisable) {
        int length = 0;
        if (colorDisable != 0) {
            length++;
        }
        if (colorSelected != 0) {
            length++;
        }
        if (colorChecked != 0) {
            length++;
        }
        if (colorPressed != 0) {
            length++;
        }
        if (colorNormal != 0) {
            length++;
        }
        int[][] states = new int[length][];
        int[] colors = new int[length];

        int i = 0;
        if (colorDisable != 0) {
            states[i] = stateDisabled;
            colors[i] = colorDisable;
            i++;
        }

        if (colorSelected != 0) {
            states[i] = stateSelected;
            colors[i] = colorSelected;
            i++;
        }

        if (colorChecked != 0) {
            states[i] = stateChecked;
            colors[i] = colorChecked;
            i++;
        }

        if (colorPressed != 0) {
            states[i] = statePressed;
            colors[i] = colorPressed;
            i++;
        }

        if (colorNormal != 0) {
            states[i] = stateNormal;
            colors[i] = colorNormal;
            i++;
        }

        return new ColorStateList(states, colors);
    }

    public static void setStateImageDrawable(ImageView imageView, Drawable drawNormal, Drawable drawPressed) {
        // Reuses the pressed drawable for checked and selected and sets no disabled drawable.
        setStateImageDrawable(imageView, drawNormal, drawPressed, drawPressed, drawPressed, null);
    }

    /**
     * Same priority order as getStateListColor, with a null drawable leaving its state out; the
     * result replaces the image view's current drawable.
     */
    public static void setStateImageDrawable(ImageView imageView, Drawable drawNormal, Drawable drawPressed, Drawable drawChecked, Drawable drawSelected, Drawable drawDisable) {
        StateListDrawable drawable = new StateListDrawable();
        if (drawDisable != null) {
            drawable.addState(stateDisabled, drawDisable);
        }
        if (drawSelected != null) {
            drawable.addState(stateSelected, drawSelected);
        }
        if (drawChecked != null) {
            drawable.addState(stateChecked, drawChecked);
        }
        if (drawPressed != null) {
            drawable.addState(statePressed, drawPressed);
        }
        if (drawNormal != null) {
            drawable.addState(stateNormal, drawNormal);
        }
        imageView.setImageDrawable(drawable);
    }

    /**
     * Returns 0 when TxtUtils reports the string empty or Color.parseColor rejects it. Because the
     * builders read 0 as "no color", a valid string that parses to 0, such as #00000000, is
     * dropped too.
     */
    public static int parseColor(String colorString) {
        if (TxtUtils.isEmpty(colorString)) {
            return 0;
        }
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            // invalid color strings fall back to 0
        }
        return 0;
    }


    /**
     * An offset of 0 means expanded whatever the layout; otherwise it is collapsed once the
     * absolute offset reaches the total scroll range. With a range of 300, offset -300 gives
     * collapsed and -120 intermediate; a null layout with a nonzero offset gives intermediate.
     */
    public static int getAppBarLayoutState(AppBarLayout appBarLayout, int verticalOffset) {
        if(verticalOffset == 0){
            return APPBAR_STATE_EXPANDED;
        }else{
            if(appBarLayout == null){
                return APPBAR_STATE_INTERNEDIATE;
            }
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            if(Math.abs(verticalOffset) >= totalScrollRange){
                return APPBAR_STATE_COLLAPSED;
            }else{
                return APPBAR_STATE_INTERNEDIATE;
            }
        }
    }

    /**
     * Uses the laid-out width, or, when that is 0 or less as before layout, measures with
     * unspecified specs and returns the unconstrained desired width; measuring overwrites the
     * view's measured size.
     */
    public static int getViewWidth(View view){
        int width = 0;
        if(view == null){
            return width;
        }
        width = view.getWidth();
        if(width <= 0){
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
        }
        return width;
    }

    public static int getViewHeight(View view){
        int height = 0;
        if(view == null){
            return height;
        }
        height = view.getHeight();
        if(height <= 0){
            height = getMeasureHeight(view);
        }
        return height;
    }
    /**
     * Always measures with unspecified specs, so the result is the unconstrained desired height
     * even for a view already laid out; a null view gives 0.
     */
    public static int getMeasureHeight(View view){
        int height = 0;
        if(view != null){
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
        }
        return height;
    }
}
