/*
 * Shows a grid of negative-feedback labels and posts the chosen ones as the reasons of a feedback
 * entity. The constructor builds a NegativeFeedbackPresenter from the entity's downloaded labels
 * and fills the grid adapter with the labels it returns. Grid taps update the send button's text.
 * Pressing send writes the selection into the entity's post body and posts it through the
 * presenter, and onPostFeedbackEntity turns the outcome into a toast.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.widget.Button;

import com.miui.video.core.CReport;
import com.miui.video.core.R;
import com.miui.video.core.feature.negativefeedback.IFeedbackPostResultCallback;
import com.miui.video.core.feature.negativefeedback.NegativeFeedbackContract;
import com.miui.video.core.feature.negativefeedback.NegativeFeedbackEntity;
import com.miui.video.core.feature.negativefeedback.NegativeFeedbackGridAdapter;
import com.miui.video.core.feature.negativefeedback.NegativeFeedbackPresenter;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIFeedBackGridView;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;

import java.util.List;

public class UIFeedbackNegativeDialog extends UIBase implements NegativeFeedbackContract.IView{
    private Button btnSend;
    private UIFeedBackGridView vFeedbackGrid;

    private NegativeFeedbackGridAdapter mAdapter;
    private NegativeFeedbackEntity mFeedbackEntity;
    private NegativeFeedbackPresenter mPresenter;
    private IFeedbackPostResultCallback mFeedbackPostResultCallback;
    private int mFromPage;
    /**
     * Order matters: the presenter must exist before getFeedbackLabels asks it for labels, and
     * getFeedbackLabels needs vFeedbackGrid already found by initFindViews. The entity must not be
     * null, because its downloadedLabels is read here and its post body is written on send.
     */
    public UIFeedbackNegativeDialog(Context context,int fromPage,NegativeFeedbackEntity entity,IFeedbackPostResultCallback feedbackPostResultCallback) {
        super(context);
        mFromPage=fromPage;
        mFeedbackEntity = entity;
        mFeedbackPostResultCallback = feedbackPostResultCallback;
        initPresenter(entity.downloadedLabels);
        getFeedbackLabels();
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.layout_nagetive_feedback_dialog);

        vFeedbackGrid = (UIFeedBackGridView) vView.findViewById(R.id.feedback_view);
        // The adapter's own label listener handles the tap first, so the count read afterwards
        // reflects it. With 0 selected the button shows the dislike text; with 3 selected
        // getQuantityString picks the plural form for 3 and formats 3 into it.
        vFeedbackGrid.setOnItemClickListener((view, position, menuItem) -> {
            mAdapter.getOnLabelClickListener().onClick(view);
            int selectLabelsCount = mAdapter.getSelectLabelsCount();
            if (selectLabelsCount <= 0) {
                btnSend.setText(getContext().getResources().getString(R.string.feedback_dialog_button_dislike));
            } else {
                String sentToText = getContext().getResources().getQuantityString(R.plurals.feedback_select_items, selectLabelsCount,selectLabelsCount);
                btnSend.setText(sentToText);
            }
        });

        btnSend = (Button) vView.findViewById(R.id.btn_send_feedback);
        // A press while offline only shows a toast: nothing is reported, written to the entity or
        // posted.
        btnSend.setOnClickListener(v -> {
            if(!NetworkUtils.checkConnected(getContext())){
                ToastUtils.getInstance().showToast(R.string.feedback_check_network);
                return;
            }
            CReport.reportNegativeFeedbackButtonClick(mFromPage,mAdapter.getSelectLabelsCount());
            List<String> selectLabelList = mAdapter.getSelectLabelList();

            // Assigning the list replaces any earlier reasons, so a second press sends only the
            // current selection.
            mFeedbackEntity.mPostBody.reasons = selectLabelList;

            mPresenter.postFeedbackEntity(mFeedbackEntity);
            // Runs as soon as postFeedbackEntity returns, whatever success flag
            // onPostFeedbackEntity later receives.
            if(mFeedbackPostResultCallback!=null){
                mFeedbackPostResultCallback.onPostFeedbackSuccess();
            }
            // An empty or null selection is still posted but records no click statistic.
            if (selectLabelList != null && selectLabelList.size() > 0) {
                StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_CLICK, mFeedbackEntity.mLinkEntity,mFeedbackEntity.getO2OTargetAdditions());
            }

        });

    }

    private void initPresenter(List<String> downloadedLabels) {
        mPresenter = new NegativeFeedbackPresenter(this,downloadedLabels);
        mPresenter.bindView(this);
    }

    /**
     * The adapter built here is the one both the grid and send handlers read.
     */
    private void getFeedbackLabels() {
        List<String> labels = mPresenter.getNegativeFeedbackLabels();
        mAdapter = new NegativeFeedbackGridAdapter(getContext(), labels);
        vFeedbackGrid.setAdapter(mAdapter);
    }

    @Override
    public void onPostFeedbackEntity(boolean isSuccess) {
        if(isSuccess){
            ToastUtils.getInstance().showToast(getContext().getResources().getString(R.string.feedback_post_success));
        }else {
            ToastUtils.getInstance().showToast(getContext().getResources().getString(R.string.feedback_post_failed));
        }
    }
}
