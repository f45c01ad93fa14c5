/*
 * Checks that a WeChat sign-in answer delivered to WXEntryActivity reaches the listener that
 * started the sign-in, and that the activity closes after passing it on. The test first asks
 * WxUtils to sign in without WeChat installed, which fails and shows a toast. It then starts the
 * entry activity with the answer's fields as extras.
 */
package com.miui.video.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.miui.video.shareutils.wxapi.IWxListener;
import com.miui.video.shareutils.wxapi.WxEntity;
import com.miui.video.shareutils.wxapi.WxUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatSignInAnswerReachesTheListenerThatAskedForIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<WxEntity> answers = new ArrayList<>();
        // Collects every answer so the test can check that exactly one arrives.
        IWxListener listener = new IWxListener() {
            @Override
            public void onWxResponse(WxEntity entity) {
                answers.add(entity);
            }
        };
        // without WeChat the request cannot be sent, and the user is told so
        assertFalse(WxUtils.getInstance().loginWxApp(activity, listener));
        // The toast is posted to the main looper, so the looper is idled before the latest toast
        // text is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());

        // The state string ends with the listener's hash code; the assertions below expect the
        // answer to go to this listener because of it.
        Intent answer = new Intent(activity, WXEntryActivity.class)
                .putExtra("wx_resp_type", "auth")
                .putExtra("wx_err_code", BaseResp.ErrCode.ERR_OK)
                .putExtra("wx_code", "auth-code")
                .putExtra("wx_state", "solvovan" + listener.hashCode());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();

        assertEquals(1, answers.size());
        assertEquals("auth-code", answers.get(0).getCode());
        // The error code ERR_OK is expected back as the string "0".
        assertEquals("0", answers.get(0).getErrCode());
        assertTrue(entry.isFinishing());
    }
}
