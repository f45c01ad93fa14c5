/*
 * Binds each ProductStrategies item to a row inflated from ui_vip_vipproduct_item, showing the
 * product name and a price built by BssUtils.transformToMibi with the mibi string after it. Rows
 * are recycled through a ViewHolder kept in the view's tag, so the child lookups happen only when
 * a row is first inflated.
 */
package com.miui.video.core.feature.bss.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.bss.BssUtils;
import com.miui.videoplayer.ui.widget.BaseGroupAdapter;
import com.solvovan.apps.boss.api.ProductStrategies;

public class VipProductAdapter extends BaseGroupAdapter<ProductStrategies> {
	private final Context mContext;
	public VipProductAdapter(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_vip_vipproduct_item, parent, false);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.name = (TextView) convertView.findViewById(R.id.product_name);
			viewHolder.real_price = (TextView) convertView.findViewById(R.id.product_real_price);
			viewHolder.orig_price = (TextView) convertView.findViewById(R.id.product_orig_price);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProductStrategies priceItem = getItem(position);
		if(null != priceItem) {
			String mibi = mContext.getResources().getString(R.string.mibi);
			String product_name = priceItem.getProduct().getName();
			String product_real_price = BssUtils.transformToMibi(String.valueOf(priceItem.getProduct().getPrice()));
			// The name and black text color are written only while the name view is still empty,
			// as on a newly inflated row; a recycled row keeps the text it already has.
			if(TextUtils.isEmpty(viewHolder.name.getText().toString())) {
				viewHolder.name.setText(product_name);
				viewHolder.name.setTextColor(Color.BLACK);
			}
			// Only the converted price sits inside the orange font tag, so the mibi label after it
			// keeps the view's own text color.
			viewHolder.real_price.setText(Html.fromHtml("<font color='#ff4f12'>"+ product_real_price +"</font>" + mibi));
		}
		return convertView;
	}
	
	private static class ViewHolder {
		TextView name;
		TextView real_price;
		TextView orig_price;
	}
}
