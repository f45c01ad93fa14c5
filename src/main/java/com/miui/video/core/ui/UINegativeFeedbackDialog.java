/*
 * Shows a negative-feedback dialog in which the user toggles reason tags and then confirms or
 * cancels. setNegativeFeedBackEntity copies the item identifiers and hands the entity's item list
 * to the tag adapter, and tag clicks flip the selected flag on that same list. On confirm,
 * sendFeedBack joins the selected tag names and passes them, with the identifiers, to
 * NegativeFeedbackPresenter before the host's onOk runs.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.miui.video.core.R;
import com.miui.video.core.feature.feedback.NegativeFeedbackContract;
import com.miui.video.core.feature.feedback.NegativeFeedbackEntity;
import com.miui.video.core.feature.feedback.NegativeFeedbackPresenter;
import com.miui.video.core.feature.feedback.NegativeFeedbackTagAdapter;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UITagListView;

import java.util.List;

/***
 *
 * 负反馈弹窗
 *
 */
public class UINegativeFeedbackDialog extends UIBase implements NegativeFeedbackContract.IView {
    private View mVOk;
    private View mVCancel;
    private UITagListView mTagListView;
    private NegativeFeedbackTagAdapter mAdapter;

    private NegativeFeedbackPresenter mPresenter;

    /**
     * Shared with the adapter through setData, so toggling an item here changes what the adapter
     * renders after notifyDataSetChanged.
     */
    List<NegativeFeedbackEntity.NegativeFeedBackItem> mFeedBackItems;
    private String mCategory;
    private String mItemType;
    private String mItemId;
    private String mFeedbackOriginString;

    public interface OnEventListener{
        void onOk();
        void onCancel();
    }

    private OnEventListener mEventListener;

    public UINegativeFeedbackDialog(Context context) {
        super(context);
    }

    public UINegativeFeedbackDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UINegativeFeedbackDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEventListener(OnEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Needs mAdapter, which initView creates, so call this only after initFindViews.
     */
    public void setNegativeFeedBackEntity(NegativeFeedbackEntity entity){
        mCategory = entity.getCategory();
        mItemType = entity.getItemType();
        mItemId = entity.getItemId();
        mFeedbackOriginString = entity.getFeedbackOriginString();
        mFeedBackItems = entity.getFeedBackItems();
        mAdapter.setData(mFeedBackItems);

    }
    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_negative_feedback_dialog);
        initView();
        initValue();
        initEvent();
    }

    private void initView(){
        mTagListView = (UITagListView) findViewById(R.id.ui_tag_list);
        mAdapter = new NegativeFeedbackTagAdapter(null);
        mTagListView.setAdapter(mAdapter);
        mVOk = findViewById(R.id.v_ok);
        mVCancel = findViewById(R.id.v_cancel);
    }

    private void initValue(){
        mPresenter = new NegativeFeedbackPresenter(this);
        // mFeedBackItems is filled only by setNegativeFeedBackEntity, so this passes whatever list
        // is set at that point, or null.
        mAdapter.setData(mFeedBackItems);
    }

    private void initEvent(){
        mTagListView.setOnItemClickListener(new UITagListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object feed) {
                // Ignores taps when no list is set or when the position falls outside the list.
                if(mFeedBackItems==null || mFeedBackItems.size()<1 || position>=mFeedBackItems.size())
                    return;
                boolean selected = mFeedBackItems.get(position).isSelected();
                mFeedBackItems.get(position).setSelected(!selected);
                mAdapter.notifyDataSetChanged();
            }
        });
        mVOk.setOnClickListener(new OnClickListener() {@Override
            public void onClick(View v) {
            // Feedback is sent before onOk is called; the cancel button sends nothing.
            sendFeedBack();
            if( mEventListener!=null)
                mEventListener.onOk();
        }
        });
        mVCancel.setOnClickListener(new OnClickListener() {@Override
            public void onClick(View v) {
            if( mEventListener!=null)
                mEventListener.onCancel();
        }
        });
    }

    /**
     * Builds a comma-separated list of the selected tag names in list order. With tags A, B and C,
     * and A and C selected, the builder holds "A,C," and the trailing comma is cut off, giving
     * "A,C". With none selected the message is empty but the presenter is still called; with no
     * list at all, nothing is sent.
     */
    private void sendFeedBack(){
        if(mFeedBackItems==null || mFeedBackItems.size()<1)
            return;
        StringBuilder sb = new StringBuilder();
        for(NegativeFeedbackEntity.NegativeFeedBackItem item : mFeedBackItems){
            if(item.isSelected()){
                sb.append(item.getTagName());
                sb.append(",");
            }
        }
        String feedbackMessage = sb.length() <1 ? "" : sb.substring(0, sb.length() - 1);
        mPresenter.sendFeedback(mCategory,
                feedbackMessage,
                mItemType,
                mItemId,
                mFeedbackOriginString);

    }

}
