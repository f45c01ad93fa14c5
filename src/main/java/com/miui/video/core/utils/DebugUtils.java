/*
 * A lazily created singleton shows a floating debug panel over other apps once the matching key
 * string is entered. init must run before applyDebugMode, because it supplies the window manager
 * and the top-right, non-focusable, translucent system-alert layout used to add the panel.
 * applyDebugMode adds the panel on the first matching key and removes it on any other key. The
 * panel lets the user cycle a UI type number, read back through getUIType, and toggle full logging
 * in FrameworkConfig.
 */
package com.miui.video.core.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.TxtUtils;

public class DebugUtils {
    private static DebugUtils mInstance;
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private View mView;
    /**
     * Only an exact match with this key turns debug mode on; any other value, null included, turns
     * it off.
     */
    private static final String HIDE_KEY = "*#20161024#*";
    private boolean isDebug;
    private TextView vVersionName, vVersionCode, vUITypeTitle, vUITypeNext, vClose, vLog;
    /**
     * UI type number shown in the panel, cycled from 1 to 54.
     */
    private int mUIType = 1;

    public static DebugUtils getInstance() {
        if (mInstance == null)
            mInstance = new DebugUtils();
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Returns true only when the key matches. A repeated matching key keeps the existing panel
     * instead of adding a second one. A non-matching key removes the panel if one is shown and
     * clears mView, so a later match creates a fresh panel.
     */
    public boolean applyDebugMode(Context context, String key) {
        boolean result = false;
        if (TxtUtils.equals(HIDE_KEY, key)) {
            if (!isDebug) {
                mView = createDebugView();
                mWindowManager.addView(mView, mParams);
            }
            result = true;
            isDebug = true;
        } else {
            if (isDebug && mView != null) {
                mWindowManager.removeView(mView);
                mView = null;
            }
            result = false;
            isDebug = false;
        }
        return result;
    }

    /**
     * Inflates the panel, fills in the version name and code, and wires three buttons: next UI
     * type, close, and log toggle. mUIType is reset to 1 each time a new panel is created.
     */
    private View createDebugView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.ui_layer_debug, null);
        vVersionName = (TextView) mView.findViewById(R.id.v_version_name);
        vVersionCode = (TextView) mView.findViewById(R.id.v_version_code);
        vUITypeTitle = (TextView) mView.findViewById(R.id.v_uitype_title);
        vUITypeNext = (TextView) mView.findViewById(R.id.v_uitype_next);
        vClose = (TextView) mView.findViewById(R.id.v_debug_close);
        vLog = (TextView) mView.findViewById(R.id.v_debug_log);
        vVersionName.setText(AppUtils.getAppVersionName(mContext));
        vVersionCode.setText(AppUtils.getAppVersionCode(mContext) + "");
        vUITypeTitle.setText(mContext.getResources().getString(R.string.v_uitype_title, mUIType));
        vUITypeNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around after 54, so 54 goes to 55 and then straight back to 1.
                mUIType++;
                if (mUIType > 54) {
                    mUIType = 1;
                }
                vUITypeTitle.setText(mContext.getResources().getString(R.string.v_uitype_title, mUIType));
            }
        });
        mUIType = 1;
        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null as the key counts as a non-match, which removes the panel and
                // leaves debug mode off.
                applyDebugMode(mContext, null);
            }
        });
        vLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the global log-all flag and relabels the button with the action now
                // available: close log while logging is on, open log while it is off.
                boolean isLog = !FrameworkConfig.getInstance().isLogAll();
                FrameworkConfig.getInstance().setLog(isLog);
                vLog.setText(isLog ? R.string.v_debug_close_log : R.string.v_debug_open_log);
            }
        });
        return mView;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public int getUIType() {
        return mUIType;
    }
}
