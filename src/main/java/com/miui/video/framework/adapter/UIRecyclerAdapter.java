/*
 * Binds a list of BaseEntity to a RecyclerView. IUIFactory turns each entity's layout type into a
 * UIRecyclerBase holder, and onUIRefresh("ACTION_SET_VALUE") fills it. An optional footer row
 * follows the last entity. isShowFooter adds that row to the count and gives it view type
 * LAYOUT_FOOTER, and ICreateFooterListener builds it when set. The list is shared with the caller,
 * who edits it and then announces the change with addItemData, changeItemData or removeItemData.
 * removeBannerItem both edits the list and notifies.
 */
package com.miui.video.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IUIFactory;
import com.miui.video.framework.ui.UIRecyclerBase;

import java.util.ArrayList;
import java.util.List;

/** == RecyclerView Adapter相关 === */
public class UIRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * View type of the footer row. Entity layout types must not equal it, or those rows get footer
     * holders while the footer is shown.
     */
    public static final int LAYOUT_FOOTER = -1;
    private static final boolean ISLOG = false;
    /**
     * Layout type that removeBannerItem treats as the separator row before a banner.
     */
    private static final int LAYOUT_INTERVAL_SPACE = 27;

    private Context mContext;
    private IUIFactory mFactory;

    //RecyclerView数据都放在这
    protected List<? extends BaseEntity> mList;
    private ICreateFooterListener mListener;

    private boolean isShowFooter;

    public UIRecyclerAdapter(Context context, IUIFactory factory) {
        mContext = context;
        mFactory = factory;
        mList = new ArrayList<>();
        isShowFooter = false;
    }

    //list没有更改而刷新数据
    public boolean setData(List<? extends BaseEntity> list) {
        if (list == null) {
            return false;
        }
        if (mList != list) {
            // The list is kept by reference, so the caller's later edits are what the adapter
            // shows.
            mList = list;
        }
        notifyDataSetChanged();
        return true;
    }

    @SuppressWarnings("unchecked")
    public List<BaseEntity> getData() {
        // Returns the adapter's own list, not a copy, so edits through it must be followed by a
        // notify call.
        return (List<BaseEntity>) mList;
    }

    public void setOnCreateFooterListener(ICreateFooterListener listener) {
        // A null listener also hides the footer. Any other listener turns the footer on.
        if (listener == null) {
            isShowFooter = false;
            mListener = null;
        } else {
            isShowFooter = true;
            mListener = listener;
        }
    }

    //设置是否需要显示Footer
    public void hideFooter() {
        // These flags send no notify, so the row count changes only after the caller refreshes.
        isShowFooter = false;
    }

    public void showFooter() {
        isShowFooter = true;
    }

    /***************以下时添加数据操作**************/
    public void addItemData(int pos) {
        // These methods only notify and do not touch mList, so the list must already be changed to
        // match.
        notifyItemInserted(pos);
    }

    public void changeItemData(int pos) {
        notifyItemChanged(pos);
    }

    public void removeItemData(int pos) {
        notifyItemRemoved(pos);
    }

    //删除Banner，以及其前面紧邻的分隔space
    public void removeBannerItem(int pos) {
        // Example: for [space(27), banner, X] and pos 1, the banner is removed, leaving [space,
        // X]. Position 0 then has type 27 and is removed too, leaving [X] after two removal
        // notifications. The separator check runs even when pos was out of range.
        if (pos >= 0 && mList.size() > pos) {
            mList.remove(pos);
            notifyItemRemoved(pos);
        }
        if (pos - 1 >= 0 && mList.get(pos - 1).getLayoutType() == LAYOUT_INTERVAL_SPACE) {
            mList.remove(pos - 1);
            notifyItemRemoved(pos - 1);
        }
    }

    public void setUIFactory(IUIFactory factory) {
        mFactory = factory;
    }

    public BaseEntity getItem(int position) {
        if (position >= 0 && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // The footer takes the single slot after the last entity.
        return isShowFooter ? mList.size() + 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries, and positions past the list while the footer is off, get type 0.
        if (position < mList.size()) {
            BaseEntity tmp = mList.get(position);
            if (tmp != null) {
                return tmp.getLayoutType();
            }
        } else if (isShowFooter) {
            return LAYOUT_FOOTER;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        if (mList != null) {
            if (position >= 0 && position < mList.size()) {
                // The id comes from the entity's hashCode. Positions outside the list get -1.
                return mList.get(position).hashCode();
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UIRecyclerBase ui;
        // The listener builds the footer only while the footer is shown. Without a listener, the
        // factory receives LAYOUT_FOOTER as the view type.
        if (isShowFooter && LAYOUT_FOOTER == viewType) {
            if (mListener != null) {
                ui = mListener.onCreateFooterView(mContext, parent);
            } else {
                ui = mFactory.getUIRecyclerView(mContext, viewType, parent);
            }

        } else {
            ui = mFactory.getUIRecyclerView(mContext, viewType, parent);
        }
        return ui;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position is at or past the list size, so it is never bound to an entity.
        if (holder instanceof UIRecyclerBase && position < mList.size()) { //holder是当前view对应的item的holder（所有类型的item进入同一个方法）
            BaseEntity entity = mList.get(position);
            ((UIRecyclerBase) holder).onUIRefresh("ACTION_SET_VALUE", position, entity);
        }
    }

    //holder对应的view被附加到窗口时调用
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof UIRecyclerBase) { //holder是当前view对应的item的holder（所有类型的item进入同一个方法）
            ((UIRecyclerBase) holder).onUIAttached();
        }
    }

    //holder对应的view从窗口分离时调用
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof UIRecyclerBase) { //holder是当前view对应的item的holder（所有类型的item进入同一个方法）
            ((UIRecyclerBase) holder).onUIDetached();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    //当一个view回收失败的时候调用
    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /********************* UI的生命周期 ********************/
    public void onUIAttached() {
    }

    public void onUIDetached() {
    }

    /***************** 接口 ****************/
    public interface ICreateFooterListener {
        UIRecyclerBase onCreateFooterView(Context context, ViewGroup parent);
    }

}
