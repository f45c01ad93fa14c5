/*
 * A single instance owns the NotificationManager and the notification channels, hands out
 * Notification.Builder objects, and posts, cancels and foregrounds notifications. init must run
 * before anything else. It stores the context and manager, creates the common channel, and
 * registers a locale-change receiver that runs channel creation again so the channel name follows
 * the new language. On API 26+ getBuilder binds every builder to the common channel while
 * useCommonChannel is true; it starts true and nothing here sets it false. Below that level
 * builders carry no channel. getNotice and sendForegroundServiceNotification both start from such
 * a builder.
 */
package com.miui.video.framework.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.R;

public class NotificationUtils {
    private static final String PRE_ID = "solvovan_";
    /**
     * Channel ids are kept by the system per app, so changing one of these strings creates a new
     * channel instead of renaming the existing one.
     */
    private static final String ID_CHANNEL_COMMON = PRE_ID + "channel_common";
    private static final String ID_CHANNEL_APPUPDATE = PRE_ID + "channel_appupdate";
    private static final String ID_CHANNEL_OFFLINE = PRE_ID + "channel_offline";
    private static final String ID_CHANNEL_APKLAUNCH = PRE_ID + "channel_apklaunch";
    private static final String ID_CHANNEL_PUSH = PRE_ID + "channel_push";
    private static final String ID_CHANNEL_OFFLINE_TO_ONLINE = PRE_ID + "offline_to_online";
    public static final int NOTIFY_ID_APP_DOWNLOAD = 1000;
    /**
     * LED on-time in milliseconds (5000), assigned to ledOnMS in getNotice.
     */
    public static final int LIGHTS_TIME = 5 * 1000;
    private static NotificationUtils mInstance;
    private NotificationManager mNotificationManager;
    private Context mContext;
    private NotificationChannel mChannelAppUpdate;
    private NotificationChannel mChannelOffline;
    private NotificationChannel mChannelCommon;
    private NotificationChannel mChannelApkLaunch;
    private NotificationChannel mChannelPush;
    /**
     * While true, getBuilder ignores the channel id each caller asks for and uses the common
     * channel.
     */
    private boolean useCommonChannel = true;

    /**
     * Lazy creation with double-checked locking. The second null check inside the lock stops two
     * threads that both passed the first check from each building an instance.
     */
    public static NotificationUtils getInstance() {
        if (mInstance == null) {
            synchronized (NotificationUtils.class) {
                if (mInstance == null) {
                    mInstance = new NotificationUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * The receiver is an inner class so it can call createChannels on the enclosing instance when
     * the language changes.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                createChannels();
            }
        }
    }

    /**
     * Order matters here: mNotificationManager must be set before createChannels, which calls it.
     * Each call to init also registers one more receiver.
     */
    public void init(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        createChannels();
        initLocalBroadCaseReceiver(context);
    }

    /**
     * Only the common channel is created or renamed, both at init and on each locale change.
     */
    private void createChannels() {
        createCommonNotifyChannel();
    }

    /**
     * The first call looks up an existing channel by id and creates one at low importance only if
     * the system has none; later calls reuse the stored object. The name is then compared with the
     * current localized string and, if it differs, the channel is renamed and submitted again,
     * which updates the existing system channel. For example, after a switch to another language
     * the string changes and the channel is renamed.
     */
    private void createCommonNotifyChannel() {
        if (SDKUtils.equalAPI_26_OREO()) {
            if (mChannelCommon == null) {
                mChannelCommon = mNotificationManager.getNotificationChannel(ID_CHANNEL_COMMON);
                if (mChannelCommon == null) {
                    mChannelCommon = new NotificationChannel(ID_CHANNEL_COMMON,
                            mContext.getString(R.string.notification_name_common),
                            NotificationManager.IMPORTANCE_LOW);
                    mNotificationManager.createNotificationChannel(mChannelCommon);
                }
            }
            if (!TxtUtils.equals(mChannelCommon.getName(), mContext.getString(R.string.notification_name_common))) {
                mChannelCommon.setName(mContext.getString(R.string.notification_name_common));
                mNotificationManager.createNotificationChannel(mChannelCommon);
            }
        }
    }

    /**
     * Registration is guarded by the same SDK check as channel creation, since re-creating
     * channels is its only purpose.
     */
    private void initLocalBroadCaseReceiver(Context context) {
        if (SDKUtils.equalAPI_26_OREO()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            LocalBroadcastReceiver receiver = new LocalBroadcastReceiver();
            context.registerReceiver(receiver, filter);
        }

    }

    /**
     * Follows the common-channel pattern: the channel is submitted to the system only when it is
     * first created or when its name changes.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createAppUpdateNotifyChannel() {
        if (SDKUtils.equalAPI_26_OREO()) {
            if (mChannelAppUpdate == null) {
                mChannelAppUpdate = mNotificationManager.getNotificationChannel(ID_CHANNEL_APPUPDATE);
                if (mChannelAppUpdate == null) {
                    mChannelAppUpdate = new NotificationChannel(ID_CHANNEL_APPUPDATE,
                            mContext.getString(R.string.notification_name_appupdate),
                            NotificationManager.IMPORTANCE_LOW);
                    mNotificationManager.createNotificationChannel(mChannelAppUpdate);
                }
            }
            if (!TxtUtils.equals(mChannelAppUpdate.getName(), mContext.getString(R.string.notification_name_appupdate))) {
                mChannelAppUpdate.setName(mContext.getString(R.string.notification_name_appupdate));
                mNotificationManager.createNotificationChannel(mChannelAppUpdate);
            }
        }
    }

    /**
     * Unlike the common channel, this one gets a description when created, and it is submitted on
     * every call, after any rename, even when it already existed.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createOfflineNotifyChannel() {
        if (SDKUtils.equalAPI_26_OREO()) {
            if (mChannelOffline == null) {
                mChannelOffline = mNotificationManager.getNotificationChannel(ID_CHANNEL_OFFLINE);
                if (mChannelOffline == null) {
                    mChannelOffline = new NotificationChannel(ID_CHANNEL_OFFLINE,
                            mContext.getString(R.string.notification_name_offline),
                            NotificationManager.IMPORTANCE_DEFAULT);
                    mChannelOffline.setDescription(mContext.getString(R.string.notification_desc_offline));
                }
            }
            if (!TxtUtils.equals(mChannelOffline.getName(), mContext.getString(R.string.notification_name_offline))) {
                mChannelOffline.setName(mContext.getString(R.string.notification_name_offline));
            }
            mNotificationManager.createNotificationChannel(mChannelOffline);
        }
    }

    /**
     * Same pattern as the offline channel, at default importance and without a description.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createApkLaunchNotifyChannel() {
        if (SDKUtils.equalAPI_26_OREO()) {
            if (mChannelApkLaunch == null) {
                mChannelApkLaunch = mNotificationManager.getNotificationChannel(ID_CHANNEL_APKLAUNCH);
                if (mChannelApkLaunch == null) {
                    mChannelApkLaunch = new NotificationChannel(ID_CHANNEL_APKLAUNCH,
                            mContext.getString(R.string.notification_name_apklaunch),
                            NotificationManager.IMPORTANCE_DEFAULT);
                }
            }
            if (!TxtUtils.equals(mChannelApkLaunch.getName(), mContext.getString(R.string.notification_name_apklaunch))) {
                mChannelApkLaunch.setName(mContext.getString(R.string.notification_name_apklaunch));
            }
            mNotificationManager.createNotificationChannel(mChannelApkLaunch);
        }
    }

    /**
     * Same pattern as the offline channel, using the message-push name.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createPushNotifyChannel() {
        if (SDKUtils.equalAPI_26_OREO()) {
            if (mChannelPush == null) {
                mChannelPush = mNotificationManager.getNotificationChannel(ID_CHANNEL_PUSH);
                if (mChannelPush == null) {
                    mChannelPush = new NotificationChannel(ID_CHANNEL_PUSH,
                            mContext.getString(R.string.notification_name_message_push),
                            NotificationManager.IMPORTANCE_DEFAULT);
                }
            }
            if (!TxtUtils.equals(mChannelPush.getName(), mContext.getString(R.string.notification_name_message_push))) {
                mChannelPush.setName(mContext.getString(R.string.notification_name_message_push));
            }
            mNotificationManager.createNotificationChannel(mChannelPush);
        }
    }

    /**
     * These public getters pass their own channel id to getBuilder, which substitutes the common
     * channel while useCommonChannel is true.
     */
    public Notification.Builder getPushBuilder() {
        return getBuilder(ID_CHANNEL_PUSH);
    }

    public Notification.Builder getApkLaunchBuilder() {
        return getBuilder(ID_CHANNEL_APKLAUNCH);
    }

    public Notification.Builder getAppUpdateBuilder() {
        return getBuilder(ID_CHANNEL_APPUPDATE);
    }

    public Notification.Builder getOfflineBuilder() {
        return getBuilder(ID_CHANNEL_OFFLINE);
    }

    public Notification.Builder getOfflineToOnlineBuilder() {
        return getBuilder(ID_CHANNEL_OFFLINE_TO_ONLINE);
    }

    /**
     * On API 26+ with useCommonChannel true, getBuilder(ID_CHANNEL_PUSH) still yields a builder on
     * the common channel, and only when the flag is false is channelID used. Below API 26 the
     * channelless constructor is used. mContext must already be set by init.
     */
    private Notification.Builder getBuilder(String channelID) {
        Notification.Builder builder = null;
        if (SDKUtils.equalAPI_26_OREO()) {
            if (useCommonChannel) {
                builder = new Notification.Builder(mContext, ID_CHANNEL_COMMON);
            } else {
                builder = new Notification.Builder(mContext, channelID);
            }
        } else {
            builder = new Notification.Builder(mContext);
        }
        return builder;
    }

    public void sendNotice(String link, Bundle b, int noticeId,
                           Notification notice) {

        if (mContext != null) {
            // Posting again with the same noticeId replaces the notification already shown under
            // that id. Nothing is posted until init has set mContext.
            mNotificationManager.notify(noticeId, notice);
        }

    }

    public void cancelNotice(int id) {
        // Requires init to have set the manager first.
        mNotificationManager.cancel(id);
    }

    public enum NoticeType {
        TYPE_NORMAL, TYPE_LIGHTS, TYPE_SOUNDS, TYPE_VIBRATE, TYPE_SOUNDS_VIBRATE
    }

    /**
     * defaults is chosen by type, with TYPE_NORMAL falling through to DEFAULT_ALL. The default
     * lights are then always cleared in favour of a blue LED that stays on for LIGHTS_TIME. So
     * TYPE_LIGHTS ends with defaults 0 and only the custom LED, and TYPE_NORMAL ends with sound
     * plus vibrate.
     */
    public Notification getNotice(NoticeType type, int resId, String title,
                                  boolean auto) {
        Notification notice = getBuilder(ID_CHANNEL_COMMON).build();
        switch (type) {
            case TYPE_LIGHTS:
                notice.defaults = Notification.DEFAULT_LIGHTS;
                break;
            case TYPE_SOUNDS:
                notice.defaults = Notification.DEFAULT_SOUND;
                break;
            case TYPE_VIBRATE:
                notice.defaults = Notification.DEFAULT_VIBRATE;
                break;
            case TYPE_SOUNDS_VIBRATE:
                notice.defaults = Notification.DEFAULT_SOUND
                        | Notification.DEFAULT_VIBRATE;
                break;
            default:
                notice.defaults = Notification.DEFAULT_ALL;
                break;
        }

        if (auto) {
            // An auto notice dismisses itself when the user taps it.
            notice.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        // Clearing DEFAULT_LIGHTS is required for the custom ledARGB and ledOnMS below to take
        // effect instead of the system default lights.
        notice.defaults &= ~Notification.DEFAULT_LIGHTS;
        notice.flags |= Notification.FLAG_SHOW_LIGHTS;
        notice.ledARGB = Color.BLUE;
        notice.ledOnMS = LIGHTS_TIME;
        notice.icon = resId;
        notice.tickerText = title;
        return notice;

    }

    /**
     * Puts the service in the foreground with a notification on the common channel. Tapping it
     * opens the app's main screen through the deep-link intent.
     */
    public void sendForegroundServiceNotification(Service service) {
        Notification.Builder mBuilder = getBuilder(ID_CHANNEL_COMMON);

        Intent intent = new Intent();
        intent.setData(Uri.parse("mv://Main"));
        // FLAG_UPDATE_CURRENT refreshes any existing PendingIntent with request code 100. Android
        // 12+ requires an explicit mutability flag, supplied here by FLAG_IMMUTABLE.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(FrameworkApplication.getAppContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //Notification.Builder不仅仅可以设置通知的基本属性如： smallIcon、ticker、when、contentView、defaults等，还有设置下拉通知条目中具体细节的属性如：title、 text、number、icon。
        //同时通过提供setContentIntent、setDeleteIntent、setFullScreenIntent来设置Notification的点击行为
        mBuilder.setAutoCancel(false).
                setContentTitle(FrameworkApplication.getAppContext().getString(R.string.app_name)).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis());
        // The fixed id 1024 differs from NOTIFY_ID_APP_DOWNLOAD, and calling this again updates
        // the same foreground notification instead of adding another.
        service.startForeground(1024, mBuilder.build());
    }

}
