/*
 * Shows a bottom-docked comment input for H5 pages as a lazily built singleton. init must store a
 * context before getInstance can create the dialog. show raises the keyboard after a short delay,
 * and publishing hands the cleaned text to the CommentSendListener and then dismisses. The host
 * calls commentResult after a send to clear or restore the text, and destroy to drop the singleton
 * so the next getInstance builds a fresh dialog.
 */
package com.miui.video.core.feature.h5;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.task.WeakHandler;

import java.lang.ref.WeakReference;

/**
 * @description: h5图文评论弹层
 */
public class CommentDialog extends Dialog {

    /**
     * Set only by init and held weakly, so the static field alone does not keep the context
     * reachable.
     */
    private static WeakReference<Context> mContext;
    private static CommentDialog dialog;

    private TextView mCancelTxt;        //取消
    private PreImeEditText mCommentEdit;        //评论输入框
    private TextView mPublishTxt;           //发布
    private WeakHandler mWeakHandler = new WeakHandler();
    private CommentSendListener mCommentSendListener;

    /**
     * The 1000-character cap that the LengthFilter in initView enforces on the input.
     */
    private static final int COMMENT_LEN = 1000;
    /**
     * Trimmed text from the latest edit; commentResult writes it back into the field after a
     * failed send.
     */
    private String mCurrentText;

    public static void init(Context context) {
        mContext = new WeakReference<>(context);
    }


    /**
     * Returns null if init was never called or its context has been collected. Once built, the
     * same dialog is returned until destroy clears it, even if init later stores a different
     * context.
     */
    public static CommentDialog getInstance() {
        if (dialog == null) {
            synchronized (CommentDialog.class) {
                if (dialog == null) {
                    if (mContext != null && mContext.get() != null) {
                        dialog = new CommentDialog(mContext.get());
                    }
                }
            }
        }
        return dialog;
    }

    public CommentDialog(@NonNull Context context) {
        // requestFeature runs before setContentView, as Android requires. The width, wrap-content
        // height and bottom gravity then dock the dialog full width at the bottom of the screen.
        super(context, R.style.comment_dialog);
        Window win = getWindow();
        if (win != null) {
            win.requestFeature(Window.FEATURE_NO_TITLE);
            win.getDecorView().setBackground(null);
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            win.setGravity(Gravity.BOTTOM);
        }

        View view = initView(context);
        this.setContentView(view);
    }

    @NonNull
    private View initView(@NonNull Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_view, null);
        mCancelTxt = view.findViewById(R.id.txt_cancel);
        mPublishTxt = view.findViewById(R.id.txt_publish);
        mCommentEdit = view.findViewById(R.id.edit_comment);
        mCommentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COMMENT_LEN)});
        mCancelTxt.setOnClickListener(mOnClickListener);
        mPublishTxt.setOnClickListener(mOnClickListener);
        mCommentEdit.addTextChangedListener(getTextWatcher());
        // Catches Back before the input method handles it, so a single press closes the whole
        // dialog rather than only hiding the keyboard.
        mCommentEdit.setOnPreImeListener(new PreImeEditText.OnPreImeListener() {
            @Override
            public void dispatchKeyEventPreIme(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
            }
        });
        return view;
    }


    @Override
    public void show() {
        super.show();
        // Requests the keyboard 100 ms after the window is shown. destroy removes this pending
        // task if it has not run yet.
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImeUtil.ShowSoftInput(mCommentEdit);
            }
        }, 100);

    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first so it does not stay open after the dialog window goes away.
        ImeUtil.HideSoftInput(mCommentEdit);
        super.dismiss();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mCancelTxt) {
                dismiss();
            } else if (v == mPublishTxt) {
                if (mCommentSendListener != null) {
                    // Trimming happens before newlines become spaces, so "  hi\nthere \n" is sent
                    // as "hi there". The dialog closes after Publish even when no listener is set.
                    String msg = mCommentEdit.getText().toString().trim().replaceAll("\n", " ");
                    mCommentSendListener.sendComment(msg);
                }
                dismiss();
            }
        }
    };

    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = s.toString().trim();
                mCurrentText = trim;
                int length = trim.length();
                // Publish is clickable only when the trimmed text is non-empty, so input made only
                // of spaces or newlines leaves it disabled. The disabled color is the same color
                // with an alpha byte in front.
                if (length > 0) {
                    mPublishTxt.setClickable(true);
                    mPublishTxt.setTextColor(Color.parseColor("#30acf3"));
                    char[] wordsArray = trim.toCharArray();
                    int len = wordsArray.length;
                    if (len >= COMMENT_LEN) {
                    }

                } else {
                    mPublishTxt.setClickable(false);
                    mPublishTxt.setTextColor(Color.parseColor("#9930acf3"));
                }
            }
        };
    }

    public void setMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // A non-empty name fills the reply-title format string as the hint; a null or empty
            // one falls back to the generic comment hint.
            String format = String.format(getContext().getString(R.string.reply_comment_title), msg);
            mCommentEdit.setHint(format);
        } else {
            mCommentEdit.setHint(getContext().getString(R.string.h5_comment_hint));
        }
    }

    public interface CommentSendListener {
        void sendComment(String msg);
    }

    public void setCommentSendListener(CommentSendListener listener) {
        mCommentSendListener = listener;
    }


    public void destroy() {
        this.dismiss();
        // Dismisses first, then clears the delayed keyboard task and the cached text. Nulling the
        // static field makes the next getInstance build a new dialog.
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
        mCurrentText = null;
        dialog = null;
    }

    public void commentResult(boolean isSuccess) {
        if (isSuccess) {
            mCurrentText = null;
        }
        // On success the cached text is null, and setText(null) empties the field. On failure the
        // last trimmed text is put back, without its outer whitespace.
        mCommentEdit.setText(mCurrentText);
    }
}
