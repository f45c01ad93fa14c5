/*
 * Tests SolvoVanBossApi's payment and login paths on a Robolectric activity. One callback records
 * failure reasons in mFailed and paid order ids in mPaid, and ignores onCallbackOrderId, so each
 * test checks those lists. The signature test checks RSASignature.signOrder against the platform's
 * SHA1WithRSA verifier with a freshly generated 1024-bit RSA pair. The last test starts the common
 * test env, caches a session for one account, stores a different account name and builds its own
 * SolvoVanBossApi.
 */
package com.solvovan.apps.boss.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.framework.bss.SharePreferenceManager;
import com.solvovan.apps.boss.payment.PaymentProxy;
import com.solvovan.apps.boss.util.RSASignature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SolvoVanBossApiTest {
    private Activity mActivity;
    private final List<Integer> mFailed = new ArrayList<>();
    private final List<String> mPaid = new ArrayList<>();
    private final SolvoVanBossPaymentCallback mCallback = new SolvoVanBossPaymentCallback() {
        @Override
        public void onPayFailed(int reason) {
            mFailed.add(reason);
        }

        @Override
        public void onPaySuccess(String orderid) {
            mPaid.add(orderid);
        }

        @Override
        public void onCallbackOrderId(String orderid) {
        }
    };

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anOrderIsRefusedWhileTheBillingServiceAnswersUnpaid() {
        SolvoVanBossApi api = SolvoVanBossApi.getInstance(mActivity);
        // Checked with no looper idle, so the failure, reason 0, is expected within this call.
        PaymentProxy.doCreateOrder(mActivity, "order-1", "{\"orderId\":\"order-1\",\"orderFee\":1200}",
                api.getPaymentListener("order-1", mCallback));
        assertEquals(Arrays.asList(0), mFailed);
        assertTrue(mPaid.isEmpty());
    }

    @Test
    public void noPurchaseWithoutASignedInUserOrAValidSignature() {
        SolvoVanBossApi api = SolvoVanBossApi.getInstance(mActivity);
        // Nobody is signed in, so this fails with BOSS_ERROR_NO_USER.
        api.pay(mActivity, "125", "order-2", "{}", "sign", mCallback);
        // "not a key" is no valid private key, so this fails with BOSS_ERROR_SIGN; mFailed holds
        // the reasons in call order.
        api.signAndPay(mActivity, "125", "mi_1", "token", "order-3", "{}", "not a key", mCallback);
        assertEquals(Arrays.asList(SolvoVanBossApi.BOSS_ERROR_NO_USER, SolvoVanBossApi.BOSS_ERROR_SIGN), mFailed);
        assertTrue(mPaid.isEmpty());
    }

    @Test
    public void orderSignatureCoversEveryFieldInOrder() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // The private key's encoded form, Base64 on a single line.
        String key = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);

        String sign = RSASignature.signOrder("125", "mi_1", "token", "order-4", "{}", key);

        Signature verifier = Signature.getInstance("SHA1WithRSA");
        verifier.initVerify(pair.getPublic());
        // The fields joined by '&' in argument order; any other order or separator fails the
        // verify.
        verifier.update("125&mi_1&token&order-4&{}".getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
    }

    /** The boss session cached for the Xiaomi account 1234567 is not reused once the phone's account is 123456. */
    @Test
    public void anotherAccountDoesNotReuseTheCachedSession() {
        Context app = CommonTestEnv.start();
        // A cached session whose saved time is now, so its age leaves it current and only the
        // account differs.
        SharePreferenceManager.saveString(app, "userid_and_token", "uid", "Xiaomi_1234567");
        SharePreferenceManager.saveString(app, "userid_and_token", "token", "token-of-1234567");
        SharePreferenceManager.saveLong(app, "userid_and_token", "time", System.currentTimeMillis());
        // The account name the app reads from its settings table, which differs from the cached
        // uid.
        VideoDataORM.addSettingSync(app, "data_orm_key_name", "123456");

        SolvoVanBossApi api = new SolvoVanBossApi(app);
        api.login(null);
        // Runs the work login posted before checking the result.
        shadowOf(getMainLooper()).idle();
        assertNull(api.getUser());
    }
}
