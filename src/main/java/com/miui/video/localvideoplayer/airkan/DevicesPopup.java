/*
 * Shows a popup that lists nearby cast devices from the presenter's AirkanManager and keeps that
 * list current while it is open. The constructor inflates the layout and builds the adapter.
 * initDevices then registers a discovery listener, fills the adapter from a fresh query and opens
 * the device manager; show() runs the same steps again. The listener's add and remove callbacks
 * rebuild the list and switch between the list and the "no device" view, while connection
 * callbacks only redraw rows. dismiss() closes the dialog and unregisters the listener.
 */
package com.miui.video.localvideoplayer.airkan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.localvideoplayer.presenter.AirkanPresenter;
import com.miui.video.localvideoplayer.settings.FragmentLauncherUtils;
import com.miui.video.localvideoplayer.settings.views.BaseFrameLayout;
import com.miui.videoplayer.framework.milink.IDeviceDiscoveryListener;

import java.util.LinkedList;
import java.util.List;

public class DevicesPopup extends BaseFrameLayout {
    private AirkanDevicesAdapter mDevicesAdapter;
    private AirkanManager mAirkanManager;
    private View vRoot;
    private ListView vContentListView;
    /**
     * When a device is added, the list is shown without checking the count; when one is removed,
     * the new count decides which view appears.
     */
    private IDeviceDiscoveryListener mMilinkDeviceListener = new IDeviceDiscoveryListener() {
        @Override
        public void onOpened() {
        }

        @Override
        public void onDeviceAdded(String device) {
            mDevicesAdapter.setGroup(createDeviceList());
            vCanNotFindDevice.setVisibility(GONE);
            vContentListView.setVisibility(VISIBLE);
        }

        @Override
        public void onDeviceRemoved(String device) {
            mDevicesAdapter.setGroup(createDeviceList());
            if (mDevicesAdapter.getCount() > 0) {
                vCanNotFindDevice.setVisibility(GONE);
                vContentListView.setVisibility(VISIBLE);
            } else {
                vCanNotFindDevice.setVisibility(VISIBLE);
                vContentListView.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onDeviceConnected() {
            mDevicesAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDeviceConnecting() {
            mDevicesAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDeviceDisconnected() {
            mDevicesAdapter.notifyDataSetChanged();
        }
    };
    private View vCanNotFindDevice;

    public DevicesPopup(Context context, AirkanPresenter presenter) {
        super(context);
        // This must run before initDevices and setAdapter, because it creates vContentListView and
        // vCanNotFindDevice, which both use.
        init();
        super.setPresenter(presenter);
        if (presenter != null)
            mAirkanManager = presenter.getAirkanManager();
        // The adapter is built even when there is no manager, so getCount() in initDevices returns
        // 0 and the "no device" view appears.
        mDevicesAdapter = new AirkanDevicesAdapter(getContext(), mAirkanManager);
        initDevices();
        vContentListView.setAdapter(mDevicesAdapter);
        setBackgroundResource(android.R.color.transparent);
        // A click anywhere on this transparent frame closes the popup.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void init() {
        vRoot = LayoutInflater.from(getContext()).inflate(R.layout.lp_popup_airkan, null);
        addView(vRoot);
        vContentListView = (ListView) getViewById(vRoot, R.id.v_content);
        vCanNotFindDevice = getViewById(vRoot, R.id.lp_airkan_no_device);
    }

    private void initDevices() {
        if (mAirkanManager != null) {
            mAirkanManager.registeOnDeviceChangeListener(mMilinkDeviceListener);
            List<AirkanManager.AirplayDevice> mData = createDeviceList();
            mDevicesAdapter.setGroup(mData);
            mAirkanManager.openDeviceManager();
        }
        if (mDevicesAdapter.getCount() < 1) {
            vCanNotFindDevice.setVisibility(VISIBLE);
            vContentListView.setVisibility(INVISIBLE);
        } else {
            vContentListView.setVisibility(VISIBLE);
            vCanNotFindDevice.setVisibility(GONE);
        }
    }

    /**
     * This is reached only when a manager exists: from inside initDevices' null check or from the
     * listener registered there. Each call gives the adapter a new list.
     */
    private List<AirkanManager.AirplayDevice> createDeviceList() {
        return new LinkedList<>(mAirkanManager.queryAirkanDevices());
    }


    public void show() {
        initDevices();
    }

    /**
     * The listener is removed here, so a popup that has been dismissed no longer reacts to
     * discovery events.
     */
    public void dismiss() {
        FragmentLauncherUtils.closeDialog();
        if (mAirkanManager != null)
            mAirkanManager.unregisteOnDeviceChangeListener(mMilinkDeviceListener);
    }

    public void onDestroy() {
        dismiss();
    }
}
