/*
 * Shows a grid of VIP rights, each an icon, title and description, plus an agreement link that
 * opens a web page whose address is fetched from the server. Construction reads styled attributes
 * to configure the grid and the title row, builds the rights list from array resources, and hands
 * that same list to a nested BaseAdapter. Callers can later swap the list with updateGridView or
 * only redraw with refreshGridView. A click on the agreement asks CoreApi for the 'vip.protocol'
 * URL and opens it, or shows a network-error toast when no target comes back.
 */
package com.miui.video.core.feature.bss.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.entity.GetUrlEntity;
import com.miui.video.core.net.CoreApi;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class VipRightsView extends FrameLayout {

    static final String TAG = "VipRightsView";
    /**
     * Filled by initData during construction and replaced by updateGridView; the adapter holds
     * this same list reference until updateInfo swaps it.
     */
    List<VipRightsEntity> mVipRightsEntities;
    VipRightsAdapter mVipRightsAdapter;

    public VipRightsView(Context context) {
        this(context, null);
    }

    public VipRightsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipRightsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Defaults when an attribute is absent: the media-detail item layout, 2 columns, zero
        // padding on every side and background resource 0.
        TypedArray mArr = context.obtainStyledAttributes(attrs, R.styleable.VipRightsView, defStyle, 0);
        boolean aBoolean = mArr.getBoolean(R.styleable.VipRightsView_gv_only, true);
        int gv_item_layout_id = mArr.getResourceId(R.styleable.VipRightsView_gv_item_layout, R.layout.ui_item_rights_in_mediadetail);
        final int gv_num_columns = mArr.getInt(R.styleable.VipRightsView_gv_num_columns, 2);
        int gv_paddingLeft = mArr.getDimensionPixelSize(R.styleable.VipRightsView_gv_paddingLeft, 0);
        int gv_paddingRight = mArr.getDimensionPixelSize(R.styleable.VipRightsView_gv_paddingRight, 0);
        int gv_paddingTop = mArr.getDimensionPixelSize(R.styleable.VipRightsView_gv_paddingTop, 0);
        int gv_paddingBottom = mArr.getDimensionPixelSize(R.styleable.VipRightsView_gv_paddingBottom, 0);
        int gv_background = mArr.getResourceId(R.styleable.VipRightsView_gv_background, 0);
        mArr.recycle();
        View view = LayoutInflater.from(context).inflate(R.layout.ui_vip_rights_layout, this);
        final LinearLayout vipTitleLL = (LinearLayout) view.findViewById(R.id.vip_title_ll);

        // gv_only defaults to true, so by default the title row is hidden and only the grid shows.
        if(aBoolean){
            vipTitleLL.setVisibility(View.GONE);
        }else{
            vipTitleLL.setVisibility(View.VISIBLE);
        }

        final XGridView rightsGV = (XGridView) view.findViewById(R.id.vip_rights_xgv);
        final TextView vVipAgreement = (TextView) view.findViewById(R.id.v_vip_agreement);
        vVipAgreement.setOnClickListener(mAgreementClickedListener);
        rightsGV.setPadding(gv_paddingLeft, gv_paddingTop, gv_paddingRight, gv_paddingBottom);
        rightsGV.setNumColumns(gv_num_columns);
        rightsGV.setBackgroundResource(gv_background);

        // initData must run before the adapter is built, because the adapter keeps the list
        // reference it is given here rather than reading the field later.
        initData(context);
        mVipRightsAdapter = new VipRightsAdapter(context, mVipRightsEntities, gv_item_layout_id);
        rightsGV.setAdapter(mVipRightsAdapter);

    }

    /**
     * Reads R.array.vip_rights as a list of resource ids, each naming an inner typed array whose
     * index 0 is an icon drawable, index 1 a title string and index 2 a description string.
     */
    private void initData(final Context context) {
        try {
            mVipRightsEntities = new ArrayList<>();
            TypedArray mTypeArray = context.getResources().obtainTypedArray(R.array.vip_rights);
            for (int i = 0; i < mTypeArray.length(); i++) {
                VipRightsEntity entity = new VipRightsEntity();
                TypedArray typedArray = context.getResources().obtainTypedArray(mTypeArray.getResourceId(i, 0));
                for (int j = 0; j < typedArray.length(); j++) {
                    // An entity is added when index 2 is reached, after the fall-through from case
                    // 2, and once more for each index beyond it; an inner array shorter than three
                    // items adds nothing.
                    switch (j) {
                        case 0:
                            entity.icon = context.getResources().getDrawable(typedArray.getResourceId(j, 0));
                            break;
                        case 1:
                            entity.title = context.getResources().getString(typedArray.getResourceId(j, 0));
                            break;
                        case 2:
                            entity.desc = context.getResources().getString(typedArray.getResourceId(j, 0));
                            // falls through: the entity is added once its description is set
                        default:
                            mVipRightsEntities.add(entity);
                            break;
                    }
                }
                typedArray.recycle();
            }

            mTypeArray.recycle();
        } catch (Exception e) {
            Log.d(TAG, "Exception.e = " + e.getMessage());
        }
    }

    /**
     * A null argument keeps the current list but still triggers a redraw; otherwise the view and
     * the adapter both switch to the given list.
     */
    public void updateGridView(List<VipRightsEntity> entities) {
        if (entities != null) {
            mVipRightsEntities = entities;
            mVipRightsAdapter.updateInfo(entities);
        }
        mVipRightsAdapter.notifyDataSetChanged();
    }

    public void refreshGridView() {
        mVipRightsAdapter.notifyDataSetChanged();
    }

    public static class VipRightsEntity {
        public Drawable icon;
        public String title;
        public String desc;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
    }

    /**
     * Returns the field itself, not a copy, so changes made to it appear after refreshGridView.
     */
    public List<VipRightsEntity> getVipRights() {
        return mVipRightsEntities;
    }

    /**
     * Renders each entity into the layout given by gvItemLayoutId, which must contain the
     * right_icon, right_title and right_desc views.
     */
    public static class VipRightsAdapter extends BaseAdapter {
        private List<VipRightsEntity> mRights;
        private final Context mContext;
        private final int mGvItemLayoutId;

        public VipRightsAdapter(Context context, List<VipRightsEntity> rights,int gvItemLayoutId) {
            this.mContext = context;
            this.mRights = rights;
            mGvItemLayoutId=gvItemLayoutId;
        }

        @Override
        public int getCount() {
            // mRights is not null when built by VipRightsView, since initData creates the list
            // before reading any resource and updateGridView only assigns a non-null list.
            return mRights.size();
        }

        @Override
        public Object getItem(int position) {
            return mRights.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are looked up only when a row is inflated; recycled rows reuse the holder
            // stored in their tag.
            if(null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(mGvItemLayoutId, parent, false);
                holder.icon = getViewById(convertView, R.id.right_icon);
                holder.title = getViewById(convertView, R.id.right_title);
                holder.desc = getViewById(convertView, R.id.right_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
            }

            holder.icon.setImageDrawable(mRights.get(position).icon);
            holder.title.setText(mRights.get(position).title);
            holder.desc.setText(mRights.get(position).desc);

            return convertView;
        }

        /**
         * The return type is inferred from the assignment target, so a view of the wrong type
         * fails with a ClassCastException at the caller's assignment rather than inside this
         * method.
         */
        private <T extends View> T getViewById(View viewGroup, int viewId) {
            return (T) viewGroup.findViewById(viewId);
        }


        /**
         * Only swaps the reference; the caller must still call notifyDataSetChanged, as
         * updateGridView does.
         */
        public void updateInfo(List<VipRightsEntity> entities) {
            this.mRights = entities;
        }
    }

    private View.OnClickListener mAgreementClickedListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callbacks use this view's getContext() both for opening the link and for the
            // toasts.
            CoreApi.get().getH5Url("vip.protocol").enqueue(new HttpCallback<GetUrlEntity>() {
                @Override
                protected void onSuccess(Call<GetUrlEntity> call, Response<GetUrlEntity> response) {
                    // Only a non-empty target opens the link and returns; a null body, null data
                    // or empty target falls through to the same network-error toast that onFail
                    // shows.
                    if (response != null && response.body() != null && response.body().data != null) {
                        String target = response.body().data.getTarget();
                        if(!TxtUtils.isEmpty(target)){
                            CUtils.getInstance().openLink(getContext(), target, null, null, null, 0);
                            return;
                        }
                    }
                    ToastUtils.getInstance().showToast(getContext().getString(R.string.t_network_error));
                }

                @Override
                protected void onFail(Call<GetUrlEntity> call, HttpException error) {
                    ToastUtils.getInstance().showToast(getContext().getString(R.string.t_network_error));
                }
            });
        }
    };
}
