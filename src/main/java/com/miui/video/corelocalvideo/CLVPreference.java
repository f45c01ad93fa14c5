/*
 * Singleton preference store for hidden videos. It keeps the hide password and two prompt flags
 * under fixed keys, using the inherited FrameworkPreference getters and setters. Both flags read
 * as false when unset, and every setter goes through setValueApply.
 */
package com.miui.video.corelocalvideo;

import com.miui.video.framework.FrameworkPreference;

public class CLVPreference extends FrameworkPreference {

  protected static CLVPreference mInstance = null;

  protected static final String VIDEOS_HIDE_PASSWORD = "VIDEOS_HIDE_PASSWORD";
  protected static final String VIDEOS_HIDE_PROMPT = "VIDEOS_HIDE_PROMPT";
  protected static final String VIDEOS_UNHIDE_PROMPT = "VIDEOS_UNHIDE_PROMPT";

  public static CLVPreference getInstance() {
    // Created on the first call and reused afterwards.
    if (mInstance == null) {
      mInstance = new CLVPreference();
    }
    return mInstance;
  }

  public String getVideoHidePassword() {
    return getStringValue(VIDEOS_HIDE_PASSWORD);
  }

  public void setVideoHidePassword(String value) {
    setValueApply(VIDEOS_HIDE_PASSWORD, value);
  }

  public boolean getVideoHidePrompt() {
    return getBooleanValue(VIDEOS_HIDE_PROMPT, false);
  }

  public void setVideoHidePrompt(boolean promptFlag) {
    setValueApply(VIDEOS_HIDE_PROMPT, promptFlag);
  }

  public boolean getVideoUnHidePrompt() {
    return getBooleanValue(VIDEOS_UNHIDE_PROMPT, false);
  }

  public void setVideoUnHidePrompt(boolean promptFlag) {
    setValueApply(VIDEOS_UNHIDE_PROMPT, promptFlag);
  }

}
