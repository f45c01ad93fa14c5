/*
 * Shows the membership products a user can buy, runs sign-and-pay for the one tapped, and returns
 * the order id to the caller. initViewsValue starts a chain: make sure a system account exists
 * (asking the system to log in if not), check login with BssManager, query pcodes, build the
 * pcode-to-PurchaseInfo map and pcode array, check login again, then load products into the
 * adapter. The loading view stays until products arrive; any failure shows the error view, and
 * clicking it restarts the chain. A payment result arrives either through the payment callback or
 * through onActivityResult, which uses the order id stored earlier.
 */
package com.miui.video.core.feature.bss;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.video.common.account.UserManager;
import com.miui.video.core.R;
import com.miui.video.core.UITracker;
import com.miui.video.core.ext.CoreAppCompatActivity;
import com.miui.video.core.feature.bss.minterface.IBossLoginCallback;
import com.miui.video.core.feature.bss.minterface.IQueryPcodeCallback;
import com.miui.video.core.feature.bss.utils.VipStatisticsUtils;
import com.miui.video.core.feature.bss.view.AnyProductAdapter;
import com.miui.video.framework.ui.UIViewSwitcher;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.solvovan.apps.boss.api.SolvoVanBossApi;
import com.solvovan.apps.boss.api.SolvoVanBossPaymentCallback;
import com.solvovan.apps.boss.api.ProductStrategies;
import com.solvovan.apps.boss.api.ProductStrategiesResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PurchaseVipActivity extends CoreAppCompatActivity {

    private static final String TAG = PurchaseVipActivity.class.getSimpleName();

    private View vTitleContainer;
    private TextView vTitle;

    private ListView vProductListView;
    private AnyProductAdapter mAdapter;
    /**
     * Maps each single pcode to the PurchaseInfo whose pcode string contained it, so a tapped
     * product's id can find its client id and redirect url.
     */
    private HashMap<String, PurchaseInfo> pcodePurchaseInfoMap = new HashMap<>();
    /**
     * Gains one entry per successful pcode query and is never cleared, so a retry from the error
     * view adds another entry; the map and pcode array are rebuilt from all entries.
     */
    private List<PurchaseInfo> mPurchaseInfos;
    private List<ProductStrategies> productList;
    private Activity mActivity;
    private UIViewSwitcher mViewSwitcher;
    /**
     * The single pcodes sent to the product query; null until the first pcode query succeeds.
     */
    private String[] pcodes;
    /**
     * Order id reported during payment, used by onActivityResult when the result comes that way
     * instead of through onPaySuccess.
     */
    private String mOrderId;
    private ProductStrategies.Product mSelectedProduct;

    @Override
    public String getPageName() {
        return "购买页面V2";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VipStatisticsUtils.performClickBuyButton(null, null, "会员中心");
        setContentView(R.layout.activity_product_purchase);
        View vRoot = findViewById(R.id.v_root);
        mViewSwitcher = new UIViewSwitcher(this, vRoot);
        // Start on the loading view; the chain begun in initViewsValue later switches to the main
        // or error view.
        mViewSwitcher.switchView(UIViewSwitcher.ViewType.LOADING_VIEW);
        mViewSwitcher.setOnClickListener(UIViewSwitcher.ViewType.ERROR_VIEW, mErrorClicked);
        mActivity = this;
        mPurchaseInfos = new ArrayList<>(); //查询到的pcode及其所需参数（clientid、redirecturl）

        UITracker.tracePage(this);
    }

    /**
     * On login success this queries pcodes, and the answer arrives in mIQueryPcodeCallback.
     */
    private void getBssIsLogin() {
        BssManager.getInstance().checkBossLogin(this, new IBossLoginCallback() {

            @Override
            public void onSuccess() {
                //查询pcode
                BssManager.getInstance().doQueryPcode(mIQueryPcodeCallback);
            }

            @Override
            public void onError(int i) {
                Log.d(TAG, "login onError");
                mViewSwitcher.switchView(UIViewSwitcher.ViewType.ERROR_VIEW);
            }
        });
    }

    private void checkAccountIsLogin() {
        // With a system account present the chain goes on at once; otherwise it waits for the
        // system login result.
        if (UserManager.getInstance().getAccount(this) != null) {
            getBssIsLogin();
        } else {
            UserManager.getInstance().requestSystemLogin(this, new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        // Only a result with an account name and the expected account type
                        // continues the chain; any other result leaves the page on the loading
                        // view.
                        Bundle result = future.getResult();
                        Log.d(TAG, "run: future  = " + result);
                        //登录成功
                        if (result != null && result.containsKey(AccountManager.KEY_ACCOUNT_NAME) &&
                                result.containsKey(AccountManager.KEY_ACCOUNT_TYPE) &&
                                TextUtils.equals(result.getString(AccountManager.KEY_ACCOUNT_TYPE), "com.xiaomi")) {
                            getBssIsLogin();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            });
        }
    }

    private void processIntent() {
        checkAccountIsLogin();
    }

    /**
     * Receives the pcode query result and from it drives the rest of the chain, up to loading
     * products.
     */
    IQueryPcodeCallback mIQueryPcodeCallback = new IQueryPcodeCallback() {
        @Override
        public void onQueryPcodeCallback(PcodeEntity entity) {
            // Only the first entry of the result is used; a null or empty result shows the error
            // view.
            if (entity != null && entity.data != null && entity.data.size() > 0) {
                //存储需要的参数
                PurchaseInfo info = new PurchaseInfo();
                info.setClientId(entity.data.get(0).clientid).setPcode(entity.data.get(0).pcode).setRedircturl(entity.data.get(0).redirecturl);
                mPurchaseInfos.add(info);
                //拿到所有的pcode
                initPcodes();
                //查询boss是否登录
                BssManager.getInstance().checkBossLogin(PurchaseVipActivity.this, new IBossLoginCallback() {
                    @Override
                    public void onSuccess() { //查询boss产品
                        getVipProductInfo();
                    }

                    @Override
                    public void onError(int i) {
                        Log.d(TAG, "onError: i = " + i);
                        mViewSwitcher.switchView(UIViewSwitcher.ViewType.ERROR_VIEW);
                    }
                });
            } else {
                mViewSwitcher.switchView(UIViewSwitcher.ViewType.ERROR_VIEW);
            }

        }
    };

    /**
     * 初始化pcode、pcode和pcode对应的参数
     */
    private void initPcodes() {
        // Joins every pcode string with commas and splits the whole, so entries that already hold
        // comma lists flatten into one array; for example "a,b" and "c" become [a, b, c].
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mPurchaseInfos.size(); i++) {
            PurchaseInfo info = mPurchaseInfos.get(i);
            mapInfos2KeyValue(info);
            sb.append(info.getPcode());
            if (i != mPurchaseInfos.size() - 1) {
                sb.append(",");
            }
        }
        pcodes = sb.toString().split(",");
    }

    //key:pcode,value:PurchaseInfo
    private void mapInfos2KeyValue(PurchaseInfo info) {
        // A pcode without commas splits into a one-element array, so both branches store every
        // part; a later info with the same part replaces the earlier mapping.
        String[] pcode = info.getPcode().split(",");
        if (pcode.length > 1) {
            for (String key : pcode) {
                pcodePurchaseInfoMap.put(key, info);
            }
        } else {
            pcodePurchaseInfoMap.put(pcode[0], info);
        }
    }


    /**
     * 点击Item的回调
     */
    AnyProductAdapter.OnItemClickListener mOnItemClickListener = new AnyProductAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ProductStrategies productId) {
            //签约并支付
            mSelectedProduct = productId.getProduct();
            // The product id as text is the key into pcodePurchaseInfoMap; with no match, clientId
            // stays 0 and redirecturl null, and payment still starts.
            String pcode = String.valueOf(productId.getProduct().getProductId());
            long clientId = 0;
            String redirecturl = null;
            if (pcodePurchaseInfoMap.containsKey(String.valueOf(pcode))) {
                PurchaseInfo info = pcodePurchaseInfoMap.get(pcode);
                clientId = info.getClientId();
                redirecturl = info.getRedircturl();
            }
            BssManager.getInstance().signAndPay(mActivity, null, productId, clientId, redirecturl, new SolvoVanBossPaymentCallback() {
                @Override
                public void onPaySuccess(String orderid) {
                    Log.d(TAG, "onPaySuccess: orderid = " + orderid);
                    detailPaySuccess(orderid);
                }

                @Override
                public void onPayFailed(int i) {
                    Log.d(TAG, "onPayFailed: i = " + i);
                    detailPayFailed();
                }

                @Override
                public void onCallbackOrderId(String orderId) {
                    // Stored so onActivityResult can report success when the payment finishes
                    // through that path.
                    mOrderId = orderId;
                    Log.d(TAG, "onCallbackOrderId: " + orderId);
                }
            });
        }
    };

    View.OnClickListener mErrorClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Show loading again and restart from the account check, which repeats the whole
            // chain.
            mViewSwitcher.switchView(UIViewSwitcher.ViewType.LOADING_VIEW);
            processIntent();
        }
    };

    /**
     * 查询会员产品信息
     */
    private void getVipProductInfo() {
        // Null or empty pcodes go straight to the error view without a product query.
        if (pcodes != null && pcodes.length > 0) {
            SolvoVanBossApi.getInstance(this).getProducets("solvovan", pcodes, new ProductStrategiesResponse() {

                @Override
                public void onSuccess(List<ProductStrategies> list) {
                    // The main view shows even for an empty list, and the adapter then keeps
                    // whatever it held before.
                    mViewSwitcher.switchView(UIViewSwitcher.ViewType.MAIN_VIEW);
                    if (list != null && list.size() > 0) {
                        productList = list;
                        mAdapter.setGroup(list);
                    }
                }
                @Override
                public void onError(int i) {
                    Log.e(TAG, "onError.i = " + i);
                    mViewSwitcher.switchView(UIViewSwitcher.ViewType.ERROR_VIEW);
                }
            });

        } else {
            mViewSwitcher.switchView(UIViewSwitcher.ViewType.ERROR_VIEW);
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PurchaseVipActivity.class);
        return intent;
    }

    @Override
    public void runAction(String actionTag, int category, Object obj) {
    }

    @Override
    public void initFindViews() {
        vTitleContainer = findViewById(R.id.title_top);
        vTitle = (TextView) findViewById(R.id.title_top_name);
        vProductListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new AnyProductAdapter(this);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        vProductListView.setAdapter(mAdapter);
    }

    @Override
    public void initViewsValue() {
        MiuiUtils.setStatusBarDarkMode(this, true);
        vTitle.setText(R.string.purchase_vip);
        // Starts the account, login, pcode and product chain; the product success path uses
        // mAdapter, so initFindViews must have created it by then.
        processIntent();
    }

    @Override
    public void initViewsEvent() {
        vTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onUIRefresh(String actionTag, int category, Object obj) {
    }

    /**
     * Records a failed payment and sets RESULT_CANCELED without finishing, so the user stays on
     * the list and can try again.
     */
    private void detailPayFailed() {
        VipStatisticsUtils.statisticsPaymentResult(false, null, null, mSelectedProduct, "会员中心");
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * 支付成功，回传orderid和参数
     */
    private void detailPaySuccess(String orderid) {
        VipStatisticsUtils.statisticsPaymentResult(true, null, null, mSelectedProduct, "会员中心");

        closeActivity(orderid);
    }

    /**
     * Returns RESULT_OK with sender, order id, key and try-count extras to the caller, then closes
     * the page.
     */
    private void closeActivity(String orderid) {
        final Intent intent = new Intent();
        intent.putExtra("sender", "solvovan");
        intent.putExtra("orderid", orderid);
        intent.putExtra("private_key", "YOUR_PRIVATE_KEY");
        intent.putExtra("try_time", 4);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, PurchaseVipActivity.class);
        // Request code 100 is also one of the codes this class's onActivityResult treats as a
        // payment result.
        activity.startActivityForResult(intent, 100);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 424, 425 and 100 count as payment results; RESULT_OK with no stored
        // order id is ignored, while any other result code counts as a failure.
        super.onActivityResult(requestCode, resultCode, data);
        //签约相关的RequestCode
        if (requestCode == 424
                || requestCode == 425
                || requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (!TxtUtils.isEmpty(mOrderId)) {
                    detailPaySuccess(mOrderId);
                }
            } else {
                detailPayFailed();
            }
        }
    }
}
