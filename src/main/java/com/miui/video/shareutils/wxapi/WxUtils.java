/*
 * Wraps the WeChat open SDK for login, mini-program launch and sharing, through one IWXAPI client
 * that is created and registered with APP_ID on first need and then reused. Login, the
 * mini-program launch and web-page shares go through sendReq, which checks that WeChat is
 * installed, whereas the text and image shares call the client directly. Login listeners wait in a
 * map keyed by the request's state string until onWxResponse, fed from outside with the SDK's
 * reply, hands each response to the matching listener. Web-page shares first load their thumbnail
 * with Glide and send the request only once the bitmap arrives.
 */
package com.miui.video.shareutils.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.ImageUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;

public class WxUtils implements WxConfig,IWxListener {

	private static final String TV_SHOP_WX_MINI_PROGRAM_USER_NAME = "YOUR_MINI_PROGRAM_USER_NAME";
	/**
	 * Edge length in pixels of the square thumbnail built for image shares.
	 */
	private static final int THUMB_SIZE = 150;

	private static final String TAG = "WxUtils";
	private static WxUtils mInstance;
	private IWXAPI mApi;

	/**
	 * Pending login listeners keyed by the state string sent with the request; onWxResponse
	 * removes each entry as it dispatches it.
	 */
	private HashMap<String,IWxListener> mMap;

	private WxUtils(){
		if(mMap == null){
			mMap = new HashMap<>();
		}
	}

	public static WxUtils getInstance() {
		if (mInstance == null) {
			synchronized (WxUtils.class) {
				if (mInstance == null) {
					mInstance = new WxUtils();
				}
			}
		}
		return mInstance;
	}

	/**
	 * After this, responses still on their way reach no listener.
	 */
	public void removeAllListener(){
		mMap.clear();
	}

	/**
	 * Once a client exists it is returned as is, so only the first caller's context is used and
	 * registerApp runs just once.
	 */
	public IWXAPI createWxApi(Context context) {
		if (mApi != null) {
			return mApi;
		}
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, APP_ID, false);
		// 将应用的appId注册到微信
		msgApi.registerApp(APP_ID);
		mApi = msgApi;

		LogUtils.d("TAG_WX_LOGIN", "checkWxInstalled", "isWXAppInstalled= " + mApi.isWXAppInstalled());
		LogUtils.d("TAG_WX_LOGIN", "checkWxInstalled", "getWXAppSupportAPI= " + mApi.getWXAppSupportAPI());
		return mApi;
	}

	/**
	 * 微信登录
	 */
	public boolean loginWxApp(Context context, IWxListener listener) {
		LogUtils.d("TAG_WX_LOGIN", "loginWxApp", "");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		if(listener != null) {
			// The state carries the listener's hash so that onWxResponse can find the listener
			// again. For example, hash 12345 gives "solvovan12345". Two listeners with equal hashes
			// share a key, and the later one replaces the earlier.
			req.state = "solvovan" + listener.hashCode();
			mMap.put(req.state, listener);
		}else{
			// Without a listener nothing is stored, so the response for this state finds no entry
			// in the map.
			req.state = "solvovan";
		}
		// False means a null context or a missing WeChat install, as decided in sendReq.
		return sendReq(context, req);
	}

	/**
	 * The path is set only when non-empty; an empty or null path leaves the request's default.
	 */
	public boolean toMiTvShopWXMiniProgram(Context context, final String path) {
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = TV_SHOP_WX_MINI_PROGRAM_USER_NAME; // 填小程序原始id
		if (!TextUtils.isEmpty(path)) {
			req.path = path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
		}
		req.miniprogramType = 0; // 正式版
		return sendReq(context, req);
	}

	/**
	 * 分享网页到微信朋友、朋友圈
	 *
	 * @param context
	 * @param webPageUrl 网页地址
	 * @param title      消息标题
	 * @param desc       消息描述
	 * @param imgUrl     消息缩略图地址
	 */
	public void shareWebPageToWXSceneSession(Context context, final String webPageUrl, final String title, final String desc, String imgUrl) {
		shareWebPage(context,webPageUrl,SendMessageToWX.Req.WXSceneSession,title,desc,imgUrl);
	}

	public void shareWebPageToWXSceneTimeline(Context context, final String webPageUrl, final String title, final String desc, String imgUrl) {
		shareWebPage(context,webPageUrl,SendMessageToWX.Req.WXSceneTimeline,title,desc,imgUrl);
	}


	/**
	 * The request goes out asynchronously after Glide delivers the bitmap; if the image never
	 * loads, nothing is sent and the caller is not told.
	 */
	private void shareWebPage(Context context, final String webPageUrl,int shareScene, final String title, final String desc, String imgUrl) {
		Glide.with(context)
				.as(Bitmap.class)
				.load(imgUrl)
				.into(new CustomTarget<Bitmap>() {
					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = webPageUrl;
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = title;
						msg.description = desc;
						msg.thumbData = ImageUtils.compressBitmapToByteArray(resource, 30);

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						req.scene = shareScene;
						// The boolean from sendReq is dropped here, so the public share methods
						// report nothing back.
						sendReq(context, req);
					}

					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {

					}
				});
	}


	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type, so "webpage" at time 1000 gives
		// "webpage1000" and a null type gives just "1000".
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Returns false for a null context or request, or when WeChat is not installed, after showing
	 * a toast; an installed WeChat receives the request whatever API level it reports, since both
	 * installed branches send it.
	 */
	private boolean sendReq(Context context, BaseReq req) {
		if (context == null || req == null) {
			return false;
		}
		boolean isSuccess = true;

		final IWXAPI msgApi = createWxApi(context);
		// 553779201: minimum WeChat API level that supports timeline sharing
		if (msgApi.isWXAppInstalled() && msgApi.getWXAppSupportAPI() >= 553779201) {
			msgApi.sendReq(req);
		} else {
			if(msgApi.isWXAppInstalled()){
				msgApi.sendReq(req);
			} else{
				ToastUtils.getInstance().showToast(com.miui.video.corelocalvideo.R.string.t_wx_uninstalled);
				isSuccess = false;
			}
		}

		return isSuccess;
	}

	@Override
	public void onWxResponse(WxEntity entity) {
		if(entity != null){
			if(entity.getState() == null){
				if(mMap != null && !mMap.isEmpty()){
					Iterator<String> keys = mMap.keySet().iterator();
					while(keys.hasNext()){
						IWxListener listener = mMap.get(keys.next());
						// Removing through the iterator rather than the map keeps the loop free of
						// ConcurrentModificationException.
						keys.remove();
						if(listener != null){
							listener.onWxResponse(entity);
						}
					}
				}
			}else{
				IWxListener listener = mMap.remove(entity.getState());
				if(listener != null){
					listener.onWxResponse(entity);
				}
			}
		}
	}

	/**
	 * Unlike sendReq, this path checks neither for a missing WeChat install nor for null
	 * arguments, and it ignores the send result.
	 */
	public void shareTextToWxSession(Context ctx, String text){
		if(mApi == null){
			mApi = createWxApi(ctx);
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The text doubles as the message description.
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;

		mApi.sendReq(req);
	}

	/**
	 * Same as shareTextToWxSession except that the message goes to the timeline scene.
	 */
	public void shareTextToWxTimeLine(Context ctx, String text){
		if(mApi == null){
			mApi = createWxApi(ctx);
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		mApi.sendReq(req);
	}

	public void shareImageToWxSession(Context ctx, String imagePath){
		if(mApi == null){
			mApi = createWxApi(ctx);
		}
		WXImageObject imgObj = new WXImageObject();
		// The full image travels by file path; only the thumbnail is sent as bytes.
		imgObj.setImagePath(imagePath);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// decodeFile returns null for an unreadable file, and the share is then abandoned. The
		// thumbnail is forced to 150x150, so non-square images are stretched.
		Bitmap bmp = BitmapFactory.decodeFile(imagePath);
		if (bmp == null) {
			Log.d(TAG, "shareImageToWxSession decode failed");
			return;
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		// The full-size bitmap is recycled once the thumbnail exists, unless it is the thumbnail
		// itself, and must not be used after this.
		if (thumbBmp != bmp) {
			bmp.recycle();
		}
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// The send result is only logged, never returned to the caller.
		boolean isSuccess = mApi.sendReq(req);

		Log.d(TAG, "shareImageToWxSession " + isSuccess);
	}

	/**
	 * Mirrors shareImageToWxSession with the timeline scene, including the abandoned share on a
	 * failed decode and the recycling of the decoded bitmap.
	 */
	public void shareImageToWxTimeLine(Context ctx, String imagePath){
		if(mApi == null){
			mApi = createWxApi(ctx);
		}
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(imagePath);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap bmp = BitmapFactory.decodeFile(imagePath);
		if (bmp == null) {
			Log.d(TAG, "shareImageToWxTimeLine decode failed");
			return;
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		if (thumbBmp != bmp) {
			bmp.recycle();
		}
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		boolean isSuccess = mApi.sendReq(req);

		Log.d(TAG, "shareImageToWxTimeLine " + isSuccess);
	}
}
