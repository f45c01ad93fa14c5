/*
 * A feed card that shows a row's items as a horizontal strip of coin entries. It keeps the entry
 * linked to the UserCoin host updated with the current coin and cash totals. onUIRefresh rebuilds
 * the entries only when a different row object arrives and remembers that entry, and both listener
 * callbacks push the totals into it. The card registers with the shared growth utility while
 * attached and unregisters on detach, so updates reach it only while it is attached.
 */
package com.miui.video.feature.usergrowth;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CEntitys;
import com.miui.video.core.R;
import com.miui.video.core.feature.usergrowth.UserGrowthUtils;
import com.miui.video.core.ui.UICoinItem;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.ViewUtils;

public class UICardIconTitleArrowCoinBar extends UIRecyclerBase implements IUIShowOrHideListener,UserGrowthUtils.IUserGrowthCoinListener,UserGrowthUtils.IUserGrowthCashListener {
	
	private FeedRowEntity mRow;
	private LinearLayout layout_2;
	private UICoinItem vUICoin1;
	
	private UserInfo mUserInfo;

	public UICardIconTitleArrowCoinBar(Context context, ViewGroup parent, int layoutId) {
		super(context, parent, R.layout.ui_card_icontitle_arrow_coinbar, layoutId);
	}

	@Override
	public void initFindViews() {
		layout_2 = (LinearLayout) findViewById(R.id.layout_scroll);
	}
	
	@Override
	public void onUIRefresh(String key, int type, Object obj) {
		if ("ACTION_SET_VALUE".equals(key) && obj instanceof FeedRowEntity) {
			// If the same row object arrives again, the rebuild is skipped but the totals below
			// are still refreshed.
			if(mRow != obj){
				mRow = (FeedRowEntity) obj;
				// An empty list returns before the layout is cleared, so the previous entries stay
				// even though mRow now points to the new row.
				if(EntityUtils.isEmpty(mRow.getList())){
					return;
				}
				layout_2.removeAllViews();
				// Cleared so that a row with no UserCoin item leaves both callbacks returning
				// early.
				vUICoin1 = null;
				for(int i = 0; i < mRow.getList().size(); i ++){
					UICoinItem uiCoin;
					TinyCardEntity tinyCardEntity = mRow.getList().get(i);
					uiCoin = new UICoinItem(mContext);
					uiCoin.SetData(tinyCardEntity);
					layout_2.addView(uiCoin);
					if("UserCoin".equals(CEntitys.getLinkEntity(tinyCardEntity.getTarget()).getHost())){
						vUICoin1 = uiCoin;
					}
					// The last entry gets zero margins, which removes the spacing after the final
					// item.
					if(i == mRow.getList().size()-1){
						LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(uiCoin.getLayoutParams());
						lp2.setMargins(0, 0, 0, 0);
						uiCoin.setLayoutParams(lp2);
					}
				}
			}
			onUserGrowthCashChanged();
		}
	}
	
	public void setUserInfo(UserInfo userInfo){
		mUserInfo = userInfo;
	}
	
	public void setBackgroundColor(String color) {
		setBackgroundColor(ViewUtils.parseColor(color));
	}
	
	public void setBackgroundColor(int color) {
		vView.setBackgroundColor(color);
	}

	@Override
	public void onUserGrowthCoinChanged() {
		if(vUICoin1 == null){
			return;
		}
		String cash = null;
		String coin = null;
		// Totals are set only when the user is logged in on the server and setUserInfo has
		// supplied an info object; otherwise both values passed are null.
		if(UserManager.getInstance().isLoginServer() && mUserInfo != null){
			coin = ""+ UserGrowthUtils.getInstance().getCoin();
			cash =""+ UserGrowthUtils.getInstance().getCash();
		}
		vUICoin1.setCashAndCoin(cash, coin);
	}
	
	@Override
	public void onUserGrowthCashChanged() {
		if(vUICoin1 == null){
			return;
		}
		String cash = null;
		String coin = null;
		if(UserManager.getInstance().isLoginServer() && mUserInfo != null){
			coin = ""+ UserGrowthUtils.getInstance().getCoin();
			cash =""+ UserGrowthUtils.getInstance().getCash();
		}
		vUICoin1.setCashAndCoin(cash, coin);
	}

	@Override
	public void onUIAttached() {
		// Both listeners are registered here and removed in onUIDetached, so each attach is paired
		// with one detach.
		UserGrowthUtils.getInstance().addCoinListener(this);
		UserGrowthUtils.getInstance().addCashListener(this);
	}

	@Override
	public void onUIDetached() {
		UserGrowthUtils.getInstance().removeCoinListener(this);
		UserGrowthUtils.getInstance().removeCashListener(this);
	}

	@Override
	public void onUIShow() {
		
	}

	@Override
	public void onUIHide() {
	}

}
