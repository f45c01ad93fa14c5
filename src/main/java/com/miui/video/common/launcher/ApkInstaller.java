/*
 * Turns a finished DownloadManager download into an app install and follows it to completion.
 * doInstallDownloadedApk resolves the download id to a local APK path through the two
 * getDownloadFile helpers and getFilePathFromUri. It then starts the install through
 * ApkInstallHelper and registers a listener keyed by the target's package_name. When that package
 * reports installed, the listener logs statistics, posts UI refreshes and clears the pending
 * download and saved launcher record. If the target's params ask for it, it also posts a
 * status-bar notification, with an icon from getPackageIcon, or relaunches the app through
 * CommonLauncher.
 */
package com.miui.video.common.launcher;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.launcher.download.AdApkDownloadManger;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.framework.R;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.NotificationUtils;
import com.miui.video.framework.utils.SDKUtils;

import java.io.File;

public class ApkInstaller {
    private static final String TAG = "ApkInstaller";
    private static final String KEY_PARAMS = "params";
    /**
     * The tag and id pair is fixed, so each new install notification replaces the previous one
     * rather than stacking.
     */
    private static final String APK_INSTALL_DONE_NTF_TAG = "apk_download_done";
    private static final int APK_INSTALL_DONE_NTF_ID = 0;

    public static void doInstallDownloadedApk(final Context context, final long downloadId, final LauncherInfoEntity launcherInfoEntity) {
        try {
            // This is null unless the download succeeded and looks like an APK; in that case
            // nothing below runs and no listener is registered.
            String apk = getDownloadFile(context, downloadId);
            if (!TextUtils.isEmpty(apk)) {
                LogUtils.d(TAG, "doInstallDownloadedApk: " + apk);
                AdStatisticsUtil.getInstance(context).logAppInstallStart(launcherInfoEntity.getTarget(), launcherInfoEntity.getTargetAddition());
                ApkInstallHelper.getInstance().installApk(context, apk, AppMagicConfig.isForMiUi, false, null);
                // The listener is registered only after installApk has been called, and it is
                // keyed by the target's package_name, not by the APK path.
                monitorInstallation(context, launcherInfoEntity, downloadId);
                DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus", -1,
                        new String[]{launcherInfoEntity.getTarget().getParams("package_name"), "APP_INSTALL_START"});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void monitorInstallation(final Context context, final LauncherInfoEntity ad, final long downloadId) {
        String app_pkg_name = ad.getTarget().getParams("package_name");
        // Without a package name there is nothing to match completions against, so the install
        // proceeds unwatched.
        if (TextUtils.isEmpty(app_pkg_name)) {
            return;
        }
        ApkInstallHelper.OnAppInstallListener app_install_lsn = new ApkInstallHelper.OnAppInstallListener() {
            @Override
            public void onInstallComplete(String package_name, String action) {
                try {
                    LogUtils.d(TAG, "onInstallComplete: package_name=" + package_name + " package_name=" + app_pkg_name);
                    // The success statistic and both refreshes run whenever the listener is
                    // called, before the package check. Only the cleanup, notification and
                    // relaunch below are limited to the awaited package.
                    AdStatisticsUtil.getInstance(context).logAppInstallSuccess(ad.getTarget(), ad.getTargetAddition());
                    DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus", -1,
                            new String[]{package_name, "APP_INSTALL_SUCCESS"});
                    DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_BANNER_ACTION", -1, null);
                    if (!TextUtils.isEmpty(package_name) && package_name.equals(app_pkg_name)) {
                        ApkInstallHelper.getInstance().unregisterInstallCompletionNotification(package_name);
                        AdApkDownloadManger.removeDownload(package_name);
                        // The 0 is the fallback handed to the parser. Only a result of 1 posts the
                        // notification, and auto_launch below follows the same rule.
                        if (FormatUtils.parseInt(ad.getTarget().getParams("install_notify"), 0) == 1) {
                            sendNotificationOnStatusBar(context, ad.getTarget().getParams("app_name"), package_name, ad);
                        }
                        if (FormatUtils.parseInt(ad.getTarget().getParams("auto_launch"), 0) == 1) {
                            CommonLauncher.launchIntenterWithRetry(context, ad.getTarget(), ad.getTargetAddition(), 1);//安装完成后直接拉起
                        }
                        // This is reached only for the matching package, so a completion reported
                        // under another name leaves the record saved for this downloadId in place.
                        LauncherInfoSaveUtil.remove(context, downloadId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInstallRemoved(String package_name, String action) {

            }
        };
        ApkInstallHelper.getInstance().registerInstallCompletionNotification(app_pkg_name, app_install_lsn);
    }

    public static void sendNotificationOnStatusBar(Context context, String title, String package_name, LauncherInfoEntity ad) {
        Intent clickedIntent = new Intent();
        clickedIntent.setClass(context, LauncherIntentService.class);
        clickedIntent.setAction("video.ad.ACTION_INSTALL_COMPLETED");
        clickedIntent.putExtra(KEY_PARAMS, GlobalGson.get().toJson(ad));
        // Request code 1900 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // overwrite its params extra with the newest ad. This matches the single notification slot
        // used below.
        PendingIntent clicked_pi = PendingIntent.getService(context, 1900, clickedIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String TickerText = title;
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.ad_app_notification);
        contentView.setImageViewBitmap(R.id.im_icon, getPackageIcon(context, package_name));
        Notification.Builder builder = NotificationUtils.getInstance().getApkLaunchBuilder();
        builder.setContent(contentView)
                .setAutoCancel(true)
                .setTicker(TickerText)
                .setContentIntent(clicked_pi)
                .setSmallIcon(R.drawable.ic_launcher);
        Notification notification = builder.build();
        notifyMgr.notify(APK_INSTALL_DONE_NTF_TAG, APK_INSTALL_DONE_NTF_ID, notification);
    }

    public static Bitmap getPackageIcon(Context context, String package_name) {
        // The app's own launcher icon is kept when the package cannot be found, so a bitmap is
        // still produced.
        Drawable d = context.getResources().getDrawable(R.drawable.ic_launcher);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(package_name, 0);
            d = info.applicationInfo.loadIcon(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawableToBitmap(d);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565 at 2 bytes per pixel, and others use ARGB_8888 at 4 bytes
        // to keep alpha. For example, an opaque 144x144 icon takes 41,472 bytes instead of 82,944.
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private static String getDownloadFile(Context context, long downloadId) {
        Cursor c = null;
        try {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            c = dm.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    String mime = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                    String file = getDownloadFile(context, c);
                    // Either the reported MIME type or an .apk suffix is enough; otherwise control
                    // falls through to return null. The finally block skips cursors already closed
                    // here.
                    if ("application/vnd.android.package-archive".equals(mime) || file.endsWith(".apk")) {
                        c.close();
                        return file;
                    }

                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return null;
    }

    private static String getDownloadFile(Context context, Cursor c) {
        int fileUriIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
        String fileUri = c.getString(fileUriIdx);
        String fileName = null;
        // When SDKUtils.equalAPI_24_NOUGAT() is true, the path is parsed from the local URI
        // column; otherwise it is read from COLUMN_LOCAL_FILENAME.
        if (SDKUtils.equalAPI_24_NOUGAT()) {
            if (fileUri != null) {
                fileName = Uri.parse(fileUri).getPath();
            }
        } else {
            int fileNameIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
            fileName = c.getString(fileNameIdx);
        }
        LogUtils.d(TAG, "local_filename: " + fileName);
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.startsWith("file://")) {
                fileName = fileName.substring(7);
            } else if (!fileName.startsWith("file:///")) {
                fileName = "file://" + fileName;
            }
        }
        String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        // The URI-derived path is computed on every call, but it replaces fileName only when
        // fileName is empty; otherwise it is only logged.
        String filePath = getFilePathFromUri(context, Uri.parse(uriString));
        if (TextUtils.isEmpty(fileName)) {
            fileName = filePath;
        }
        LogUtils.d(TAG, "local_filename: " + fileName + " local_uri:" + uriString + " filePath:" + filePath);
        return fileName;
    }

    private static String getFilePathFromUri(Context c, Uri uri) {
        String filePath = null;
        if ("content".equals(uri.getScheme())) {

            String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            ContentResolver contentResolver = c.getContentResolver();
            Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);

            cursor.close();
        } else if ("file".equals(uri.getScheme())) {
            filePath = new File(uri.getPath()).getAbsolutePath();
        }
        return filePath;
    }

}
