/*
 * Declares a native MDString routine whose library is loaded once when the class initializes; any
 * Throwable from that load is caught and passed to Utils.unignoreableException.
 */
package cn.tellavan;

import android.content.Context;

import com.tencent.ads.utility.Utils;

public class JniClientQQ {

	public static int version = 1;

	public native static String MDString(String url, Context context,
			String milestr);

	static {
		try {
			System.loadLibrary("QQMMANDKSignature");
		} catch (Throwable e) {
			Utils.unignoreableException("MMA Signature lib load Fail!", e);
		}
	}

}
