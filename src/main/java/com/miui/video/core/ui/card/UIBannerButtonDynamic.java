/*
 * Binds the first card of a feed row as a single text button. It applies the title, an optional
 * background color on the button's gradient background and an optional text color, and a click
 * opens the card's target link. Any refresh key is accepted as long as the item is a row.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UIBannerButtonDynamic extends UIRecyclerBase{

    private TextView mTvTitle;

    public UIBannerButtonDynamic(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_banner_button_dynamic, style);
    }

    @Override
    public void initFindViews() {
        mTvTitle = (TextView)findViewById(R.id.tv_title);
    }

    @Override
    public void onUIRefresh(String key, int type, Object item) {
        if (item instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) item;
            if(!EntityUtils.isEmpty(row.getList())){
                TinyCardEntity tinyCardEntity = row.getList().get(0);
                // The background color is applied only when the background is a GradientDrawable.
                // Color.parseColor throws on text it cannot parse, such as a misspelled color
                // name; the exception is dropped, so the previous color stays.
                if(!TextUtils.isEmpty(tinyCardEntity.getbgColour())){
                    if(mTvTitle.getBackground() instanceof GradientDrawable){
                        GradientDrawable gradientDrawable = (GradientDrawable)mTvTitle.getBackground();
                        try{
                            gradientDrawable.setColor(Color.parseColor(tinyCardEntity.getbgColour()));
                        }catch (Exception e){

                        }

                    }
                }
                mTvTitle.setText(tinyCardEntity.getTitle());
                // The same rule holds for the text color: an empty or unparseable value keeps the
                // current color.
                if(!TextUtils.isEmpty(tinyCardEntity.getTitleColor())){
                    try{
                        mTvTitle.setTextColor(Color.parseColor(tinyCardEntity.getTitleColor()));
                    }catch (Exception e){

                    }

                }
                // The listener captures this bind's card, so a rebind replaces the target that a
                // tap opens.
                vView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CUtils.getInstance().openLink(mContext, tinyCardEntity.getTarget(), tinyCardEntity.getTargetAddition(),null,null,0);
                    }
                });
            }
        }
    }
}
