package com.miui.video.corelocalvideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.core.entity.ChannelEntity;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideo.app.videolocal.LocalVideoListEntity;
import com.miui.video.localvideo.app.videolocal.VideoListEntity;

public class CLVEntitys {

  /**
   * Memory is checked first. On a miss the key's data-directory file is loaded and memory is read
   * again, so the result is null only when neither holds a value.
   */
  protected static Object getObject(String key) {
    Object tmp = DataUtils.getInstance().getData(key);
    if (tmp == null) {
      DataUtils.getInstance().loadData(key, CLVStrings.getLocalFile(CLVStrings.DIR_DATA, key));
      tmp = DataUtils.getInstance().getData(key);
    }
    return tmp;
  }

  protected static void setObject(String key, Object value, boolean override) {
    try {
      // Without override, an existing value (in memory or loaded from disk) is kept, and value is
      // added only when none exists and value is non-null; the key is saved either way. Example: a
      // key holding A called with B and false keeps A and rewrites A's file.
      if (!override) {
        Object tmp = getObject(key);
        if (tmp == null && value != null) {
          DataUtils.getInstance().addData(key, value);
        }
        DataUtils.getInstance().saveData(key, CLVStrings.getLocalFile(CLVStrings.DIR_DATA, key));
      } else {
        // With override, the file and the in-memory entry are deleted first, then value is added
        // and saved, replacing any earlier value.
        DataUtils.getInstance().deleteData(key, CLVStrings.getLocalFile(CLVStrings.DIR_DATA, key));
        DataUtils.getInstance().addData(key, value);
        DataUtils.getInstance().saveData(key, CLVStrings.getLocalFile(CLVStrings.DIR_DATA, key));
      }
    } catch (Exception e) {
      // Failures in loading, adding or saving are printed and swallowed, so callers get no result
      // to check.
      e.printStackTrace();
    }
  }

  protected static Object getObjectInMemory(String key) {
    return DataUtils.getInstance().getData(key);
  }

  /**
   * A null value returns false and leaves the store untouched, so this cannot clear a key;
   * clearEntity removes it instead.
   */
  protected static boolean setObjectInMemory(String key, Object value) {
    boolean result = false;
    if (value != null) {
      DataUtils.getInstance().addData(key, value);
      result = true;
    }
    return result;
  }

  public static void clearEntity(String key) {
    DataUtils.getInstance().removeData(key);
  }

  public static LinkEntity getLinkEntity(String link) {
    return new LinkEntity(link);
  }

  public static LinkEntity getLinkEntity(Intent it) {
    if (it != null) {
      // Reads the "link" extra, the same extra CLVUtils.openLink puts on the intents it starts; a
      // null intent gives null.
      return getLinkEntity(it.getStringExtra("link"));
    }
    return null;
  }

  public static String createLinkHost(String host) {
    return createLink("mivideoplayer", host, null, null);
  }

  public static String createLinkHostPathParams(String host, String pathAndParams) {
    StringBuffer sb = new StringBuffer("mivideoplayer");
    sb.append("://").append(TxtUtils.isEmpty(host, ""));
    if (!TxtUtils.isEmpty(pathAndParams)) {
      sb.append(pathAndParams);
    }
    return sb.toString();
  }

  public static String createLinkHostTitleParam(String host, String title) {
    // The title is percent-encoded with Uri.encode; an empty title yields the bare host link.
    return createLinkHostPathParams(host, TxtUtils.isEmpty(title) ? null : "?title=" + Uri.encode(title));
  }

  public static String createLinkHostKeyParam(String host, String key) {
    return createLinkHostPathParams(host, TxtUtils.isEmpty(key) ? null : "?key=" + Uri.encode(key));
  }

  public static String createLinkHostUrlParam(String host, String url) {
    // Unlike the title and key variants, this has no empty check, so the url parameter is always
    // appended.
    return createLinkHostPathParams(host, "?url=" + Uri.encode(url));
  }

  public static String createLink(String scheme, String host, String path, String[] params) {
    StringBuffer sb = new StringBuffer(TxtUtils.isEmpty(scheme, ""));
    sb.append("://").append(TxtUtils.isEmpty(host, ""));
    sb.append(TxtUtils.isEmpty(path) ? "" : "/" + path);
    if (params != null && params.length > 0) {
      sb.append("?");
      int c = params.length;
      for (int i = 0; i < c; i++) {
        if (i > 0) {
          sb.append("&");
        }
        sb.append(params[i]);
      }
    }
    return sb.toString();
  }

  public static Bundle getBackFinishBundle(Bundle bundle) {
    // A null bundle gets a new Bundle; otherwise the caller's bundle is changed and returned.
    if (bundle == null) {
      bundle = new Bundle();
    }
    bundle.putBoolean("back_finish", true);
    return bundle;
  }

  public static Bundle getAutoFinishBundle(Bundle bundle) {
    if (bundle == null) {
      bundle = new Bundle();
    }
    bundle.putBoolean("auto_finish", true);
    return bundle;
  }

  public static String appendUrlRefParams(String url, String ref) {
    String result = url;
    if (TxtUtils.isEmpty(result)) {
      result = "";
    } else {
      if (!TxtUtils.isEmpty(ref)) {
        // An existing "?" selects "&" as the separator. An empty url gives "" and an empty ref
        // returns url unchanged; ref is not encoded. Example: "a?b=1" with ref "r" gives
        // "a?b=1&ref=r".
        if (result.indexOf("?") >= 0) {
          result += "&ref=" + ref;
        } else {
          result += "?ref=" + ref;
        }
      }
    }
    return result;
  }

  public static ChannelEntity getChannelEntity(String key) {
    Object data = getObjectInMemory(key);
    // Never returns null: a missing or differently typed value yields a new ChannelEntity, which
    // is not stored.
    if (data != null && (data instanceof ChannelEntity)) {
      return (ChannelEntity) data;
    }
    return new ChannelEntity();
  }

  public static void setChannelEntity(String key, ChannelEntity entity) {
    setObjectInMemory(key, entity);
  }

  public static LocalVideoListEntity getVideoLocalListEntity() {
    // The local and history lists use fixed keys and read memory only, not the disk files that
    // getObject would load.
    Object data = getObjectInMemory("com.miui.videoplayer.KEY_INIT_VIDEOS");
    if (data != null && (data instanceof LocalVideoListEntity)) {
      return (LocalVideoListEntity) data;
    }
    return new LocalVideoListEntity();
  }

  public static void setVideoLocalListEntity(LocalVideoListEntity entity) {
    setObjectInMemory("com.miui.videoplayer.KEY_INIT_VIDEOS", entity);
  }

  public static VideoListEntity getVideoHistoryListEntity() {
    Object data = getObjectInMemory("com.miui.videoplayer.KEY_INIT_HISTORY");
    if (data != null && (data instanceof VideoListEntity)) {
      return (VideoListEntity) data;
    }
    return new VideoListEntity();
  }

  public static void setVideoHistoryListEntity(VideoListEntity entity) {
    setObjectInMemory("com.miui.videoplayer.KEY_INIT_HISTORY", entity);
  }

}
