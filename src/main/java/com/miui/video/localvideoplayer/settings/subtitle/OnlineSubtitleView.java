/*
 * Hosts a two-page switcher: a rights declaration with a remember checkbox, then
 * GetOnlineSubtitleView. Nothing is built until setPresenter calls init. init goes straight to the
 * search page when the remembered setting is true; otherwise it waits for OK on the declaration.
 * OK stores the checkbox state and hands the presenter to the search page, which starts the
 * search, while Cancel closes the dialog.
 */
package com.miui.video.localvideoplayer.settings.subtitle;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ext.SpanText;
import com.miui.video.localvideoplayer.presenter.BasePresenter;
import com.miui.video.localvideoplayer.settings.FragmentLauncherUtils;
import com.miui.video.localvideoplayer.settings.views.BaseFrameLayout;
import com.miui.video.localvideoplayer.utils.SettingsManager;

public class OnlineSubtitleView extends BaseFrameLayout {
    private static final String TAG = OnlineSubtitleView.class.getSimpleName();
    private View switcherContainer;

    private ViewSwitcher vSwitcher;
    private View vDeclareContainer;
    private CheckBox vDeclareRemember;
    private TextView vRightContent;

    private Button vCancel;
    private Button vOk;

    private GetOnlineSubtitleView vOnlineContent;

    public OnlineSubtitleView(Context context) {
        this(context, null);
    }

    public OnlineSubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlineSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        // No layout is built here; setPresenter builds it, because the search page needs the
        // presenter.
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        initSwitcher(context);
        vDeclareRemember = getViewById(vDeclareContainer, R.id.v_declare_remember);
        vRightContent = getViewById(vDeclareContainer, R.id.v_right_content);
        boolean isChecked = getSettingChecked();
        // Skip the declaration page once the user chose to remember it
        if (isChecked) {
            vSwitcher.showNext();
            // Passing the presenter starts the search, so this happens only together with showing
            // the search page.
            vOnlineContent.setPresenter(mPresenter);
        } else {
            initRightContent();
            // The checkbox starts unchecked, and its value is read only when OK is tapped.
            vDeclareRemember.setChecked(false);
            vDeclareRemember.setOnCheckedChangeListener(mChangeListener);

            // Cancel and OK are looked up only on this path, so in the remembered case they stay
            // null and are never clicked.
            vCancel = getViewById(vDeclareContainer, R.id.v_cancel);
            vOk = getViewById(vDeclareContainer, R.id.v_ok);

            vCancel.setOnClickListener(mBtnListener);
            vOk.setOnClickListener(mBtnListener);
        }
    }

    private void initRightContent() {
        // The HTML string is parsed first, and SpanText then rewraps the parsed text in the
        // checked color without underlines. LinkMovementMethod makes its links tappable.
        vRightContent.setText(Html.fromHtml(getResources().getString(R.string.subtitle_onlinesub_right_declare_content)));
        vRightContent.setText(SpanText.getSpanNoUnderLine(getContext(), vRightContent.getText(), getResources().getColor(R.color.checked_color)));
        vRightContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only logs; the remember choice is saved when OK is tapped, not on each toggle.
     */
    private CompoundButton.OnCheckedChangeListener mChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d(TAG, "onCheckedChanged: isChecked = " + isChecked);
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate: ");
    }

    private View.OnClickListener mBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == vCancel) {
                FragmentLauncherUtils.closeDialog();
            } else if (v == vOk) {
                Log.d(TAG, "onClick: ok");
                vSwitcher.showNext();
                // Saved under the key getSettingChecked reads, so a checked box skips the
                // declaration next time.
                SettingsManager.getInstance().saveBoolean("subtitle_online_remember_checked", vDeclareRemember.isChecked());
                vOnlineContent.setPresenter(mPresenter);
            }
        }
    };

    private void initSwitcher(Context context) {
        // The declaration is child 0 and is shown first. The search page is child 1 and is reached
        // with showNext and the right-in and right-out animations.
        switcherContainer = LayoutInflater.from(context).inflate(R.layout.lp_subtitle_online_container, null);
        vDeclareContainer = LayoutInflater.from(context).inflate(R.layout.lp_subtitle_right_declare, null);
        vOnlineContent = new GetOnlineSubtitleView(context);
        vSwitcher = getViewById(switcherContainer, R.id.v_online_subtitle_switcher);
        vSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_in));
        vSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_out));
        vSwitcher.addView(vDeclareContainer);
        vSwitcher.addView(vOnlineContent);
        addView(switcherContainer);
    }

    private boolean getSettingChecked() {
        return SettingsManager.getInstance().loadBoolean("subtitle_online_remember_checked", false);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // super runs first so that mPresenter is set before init reads it. Each call runs init
        // again, which inflates and adds another switcher.
        super.setPresenter(presenter);
        init(getContext());
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
