/*
 * Drives the comment thread page against a local test server, where each test registers answers by
 * method and path. setUp starts the app, points the server at it, registers one page of replies
 * and signs a user in. tearDown signs out and closes the server, because UserManager is one shared
 * instance and would otherwise carry the session into the next test. Each test builds the page
 * from a root comment and then uses settle to poll the main looper until the page shows what the
 * server sent. Views are found by walking the whole window tree with views, texts, likeCountOf and
 * retryOf.
 */
package com.miui.video.core.feature.comment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.account.UserManager;
import com.miui.video.core.CoreTestServer;
import com.miui.video.core.R;
import com.miui.video.core.feature.comment.entity.Comment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment thread page: it reads the replies of a comment from the server, posts a reply and
 * shows it on top, and takes a like back when the server refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

    /**
     * One page of replies with nothing more to load: a single reply s1 reading "First reply" with
     * 4 likes, which is why the like test looks for a count of "4" before clicking.
     */
    private static final String REPLIES = "{\"result\":1,\"data\":{\"has_more\":false,\"all_comment_num\":1,"
            + "\"page_data\":[{\"id\":\"s1\",\"uname\":\"Ann\",\"content\":\"First reply\",\"like_num\":4}]}}";

    private CoreTestServer mServer;
    private Context mApp;

    @Before
    public void setUp() throws Exception {
        mApp = CommonTestEnv.start();
        mServer = new CoreTestServer();
        mServer.point(mApp);
        // Registered for every test; the retry test refuses it first and registers it again just
        // before clicking retry.
        mServer.reply("GET comment/get_sub", REPLIES);
        // Signed in: the app's own server login (it starts one with the app) gets the same session.
        mServer.reply("GET login", "{\"result\":1,\"data\":{\"app_token\":\"session\",\"uid\":\"uid_1\"}}");
        // Signs in before any page is built, so posting and liking run as this user.
        UserManager.getInstance().loginSuccess("2", "token", "session", "uid_1");
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        mServer.close();
    }

    /**
     * Root comment c1; the reply request and the posted reply must both carry this id, checked as
     * comment_id=c1.
     */
    private static Comment root() {
        Comment comment = new Comment();
        comment.id = "c1";
        comment.vid = "v1";
        comment.uid = "u9";
        comment.userName = "Bob";
        comment.content = "Root comment";
        return comment;
    }

    @Test
    public void repliesAreReadAndAPostedReplyIsShownOnTop() throws Exception {
        // the stand-in server's answer to a post, which takes the posted text
        mServer.reply("POST comment/send_sub", new String(Files.readAllBytes(
                Paths.get("stubs/standin/data/video.example/api/a3/comment/send_sub.json")), StandardCharsets.UTF_8));
        // setup() runs create, start and resume, so the page sends its reply request here for the
        // root passed in the intent.
        Activity activity = Robolectric.buildActivity(CommentDetailActivity.class,
                CommentDetailActivity.createIntent(mApp, root())).setup().get();
        settle(() -> texts(activity).contains("First reply"));
        assertTrue(texts(activity).toString(), texts(activity).contains("First reply"));
        assertTrue(mServer.last("GET comment/get_sub").query.contains("comment_id=c1"));

        // Idling after the click lets the editor get attached before it is looked up.
        activity.findViewById(R.id.v_edit_comment).performClick();
        shadowOf(getMainLooper()).idle();
        EditText editor = activity.findViewById(R.id.v_editor);
        assertNotNull(editor);
        editor.setText("My reply");
        activity.findViewById(R.id.v_send).performClick();
        // Waits both for the posted text on screen and for exactly one post, so the body checked
        // below belongs to this reply.
        settle(() -> texts(activity).contains("My reply") && mServer.count("POST comment/send_sub") == 1);

        CoreTestServer.Hit post = mServer.last("POST comment/send_sub");
        assertNotNull(post);
        assertTrue(post.body, post.body.contains("\"content\":\"My reply\""));
        assertTrue(post.body, post.body.contains("\"comment_id\":\"c1\""));
        List<String> shown = texts(activity);
        // texts lists views in tree order, so a lower index means the new reply sits above the
        // reply read from the server.
        assertTrue(shown.toString(), shown.indexOf("My reply") < shown.indexOf("First reply"));
    }

    @Test
    public void aLikeIsKeptWhenTheServerTakesItAndTakenBackWhenItRefuses() throws Exception {
        mServer.reply("GET comment/send_like", "{\"result\":1}");
        Activity activity = Robolectric.buildActivity(CommentDetailActivity.class,
                CommentDetailActivity.createIntent(mApp, root())).setup().get();
        settle(() -> texts(activity).contains("First reply"));
        // The reply's count view reads "4" from REPLIES; a null here means the reply row never
        // appeared.
        TextView likes = likeCountOf(activity, "4");
        assertNotNull(texts(activity).toString(), likes);

        // Accepted like: the request carries like=1 and the count moves from 4 to 5.
        likes.performClick();
        settle(() -> mServer.count("GET comment/send_like") == 1 && likeCountOf(activity, "5") != null);
        assertTrue(mServer.last("GET comment/send_like").query.contains("like=1"));
        assertNotNull(texts(activity).toString(), likeCountOf(activity, "5"));

        // The second click on the liked reply sends like=2; the server refuses it, and the count
        // is expected to read 5, as it did before the click.
        mServer.refuse("GET comment/send_like");
        likeCountOf(activity, "5").performClick();
        settle(() -> mServer.count("GET comment/send_like") == 2 && likeCountOf(activity, "5") != null);
        assertTrue(mServer.last("GET comment/send_like").query.contains("like=2"));
        assertNotNull(texts(activity).toString(), likeCountOf(activity, "5"));
    }

    @Test
    public void aFailedReplyPageOffersARetryThatLoadsIt() throws Exception {
        mServer.refuse("GET comment/get_sub");
        Activity activity = Robolectric.buildActivity(CommentDetailActivity.class,
                CommentDetailActivity.createIntent(mApp, root())).setup().get();
        // The page gets one failed reply request and must then show a clickable retry view.
        settle(() -> mServer.count("GET comment/get_sub") == 1 && retryOf(activity) != null);
        View retry = retryOf(activity);
        assertNotNull(texts(activity).toString(), retry);

        mServer.reply("GET comment/get_sub", REPLIES);
        retry.performClick();
        settle(() -> texts(activity).contains("First reply"));
        assertTrue(texts(activity).toString(), texts(activity).contains("First reply"));
    }

    /**
     * Returns the first v_retry view that has a click listener, searching the whole window in tree
     * order, or null if there is none; a retry view without a listener does not count.
     */
    private static View retryOf(Activity activity) {
        List<View> all = new ArrayList<>();
        views(activity.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v.getId() == R.id.v_retry && v.hasOnClickListeners()) {
                return v;
            }
        }
        return null;
    }

    /**
     * An intent without a root comment: the page finishes during setup and never asks for replies.
     */
    @Test
    public void withoutACommentThePageClosesQuietly() {
        Activity activity = Robolectric.buildActivity(CommentDetailActivity.class,
                new android.content.Intent(mApp, CommentDetailActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(0, mServer.count("GET comment/get_sub"));
    }

    /**
     * Returns the first like count view whose text equals count, or null; matching by text tells a
     * reply's count apart before and after a like.
     */
    private static TextView likeCountOf(Activity activity, String count) {
        List<View> all = new ArrayList<>();
        views(activity.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v.getId() == R.id.v_praise_num && count.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    interface Done {
        boolean done();
    }

    /**
     * Polls done for up to 10 seconds. Each round runs the main looper's pending work, stops at
     * once if done holds, and otherwise sleeps 50 ms. On timeout it returns without failing, so
     * the next assertion reports the problem. It idles once more at the end so that work posted in
     * the last round also runs.
     */
    private static void settle(Done done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(getMainLooper()).idle();
            if (done.done()) break;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Texts of visible TextViews in tree order. EditTexts are skipped so that a draft typed in the
     * editor is not taken for a shown reply. Visibility is each view's own flag, not its parents'.
     */
    private static List<String> texts(Activity activity) {
        List<View> all = new ArrayList<>();
        views(activity.getWindow().getDecorView(), all);
        List<String> out = new ArrayList<>();
        for (View v : all) {
            if (v instanceof TextView && !(v instanceof EditText) && v.getVisibility() == View.VISIBLE) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /**
     * Adds view and then its descendants depth first, each parent before its children.
     */
    private static void views(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) views(group.getChildAt(i), out);
        }
    }
}
