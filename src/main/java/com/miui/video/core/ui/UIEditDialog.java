/*
 * Dialog body with a title, one text field and an OK/Cancel bar. setViews fills the title and the
 * hint, each preferring a positive resource id over a literal string. It also passes both
 * listeners to the embedded UIOkCancelBar, with fixed Cancel and OK labels. Callers read the typed
 * text with getEditText and dismiss the keyboard with closeInput.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TxtUtils;

public class UIEditDialog extends UIBase {
	private TextView vTitle;
    private EditText vEdit;
    private UIOkCancelBar vUIOkCancelBar;
    private View vTopLine;
    private View vBottomLine;
	public UIEditDialog(Context context) {
		super(context);
	}

	public UIEditDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIEditDialog(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


    @Override
	public void initFindViews() {
		inflateView(R.layout.ui_edit_dialog);
		vTitle = (TextView) findViewById(R.id.v_title);
        vEdit=(EditText)findViewById(R.id.v_edit);
        vUIOkCancelBar=(UIOkCancelBar)findViewById(R.id.ui_okcancelbar);
	}

    public void setViews(int titleId,String title,int hintId,String hint,OnClickListener cancellistener, OnClickListener oklistener) {
		if (titleId>0) {
			vTitle.setVisibility(VISIBLE);
			vTitle.setText(titleId);
		} else if (!TxtUtils.isEmpty(title)) {
            vTitle.setVisibility(VISIBLE);
            vTitle.setText(title);
        }else {
			// With neither a title id nor title text, the title is collapsed with GONE.
			vTitle.setVisibility(GONE);
		}
        if (hintId>0) {
            vEdit.setHint(hintId);
        } else if (!TxtUtils.isEmpty(hint)) {
            vEdit.setHint(hint);
        }else {
            // When neither a hint id nor hint text is given, any earlier hint is removed.
            vEdit.setHint("");
        }
        // The label order is cancel first, then ok, and the listeners follow the same order.
        vUIOkCancelBar.setViews(R.string.v_cancel,R.string.v_ok,cancellistener,oklistener);
	}

	public String getEditText() {
        return TxtUtils.isEmpty(vEdit.getText().toString(), "");
	}

    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(vEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
