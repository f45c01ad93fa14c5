/*
 * Builds local cache file paths for saved entities, URL-encodes and decodes text as UTF-8, and
 * prefixes request paths with the server address from NetConfig.
 */
package com.miui.video.core;

import com.miui.video.common.net.NetConfig;
import com.miui.video.framework.utils.CacheUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class CStrings {
	public static final String DIR_DATA = "data";
	public static final String DIR_LOADING = "loading";
	public static final String DIR_TAB = "tab";

	protected static final String EXT_DATA = ".dat";

	public static String getLocalPath(String fileDir) {
		if (fileDir != null && fileDir.trim().length() != 0) {
			return CacheUtils.getAppPath(fileDir);
		} else {
			return null;
		}
	}
	

	public static String getLocalFile(String fileDir, String fileName) {
		if (fileName != null && fileName.trim().length() != 0) {
			// The file is named by the key's hashCode plus .dat. For example, key "abc" hashes to
			// 96354 and maps to <dir>/96354.dat. A null or blank name gives null, and two keys
			// with equal hashes share one file.
			return CacheUtils.getAppPath(fileDir) + File.separator + fileName.hashCode() + EXT_DATA;
		} else {
			return null;
		}
	}

	public static String encoderUTF8(String src) {
		String str = src;

		if (src == null) {
			str = "";
		} else {
			try {
				// A null input becomes ""; if encoding throws, the input is returned unchanged.
				str = URLEncoder.encode(src, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	public static String decodeUTF8(String src) {
		String str = src;
		if (src == null) {
			str = "";
		} else {
			try {
				str = URLDecoder.decode(src, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return str;
	}
	
	public static String getOpenUrl(String url) {
		// Joins by plain concatenation, adding no '/' between the server URL and the path.
		return NetConfig.getServerUrl() + url;
	}

	public static String getDevLogin() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://video.example/api/a2/c/ads.r");
		return sb.toString();
	}
	
	public static String getChannelList(String id) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://video.example/api/a2/c/ads.r");
		return sb.toString();
	}

	public static String getFeedList(String id) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://video.example/api/a2/c/ads.r");
		return sb.toString();
	}
}
