/*
 * Embeds a WebView in an inflated layout with a progress bar and a back/forward/refresh
 * controller, and exposes a page-facing JavaScript object. The host Activity calls processIntent,
 * which takes the URL from the intent data and title, extras and share URL from the query of a
 * "link" extra, hands them to the JavaScript object and loads the page. The chrome and view
 * clients drive the progress bar, send non-http links out as ACTION_VIEW intents and report
 * finished pages to a listener. The host must also forward back presses and activity results, and
 * call onDestroy. The construction context is cast to Activity, so it must be one.
 */
package com.miui.video.core.feature.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.core.R;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.video.framework.utils.TxtUtils;

import org.json.JSONObject;

public class UIWebView extends RelativeLayout {

    private static final String TAG = "UIWebView";
    private WebView vWebView;
    private PageProgressView vProgressView;
    private String mTitle;
    private String mUrl;
    private String mExtras;

    private String mShareUrl;
    /**
     * Set from the constructor context by a cast; any non-Activity context fails with
     * ClassCastException during construction.
     */
    private Activity mContext;
    private CallbackListener mCallbackListener;
    /**
     * Set by onReceivedError and read then cleared in onPageFinished, so each finish reports
     * errors seen since the previous finish.
     */
    private boolean isLoadError = false; //网页加载错误

    /**
     * The page sees the JavaScript object under this global name; onDestroy removes it by the same
     * name.
     */
    public static final String JAVASCRIPT_INTERFACE_NAME = "solvovan";
    /**
     * Replaces the whole user agent string, not appended to the default one, and only when
     * AppMagicConfig.isForMiUi is true.
     */
    private static final String UA = "App/SolvoVan";
    private SolvoVanJSObject solvoVanJSObject;
    private UIWebController uiWebController;
    private static final int REQUEST_CODE_MI_ZHIFU = 100;

    public UIWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the three-argument constructor, so the views, controller listener and JavaScript
     * object all exist before any public method can be called.
     */
    private void init(Context context) {
        mContext = ((Activity)context);
        View root = LayoutInflater.from(context).inflate(R.layout.ui_webview, null);
        addView(root);
        vProgressView = (PageProgressView) root.findViewById(R.id.progress);
        uiWebController = (UIWebController) root.findViewById(R.id.ui_web_controller);
        vWebView = (WebView) root.findViewById(R.id.ui_web);
        // Paired with the check in initWebView: on KitKat the layer is software, on every other
        // level it is hardware, never both.
        if (SDKUtils.equalAPI_19_KITKAT()) {
            vWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The controller starts hidden; its listener is still wired, so showing it is enough to
        // make its buttons work.
        uiWebController.setVisibility(GONE);
        uiWebController.setWebControllerListener(new UIWebController.IWebControllerListener() {
            @Override
            public void goBack() {
                if(vWebView != null && vWebView.canGoBack()){
                    vWebView.goBack();
                }
            }

            @Override
            public void goForward() {
                if(vWebView != null && vWebView.canGoForward()){
                    vWebView.goForward();
                }
            }

            @Override
            public void refresh() {
                if (vWebView != null) {
                    vWebView.reload();
                }
            }
        });
        initWebView(context);
    }

    public UIWebView(Context context) {
        this(context, null);
    }

    public UIWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A null intent does nothing; otherwise the page is loaded even without a "link" extra.
     */
    public void processIntent(Intent intent){
        if(intent != null){
            Uri data = intent.getData();
            if (data != null) {
                // Without intent data, mUrl keeps any earlier value, so a repeated call reloads
                // the previous URL.
                mUrl = data.toString();
            }
            Bundle bundle = intent.getExtras();
            if (bundle != null && !TxtUtils.isEmpty(bundle.getString("link"))) {
                Uri uri = Uri.parse(bundle.getString("link"));
                mTitle = uri.getQueryParameter("title");
                mExtras = uri.getQueryParameter("extras");
                mShareUrl = uri.getQueryParameter("shareurl");
                solvoVanJSObject.setExtras(mExtras);
                solvoVanJSObject.setShareUrl(mShareUrl);
                solvoVanJSObject.setTitle(mTitle);
            }
            loadWebUrl(mUrl);
        }
    }

    private void loadWebUrl(String url) {
        // Skips an empty URL or a WebView already cleared by onDestroy.
        if(!TxtUtils.isEmpty(url) && vWebView != null) {
            showProgressView();
            vWebView.loadUrl(url);
        }
    }

    private void initWebView(Context context) {
        vWebView.setOverScrollMode(WebView.OVER_SCROLL_IF_CONTENT_SCROLLS);
        vWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 隐藏滚动条
        if (!SDKUtils.equalAPI_19_KITKAT()) {
            vWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null); // 性能 GPU模式
        }

        vWebView.getSettings().setDisplayZoomControls(false); //禁止缩放按钮
        vWebView.getSettings().setSupportZoom(true);
        vWebView.getSettings().setBuiltInZoomControls(true);

        vWebView.getSettings().setDatabaseEnabled(true);
        vWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        vWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);      // 单列布局
        vWebView.getSettings().setLoadWithOverviewMode(true);                               // 加载完毕后 放大至全屏

        vWebView.getSettings().setDomStorageEnabled(true);
        vWebView.getSettings().setAllowFileAccess(false);
        vWebView.getSettings().setAppCacheEnabled(true);

        vWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        vWebView.getSettings().setSupportMultipleWindows(true);

        // Javascript
        vWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        vWebView.getSettings().setJavaScriptEnabled(true);
        if(AppMagicConfig.isForMiUi){
            vWebView.getSettings().setUserAgentString(UA);
        }
        vWebView.getSettings().setBlockNetworkImage(false);

        vWebView.getSettings().setTextZoom(100); //强制修改字体大小

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            vWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // WebView reports progress from 0 to 100, and the bar receives 100 times that, so 50
        // becomes 5000.
        vWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setWebViewProgress(newProgress * 100);
                // The bar is hidden once progress passes 80 (81 and up), before onPageFinished
                // also hides it.
                if (newProgress > 80) {
                    hideProgressView();
                }
            }
        });

        vWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush();
                }
                hideProgressView();
                // The listener is told only when no title came from the "link" extra, and only for
                // a non-null view.
                if (mCallbackListener != null && TxtUtils.isEmpty(mTitle)) {
                    if (view != null) {
                        mCallbackListener.onPageFinished(view, isLoadError);
                    }
                }
                // Cleared after reporting so the next page starts without the old error.
                isLoadError = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new navigation restarts the bar from zero and shows it again, even if the
                // previous page had hidden it.
                setWebViewProgress(0);
                showProgressView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean consume = false;
                // Any URL not starting with "http" (case-insensitive, so "https" too) is kept out
                // of the WebView; "tel:123" goes to startIntent, while an empty URL is consumed
                // but startIntent ignores it.
                if (TxtUtils.isEmpty(url) || !url.toLowerCase().startsWith("http")) {
                    consume = true;
                    startIntent(url);
                }
                return consume;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                isLoadError = true;
            }
        });
        this.solvoVanJSObject = new SolvoVanJSObject((Activity) context, vWebView);
        // Below API 17 the object is created but never registered, so page scripts cannot reach
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            vWebView.addJavascriptInterface(solvoVanJSObject,
                    JAVASCRIPT_INTERFACE_NAME);
        }
    }

    private void startIntent(String url){
        if (!TxtUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Needed when the context is not an Activity task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception ne) {
                Log.d(TAG, "start activity error : " + ne.getMessage());
            }
        }
    }

    private void setWebViewProgress(int progress) {
        if (vProgressView != null) {
            vProgressView.setProgress(progress);
        }
    }

    private void hideProgressView() {
        if (vProgressView != null) {
            vProgressView.setVisibility(GONE);
        }
    }

    private void showProgressView() {
        if (vProgressView != null) {
            vProgressView.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns true when the WebView's own history consumed the back step; false tells the caller
     * to leave the page itself.
     */
    public boolean goBack() {
        // 返回web的回退，否则返回上一个页面
        if (vWebView != null && vWebView.canGoBack()) {
            vWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Whether the back press is consumed is decided by the JavaScript object, not by the WebView
     * history.
     */
    public boolean onBackPressed(){
        return this.solvoVanJSObject.notifyBackPress();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Releases the JavaScript object first, then removes the interfaces and child views before
     * destroying the WebView; afterwards the null checks make reload, goBack and loading no-ops.
     */
    public void onDestroy(){
        if (this.solvoVanJSObject != null) {
            this.solvoVanJSObject.onDestroy();
            this.solvoVanJSObject = null;
        }

        if (vWebView != null) {
            vWebView.removeJavascriptInterface(JAVASCRIPT_INTERFACE_NAME);
            vWebView.removeJavascriptInterface("miui");
            vWebView.removeAllViews();
            this.removeAllViews();
            vWebView.destroy();
            vWebView = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate: ");
    }

    public void reload() {
        if(vWebView != null){
            vWebView.reload();
        }
    }

    public void setCallbackListener(CallbackListener listener) {
        this.mCallbackListener = listener;
    }

    public interface CallbackListener {
        public void onPageFinished(WebView webView, boolean isError);
    }

    /**
     * Only request code 100 is handled; the outcome reaches the page through the JavaScript object
     * as a JSON string.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (REQUEST_CODE_MI_ZHIFU == requestCode) {
                JSONObject jsonObject = new JSONObject();
                if (resultCode == Activity.RESULT_OK) {
                    // A result without a "code" extra reports -1.
                    int code = data.getIntExtra("code", -1);
                    String message = data.getStringExtra("message");
                    String result = data.getStringExtra("result");
                    String fullResult = data.getStringExtra("fullResult");
                    jsonObject.put("code", code).put("message", message).put("result", result)
                            .put("fullResult", fullResult);
                } else {
                    // Any result other than RESULT_OK, such as a cancel, becomes {"code":-1} with
                    // no other fields.
                    jsonObject.put("code", -1);
                }
                if (solvoVanJSObject != null) {
                    solvoVanJSObject.notifyLinkerResult(jsonObject.toString());
                }
            }
        } catch (Exception e) {
            // JSON or extra-reading failures are printed and swallowed, so the page gets no result
            // for that request.
            e.printStackTrace();
        }
    }

}
