/*
 * Configurable input row made of an optional title, an icon and EditText in the middle, a clear
 * button and a right-hand action text. initViewsEvent connects a text watcher that shows or hides
 * the clear button, and makes the clear button empty the field. setEdit picks the keyboard type,
 * hint, length limit and clear icon from the TYPE_ constants and resource ids, and setRetry
 * configures the right-hand action. getEditText and closeInput read the typed text and dismiss the
 * keyboard from the same EditText.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.ext.InputToLower;
import com.miui.video.framework.ext.InputToUpper;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.framework.utils.ViewUtils;

public class UIEditBar extends UIBase {
	/**
	 * Input modes for setEdit. TYPE_NULL and any value outside 1 to 5 fall into the default
	 * branch, which makes the field non-editable.
	 */
	public final static int TYPE_NULL=0;
	public final static int TYPE_TEXT=1;
	public final static int TYPE_NUMBER=2;
	public final static int TYPE_PASSWORD=3;
	public final static int TYPE_TEXT_TO_UPPER=4;
	public final static int TYPE_TEXT_TO_LOWER=5;

	private TextView vTitle;
	private LinearLayout vMiddleLayout;
	private ImageView vIcon;
	private EditText vEdit;
    private RelativeLayout vRightLayout;
    private TextView vRetry;
    private ImageView vClear;
	public UIEditBar(Context context) {
		super(context);
	}

	public UIEditBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_editbar);
		vTitle = (TextView) findViewById(R.id.v_title);
		vMiddleLayout = (LinearLayout) findViewById(R.id.v_middle_layout);
		vIcon = (ImageView) findViewById(R.id.v_icon);
		vEdit = (EditText) findViewById(R.id.v_edit);
        vClear=(ImageView)findViewById(R.id.v_clear);
        vRightLayout = (RelativeLayout) findViewById(R.id.v_right_layout);
        vRetry=(TextView)findViewById(R.id.v_retry);
	}

	@Override
	public void initViewsEvent() {
		vEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button appears as soon as there is any text and becomes GONE when the
				// field is empty, including after the clear button itself sets empty text.
				if (s!=null && s.length()>0) {
					vClear.setVisibility(VISIBLE);
				} else {
					vClear.setVisibility(GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		vClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vEdit.setText("");
			}
		});
	}

	public void setBackground(int background, int defaultBg) {
		ViewUtils.setBackgroundResetPadding(getContext(), this, background, defaultBg);
	}

	/**
	 * When titleId is not positive the title becomes GONE and its space collapses. The size and
	 * color ids are applied only when positive; otherwise the layout's values stay.
	 */
	public void setTitle(int titleId, int titleTextSize, int titleColorId) {
		if (titleId>0) {
			vTitle.setVisibility(VISIBLE);
			vTitle.setText(titleId);
            if (titleTextSize>0) {
                // getDimensionPixelSize already returns pixels, so the size is set in
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
                vTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(titleTextSize));
            }

            if (titleColorId > 0) {
                vTitle.setTextColor(getResources().getColor(titleColorId));
            }
		} else {
			vTitle.setVisibility(GONE);
		}

	}


	public void setEdit(int iconId, int editType,int editHintId, int editHintColorId,int maxLength, int clearId,OnClickListener listener) {
		if (iconId>0) {
			vIcon.setVisibility(VISIBLE);
			vIcon.setImageResource(iconId);
		} else{
            vIcon.setVisibility(GONE);
		}
        // Click handling left by an earlier TYPE_NULL setup is reset before the new type is
        // applied.
        vMiddleLayout.setOnClickListener(null);
        vEdit.setClickable(true);
		switch (editType) {
            case TYPE_TEXT:
            vEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            break;
            case TYPE_TEXT_TO_UPPER:
                vEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                vEdit.setTransformationMethod(new InputToUpper());
                break;
            case TYPE_TEXT_TO_LOWER:
                vEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                vEdit.setTransformationMethod(new InputToLower());
                break;
            case TYPE_NUMBER:
            // TYPE_NUMBER uses the phone input class, whose keypad also offers symbols such as +
            // and *.
            vEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            break;
            case TYPE_PASSWORD:
                // The password variation is a flag on top of a class, so it must be combined with
                // TYPE_CLASS_TEXT to take effect.
                vEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                // Default branch: no keyboard and no clicks on the field, and taps on the middle
                // layout go to listener when one is given.
                vEdit.setClickable(false);
            vEdit.setInputType(InputType.TYPE_NULL);
            if (listener != null) {
                vMiddleLayout.setOnClickListener(listener);
            }
            break;
		}
        if (editHintId>0) {
            vEdit.setHint(editHintId);
            if (editHintColorId > 0) {
                vEdit.setHintTextColor(getResources().getColor(editHintColorId));
            }
        } else {
            // An empty hint clears any hint left by an earlier call.
            vEdit.setHint("");
        }
        if (maxLength>0) {
            // The filters array is replaced: maxLength 11 caps input at 11 characters, and a
            // non-positive value installs an empty array with no limit.
            vEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            vEdit.setFilters(new InputFilter[]{});
        }
        if (clearId>0) {
            // The text watcher resets this visibility on the next text change, based on whether
            // the field has content.
            vClear.setVisibility(VISIBLE);
            vClear.setImageResource(clearId);
        } else {
            vClear.setVisibility(GONE);
        }
	}

    public void setRetry(int retryId, int retryTextSizeId,int retryColorId,OnClickListener listener) {
        if (retryId>0) {
            vRightLayout.setVisibility(VISIBLE);
            vRetry.setText(retryId);
            if (retryTextSizeId>0) {
                vRetry.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(retryTextSizeId));
            }
            if (retryColorId > 0) {
                vRetry.setTextColor(getResources().getColor(retryColorId));
            }
        } else {
            vRightLayout.setVisibility(GONE);
        }

        if (listener != null) {
            vRightLayout.setOnClickListener(listener);
        } else {
            vRightLayout.setOnClickListener(null);
        }

    }


	/**
	 * Empty text or hint leaves the current value in place, so this call cannot clear the field or
	 * the hint.
	 */
	public void setEdit(String txt, String hint) {
		if (!TxtUtils.isEmpty(txt)) {
			vEdit.setText(txt);
		}
        if (!TxtUtils.isEmpty(hint)) {
            vEdit.setHint(hint);
        }

	}

	public void setRetry(String txt, boolean clickable) {
        vRetry.setText(txt);
		// A disabled right layout still shows its text but does not deliver clicks to its
		// listener.
		vRightLayout.setEnabled(clickable);
	}

	public String getEditText() {
        return vEdit.getText().toString();
	}


    public void closeInput() {
        // Uses the edit field's window token. HIDE_NOT_ALWAYS keeps the keyboard open if it was
        // shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(vEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
