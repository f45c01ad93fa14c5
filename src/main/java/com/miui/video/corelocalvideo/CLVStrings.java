/*
 * Builds per-key cache file paths for CLVEntitys and wraps UTF-8 URL encoding and decoding, plus
 * fixed request address getters.
 */
package com.miui.video.corelocalvideo;

import com.miui.video.framework.utils.CacheUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class CLVStrings {

  public static final String DIR_DATA = "data";
  public static final String DIR_TAB = "tab";
  protected static final String EXT_DB = ".dat";

  public static String getLocalPath(String path){
    if(path == null || path.trim().length() == 0 ){
      return null;
    }
    return CacheUtils.getAppPath(path);
  }

  public static String getLocalFile(String pathString, String name){
    // A blank name gives null. Otherwise the file is the name's String.hashCode plus ".dat" in the
    // app path for pathString; for example, a hash code of 42 maps to that path plus "/42.dat".
    if(name == null || name.trim().length() == 0 ){
      return null;
    }
    return CacheUtils.getAppPath(pathString) + File.separator + name.hashCode() + EXT_DB;
  }
  public static String encoderUTF8(String str){
    String tmp = str;
    // Null input returns "" rather than null, and if encoding fails the input is returned
    // unchanged.
    if(tmp == null){
      tmp = "";
    }else{
      try {
        tmp = URLEncoder.encode(tmp, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return tmp;
  }

  public static String decodeUTF8(String str){
    String tmp = str;
    // Mirrors encoderUTF8: null gives "", and a failed decode returns the input as it was.
    if(tmp == null){
      tmp = "";
    }else{
      try {
        tmp = URLDecoder.decode(tmp, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return tmp;
  }

  public static String getDevLogin(){
    StringBuffer sb = new StringBuffer("http://mvideo.example/api/a2/c/ads.r");
    return sb.toString();
  }

  public static String getChannelList(String type){
    // Returns the same fixed address whatever its argument.
    StringBuffer sb = new StringBuffer("http://mvideo.example/api/a2/c/ads.r");
    return sb.toString();
  }

  public static String getFeedList(String link){
    StringBuffer sb = new StringBuffer("http://mvideo.example/api/a2/c/ads.r");
    return sb.toString();
  }


}
