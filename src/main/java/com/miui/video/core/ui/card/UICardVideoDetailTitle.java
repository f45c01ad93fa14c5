/*
 * Fills the title block of a video detail page and lets the user expand or collapse it.
 * onUIRefresh takes the text from the row's first item, or, when there is none, from a media
 * object stored as the row's tag. In both cases the play count and source come from extra JSON
 * parsed with Gson into VideoDetailExtData. The arrow and the two extra tap areas share one
 * listener that flips between a one-line title with the hidden section gone and a two-line title
 * with that section shown.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.core.entity.VideoDetailExtData;
import com.miui.video.framework.ui.UIRecyclerBase;

import java.lang.reflect.Type;

public class UICardVideoDetailTitle extends UIRecyclerBase {
    private TextView mTvTitle;
    private TextView mTvCount;
    private TextView mTvSource;
    private ImageView mIvArrow;
    private View mVExpandArrow1;
    private View mVExpandArrow2;
    private View mLayoutHide;
    public UICardVideoDetailTitle(Context context, ViewGroup viewGroup, int style) {
        super(context, viewGroup, R.layout.ui_card_video_detail_title, style);
    }

    @Override
    public void initFindViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
        mVExpandArrow1 = findViewById(R.id.view_expand_arrow1);
        mVExpandArrow2 = findViewById(R.id.view_expand_arrow2);
        mLayoutHide = findViewById(R.id.layout_hide);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvSource = (TextView) findViewById(R.id.tv_source);
    }

    /**
     * The current expanded state is read from the hidden section's visibility, so no separate flag
     * is kept.
     */
    private View.OnClickListener mEventArrowClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(mLayoutHide.getVisibility()==View.VISIBLE){
                mIvArrow.setImageResource(R.drawable.ic_arrow_down);
                mTvTitle.setMaxLines(1);
                mLayoutHide.setVisibility(View.GONE);
            }else{
                mTvTitle.setMaxLines(2);
                mIvArrow.setImageResource(R.drawable.ic_arrow_up);
                mLayoutHide.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onUIRefresh(String key, int flag, Object pObj) {
        // The key is not checked and the payload is cast straight to FeedRowEntity, so each call
        // must pass a row.
        FeedRowEntity feedRowEntity = (FeedRowEntity) pObj;
        TinyCardEntity tinyCardEntity = feedRowEntity.get(0);
        // Both start empty on each call; an empty count hides the count view, and an empty source
        // clears the source text.
        String count="",cp="";
        // Shown first so that a count hidden by an earlier bind reappears when the new data has
        // one.
        mTvCount.setVisibility(View.VISIBLE);


        mIvArrow.setOnClickListener(mEventArrowClick);
        mVExpandArrow1.setOnClickListener(mEventArrowClick);
        mVExpandArrow2.setOnClickListener(mEventArrowClick);

        if(tinyCardEntity!=null){
            mTvTitle.setText(tinyCardEntity.getTitle());
            // Only "short_video_meta" items have their extra data parsed; for other types count
            // and source stay empty, so the count is hidden and the source cleared.
            if(tinyCardEntity.getType().equals("short_video_meta")){
                Type type = new TypeToken<VideoDetailExtData>() {}.getType();
                VideoDetailExtData videoDetailExtData = GlobalGson.get().fromJson(tinyCardEntity.getExtraData(), type);
                if(videoDetailExtData!=null){
                    count=videoDetailExtData.getPlayCount();
                    // The source reads as the localized label, a colon and the provider value.
                    cp=mContext.getString(R.string.detail_cp)+": "+ videoDetailExtData.getCp();
                }
            }

            if(TextUtils.isEmpty(count)){
                mTvCount.setVisibility(View.GONE);
            }else{
                mTvCount.setText(count);
            }
            mTvSource.setText(cp);
        }else{
            // With no first item and a tag that is not a media object, only the count view's
            // visibility changes; the title and source keep their earlier text.
            Object obj=feedRowEntity.getTag();
            if(obj!=null && obj instanceof MediaData.Media){
                MediaData.Media mediaEntity= (MediaData.Media) obj;
                mTvTitle.setText(mediaEntity.title);
                Type type = new TypeToken<VideoDetailExtData>() {}.getType();
                VideoDetailExtData videoDetailExtData = GlobalGson.get().fromJson(mediaEntity.extraData, type);
                if(videoDetailExtData!=null){
                    count=videoDetailExtData.getPlayCount();
                    cp=mContext.getString(R.string.detail_cp)+": "+ videoDetailExtData.getCp();
                }
                if(TextUtils.isEmpty(count)){
                    mTvCount.setVisibility(View.GONE);
                }else{
                    mTvCount.setText(count);
                }
                mTvSource.setText(cp);

            }
        }

    }


}
