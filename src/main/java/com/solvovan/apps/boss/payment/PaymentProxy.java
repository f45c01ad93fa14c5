/*
 * Starts payment for an order that already exists, choosing between an SDK obtained from
 * MibiFactory and a system payment manager reached by reflection. doCreateOrder picks the path
 * from MiuiUtils.isXMS(); the reflective path loads its classes through getPaymentManager and
 * getPaymentManagerListener, which try two package names in an order set by the reported system
 * version. Every failure is printed and swallowed, so callers never see an exception.
 */
package com.solvovan.apps.boss.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mibi.sdk.IMibi;
import com.mibi.sdk.MibiFactory;
import com.miui.video.framework.utils.MiuiUtils;
import com.solvovan.apps.boss.api.SolvoVanBossPaymentCallback;
import com.solvovan.apps.boss.util.Utils;

import java.lang.reflect.Method;

public class PaymentProxy {
	
	private static final String TAG = "PaymentProxy"; 
	
	public static void doCreateOrder(Activity activity, String paymentId, String paymentProductInfos, Object paymentListener) {
		try {
			Log.d(TAG, "paymentId = " + paymentId);
			// On this path the listener only receives the order id, and only if it is a
			// SolvoVanBossPaymentCallback.
			if (MiuiUtils.isXMS()) {
				if (paymentListener != null) {
					if (paymentListener instanceof SolvoVanBossPaymentCallback) {
						((SolvoVanBossPaymentCallback)paymentListener).onCallbackOrderId(paymentId);
					}
				}
				// paymentId goes into the extra Bundle here, while the second argument carries the
				// product info.
				IMibi iMibi = MibiFactory.getMibi(activity);
				Bundle extra = new Bundle();
				extra.putString("paymentId", paymentId);
				iMibi.payForOrder(activity, paymentProductInfos, null, extra);
			}else{
				// the MIUI payment manager is only reachable through reflection
				Class<?> clsPaymentManager = getPaymentManager();
		        Class<?> clsPaymentManagerListener = getPaymentManagerListener();
		        // Resolves the static get(Context) factory and invokes it with a null receiver; if
		        // either class failed to load, getMethod on null throws and the catch below ends
		        // the call with no payment started and no listener callback.
		        Method metM_GetPaymentManager = clsPaymentManager.getMethod("get", new Class[] { Context.class });
		        Object objPaymentManager = metM_GetPaymentManager.invoke(null, new Object[] { activity });
		        Method metM_payForOrder = clsPaymentManager.getMethod("payForOrder", new Class[] { Activity.class, String.class, String.class, Bundle.class, clsPaymentManagerListener });
		        // paymentListener is passed as is, so it must implement the loaded listener
		        // interface or invoke rejects the argument and the catch absorbs it.
		        metM_payForOrder.invoke(objPaymentManager, new Object[] { activity, paymentId, paymentProductInfos, null, paymentListener });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tries the package implied by the version first and the other as fallback, so version "V5"
	 * tries the net package before the payment package and any other version the reverse; returns
	 * null when neither loads.
	 */
	public static Class<?> getPaymentManager() {
		Class<?> clsPaymentManager = null;
		try {
			if ("V5".equalsIgnoreCase(Utils.getMIUIVersion())) {
				clsPaymentManager = Class.forName("miui.net.PaymentManager");
			} else {
				clsPaymentManager = Class.forName("miui.payment.PaymentManager");
			}
		} catch (Exception e) {
			try {
				if ("V5".equalsIgnoreCase(Utils.getMIUIVersion())) {
					clsPaymentManager = Class.forName("miui.payment.PaymentManager");
				} else {
					clsPaymentManager = Class.forName("miui.net.PaymentManager");
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			e.printStackTrace();
		}
		return clsPaymentManager;
	}
	
	/**
	 * Mirrors getPaymentManager for the nested PaymentListener type with the same lookup order, so
	 * both usually resolve from the same package.
	 */
	public static Class<?> getPaymentManagerListener() {
		Class<?> clsPaymentManagerListener = null;
		try {
			if ("V5".equalsIgnoreCase(Utils.getMIUIVersion())) {
				clsPaymentManagerListener = Class.forName("miui.net.PaymentManager$PaymentListener"); 
			} else {
				clsPaymentManagerListener = Class.forName("miui.payment.PaymentManager$PaymentListener"); 
			}
		} catch (Exception e) {
			try {
				if ("V5".equalsIgnoreCase(Utils.getMIUIVersion())) {
					clsPaymentManagerListener = Class.forName("miui.payment.PaymentManager$PaymentListener"); 
				} else {
					clsPaymentManagerListener = Class.forName("miui.net.PaymentManager$PaymentListener"); 
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			e.printStackTrace();
		} 
		return clsPaymentManagerListener;
	}

}
