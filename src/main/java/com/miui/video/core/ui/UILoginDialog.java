/*
 * Login channel picker made of a close control, a loading indicator, a clause text with links and
 * a grid of channel icons filled by LoginAdapter. After the UIBase init methods have run, setViews
 * supplies the cancel listener, the channel list and the selection callback. The same list backs
 * the adapter and the grid's item-click handler. Tapping a channel hides the grid and the close
 * control, shows loading and passes the tapped entity to the callback; resetViewStatus brings back
 * the selection state.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.core.entity.LoginChannelEntity;
import com.miui.video.framework.ext.SpanText;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.localvideoplayer.settings.BaseGroupAdapter;

import java.util.List;

public class UILoginDialog extends UIBase {
    private static final String TAG = "UILoginDialog";
    private View vClose;
    private View vLoading;
    private GridView vGridView;
    private TextView vLoginClause;
    private LoginAdapter mLoginAdapter;
    private SelectorCallback mSelectorLoginCallback;
    private List<LoginChannelEntity> mEntityList;

    public UILoginDialog(Context context) {
        super(context);
    }

    public UILoginDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UILoginDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_login_dialog);

        vClose = findViewById(R.id.v_cancel);
        vLoading = findViewById(R.id.v_loading);
        vGridView = findViewById(R.id.v_login_selector);
        vLoginClause = findViewById(R.id.v_login_clause);
    }

    @Override
    public void initViewsEvent() {
        vGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid and close control are hidden before the callback runs, so the dialog
                // stays in its loading state until resetViewStatus is called.
                Log.d(TAG, "onItemClick: ");
                vGridView.setVisibility(View.GONE);
                vClose.setVisibility(View.GONE);
                vLoading.setVisibility(View.VISIBLE);
                // position indexes mEntityList directly; this lines up because setViews gave the
                // same list to the adapter.
                if (mEntityList != null) {
                    mSelectorLoginCallback.onCallback(mEntityList.get(position));
                }
            }
        });

    }

    @Override
    public void initViewsValue() {
        vLoading.setVisibility(View.GONE);
        // The clause string is parsed as HTML, then rewrapped with underline spans in the checked
        // color; LinkMovementMethod makes the links in it respond to taps.
        vLoginClause.setText(Html.fromHtml(getResources().getString(R.string.account_login_clause)));
        vLoginClause.setText(SpanText.getSpanWithUnderLine(getContext(), vLoginClause.getText(), getResources().getColor(R.color.checked_color)));
        vLoginClause.setMovementMethod(LinkMovementMethod.getInstance());

        mLoginAdapter = new LoginAdapter(getContext());
        vGridView.setAdapter(mLoginAdapter);
    }

    public void setViews(OnClickListener cancellistener, List<LoginChannelEntity> entityList, SelectorCallback selectorLoginCallback) {
        vClose.setOnClickListener(cancellistener);

        mEntityList = entityList;

        // The column count follows the list size, capped at four: 2 channels give 2 columns, and 5
        // channels give 4 columns over two rows.
        if (mEntityList.size() > 3) {
            vGridView.setNumColumns(4);
        } else {
            vGridView.setNumColumns(mEntityList.size());
        }
        mLoginAdapter.setGroup(entityList);

        mSelectorLoginCallback = selectorLoginCallback;
    }

    /**
     * Undoes the item-click state by hiding loading and showing the grid and close control again.
     */
    public void resetViewStatus() {
        vLoading.setVisibility(View.GONE);
        vGridView.setVisibility(View.VISIBLE);
        vClose.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the channel entity the user tapped in the grid.
     */
    public interface SelectorCallback {
        void onCallback(LoginChannelEntity loginChannelEntity);
    }

    /**
     * Adapter over the channel entities; each cell shows only the entity's bitmap.
     */
    class LoginAdapter extends BaseGroupAdapter<LoginChannelEntity> {

        public LoginAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell reuses the ViewHolder stored in its tag, so the icon lookup runs
            // once per inflated cell.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_login_item, null);
                holder = new ViewHolder();
                holder.v_icon = (ImageView) getViewById(convertView, R.id.v_login);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // getItem's result is cast back to the entity type that setGroup was given.
            LoginChannelEntity channelEntity = (LoginChannelEntity) getItem(position);
            holder.v_icon.setImageBitmap(channelEntity.getBitmap());

            return convertView;
        }
    }

    static class ViewHolder {
        TextView v_title;
        ImageView v_icon;
    }

}
