package com.miui.video.corelocalvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.miui.video.common.CUtils;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideo.app.search.SearchActivity;
import com.miui.video.localvideo.app.videohistory.VideoHistoryActivity;
import com.miui.video.localvideo.app.videolocal.VideoLocalActivity;
import com.miui.video.localvideoplayer.LocalPlayerActivity;

import java.util.List;

@SuppressWarnings("unused")
public class CLVUtils extends CUtils {

  protected static volatile CLVUtils mInstance = null;

  public static final String TYPE_VIDEO = "video/*";

  /**
   * Double-checked locking on the volatile field creates a single instance even when several
   * threads make the first call.
   */
  public static CLVUtils getInstance() {
    if (mInstance == null) {
      synchronized (CLVUtils.class) {
        if (mInstance == null) {
          mInstance = new CLVUtils();
        }
      }
    }
    return mInstance;
  }

  @Override
  public boolean openHostLink(Context context, String hostString, Bundle bundle, String
      callingPackage, int requestCode) {
    return openLink(context, CLVEntitys.createLinkHost(hostString), null, bundle, callingPackage,
        requestCode);
  }

  @SuppressWarnings("deprecation")
  @Override
  public boolean openLink(Context context, String linkString, List<String> targets, Bundle bundle,
      String callingPackage, int requestCode) {
    boolean result = false;
    if (context != null && !TxtUtils.isEmpty(linkString)) {
      LinkEntity le = CLVEntitys.getLinkEntity(linkString);
      Intent it = null;
      // Scheme and host match ignoring case, so "videolocal" opens the same screen as
      // "VideoLocal". VideoPlayer reads the url query parameter, as built by
      // CLVEntitys.createLinkHostUrlParam.
      if ("mivideoplayer".equalsIgnoreCase(le.getScheme())) {
        if ("VideoLocal".equalsIgnoreCase(le.getHost())) {
          it = new Intent(context, VideoLocalActivity.class);
        } else if ("VideoHistory".equalsIgnoreCase(le.getHost())) {
          it = new Intent(context, VideoHistoryActivity.class);
        } else if ("VideoPlayer".equalsIgnoreCase(le.getHost())) {
          String url = le.getParams("url");
          it = LocalPlayerActivity.createIntent(context, url);
        } else if ("Search".equalsIgnoreCase(le.getHost())) {
          it = new Intent(context, SearchActivity.class);
        }
      } else if ("http".equalsIgnoreCase(le.getScheme())) {
      } else if ("https".equalsIgnoreCase(le.getScheme())) {
      }
      // No local match leaves it null, so unknown hosts and all other schemes go to CUtils, with
      // targets passed as null.
      if (it == null) {
        result = super.openLink(context, linkString, null, bundle, callingPackage, requestCode);
      } else {
        // Storing the link lets the target read it back through CLVEntitys.getLinkEntity(Intent).
        // The caller's bundle is added afterwards, so a "link" key in that bundle replaces this
        // value.
        it.putExtra("link", le.getLink());
        super.appendCallingRef2Intent(context, it);
        it.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (bundle != null) {
          it.putExtras(bundle);
        }
        try {
          // A positive requestCode starts the activity for a result when the context is an
          // Activity. Other contexts cannot receive a result, so they fall back to a plain start
          // with FLAG_ACTIVITY_NEW_TASK, which the platform needs when starting from outside an
          // activity.
          if (requestCode > 0) {
            if (context instanceof Activity) {
              ((Activity) context).startActivityForResult(it, requestCode);
            } else if (context instanceof FragmentActivity) {
              ((FragmentActivity) context).startActivityForResult(it, requestCode);
            } else {
              // setFlags replaces the earlier FLAG_ACTIVITY_RESET_TASK_IF_NEEDED instead of adding
              // to it.
              it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(it);
            }
          } else {
            if (context instanceof Activity) {
              ((Activity) context).startActivity(it);
            } else if (context instanceof FragmentActivity) {
              ((FragmentActivity) context).startActivity(it);
            } else {
              it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(it);
            }
          }
        } catch (Exception e) {
          LogUtils.catchException(this, e);
        }
        result = true;
      }
    }
    return result;
  }

  public boolean openSendVideoFile(Context context, String title, VideoEntity entity) {
    boolean result = false;
    if (entity != null) {
      Intent it = new Intent();
      it.setAction(Intent.ACTION_SEND);
      Uri uri = entity.getUri();
      // An entity without a Uri gets one built from its file path, and the Uri is cached on the
      // entity so later shares reuse it.
      if (uri == null) {
        uri = FileUtils.getFileUri(context, entity.getPath());
        entity.setUri(uri);
      }
      it.putExtra(Intent.EXTRA_STREAM, entity.getUri());
      // The generic video MIME type lets any app that accepts video appear in the chooser; the
      // method returns false only for a null entity.
      it.setType(CLVUtils.TYPE_VIDEO);
      if (context instanceof Activity) {
        ((Activity) context).startActivity(Intent.createChooser(it, title));
      } else if (context instanceof FragmentActivity) {
        ((FragmentActivity) context).startActivity(Intent.createChooser(it, title));
      } else {
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(it, title));
      }
      result = true;
    }
    return result;
  }

  public void exitApp() {
    LogUtils.d(this, "exitApp", "exitApp");
    // Shutdown is handed to DataUtils.runUIFinish, with a debug log before and after.
    DataUtils.getInstance().runUIFinish();
    LogUtils.d(this, "exitApp", "exitApp finished");
  }

}
