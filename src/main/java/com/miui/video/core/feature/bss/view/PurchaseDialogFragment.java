/*
 * Shows a bottom-anchored dialog that lists purchasable products for the pcodes carried in its
 * PurchaseInfo arguments, and runs the payment and order check for the one the user taps.
 * onCreateDialog reads the arguments and shows a progress view, then initData wires the adapter
 * click handler, builds the pcode array and pcode-to-info map, and checks the boss login. On login
 * success getVipProductInfo fetches product strategies and reveals the list after a short delay. A
 * tap looks up the product's PurchaseInfo by product id and starts signAndPay with a
 * PaymentCallback. A paid order is then checked, which notifies the login listener or rechecks the
 * video before the dialog closes; an order id stored earlier lets onActivityResult drive the same
 * success path.
 */
package com.miui.video.core.feature.bss.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miui.video.core.R;
import com.miui.video.core.feature.bss.BssManager;
import com.miui.video.core.feature.bss.PurchaseInfo;
import com.miui.video.core.feature.bss.minterface.IBossLoginCallback;
import com.miui.video.core.feature.bss.minterface.IBuyVipCallback;
import com.miui.video.core.feature.bss.utils.VipStatisticsUtils;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.solvovan.apps.boss.api.SolvoVanBossApi;
import com.solvovan.apps.boss.api.SolvoVanBossPaymentCallback;
import com.solvovan.apps.boss.api.ProductStrategies;
import com.solvovan.apps.boss.api.ProductStrategiesResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Needs to be built through newInstance, because onCreateDialog reads the purchase list from the
 * fragment arguments and initPcodes walks it.
 */
public class PurchaseDialogFragment extends DialogFragment {

  private static final String TAG = "PurchaseDialogFragment";
  private static final String PURCHASE_INFOS = "purchase_infos";

  private View view;
  private ListView vProductListView;
  private LinearLayout vLlProgressView;

  private List<ProductStrategies> productList;
  private ArrayList<PurchaseInfo> mPurchaseInfos;
  /**
   * Flattened pcodes of all infos: infos with pcodes "a,b" and "c" are joined to "a,b,c" and split
   * into ["a", "b", "c"], which is what the product query sends.
   */
  private String[] pcodes;
  private WeakHandler handler;
  /**
   * Keyed by single pcode, so one PurchaseInfo can sit under several keys; a pcode repeated across
   * infos keeps the later info.
   */
  private HashMap<String, PurchaseInfo> pcodePurchaseInfoMap = new HashMap<>();
  private AnyProductAdapter mAdapter;
  private BssManager.IBssLoginListener mBssLoginListener;
  /**
   * Set on each tap and reused by every statistics call, so results are reported against the last
   * product tapped.
   */
  private ProductStrategies.Product mSelectedProduct;
  private String mMediaName;
  private String mMediaId;
  private String mVideoName;
  private String mVideoId;
  /**
   * Filled by PaymentCallback.onCallbackOrderId and read in onActivityResult, where the order id
   * is not passed in.
   */
  private String mOrderId;

  public PurchaseDialogFragment() {
    // Created here and nulled in onDestroy; the delayed list reveal checks for null, so nothing is
    // posted after destruction.
    handler = new WeakHandler();
  }

  public static PurchaseDialogFragment newInstance(ArrayList<PurchaseInfo> purchaseInfos) {
    Bundle args = new Bundle();
    args.putParcelableArrayList(PURCHASE_INFOS, purchaseInfos);
    PurchaseDialogFragment fragment = new PurchaseDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }


  @SuppressLint("InflateParams")
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Inflated without a parent because the dialog built in onCreateDialog becomes its parent
    // through setContentView; onCreate runs before onCreateDialog, so view is ready there.
    view = LayoutInflater.from(getActivity()).inflate(R.layout.ui_vip_dialog_purchase_list, null, false);
  }

  public void setBssLoginListener(BssManager.IBssLoginListener bssLoginListener) {
    this.mBssLoginListener = bssLoginListener;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    mPurchaseInfos = getArguments().getParcelableArrayList(PURCHASE_INFOS);
    vProductListView = getViewById(view, R.id.v_purchase_product_list);
    vLlProgressView = getViewById(view, R.id.ll_progress);
    // Starts on the progress view; the list is only revealed once products arrive.
    setListVisible(View.GONE);
    initData();
    Dialog dialog = new Dialog(getActivity(), R.style.ui_dialog);
    dialog.setCancelable(true);
    dialog.setContentView(view);
    return dialog;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (handler != null) {
      // Drops a pending list reveal so it cannot touch views after destruction.
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
  }

  /**
   * Only VISIBLE shows the list; any other value shows the progress view instead, so the two are
   * never visible together.
   */
  private void setListVisible(int visible) {
    if (visible == View.VISIBLE) {
      vProductListView.setVisibility(View.VISIBLE);
      vLlProgressView.setVisibility(View.GONE);
    } else {
      vProductListView.setVisibility(View.GONE);
      vLlProgressView.setVisibility(View.VISIBLE);
    }
  }

  private void initData() {
    mAdapter = new AnyProductAdapter(getActivity());
    vProductListView.setAdapter(mAdapter);
    mAdapter.setOnItemClickListener(new AnyProductAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(ProductStrategies productStrategies) {
        mSelectedProduct = productStrategies.getProduct();
        // The product id is turned into a string so it can match the pcode keys; a product with no
        // matching pcode is only logged and no payment starts.
        String productId = String.valueOf(mSelectedProduct.getProductId());
        if (pcodePurchaseInfoMap.containsKey(String.valueOf(productId))) {
          PurchaseInfo purchaseInfo = pcodePurchaseInfoMap.get(productId);
          long clientId = purchaseInfo.getClientId();
          String redircturl = purchaseInfo.getRedircturl();
          HashMap<String, String> cp_accesstoken = purchaseInfo.getCp_accesstoken();
          BssManager.getInstance().signAndPay(getActivity(), cp_accesstoken, productStrategies, clientId, redircturl, new PaymentCallback());
        } else {
          Log.d(TAG, "onItemClick: productId = " + productId);
        }
      }
    });
    // Must run before the login check, because the login success path reads pcodes.
    initPcodes();
    BssManager.getInstance().checkBossLogin(getActivity(), new IBossLoginCallback() {
      @Override
      public void onSuccess() {
        getVipProductInfo();
      }

      @Override
      public void onError(int code) {
        Log.d(TAG, "onError: code = " + code);
        // A failed login closes the dialog instead of leaving the progress view up.
        closeDialog();
      }
    });
  }

  private void initPcodes() {
    StringBuilder stringBuilder = new StringBuilder();
    for (int i = 0; i < mPurchaseInfos.size(); i++) {
      PurchaseInfo info = mPurchaseInfos.get(i);

      // These fields are overwritten on each pass, so with several infos the statistics use the
      // last info's video and media.
      mVideoId = info.getVideoId();
      mVideoName = info.getVideoName();
      mMediaId = info.getMediaId();
      mMediaName = info.getMediaName();

      mapInfos2KeyValue(info);
      stringBuilder.append(info.getPcode());
      // Adds a comma between infos but not after the last one, so the split yields no trailing
      // empty entry.
      if (i != mPurchaseInfos.size() - 1) {
        stringBuilder.append(",");
      }
    }
    pcodes = stringBuilder.toString().split(",");
  }

  // Maps every pcode of the info (comma separated) to the info itself
  private void mapInfos2KeyValue(PurchaseInfo info) {
    String[] pcodes = info.getPcode().split(",");
    if (pcodes.length > 1) {
      for (String pcode : pcodes) {
        pcodePurchaseInfoMap.put(pcode, info);
      }
    } else {
      pcodePurchaseInfoMap.put(pcodes[0], info);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    configWindowAttrs();
  }

  /**
   * Stretches the dialog to the full display width at content height and pins it to the bottom; it
   * is called again on configuration changes so a rotated screen gets the new width.
   */
  private void configWindowAttrs() {
    if (getDialog() != null) {
      WindowManager windowManager = getActivity().getWindowManager();
      Display display = windowManager.getDefaultDisplay();
      WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
      lp.width = display.getWidth();
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      getDialog().getWindow().setAttributes(lp);
      getDialog().getWindow().setGravity(Gravity.BOTTOM);
      getDialog().getWindow().setWindowAnimations(R.style.ui_dialog);
    }
  }

  private <T extends View> T getViewById(View view, int id) {
    return view.findViewById(id);
  }

  private void closeDialog() {
    if (getDialog() != null && getDialog().isShowing()) {
      getDialog().dismiss();
    }
  }

  private void getVipProductInfo() {
    // With no pcodes there is nothing to query; the dialog keeps showing the progress view.
    if (null != pcodes && pcodes.length > 0) {
      SolvoVanBossApi.getInstance(getActivity()).getProducets("solvovan",
              pcodes,
              new ProductStrategiesResponse() {

                @Override
                public void onSuccess(List<ProductStrategies> list) {
                  Log.d(TAG, "getVipProductInfo.onSuccess: list = " + (list == null ? 0 : list.size()));
                  // A null or empty result is only logged, so the progress view stays on screen.
                  if (null != list && list.size() > 0) {
                    productList = list;
                    mAdapter.setGroup(list);
                    if (handler != null) {
                      // The list is revealed 700 ms after the adapter gets its data, and only
                      // while the handler still exists.
                      handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                          setListVisible(View.VISIBLE);
                        }
                      }, 700);
                    }
                  }
                }

                @Override
                public void onError(int i) {
                  Log.e(TAG, "getVipProductInfo.onError.i = " + i);
                  // The callback can arrive after the fragment has detached, and getString needs
                  // an attached context, so the toast is skipped then; the dialog is closed either
                  // way.
                  if (getContext() != null) {
                    ToastUtils.getInstance().showToast(getString(R.string.get_product_failed_please_retry));
                  }
                  closeDialog();
                }
              });
    } else {
      Log.d(TAG, "getVipProductInfo: pcodes = " + Arrays.toString(pcodes));
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    Log.d(TAG, "onCancel: ");
  }


  /**
   * The payment API first reports the order id through onCallbackOrderId, then the outcome through
   * onPaySuccess or onPayFailed.
   */
  class PaymentCallback implements SolvoVanBossPaymentCallback {
    @Override
    public void onPaySuccess(String orderid) {
      Log.d(TAG, "PaymentCallback.onPaySuccess: orderid = " + orderid);
      detailPaySuccess(orderid);
    }

    @Override
    public void onPayFailed(int i) {
      Log.d(TAG, "PaymentCallback.onPayFailed: i = " + i);
      detailPayFailed();
    }

    @Override
    public void onCallbackOrderId(String orderId) {
      Log.d(TAG, "onCallbackOrderId: " + orderId);
      mOrderId = orderId;
    }
  }

  private void detailPayFailed() {
    // Video and media are reported as "id--name" pairs, e.g. id v1 and name Foo become "v1--Foo",
    // with a fixed page label.
    VipStatisticsUtils.statisticsPaymentResult(false, mVideoId + "--" + mVideoName, mMediaId + "--" + mMediaName, mSelectedProduct, "详情页");
    closeDialog();
  }

  private void detailPaySuccess(String orderid) {
    VipStatisticsUtils.statisticsPaymentResult(true, mVideoId + "--" + mVideoName, mMediaId + "--" + mMediaName, mSelectedProduct, "详情页");
    // The intent carries the sender, order id, a key and a try count of 4 for checkOrderStatus to
    // read.
    Intent intent = new Intent();
    intent.putExtra("sender", "solvovan");
    intent.putExtra("orderid", orderid);
    intent.putExtra("private_key", "PRIVATE_KEY_PLACEHOLDER");
    intent.putExtra("try_time", 4);
    BssManager.getInstance().checkOrderStatus(intent, new IBuyVipCallback() {
      @Override
      public void onSuccess() {
        Log.d(TAG, "checkOrderStatus.onSuccess: ");
        VipStatisticsUtils.statisticsCheckOrderStatus(getActivity(), true, mVideoId + "--" + mVideoName, mMediaId + "--" + mMediaName, mSelectedProduct);
        // With a listener the boss check is reset and the caller is told of success; without one
        // the current video is checked again instead.
        if (mBssLoginListener != null) {
          BssManager.getInstance().resetCheckBoss();
          mBssLoginListener.onLoginSuccess();
        } else {
          BssManager.getInstance().checkVideo();
        }
        closeDialog();
      }

      @Override
      public void onFailed(int errorCode, String msg) {
        Log.d(TAG, "checkOrderStatus.onFailed: errorCode = " + " ,  msg = " + msg);
        VipStatisticsUtils.statisticsCheckOrderStatus(getActivity(), false, mVideoId + "--" + mVideoName, mMediaId + "--" + mMediaName, mSelectedProduct);
        // Failure is reported to the listener if one is set, and the dialog closes in both cases.
        if (mBssLoginListener != null) {
          mBssLoginListener.onLoginFailed();
        }
        closeDialog();
      }
    });
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Recomputes the window width, since the display width changes on rotation.
    configWindowAttrs();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the three listed request codes are handled: RESULT_OK with a stored order id runs the
    // success check, RESULT_OK without one does nothing, and any other result code counts as a
    // failed payment.
    if (requestCode == 424 || requestCode == 425 || requestCode == 100) {
      if (resultCode == Activity.RESULT_OK) {
        if (!TxtUtils.isEmpty(mOrderId)) {
          detailPaySuccess(mOrderId);
        }
      } else {
        detailPayFailed();
      }
    }

    Log.d(TAG, "onActivityResult: requestCode = " + requestCode + "  ,resultCode = " + resultCode);
  }
}
