/*
 * A labelled text-input bar: it inflates a label, an edit field, a clear button and a spacing
 * line, then wires focus, text and click handlers that keep them in step. While the field has
 * focus, its text uses mInputColor and the clear button shows only when there is text. Without
 * focus, the text uses mShowColor and the button stays hidden. The chainable setters fill in
 * style, label and text. mInputColor and mShowColor stay 0 until setViewStyle runs, so call it
 * before the field can gain focus or change text.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UILabelEditBar extends UIBase{
	protected RelativeLayout vLayout;
	protected TextView vLabel;
	protected EditText vEdit;
	protected ImageView vClear;
	protected View vSpacing;
	
	/**
	 * Text colour used while the field has focus; setViewStyle also applies it as the starting
	 * text colour.
	 */
	private int mInputColor;
	/**
	 * Text colour used while the field lacks focus, also applied as the hint colour by
	 * setViewStyle.
	 */
	private int mShowColor;
	
	private IEditListener mListener;
	
	public interface IEditListener {
		public void onTextChanged(String txt);
		public void onTextClear();
	}
	
	public UILabelEditBar(Context context) {
		super(context);
	}

	public UILabelEditBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UILabelEditBar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_label_editbar);
		vLayout = (RelativeLayout) findViewById(R.id.v_layout);
		vLabel = (TextView) findViewById(R.id.v_label);
		vEdit = (EditText) findViewById(R.id.v_edit);
		vClear = (ImageView) findViewById(R.id.v_clear);
		vSpacing = findViewById(R.id.v_spacing);
	}

    @Override
    public void initViewsEvent() {
    	// On gaining focus, the caret moves to the end of the current text and the clear button
    	// appears only if that text is non-empty.
    	vEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					vEdit.setTextColor(mInputColor);
					int length = vEdit.getText().length();
					vEdit.setSelection(length);
					
					if (length > 0) {
						vClear.setVisibility(View.VISIBLE);
					}else {
						vClear.setVisibility(View.GONE);
					}
				}else {
					vEdit.setTextColor(mShowColor);
					vClear.setVisibility(View.GONE);
				}
			}
		});
    	
    	vEdit.addTextChangedListener(new TextWatcher() {
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    			
    		}
    		// Colour and clear-button visibility follow focus here too, so a setText on an
    		// unfocused field keeps mShowColor and no clear button. Any change that leaves the
    		// field empty reports onTextClear instead of onTextChanged.
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    			if (s.length() > 0) {
    				if (vEdit.isFocused()) {
						vEdit.setTextColor(mInputColor);
						vClear.setVisibility(View.VISIBLE);
					}else {
						vEdit.setTextColor(mShowColor);
						vClear.setVisibility(View.GONE);
					}
    				if (mListener != null) {
    					mListener.onTextChanged(s.toString());
					}
    			}else {
    				vClear.setVisibility(View.GONE);
    				if (mListener != null) {
    					mListener.onTextClear();
					}
    			}
        	}
        	public void afterTextChanged(Editable s) {
        		
        	}
        });
    	
    	// setText("") runs the watcher first, which already calls onTextClear when text was
    	// present, so the listener gets onTextClear twice from one tap.
    	vClear.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
				vEdit.setText("");
				if (mListener != null) {
					mListener.onTextClear();
				}
			}
		});
    }
	
	/**
	 * Each argument is a resource id; a value of 0 or below falls back. The background is handed
	 * to AppUtils.onDestoryViewWithImage, the label and both edit colours default to
	 * R.color.c_black, and the spacing line is hidden. For example, editColorRes 0 gives
	 * mInputColor = c_black.
	 */
	public UILabelEditBar setViewStyle(int bgRes, int labelColorRes, int editColorRes, int editHintColorRes, int spacingColorRes) {
		if (bgRes > 0) {
			vLayout.setBackgroundResource(bgRes);
		}else {
			AppUtils.onDestoryViewWithImage(vLayout);
		}
		if (labelColorRes > 0) {
			vLabel.setTextColor(getResources().getColor(labelColorRes));
		}else {
			vLabel.setTextColor(getResources().getColor(R.color.c_black));
		}
		if (editColorRes > 0) {
			mInputColor = getResources().getColor(editColorRes);
		}else {
			mInputColor = getResources().getColor(R.color.c_black);
		}
		vEdit.setTextColor(mInputColor);
		if (editHintColorRes > 0) {
			mShowColor = getResources().getColor(editHintColorRes);
		}else {
			mShowColor = getResources().getColor(R.color.c_black);
		}
		vEdit.setHintTextColor(mShowColor);
		if (spacingColorRes > 0) {
			vSpacing.setVisibility(View.VISIBLE);
			vSpacing.setBackgroundColor(getResources().getColor(spacingColorRes));
		}else {
			vSpacing.setVisibility(View.GONE);
			AppUtils.onDestoryViewWithImage(vSpacing);
		}
		return this;
	}
	
	/**
	 * A resource id above 0 wins over labelTxt; with neither, the label is hidden.
	 */
	public UILabelEditBar setLabel(int labelRes, String labelTxt) {
		if (labelRes > 0) {
			vLabel.setVisibility(View.VISIBLE);
			vLabel.setText(labelRes);
		}else if (!TxtUtils.isEmpty(labelTxt)) {
			vLabel.setVisibility(View.VISIBLE);
			vLabel.setText(labelTxt);
		}else {
			vLabel.setVisibility(View.GONE);
		}
		return this;
	}
	
	public UILabelEditBar setEditInputType(int inputType) {
		vEdit.setInputType(inputType);
		return this;
	}
	
	/**
	 * Text and hint follow the same precedence: resource id, then non-empty string, then empty.
	 * Only the string branch moves the caret to the end. The listener is assigned after setText,
	 * so the text change from this call reaches the previous listener. Passing null detaches it.
	 */
	public UILabelEditBar setEdit(int editTxtRes, String editTxt,  int editHintRes, String editHint, IEditListener listener) {
		if (editTxtRes > 0) {
			vEdit.setText(editTxtRes);
		}else if (!TxtUtils.isEmpty(editTxt)) {
			vEdit.setText(editTxt);
			vEdit.setSelection(vEdit.length());
		}else {
			vEdit.setText("");
		}
		
		if (editHintRes > 0) {
			vEdit.setHint(editHintRes);
		}else if (!TxtUtils.isEmpty(editHint)) {
			vEdit.setHint(editHint);
		}else {
			vEdit.setHint("");
		}
		
		mListener = listener;
		
		return this;
	}
	
	/**
	 * Unlike the five-argument form, this keeps the hint and listener and does not move the caret.
	 * The current listener still hears the change through the text watcher.
	 */
	public void setEdit(int editTxtRes, String editTxt) {
		if (editTxtRes > 0) {
			vEdit.setText(editTxtRes);
		}else if (!TxtUtils.isEmpty(editTxt)) {
			vEdit.setText(editTxt);
		}else {
			vEdit.setText("");
		}
	}
	
	public void setEditEnabled(boolean enabled) {
		vEdit.setEnabled(enabled);
	}
	
	public String getEditText() {
		return vEdit.getText().toString();
	}
	
	public void requestEditFocus() {
		vEdit.requestFocus();
	}
	
	public void clearEditFocus() {
		vEdit.clearFocus();
	}
	
}
