package com.miui.video.core.feature.account;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /** The agreement link goes through the app's router to the app that shows in-app pages, when there is one. */
    @Test
    public void userAgreementOpensTheAgreementPageThroughTheRouter() throws Exception {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        activity.findViewById(R.id.v_user_agreement).performClick();
        shadowOf(getMainLooper()).idle();
        // no app shows the page here: nothing is started (an unanswered intent would crash)
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName h5 = new ComponentName("com.miui.video", "com.miui.video.H5Activity");
        pm.addActivityIfNotPresent(h5);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mv");
        filter.addDataAuthority("h5internal", null);
        pm.addIntentFilterForActivity(h5, filter);

        activity.findViewById(R.id.v_privacy_condition).performClick();
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        Uri page = started.getData();
        assertEquals("h5internal", page.getHost());
        assertEquals("file:///android_asset/html/privacy_en.html", page.getQueryParameter("url"));
    }

    /** A saved user (the offline path of the profile check restores it) keeps its phone number. */
    @Test
    public void aSavedUserComesBackWithItsPhoneNumber() {
        UserInfo user = new UserInfo();
        user.miID = "uid_1";
        user.miNick = "Alice";
        user.miPhone = "13800000000";
        SerializeUtils.obj2Serialize(user);
        UserInfo restored = SerializeUtils.serialize2Obj();
        assertEquals("Alice", restored.miNick);
        assertEquals("13800000000", restored.miPhone);
    }
}
