/*
 * A four-box PIN entry view that either sets a new password or checks one, depending on mMode. A
 * text watcher copies what is typed into vEdit onto the four boxes vShow1 to vShow4. In set mode
 * the watcher also drives the button bar; in check mode it calls IPasswordListener.onCheckPassword
 * once four characters are present. Call setMode before setViews, because setViews reads mMode to
 * build either a cancel/confirm pair or a single cancel button, and the watcher reads it on every
 * change. The dialog passes itself as the IEditListener to the checker, which can then call
 * clearTextDelay to empty the field.
 */
package com.miui.video.localvideo.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.ui.UIButtonBar;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideo.impl.IEditListener;

public class UIPasswordDialog extends UIBase implements IEditListener {

    public interface IPasswordListener {
        void onConfirmPassword(String password);

        void onCheckPassword(String password, IEditListener listener);

        void onCancel();
    }

    public enum Mode {SET_PASSWORD, CHECK_PASSWORD}

    /**
     * Defaults to set mode. It is read when setViews builds the buttons and again on every text
     * change, so it should be chosen before setViews.
     */
    private Mode mMode = Mode.SET_PASSWORD;
    /**
     * Set only in setViews; every callback checks it for null, so events before setViews reach no
     * one.
     */
    private IPasswordListener mListener;
    private LinearLayout vLayout;
    private TextView vTitle, vInfo;
    private View vLine;
    /**
     * Four display boxes, one per character of vEdit's text; tapping any of them focuses vEdit.
     */
    private TextView vShow1, vShow2, vShow3, vShow4;
    private EditText vEdit;
    private UIButtonBar vUIButtonBar;

    public UIPasswordDialog(Context context) {
        super(context);
    }

    public UIPasswordDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIPasswordDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_password_dialog);
        vLayout = (LinearLayout) findViewById(R.id.v_layout);
        vTitle = (TextView) findViewById(R.id.v_title);
        vInfo = (TextView) findViewById(R.id.v_info);
        vShow1 = (TextView) findViewById(R.id.v_password_show1);
        vShow2 = (TextView) findViewById(R.id.v_password_show2);
        vShow3 = (TextView) findViewById(R.id.v_password_show3);
        vShow4 = (TextView) findViewById(R.id.v_password_show4);
        vEdit = (EditText) findViewById(R.id.v_edit);
        vLine = findViewById(R.id.v_line);
        vUIButtonBar = (UIButtonBar) findViewById(R.id.ui_buttonbar);
    }

    /**
     * Relies on the views found in initFindViews, since every handler here reads the fields set
     * there.
     */
    @Override
    public void initViewsEvent() {
        vEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Redraws all four boxes from scratch on each change: it clears them to the empty
            // background, then fills one box per character present. For text "12", boxes one and
            // two show "1" and "2" on the filled background, and boxes three and four stay empty.
            // Characters after the fourth are not drawn, yet the whole string is what gets passed
            // on.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In set mode any change first turns the second button flag off and sets its
                // colour, so confirm stays unavailable until the length check below turns it back
                // on.
                if (Mode.SET_PASSWORD == mMode) {
                    vUIButtonBar.setButtonEnabled(true, false, true);
                    vUIButtonBar.setMiddleButtonColor(0, R.color.selector_click);
                }
                vShow1.setText("");
                vShow2.setText("");
                vShow3.setText("");
                vShow4.setText("");
                vShow1.setBackgroundResource(R.drawable.shape_bg_corners_c10c2);
                vShow2.setBackgroundResource(R.drawable.shape_bg_corners_c10c2);
                vShow3.setBackgroundResource(R.drawable.shape_bg_corners_c10c2);
                vShow4.setBackgroundResource(R.drawable.shape_bg_corners_c10c2);
                if (s.length() > 0) {
                    vShow1.setText(s.subSequence(0, 1));
                    vShow1.setBackgroundResource(R.drawable.shape_bg_corners_c10c13);
                }
                if (s.length() > 1) {
                    vShow2.setText(s.subSequence(1, 2));
                    vShow2.setBackgroundResource(R.drawable.shape_bg_corners_c10c13);
                }
                if (s.length() > 2) {
                    vShow3.setText(s.subSequence(2, 3));
                    vShow3.setBackgroundResource(R.drawable.shape_bg_corners_c10c13);
                }
                // At four or more characters, set mode re-enables confirm, and check mode asks the
                // listener to verify at once with no button press. This runs on every change at
                // that length, so in check mode a fifth character, or a deletion back to four,
                // starts another check.
                if (s.length() > 3) {
                    vShow4.setText(s.subSequence(3, 4));
                    vShow4.setBackgroundResource(R.drawable.shape_bg_corners_c10c13);
                    if (Mode.SET_PASSWORD == mMode) {
                        vUIButtonBar.setButtonEnabled(true, true, true);
                        vUIButtonBar.setMiddleButtonColor(R.color.c_13, 0);
                    } else {
                        if (mListener != null) {
                            // Passing this dialog lets the checker call back through
                            // IEditListener, for example clearTextDelay.
                            mListener.onCheckPassword(s.toString(), UIPasswordDialog.this);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Returning false leaves every editor action unconsumed, so the default IME handling still
        // runs.
        vEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        OnClickListener clickShowListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleSoftInput flips the keyboard state, so a tap while the keyboard is already
                // shown may hide it.
                vEdit.requestFocus();
                ((InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        vShow1.setOnClickListener(clickShowListener);
        vShow2.setOnClickListener(clickShowListener);
        vShow3.setOnClickListener(clickShowListener);
        vShow4.setOnClickListener(clickShowListener);
    }

    /**
     * Empties vEdit after 500 ms through the view's message queue. The setText runs the watcher,
     * which blanks all boxes and, in set mode, disables confirm again. The null check covers a
     * call made before initFindViews has found the field.
     */
    @Override
    public void clearTextDelay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vEdit != null) {
                    vEdit.setText("");
                }
            }
        }, 500L);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Resource ids of 0 or below become null, which the String overload treats as absent by hiding
     * the matching text view.
     */
    public void setViews(int titleRes, int infoRes, int msgRes, int clickRes, IPasswordListener listener) {
        setViews(titleRes > 0 ? getContext().getString(titleRes) : null, infoRes > 0 ? getContext().getString(infoRes) : null, msgRes, clickRes, listener);
    }

    /**
     * With both title and info empty, the divider vLine stays hidden; if either is present, it is
     * shown.
     */
    public void setViews(String titleStr, String infoStr, int msgRes, int clickRes, IPasswordListener listener) {
        mListener = listener;
        vLine.setVisibility(View.GONE);
        if (!TxtUtils.isEmpty(titleStr)) {
            vTitle.setVisibility(VISIBLE);
            vTitle.setText(titleStr);
            vLine.setVisibility(View.VISIBLE);
        } else {
            vTitle.setVisibility(GONE);
        }
        if (!TxtUtils.isEmpty(infoStr)) {
            vInfo.setVisibility(VISIBLE);
            vInfo.setText(infoStr);
            vLine.setVisibility(View.VISIBLE);
        } else {
            vInfo.setVisibility(GONE);
        }
        // Puts the four boxes in their empty state and focuses vEdit so typing goes straight into
        // it.
        vShow1.setText("");
        vShow2.setText("");
        vShow3.setText("");
        vShow4.setText("");
        vShow1.setBackgroundResource(R.drawable.shape_bg_corners_c10c2);
        vShow2.setBackgroundResource(R.drawable.shape_bg_corners_c10c2);
        vShow3.setBackgroundResource(R.drawable.shape_bg_corners_c10c2);
        vShow4.setBackgroundResource(R.drawable.shape_bg_corners_c10c2);
        vEdit.requestFocus();

        // In set mode the first listener reports cancel and the second validates before reporting
        // the password. For example, "" shows t_password_null, "12" shows t_password_limit, and
        // "1234" reaches onConfirmPassword.
        if (Mode.SET_PASSWORD == mMode) {
            vUIButtonBar.setTwoButton(msgRes, clickRes, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String password = vEdit.getText().toString();
                    if (TxtUtils.isEmpty(password)) {
                        ToastUtils.getInstance().showToast(R.string.t_password_null);
                    } else if (password.length() < 4) {
                        ToastUtils.getInstance().showToast(R.string.t_password_limit);
                    } else {
                        if (mListener != null) {
                            mListener.onConfirmPassword(password);
                        }
                    }
                }
            });
            // Confirm starts disabled; the watcher enables it once four characters are typed.
            vUIButtonBar.setButtonEnabled(true, false, true);
        } else {
            // Check mode shows a single cancel button labelled by clickRes, because verification
            // is started by the watcher rather than a button.
            vUIButtonBar.setOneButton(clickRes, null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                }
            });
            vUIButtonBar.setButtonEnabled(true, true, true);
        }
    }


}
