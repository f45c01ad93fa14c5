/*
 * Binds AirkanManager.AirplayDevice items to rows of a popup device list, showing each device's
 * name with an optional connecting or connected label and a disconnect control. getView reuses
 * rows through a ViewHolder and caps the name's width at the container width minus the status
 * label width, keeping those measured widths in fields shared by every call. One click listener
 * serves both the name and disconnect views: a name click asks the manager to play on that device,
 * and disconnect asks it to take playback back to the phone.
 */
package com.miui.video.localvideoplayer.airkan;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideoplayer.settings.BaseGroupAdapter;

public class AirkanDevicesAdapter  extends BaseGroupAdapter<AirkanManager.AirplayDevice> {

    // Widths are measured once and cached to limit the device name width
    private int mAvailableLength, mConnectingLength, mConnectedLength;
    private AirkanManager mAirkanManager;

    /**
     * The manager is kept only for the click listener, which asks it for playback state and sends
     * play and take-back requests.
     */
    public AirkanDevicesAdapter(Context context, AirkanManager manager){
        super(context);
        mAirkanManager = manager;
    }

    @Override
    public View getView(int postion, View view, ViewGroup viewGroup) {
        ViewHolder vHolder;
        AirkanManager.AirplayDevice info = getItem(postion);
        // A row is inflated and its listeners attached only when no recycled view is passed in, so
        // reused rows keep the shared listener.
        if(view == null){
            vHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.lp_popup_airkan_device_item, null);
            vHolder.vContainer = (RelativeLayout)view.findViewById(R.id.vp_popup_device_container);
            vHolder.vName = (TextView)view.findViewById(R.id.vp_popup_device_name);
            vHolder.vConnectStatus = (TextView)view.findViewById(R.id.vp_popup_device_connect_status);
            vHolder.vDisconnect = (TextView)view.findViewById(R.id.vp_popup_device_disconnect);
            vHolder.vName.setOnClickListener(mOnItemClickListener);
            vHolder.vDisconnect.setOnClickListener(mOnItemClickListener);
            view.setTag(vHolder);
        }else{
            vHolder = (ViewHolder) view.getTag();
        }
        vHolder.vName.setText(info.getName());
        // The name is also stored as the view's tag so the click listener can tell which device
        // was tapped without knowing the row position.
        vHolder.vName.setTag(info.getName());
        // Zero means the width is not yet known, and getMeasuredWidth returns 0 before the first
        // layout pass, so the read is retried on later calls until it is nonzero.
        if (mAvailableLength == 0) {
            mAvailableLength = vHolder.vContainer.getMeasuredWidth();
        }
        if(info.isConnecting()){
            vHolder.vConnectStatus.setText(R.string.vp_airplay_connecting);
            vHolder.vConnectStatus.setTextColor(mContext.getResources().getColor(R.color.vp_full_screen_watch_details));
            vHolder.vConnectStatus.setVisibility(View.VISIBLE);
            vHolder.vDisconnect.setVisibility(View.GONE);
            if (mConnectingLength == 0) {
                mConnectingLength = vHolder.vConnectStatus.getMeasuredWidth();
            }
            // With a 600 px container and a 150 px connecting label, the name is capped at 450 px
            // so both fit on the row.
            vHolder.vName.setMaxWidth(mAvailableLength - mConnectingLength);
            ViewGroup.LayoutParams lp = vHolder.vName.getLayoutParams();
            // The name sizes to its text, up to the cap set above, rather than filling the row.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else if(info.isConnected()){
            vHolder.vConnectStatus.setText(R.string.vp_airplay_connected);
            vHolder.vConnectStatus.setTextColor(mContext.getResources().getColor(R.color.c_white));
            vHolder.vConnectStatus.setVisibility(View.VISIBLE);
            vHolder.vDisconnect.setVisibility(View.VISIBLE);
            if (mConnectedLength == 0) {
                mConnectedLength = vHolder.vConnectStatus.getMeasuredWidth();
            }
            vHolder.vName.setMaxWidth(mAvailableLength - mConnectedLength);
            ViewGroup.LayoutParams lp = vHolder.vName.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            vHolder.vConnectStatus.setVisibility(View.GONE);
            vHolder.vDisconnect.setVisibility(View.GONE);
            vHolder.vName.setMaxWidth(mAvailableLength);
            vHolder.vName.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return view;
    }

    private class ViewHolder{
        private RelativeLayout vContainer;
        private TextView vName;
        private TextView vConnectStatus;
        private TextView vDisconnect;
    }

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // Both clickable views share this listener, so the view id decides whether to cast or
            // disconnect.
            int id = view.getId();
            if(id == R.id.vp_popup_device_name){
                // The tag holds the device name set in getView.
                String target = (String)view.getTag();
                // Only cast to another real device while playback is still local
                if(!TextUtils.isEmpty(target) && mAirkanManager !=null && !target.equals(mAirkanManager.getPlayingDeviceName()) && !target.equals(mContext.getResources().getString(R.string.vp_device_list_seaching))
                        && mAirkanManager.isPlayingInLocal()){
                    mAirkanManager.playToDevice(target);
                }
            }else if(id == R.id.vp_popup_device_disconnect){
                mAirkanManager.takebackToPhone();
            }
        }
    };

}
