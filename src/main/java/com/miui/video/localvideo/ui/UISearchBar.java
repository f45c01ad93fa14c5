/*
 * A search input with optional left, right and inner icons and a clear button, reporting to an
 * ISearchBarListener set through setEdit. A text watcher toggles the clear button and reports
 * either each change or an emptied field; the IME search action sends the current keyword. The
 * setters return this for chaining, and the icon setters share setImageView, which shows or hides
 * an icon and sets its click handler. setOnlyClick can instead turn the whole bar into a single
 * tap target.
 */
package com.miui.video.localvideo.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UISearchBar extends UIBase {
    public interface ISearchBarListener {
        void onSearch(String keyword);

        void onTextChanged(String keyword);

        void onTextClear();
    }

    /**
     * Null until setEdit; each callback checks it, so events before then go nowhere.
     */
    private ISearchBarListener mListener;
    private ImageView vImgLeft, vImgRight;
    private View vClick;
    private ImageView vIcon;
    private EditText vEdit;
    private ImageView vClear;

    public UISearchBar(Context context) {
        super(context);
    }

    public UISearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UISearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.lp_ui_searchbar);
        vImgLeft = (ImageView) findViewById(R.id.v_img_left);
        vImgRight = (ImageView) findViewById(R.id.v_img_right);
        vClick = findViewById(R.id.v_click);
        vIcon = (ImageView) findViewById(R.id.v_icon);
        vEdit = (EditText) findViewById(R.id.v_edit);
        vClear = (ImageView) findViewById(R.id.v_clear);
    }

    public void setEditFocusable(boolean editFocusable) {
        vEdit.setFocusable(editFocusable);
    }

    @Override
    public void initViewsEvent() {
        vEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The clear button tracks the field. When the field is empty, the button is hidden and
            // onTextClear is called; otherwise it is shown and onTextChanged gets the full text.
            // This fires on every edit, including programmatic setText calls.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TxtUtils.isEmpty(s)) {
                    vClear.setVisibility(View.GONE);
                    if (mListener != null) {
                        mListener.onTextClear();
                    }
                } else {
                    vClear.setVisibility(View.VISIBLE);
                    if (s.length() > 0) {
                        if (mListener != null) {
                            mListener.onTextChanged(s.toString());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only the search action is consumed: it returns true even when the keyword is empty
            // and only a toast is shown. Other actions return false so the IME handles them.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    String keyword = vEdit.getText().toString();
                    if (TxtUtils.isEmpty(keyword)) {
                        ToastUtils.getInstance().showToast(R.string.t_search_null);
                    } else {
                        if (mListener != null) {
                            mListener.onSearch(keyword);
                        }
                    }
                    res = true;
                }
                return res;
            }
        });
        vClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText also runs the watcher above before the direct onTextClear call.
                vEdit.setText("");
                if (mListener != null) {
                    mListener.onTextClear();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard for the window that vEdit belongs to.
     */
    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(vEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A positive drawableRes shows the image; 0 or below hides it and passes it to
     * AppUtils.onDestoryViewWithImage. A null listener removes any earlier click handler.
     */
    private UISearchBar setImageView(ImageView iv, int drawableRes, OnClickListener listener) {
        if (drawableRes > 0) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(drawableRes);
        } else {
            iv.setVisibility(View.GONE);
            AppUtils.onDestoryViewWithImage(iv);
        }
        if (listener != null) {
            iv.setOnClickListener(listener);
        } else {
            iv.setOnClickListener(null);
        }
        return this;
    }

    public UISearchBar setLeftImg(int drawableRes, OnClickListener listener) {
        return setImageView(vImgLeft, drawableRes, listener);
    }

    public UISearchBar setRightImg(int drawableRes, OnClickListener listener) {
        return setImageView(vImgRight, drawableRes, listener);
    }

    /**
     * A non-null listener disables vEdit and shows the overlay vClick to take taps, turning the
     * bar into a button; null restores typing and removes the overlay.
     */
    public void setOnlyClick(OnClickListener listener) {
        if (listener != null) {
            vEdit.setEnabled(false);
            vClick.setVisibility(VISIBLE);
            vClick.setOnClickListener(listener);
        } else {
            vEdit.setEnabled(true);
            vClick.setVisibility(GONE);
            vClick.setOnClickListener(null);
        }
    }

    public UISearchBar setIcon(int drawableRes, OnClickListener listener) {
        return setImageView(vIcon, drawableRes, listener);
    }

    /**
     * Goes through setImageView, so it replaces the clearing click handler set in initViewsEvent;
     * passing null leaves the clear button with no click action.
     */
    public UISearchBar setClear(int drawableRes, OnClickListener listener) {
        return setImageView(vClear, drawableRes, listener);
    }

    /**
     * strRes takes precedence over str, and with neither the hint is blanked. A colorRes of 0 or
     * below keeps the current hint colour.
     */
    public UISearchBar setEditHint(int strRes, String str, int colorRes, OnClickListener listener) {
        if (strRes > 0) {
            vEdit.setHint(strRes);
        } else {
            if (!TxtUtils.isEmpty(str)) {
                vEdit.setHint(str);
            } else {
                vEdit.setHint("");
            }
        }
        if (colorRes > 0) {
            vEdit.setHintTextColor(getResources().getColor(colorRes));
        }

        return this;
    }

    public UISearchBar setEditBackgroud(int bgRes) {
        if (bgRes > 0) {
            vEdit.setBackgroundResource(bgRes);
        } else {
            vEdit.setBackgroundResource(bgRes);
        }
        return this;
    }

    /**
     * Stores the listener used by the watcher, the search action and the clear button.
     */
    public UISearchBar setEdit(ISearchBarListener listener) {
        mListener = listener;
        return this;
    }

}
