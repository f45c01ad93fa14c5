/*
 * Builds a search bar with a back icon, an editable field, a clear button and a right-hand action
 * text, and reports text edits to an ISearchBarListener. initFindViews inflates the layout and
 * looks up the child views, and initViewsEvent wires their listeners, so it relies on those views
 * already being found. Empty text is reported as onTextClear. Non-empty text is reported as
 * onTextChanged unless it equals the key last set by setSearchText(String). The keyboard's search
 * action is forwarded as a click on the right-hand text, so the listener given to setRightText
 * handles both. The listener itself is assigned only by the two-argument setSearchText.
 */
package com.miui.video.core.ui;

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

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TxtUtils;

public class UISearchBar extends UIBase {

    private ISearchBarListener mListener;
    private ImageView vBack;
    private TextView vSearch;
    private EditText vEdit;
    private ImageView vEditClear;
    /**
     * Key last pushed in by setSearchText(String), kept so that the watcher does not report that
     * programmatic text back as a user edit.
     */
    private String mLastSearchKey;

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
        inflateView(R.layout.ui_searchbar);

        vBack = (ImageView) findViewById(R.id.v_back);
        vEdit = (EditText) findViewById(R.id.v_edit);
        vEditClear = (ImageView) findViewById(R.id.v_clear);
        vSearch = (TextView) findViewById(R.id.v_search);
    }

    @Override
    public void initViewsEvent() {
        vEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus reports onTextClear whatever text the field holds, and never
                // onTextChanged.
                if(hasFocus && mListener != null){
                    mListener.onTextClear();
                }

            }
        });
        vEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires for user deletion and for any setText(""), hiding the clear button
                // and notifying the listener.
                if(TxtUtils.isEmpty(s)){
                    vEditClear.setVisibility(GONE);
                    if(mListener != null){
                        mListener.onTextClear();
                    }
                }else{
                    vEditClear.setVisibility(VISIBLE);
                    // For example, setSearchText("cat") stores "cat" before setting it, so the
                    // echo is suppressed; typing one more letter gives "cats", which differs and
                    // is reported.
                    if(s.length()>0 && mListener != null && !TxtUtils.equals(s, mLastSearchKey)){
                        mListener.onTextChanged(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        vEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Other editor actions return false, so EditText's own default handling still runs
                // for them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // This runs whatever listener setRightText installed on vSearch.
                    vSearch.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        vEditClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") already goes through the watcher's empty branch, so the listener may
                // see onTextClear more than once for one tap.
                vEdit.setText("");
                if(mListener != null){
                    mListener.onTextClear();
                }
            }
        });
    }

    public void setLeftIcon(int vResIcon, OnClickListener cClick) {
        // A positive id is treated as a valid drawable; 0 or a negative value hides the icon but
        // still applies the click listener below.
        if(vResIcon > 0) {
            vBack.setVisibility(VISIBLE);
            vBack.setImageResource(vResIcon);
        }else{
            vBack.setVisibility(GONE);
        }

        if(cClick == null){
            vBack.setOnClickListener(null);
        }else{
            vBack.setOnClickListener(cClick);
        }
    }

    public void setSearchText(String searchKey){
        // This must be assigned before setText so the watcher already sees the new key; the caret
        // is then moved to the end of the text.
        mLastSearchKey = searchKey;
        vEdit.setText(searchKey);
        vEdit.setSelection(vEdit.getText().length());
    }

    /**
     * The text is set before the listener is replaced, so watcher callbacks from this setText go
     * to the previous listener, if any. mLastSearchKey is not changed here.
     */
    public void setSearchText(String searchTxt,ISearchBarListener listener){
        vEdit.setText(searchTxt);
        mListener = listener;
    }

    public void setSearchHintText(String searchHint) {
        vEdit.setHint(TxtUtils.isEmpty(searchHint,""));
    }

    public void setRightText(int vTxt, OnClickListener cClick) {
        if(vTxt > 0) {
            vSearch.setVisibility(VISIBLE);
            vSearch.setText(vTxt);
        }else{
            vSearch.setVisibility(GONE);
        }

        if(cClick == null){
            vSearch.setOnClickListener(null);
        }else{
            vSearch.setOnClickListener(cClick);
        }
    }

    public String getEditText(){
        // The hint is passed as the fallback for an empty field, and isHintText lets callers tell
        // that case apart.
        return TxtUtils.isEmpty(vEdit.getText().toString(),vEdit.getHint());
    }

    public interface ISearchBarListener{
        void onTextChanged(String text);
        void onTextClear();
    }

    public boolean isHintText(String text) {
        return TxtUtils.equals(text, vEdit.getHint());
    }

    public void closeInput(){
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED; the field's
        // window token identifies the window.
        imm.hideSoftInputFromWindow(vEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
