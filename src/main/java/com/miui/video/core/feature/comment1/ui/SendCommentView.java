/*
 * Builds the comment input bar from a layout and switches its lower area between the soft keyboard
 * and an emoji pager. Text edits are passed to the ICommentUIBehavior listener as they happen, and
 * a send hands it the trimmed text. The bar clears itself and detaches only when the listener
 * accepts. Each attach refocuses the text box and opens the keyboard, or opens the emoji pages
 * once after showEmojiLayoutFirst. The listener is told every time the emoji area opens or closes.
 */
package com.miui.video.core.feature.comment1.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.core.feature.comment1.interfaces.ICommentUIBehavior;
import com.miui.video.core.feature.h5.ImeUtil;
import com.miui.video.framework.utils.DeviceUtils;

/**
 * Input bar of the comment panel: a text box, an emoji button and a send button, with the emoji
 * pages under it. The presenter adds it to its container to show it; dismiss() removes it.
 */
public class SendCommentView extends LinearLayout {
    private EditText vEdit;
    private ImageView vEmoji;
    private TextView vSend;
    private LinearLayout vEmojiLayout;
    private ViewPager vEmojiPager;
    private EmojiPageDot vEmojiDot;
    private EmojiViewPagerAdapter mEmojiAdapter;

    private ICommentUIBehavior mBehaviorListener;
    /**
     * One-shot flag, read and cleared in onAttachedToWindow.
     */
    private boolean mShowEmojiFirst;

    public SendCommentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setClickable(true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.ui_send_comment_view_core_features, this);
        vEdit = (EditText) findViewById(R.id.v_send_comment_edit);
        vEmoji = (ImageView) findViewById(R.id.v_send_comment_emoji);
        vSend = (TextView) findViewById(R.id.v_send_comment_send);
        vEmojiLayout = (LinearLayout) findViewById(R.id.v_send_comment_emoji_layout);
        vEmojiPager = (ViewPager) findViewById(R.id.v_send_comment_emoji_pager);
        vEmojiDot = (EmojiPageDot) findViewById(R.id.v_send_comment_emoji_dot);
        initEmoji(context);
        initEvents();
    }

    private void initEmoji(Context context) {
        mEmojiAdapter = new EmojiViewPagerAdapter(context);
        int height = DeviceUtils.dip2px(200);
        // Pages are sized to the screen width and a fixed height of 200 dp before the adapter is
        // attached.
        mEmojiAdapter.setSize((int) DeviceUtils.getInstance().getScreenWidthPixels(), height);
        vEmojiPager.setAdapter(mEmojiAdapter);
        vEmojiDot.setDotCount(mEmojiAdapter.getCount());
        vEmojiPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                vEmojiDot.select(position);
            }
        });
        mEmojiAdapter.setClickListener(new EmojiViewPagerAdapter.EmojiPageClickListener() {
            @Override
            public void deleteClick() {
                // Sends a delete key press to the text box, so deletion follows the EditText's own
                // handling of the cursor or selection.
                vEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void emojiClick(String emoji) {
                // Selection ends are -1 when the box has no cursor, so they are clamped to 0. They
                // are also ordered, because a backward selection has its start after its end. As a
                // result the emoji replaces the selection or is inserted at the cursor.
                int start = Math.max(vEdit.getSelectionStart(), 0);
                int end = Math.max(vEdit.getSelectionEnd(), 0);
                vEdit.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
            }
        });
    }

    private void initEvents() {
        vEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only for text that is not blank after trimming: "  " keeps it
                // disabled, while " hi " enables it.
                vSend.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
                if (mBehaviorListener != null) {
                    mBehaviorListener.receiveSoftKeyboardInputText(s.toString());
                }
            }
        });
        vEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text box closes the emoji pages and brings the keyboard back.
                showEmojiLayout(false);
            }
        });
        vEmoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmojiLayout(vEmojiLayout.getVisibility() != VISIBLE);
            }
        });
        vSend.setEnabled(false);
        vSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = vEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content) || mBehaviorListener == null) {
                    return;
                }
                // When the listener returns false, the text stays in the box so the user can try
                // again.
                if (mBehaviorListener.clickSendCommentButton(content)) {
                    clearText();
                    dismiss();
                }
            }
        });
    }

    private void showEmojiLayout(boolean show) {
        if (show) {
            // The keyboard is hidden before the emoji area appears, and the adapter lays out its
            // pages again once the area is visible.
            ImeUtil.HideSoftInput(vEdit);
            vEmojiLayout.setVisibility(VISIBLE);
            mEmojiAdapter.forceChangeLayoutSize();
        } else {
            vEmojiLayout.setVisibility(GONE);
            ImeUtil.ShowSoftInput(vEdit);
        }
        if (mBehaviorListener != null) {
            mBehaviorListener.showEmojiLayout(show);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        vEdit.requestFocus();
        // Runs on every attach, so each time the presenter adds the bar it opens either the
        // keyboard or, after showEmojiLayoutFirst, the emoji pages. Later attaches return to the
        // keyboard.
        showEmojiLayout(mShowEmojiFirst);
        mShowEmojiFirst = false;
    }

    public void setBehaviorListener(ICommentUIBehavior listener) {
        mBehaviorListener = listener;
    }

    /**
     * The next show opens the emoji pages instead of the keyboard.
     */
    public void showEmojiLayoutFirst() {
        mShowEmojiFirst = true;
    }

    public void showCustomHint(String hint) {
        vEdit.setHint(hint);
    }

    public void clearText() {
        vEdit.setText("");
        // Also restores the default hint, replacing any hint set by showCustomHint.
        vEdit.setHint(R.string.comment_input_hint);
    }

    public boolean isShowing() {
        // Showing means only that the bar is attached to some parent, which is how the presenter
        // shows it.
        return getParent() != null;
    }

    public void dismiss() {
        // Hides the emoji area too, so a later attach starts from the state chosen in
        // onAttachedToWindow.
        ImeUtil.HideSoftInput(vEdit);
        vEmojiLayout.setVisibility(GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
