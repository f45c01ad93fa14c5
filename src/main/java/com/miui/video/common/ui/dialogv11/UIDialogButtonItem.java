/*
 * Wraps one dialog button and turns its clicks into typed callbacks. The owning UIDialogButton
 * calls setUiButton when it adds the item. At click time the typed handler goes from that group
 * through getUiDialog to read the dialog's check box state or input texts, then passes them to the
 * callback.
 */
package com.miui.video.common.ui.dialogv11;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.miui.video.common.R;

public class UIDialogButtonItem extends UIDialogLayoutBase {
    private IDialogButtonClick mClickListener;

    public UIDialogButtonItem(Context context) {
        super(context);
    }

    public UIDialogButtonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDialogButtonItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //init
    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_dialog_button_item_v11);
        vBtn = (Button) findViewById(R.id.v_btn);
    }

    //views
    private Button vBtn;

    //event
    private UIDialogButton uiButton;

    /**
     * Set only by UIDialogButton when it adds the item. It stays null for an item never added to a
     * group, and then checked is false and input and password are null.
     */
    protected void setUiButton(UIDialogButton uiButton) {
        this.uiButton = uiButton;
    }

    /**
     * Either id is skipped when zero or negative, so setButtonColor(0, textColor) changes only the
     * text colour.
     */
    public UIDialogButtonItem setButtonColor(int bgColorRes, int textColorRes) {
        if (bgColorRes > 0) vBtn.setBackgroundResource(bgColorRes);
        if (textColorRes > 0) vBtn.setTextColor(getResources().getColor(textColorRes));
        return this;
    }

    public UIDialogButtonItem setButton(int textRes, String text) {
        setText(vBtn, textRes, text);
        return this;
    }

    /**
     * A view holds one click listener, so this replaces any handler installed by the typed
     * overload.
     */
    public UIDialogButtonItem setClickListener(View.OnClickListener listener) {
        vBtn.setOnClickListener(listener);
        return this;
    }

    /**
     * A null listener is ignored and the previous handler stays. Subtypes are tested in the order
     * IOnClick, IOnClickWithCheck, IOnClickWithInput, so a listener implementing several gets only
     * the first match. One implementing only IDialogButtonClick gets no call.
     */
    public UIDialogButtonItem setClickListener(final IDialogButtonClick listener) {
        if (listener != null) {
            mClickListener = listener;
            vBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener instanceof IOnClick) {
                        ((IOnClick) mClickListener).onClick();
                    } else if (mClickListener instanceof IOnClickWithCheck) {
                        boolean isChecked = false;
                        // getUiDialog() is dereferenced here, so the button group must already
                        // have been added through addLayoutUI before a click. Without a check
                        // section, checked stays false.
                        if (uiButton != null && uiButton.getUiDialog().getUiLayoutCheck() != null) {
                            isChecked = uiButton.getUiDialog().getUiLayoutCheck().isChecked();
                        }
                        ((IOnClickWithCheck) mClickListener).onClick(isChecked);
                    } else if (mClickListener instanceof IOnClickWithInput) {
                        // Both values stay null when the dialog has no input section. This differs
                        // from the empty string the callback gets for an empty field.
                        String input = null;
                        if (uiButton != null && uiButton.getUiDialog().getUiLayoutInput() != null) {
                            input = uiButton.getUiDialog().getUiLayoutInput().getInputText();
                        }
                        String password = null;
                        if (uiButton != null && uiButton.getUiDialog().getUiLayoutInput() != null) {
                            password = uiButton.getUiDialog().getUiLayoutInput().getPasswordText();
                        }
                        ((IOnClickWithInput) mClickListener).onClick(input, password);
                    }
                }
            });
        }
        return this;
    }

    public interface IDialogButtonClick {

    }

    public interface IOnClick extends IDialogButtonClick {
        void onClick();
    }

    public interface IOnClickWithCheck extends IDialogButtonClick {
        void onClick(boolean checked);
    }

    public interface IOnClickWithInput extends IDialogButtonClick {
        void onClick(String input, String pwd);
    }
}
