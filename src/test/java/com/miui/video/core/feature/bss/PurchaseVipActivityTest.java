package com.miui.video.core.feature.bss;

import android.app.Activity;

import com.google.gson.Gson;
import com.mibi.sdk.MibiFactory;
import com.miui.video.common.CommonTestEnv;
import com.miui.video.core.CoreTestServer;
import com.solvovan.apps.boss.api.ProductStrategies;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying VIP: the VIP centre opens the purchase page for a result; the billing service (its
 * stand-in never takes money) answers unpaid, so the page reports the purchase as cancelled and
 * stays open for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseVipActivityTest {

    private CoreTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new CoreTestServer();
        mServer.point(CommonTestEnv.start());
    }

    @After
    public void tearDown() {
        mServer.close();
    }

    @Test
    public void anUnpaidOrderIsReportedAsCancelledAndThePageStays() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BssManager.getInstance().vipCenterBuy(caller);
        android.content.Intent opened = shadowOf(caller).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(PurchaseVipActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<PurchaseVipActivity> controller = Robolectric.buildActivity(PurchaseVipActivity.class, opened).setup();
        PurchaseVipActivity page = controller.get();
        shadowOf(getMainLooper()).idle();

        // The user picked a product from the boss product list, and the boss SDK handed the page
        // its order id (onCallbackOrderId) before billing ran.
        ProductStrategies picked = new Gson().fromJson(
                "{\"product\":{\"product_id\":7,\"name\":\"VIP month\",\"price\":1500,\"cp\":\"solvovan\"}}",
                ProductStrategies.class);
        set(page, "mSelectedProduct", picked.getProduct());
        set(page, "mOrderId", "o1");
        page.setResult(Activity.RESULT_FIRST_USER);

        // The billing stand-in answers the pay request with RESULT_CANCELED for its request code
        // (MibiFactory.REQUEST_CODE_PAY). It hands it back through Activity.createPendingResult,
        // which Robolectric does not route, so the answer is delivered here as Android would.
        shadowOf(page).callOnActivityResult(MibiFactory.REQUEST_CODE_PAY, Activity.RESULT_CANCELED,
                new android.content.Intent().putExtra("code", Activity.RESULT_CANCELED));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertFalse(page.isFinishing());

        // A paid answer would hand the order back and close the page.
        shadowOf(page).callOnActivityResult(MibiFactory.REQUEST_CODE_PAY, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("o1", shadowOf(page).getResultIntent().getStringExtra("orderid"));
        assertTrue(page.isFinishing());
    }

    private static void set(Object target, String field, Object value) throws Exception {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
