/*
 * A recycler item that shows an actor's avatar and name from a TinyCardEntity. onUIRefresh binds
 * the entity, pads the row according to its position in the row list and attaches a click handler
 * to the avatar. The handler opens the entity's target, with its addition, only when the network
 * is connected.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.videoplayer.common.AndroidUtils;

public class UIActorHeadView extends UIRecyclerBase {
	private LinearLayout vLayout;
	private UIImageView vIcon;
	private TextView vTitle;
	
	/**
	 * Holds the last bound entity; the click listener reads it at click time, so a row that has
	 * been rebound opens its new target.
	 */
	private TinyCardEntity mEntity;
	private int mPadding;
	private int mPaddingOther;

	public UIActorHeadView(Context context, ViewGroup parent, int style) {
		super(context, parent, R.layout.ui_card_actor_head, style);
	}

	@Override
	public void initFindViews() {
		vLayout = (LinearLayout) findViewById(R.id.v_layout);
		vIcon = (UIImageView) findViewById(R.id.ui_img);
		vTitle = (TextView) findViewById(R.id.user_head_name);
		// d_ui_parent_padding_width_13 pads the outer edge of the first and last items, and
		// d_ui_parent_padding_width_8 pads every other side.
		mPadding = mContext.getResources().getDimensionPixelSize(R.dimen.d_ui_parent_padding_width_13);
		mPaddingOther = mContext.getResources().getDimensionPixelSize(R.dimen.d_ui_parent_padding_width_8);
		setStyle(getStyle());
	}

	@Override
	public void onUIRefresh(String key, int pos, Object object) {
		if ("ACTION_SET_VALUE".equals(key)) {
			if (object instanceof TinyCardEntity) {
				mEntity = (TinyCardEntity) object;
				// show type 2: leftmost item, 3: rightmost item
				if (2 == mEntity.getShowType()) {
					vLayout.setPadding(mPadding, 0, mPaddingOther, 0);
				} else if (3 == mEntity.getShowType()) {
					vLayout.setPadding(mPaddingOther, 0, mPadding, 0);
				} else {
					// Middle items get the inner padding on both sides.
					vLayout.setPadding(mPaddingOther, 0, mPaddingOther, 0);
				}

				ImgUtils.load(vIcon, mEntity.getImageUrl(), R.drawable.user_head_default);
				vTitle.setText(mEntity.getTitle());
				
				vIcon.setOnClickListener(eClick);
			}
		}
	}
	
	private View.OnClickListener eClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// When offline, a click only shows a toast and opens nothing.
			if (!AndroidUtils.isNetworkConncected(mContext.getApplicationContext())) {
				ToastUtils.getInstance().showToast(mContext.getResources().getString(R.string.t_network_error));
				return;
			}
			
			CUtils.getInstance().openLink(mContext, mEntity.getTarget(), mEntity.getTargetAddition(), null, null, 0);
		}
	};

    @Override
    public void onStyleDark() {
        // vTitle is assigned only in initFindViews, so this guard covers a style change that
        // arrives before that.
        if (vTitle != null){
            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_3));
        }
    }

    @Override
    public void onStyleLight() {
        if (vTitle != null){
            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
    }

}
