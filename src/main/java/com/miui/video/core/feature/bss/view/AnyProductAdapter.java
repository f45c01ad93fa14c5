/*
 * Renders purchasable products as list rows showing name, description and a price in mibi. When a
 * product has pricing strategies, the row shows the cheapest strategy price next to the
 * struck-through original price. getView inflates or reuses a row, then setData fills name, price
 * and description, and initStrategy overrides the price area if strategies exist. The order
 * matters because initStrategyView rewrites the original_price text that setData wrote. Each row's
 * root carries the product as its tag, narrowed to the chosen strategy, and a click passes that
 * tag to the listener set through setOnItemClickListener.
 */
package com.miui.video.core.feature.bss.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.bss.BssUtils;
import com.miui.video.framework.utils.MiStringUtils;
import com.miui.videoplayer.ui.widget.BaseGroupAdapter;
import com.solvovan.apps.boss.api.ProductStrategies;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnyProductAdapter extends BaseGroupAdapter<ProductStrategies> {

    /**
     * Application context, so inflation and string loading here don't hold on to the caller's
     * activity.
     */
    private Context mContext;

    public AnyProductAdapter(Context context) {
        super(context);
        mContext = context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_vip_anyproduct_item,
                    parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.root = convertView.findViewById(R.id.v_root);
            holder.name = convertView.findViewById(R.id.product_name);
            holder.strategy_price_desc = convertView.findViewById(R.id.strategy_price_desc);
            holder.strategy_price = convertView.findViewById(R.id.strategy_price);
            holder.original_price_desc = convertView.findViewById(R.id.original_price_desc);
            holder.original_price = convertView.findViewById(R.id.original_price);
            holder.desc = convertView.findViewById(R.id.subtitle);
            holder.divider = convertView.findViewById(R.id.divider);

            // Installed once per inflated row; it reads the root's tag at click time, and
            // initStrategy resets that tag on every bind, so a recycled row reports the item it
            // currently shows. Clicks with no listener set are ignored.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick((ProductStrategies) view.getTag());
                    }
                }
            });

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind because a recycled row may have been the last one before; only the
        // final position hides its divider.
        hideFootDivider(position, holder);
        ProductStrategies priceItem = getItem(position);
        setData(holder, priceItem);
        initStrategy(holder, priceItem);
        return convertView;
    }

    private void hideFootDivider(int position, ViewHolder holder) {
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    private void setData(ViewHolder holder, ProductStrategies priceItem) {
        ProductStrategies.Product anyTicket = priceItem.getProduct();
        if (anyTicket != null) {
            holder.name.setText(anyTicket.getName());

            String color = null;
            // textColor comes from the product's ext JSON; unparsable JSON or a missing key leaves
            // color null and the price is shown uncolored.
            try {
                JSONObject object = new JSONObject(anyTicket.getExt());
                color = object.getString("textColor");
            } catch (Exception e) {
                Log.d("VipOrderItem", e.getMessage());
            }
            // The price is converted to mibi by BssUtils and framed by spaces and the localized
            // unit string.
            String mibi = " " + BssUtils.transformToMibi(String.valueOf(anyTicket.getPrice())) + " " + mContext.getResources().getString(R.string.mibi);
            if (MiStringUtils.isEmpty(color)) {
                holder.original_price.setText(mibi);
            } else {
                holder.original_price.setText(Html.fromHtml("<font color='" + color + "'>" + mibi + "</font>"));
            }

            // The description view collapses when the product has none, so rows without a subtitle
            // stay compact.
            if (!MiStringUtils.isEmpty(anyTicket.getDesc())) {
                holder.desc.setText(anyTicket.getDesc());
                holder.desc.setVisibility(View.VISIBLE);
            } else {
                holder.desc.setVisibility(View.GONE);
            }
        }
    }

    private void initStrategy(ViewHolder holder, ProductStrategies priceItem) {
        // An empty strategy list is treated like a missing one: the product is tagged unchanged
        // and the strategy views are hidden.
        if (priceItem.getStrategies() != null && priceItem.getStrategies().size() > 0) {

            ProductStrategies.Strategies anyStrategy = getStratege(priceItem.getStrategies());
            initStrategyView(holder, anyStrategy, priceItem);
            // The tag is a new ProductStrategies holding only the chosen strategy, so the click
            // listener receives the offer the row displays rather than every strategy.
            List<ProductStrategies.Strategies> list = new ArrayList<ProductStrategies.Strategies>();
            list.add(anyStrategy);
            holder.root.setTag(ProductStrategies.create(priceItem.getProduct(), list));


        } else {
            holder.root.setTag(priceItem);
            holder.strategy_price_desc.setVisibility(View.GONE);
            holder.strategy_price.setVisibility(View.GONE);
        }
    }

    private void initStrategyView(ViewHolder holder, ProductStrategies.Strategies anyStrategy, ProductStrategies priceItem) {

        String color = null;
        String strategy_desc = null;
        String strategy_desc_color = null;

        // getString throws on the first missing key, so every key after it stays null too; for
        // example, without originPriceDesc all three values are null and the defaults below are
        // used.
        try {
            JSONObject obj = new JSONObject(anyStrategy.getExt());
            color = obj.getString("originPriceDesc");
            strategy_desc = obj.getString("postPriceDesc");
            strategy_desc_color = obj.getString("postPriceColor");

        } catch (Exception e) {
            Log.d("VipOrderItem", e.getMessage());
        }

        String mibi = " " + BssUtils.transformToMibi(String.valueOf(priceItem.getProduct().getPrice())) + " " + mContext.getResources().getString(R.string.mibi);
        // The original price is forced to grey and struck through, overriding the textColor
        // formatting from setData.
        holder.original_price.setText(Html.fromHtml("<font color='#959aa0'>" + mibi + "</font>"));
        holder.original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (!MiStringUtils.isEmpty(color)) {

            holder.original_price_desc.setText(Html.fromHtml("<font color='#959aa0'>" + color + "</font>"));
        } else {
            // The localized "original price" label is used when the strategy supplies no
            // description.
            holder.original_price_desc.setText(mContext.getString(R.string.original_price));
        }
        holder.original_price_desc.setVisibility(View.VISIBLE);

        holder.original_price.setVisibility(View.VISIBLE);
        if (!MiStringUtils.isEmpty(strategy_desc)) {
            holder.strategy_price_desc.setText(Html.fromHtml("<font color='" + strategy_desc_color + "'>" + strategy_desc + "</font>"));
        } else {
            holder.strategy_price_desc.setText(R.string.current_price);
        }
        String strategy_price = " " + BssUtils.transformToMibi(String.valueOf(anyStrategy.getPrice())) + " " + mContext.getResources().getString(R.string.mibi);
        // The strategy price takes postPriceColor when present; otherwise it is shown as plain
        // text.
        if (!MiStringUtils.isEmpty(strategy_desc_color)) {
            holder.strategy_price.setText(Html.fromHtml("<font color='" + strategy_desc_color + "'>" + strategy_price + "</font>"));
        } else {
            holder.strategy_price.setText(strategy_price);
        }
        holder.strategy_price_desc.setVisibility(View.VISIBLE);
        holder.strategy_price.setVisibility(View.VISIBLE);

    }

    /**
     * Folds pairwise through the list, keeping the lower price; initStrategy calls this only with
     * at least one element. With prices 300, 200, 200, the first step keeps the second entry, and
     * the tie with the third keeps the third, so the last of equal minimums wins.
     */
    private ProductStrategies.Strategies getStratege(List<ProductStrategies.Strategies> strategies) {
        ProductStrategies.Strategies anyStrategy = strategies.get(0);
        if (strategies.size() > 1) {
            for (int i = 1; i < strategies.size(); i++) {
                anyStrategy = getMinPriceStrategy(anyStrategy, strategies.get(i));
            }
        }

        return anyStrategy;
    }

    private ProductStrategies.Strategies getMinPriceStrategy(ProductStrategies.Strategies s1, ProductStrategies.Strategies s2) {

        // The >= makes ties return s2, the later strategy.
        return s1.getPrice() >= s2.getPrice() ? s2 : s1;
    }

    /**
     * Caches row views so that recycled rows skip repeated findViewById lookups.
     */
    private static class ViewHolder {
        LinearLayout root;
        TextView name;
        TextView strategy_price_desc;
        TextView strategy_price;
        TextView original_price_desc;
        TextView original_price;
        TextView desc;
        View divider;
    }

    /**
     * May be null; clicks are dropped until a listener is set.
     */
    private AnyProductAdapter.OnItemClickListener mListener;

    public void setOnItemClickListener(AnyProductAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ProductStrategies item);
    }
}
