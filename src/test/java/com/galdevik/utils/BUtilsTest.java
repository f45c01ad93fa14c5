package com.galdevik.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.app.Dialog;
import android.widget.TextView;

import com.galdevik.activity.TencentAboutActivity;
import com.galdevik.activity.TencentIntentActivity;
import com.galdevik.activity.TencentLongVideoDetailActivity;
import com.galdevik.activity.TencentUserActivity;
import com.galdevik.widget.TencentApkDownloadDialog;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.core.CUtils;
import com.tencent.qqlivexiaomi.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BUtilsTest {
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Asserts that openLink reports the link as handled (the link is the failure message), then
     * takes the Intent it started from the host activity.
     */
    private Intent open(String link) {
        assertTrue(link, BUtils.getInstance().openLink(mActivity, link, null, null, null, 0));
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void theApplicationInstallsTheRouterSharedByTheCoreCards() {
        // Both accessors return one object, so core code that routes through CUtils reaches
        // BUtils.
        assertSame(BUtils.getInstance(), CUtils.getInstance());
    }

    @Test
    public void videoLinksOpenTheTencentDetail() {
        // The url parameter becomes video_id, position and _lp are copied as strings, launch_from
        // is "homepage" and the whole link is kept as "link".
        Intent intent = open("mv://VideoLong?url=entity/abc&position=3&_lp=p1");
        assertEquals(TencentLongVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("entity/abc", intent.getStringExtra("video_id"));
        assertEquals("3", intent.getStringExtra("position"));
        assertEquals("p1", intent.getStringExtra("_lp"));
        assertEquals("homepage", intent.getStringExtra("launch_from"));
        assertEquals("mv://VideoLong?url=entity/abc&position=3&_lp=p1", intent.getStringExtra("link"));
        // An exact equality, so no flag other than RESET_TASK_IF_NEEDED may be set.
        assertEquals(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, intent.getFlags());

        // a url that is not an entity gives no video id
        Intent shortVideo = open("mv://VideoShort?url=feed/picks");
        // A url without the entity/ prefix still opens the detail screen, but no video_id extra is
        // added.
        assertEquals(TencentLongVideoDetailActivity.class.getName(), shortVideo.getComponent().getClassName());
        assertFalse(shortVideo.hasExtra("video_id"));
    }

    @Test
    public void settingAndMineOpenTheAppsOwnScreens() {
        assertEquals(TencentAboutActivity.class.getName(), open("mv://Setting").getComponent().getClassName());
        assertEquals(TencentUserActivity.class.getName(), open("mv://Mine").getComponent().getClassName());
        // History has no dedicated screen here; the test checks only that the link is passed on as
        // a VIEW intent with the link as its data.
        Intent history = open("mv://History");
        assertEquals(Intent.ACTION_VIEW, history.getAction());
        assertEquals(Uri.parse("mv://History"), history.getData());
    }

    @Test
    public void otherHostsFallThroughToTheCoreRouter() {
        Intent channel = open("mv://Channel?url=channel/qq");
        // Channel is not one of the hosts the app handles itself, so the core feed channel screen
        // is started.
        assertEquals("com.miui.video.core.feature.feed.FeedChannelActivity", channel.getComponent().getClassName());
    }

    @Test
    public void detailDeepLinkGoesToTheDetailWithTheEntityIdAndKeepsTheSession() {
        // The id w0021 becomes "entity/w0021", and mi_session is stored as the
        // data_orm_key_session setting.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tencentvideo://video/detail?id=w0021&position=2&mi_session=s42"));
        TencentIntentActivity trampoline = Robolectric.buildActivity(TencentIntentActivity.class, link).setup().get();

        Intent started = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(TencentLongVideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("entity/w0021", started.getStringExtra("video_id"));
        assertEquals("solvovan", started.getStringExtra("launch_from"));
        assertEquals("s42", VideoDataORM.getSettingStringValue(trampoline, "data_orm_key_session", null));
        // The trampoline finishes once it has forwarded the link.
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void homeDeepLinkOpensTheHomeScreen() {
        Intent home = new Intent(Intent.ACTION_VIEW, Uri.parse("tencentvideo://video/home"));
        TencentIntentActivity trampoline = Robolectric.buildActivity(TencentIntentActivity.class, home).setup().get();
        Intent started = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // The home screen receives the original deep link as its data.
        assertEquals(Uri.parse("tencentvideo://video/home"), started.getData());
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void intenterLinkForAnAppNotInstalledAsksBeforeDownloadingIt() {
        // The package is not installed under Robolectric, app_url is URL-encoded, and prompt=1
        // asks the user before downloading.
        BUtils.getInstance().openLink(mActivity, "mv://Intenter?package_name=com.example.demo"
                + "&app_url=http%3A%2F%2F127.0.0.1%2Fdemo.apk&app_name=Demo&prompt=1", null, null, null, 0);
        // Idles the main looper so that the dialog is shown before the test inspects it.
        shadowOf(getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TencentApkDownloadDialog);
        assertTrue(dialog.isShowing());
        TextView title = (TextView) dialog.findViewById(com.miui.video.core.R.id.dialog_title);
        // The dialog title shows the app_name parameter.
        assertEquals("Demo", title.getText().toString());
    }
}
