/*
 * Builds the JSON body for a feedback post: getPostBody copies the caller's text fields into a new
 * PostBody and stamps it with the current time, a nonce from NetParaUtils, and a sign derived from
 * both.
 */
package com.miui.video.core.entity;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.NetParaUtils;

public class UserFeedbackPostEntity {
	
	public static final class PostBody {
		@SerializedName("contact")
		public String contact;
		@SerializedName("message")
		public String message = "";
		@SerializedName("sign")
		public String sign = "";
		@SerializedName("type")
		public String type = "";
		/**
		 * Not public, so outside this package ts, nonce and ref can be filled only through
		 * getPostBody.
		 */
		@SerializedName("ts")
		long ts;
		@SerializedName("nonce")
		String nonce;
		@SerializedName("ref")
		String ref;
	}

	
	public static PostBody getPostBody(String message,String type,String contact, String ref){
		PostBody postBody = new PostBody();
		postBody.message = message;
		postBody.type = type;
		postBody.contact = contact;
		
		final long ts = System.currentTimeMillis();
		String nonce = NetParaUtils.nonce();
		// The sign is the URL-safe Base64, without line wrapping, of the nonce followed by the
		// decimal ts; for nonce "ab" and ts 1000 the encoded text is "ab1000", in the platform
		// default charset.
		final String sign = Base64.encodeToString((nonce + ts).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
		postBody.sign = sign;
		postBody.ts = ts;
		postBody.nonce = nonce;
		postBody.ref = ref;
		return postBody;
	}
	
}
