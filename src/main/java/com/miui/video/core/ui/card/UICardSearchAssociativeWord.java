/*
 * Shows one search suggestion word with the typed key colored inside it, and forwards taps to a
 * listener supplied at construction. The word from the last bind is held in mAssociativeWord. Both
 * click handlers, set up once in initFindViews, therefore report the current suggestion. A tap on
 * the whole item also passes the adapter position, while a tap on the secondary view passes only
 * the word.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ext.SpanText;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UICardSearchAssociativeWord extends UIRecyclerBase {

    private TextView mTvTitle;
    private View mViewUseSearchAssociativeWord;
    private OnEventListener mEventListener;
    private String mAssociativeWord;

    public UICardSearchAssociativeWord(Context context, ViewGroup parent, int style, OnEventListener eventListener) {
        super(context, parent, R.layout.ui_card_search_associative_word, style);
        mEventListener = eventListener;
    }

    @Override
    public void initFindViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mViewUseSearchAssociativeWord = findViewById(R.id.iv_use_search_associative_word);
        // The listeners are attached once and read the field at click time, so a rebind needs no
        // new listeners.
        itemView.setOnClickListener(v -> {
            if (mEventListener != null) {
                mEventListener.onItemClicked(mAssociativeWord, getAdapterPosition());
            }
        });
        mViewUseSearchAssociativeWord.setOnClickListener(v -> {
            if (mEventListener != null) {
                mEventListener.onUseSearchAssociativeWordClicked(mAssociativeWord);
            }
        });
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {
                FeedRowEntity mRow = (FeedRowEntity) obj;
                mAssociativeWord = mRow.getBaseLabel();
                mTvTitle.setVisibility(View.VISIBLE);
                SpanText s = new SpanText(mAssociativeWord);
                // The row's extra stored under "key" is cast to String and passed as the only term
                // to color, using color c_5.
                s.setColor(new String[]{(String) mRow.getExtra("key")},mContext.getResources().getColor(R.color.c_5),null);
                mTvTitle.setText(s);
            }
        }
    }

    /**
     * Callback for the two click targets; only whole-item taps include the position, which comes
     * from getAdapterPosition().
     */
    public interface OnEventListener {
        void onItemClicked(String title,int position);

        void onUseSearchAssociativeWordClicked(String title);
    }
}
