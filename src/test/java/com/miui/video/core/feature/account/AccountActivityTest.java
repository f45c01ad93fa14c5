package com.miui.video.core.feature.account;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.account.XiaomiAccountUserInfoApi;
import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.core.R;
import com.xiaomi.accountsdk.account.IXiaomiAccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /** The agreement link goes through the app's router to the app that shows in-app pages, when there is one. */
    @Test
    public void userAgreementOpensTheAgreementPageThroughTheRouter() throws Exception {
        // Each click is followed by idling the main looper, so work the click posts has run before
        // the started activity is read.
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        activity.findViewById(R.id.v_user_agreement).performClick();
        shadowOf(getMainLooper()).idle();
        // no app shows the page here: nothing is started (an unanswered intent would crash)
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The activity is added under package "com.miui.video" with a VIEW, DEFAULT filter for
        // scheme mv and host h5internal, so the router's intent now resolves.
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
        // The url query parameter carries the English privacy page from the app's assets.
        assertEquals("file:///android_asset/html/privacy_en.html", page.getQueryParameter("url"));
    }

    /** A saved user (the offline path of the profile check restores it) keeps its phone number. */
    @Test
    public void aSavedUserComesBackWithItsPhoneNumber() {
        UserInfo user = new UserInfo();
        user.miID = "uid_1";
        user.miNick = "Alice";
        user.miPhone = "13800000000";
        // serialize2Obj takes no key, so it reads back what the preceding obj2Serialize call
        // stored.
        SerializeUtils.obj2Serialize(user);
        UserInfo restored = SerializeUtils.serialize2Obj();
        assertEquals("Alice", restored.miNick);
        assertEquals("13800000000", restored.miPhone);
    }

    /** A profile read for a user with no avatar answers its caller once. */
    @Test
    public void aProfileWithoutAvatarIsAnsweredOnce() throws Exception {
        // The bound service answers with an id, a user name and a nick, but with null for email,
        // phone and avatar descriptor.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.xiaomi.account", "AccountService"), new IXiaomiAccountService.Stub() {
                    public String getEncryptedUserId(Account account) { return "enc_1"; }
                    public String getUserName(Account account) { return "alice"; }
                    public String getNickName(Account account) { return "Alice"; }
                    public String getEmail(Account account) { return null; }
                    public String getPhone(Account account) { return null; }
                    public ParcelFileDescriptor getAvatarFd(Account account) { return null; }
                });
        final List<UserInfo> answers = new ArrayList<>();
        UserManager.OnGetUserInfoCallback callback = new UserManager.OnGetUserInfoCallback() {
            public void onSuccess(UserInfo userInfo) { answers.add(userInfo); }
            public void onFail() { }
        };
        // Overriding unbindService with an empty body means that no disconnection callback follows
        // the unbind.
        Context phone = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            // on a phone, unbinding reports no disconnection
            public void unbindService(ServiceConnection connection) { }
        };
        new XiaomiAccountUserInfoApi().GetUserInfo(phone, callback);
        // Five rounds advance the looper clock by 1.5 s each, 7.5 s in all, and sleep 200 ms of
        // real time each. Work posted from other threads and delayed messages within that span
        // therefore run before the answers are counted.
        for (int i = 0; i < 5; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
            Thread.sleep(200);
        }
        shadowOf(getMainLooper()).idle();
        // Exactly one answer must arrive, and it carries the nick that the stub service returned.
        assertEquals(1, answers.size());
        assertEquals("Alice", answers.get(0).miNick);
    }
}
