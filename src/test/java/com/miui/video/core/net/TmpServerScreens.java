package com.miui.video.core.net;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.core.feature.comment.CommentDetailActivity;
import com.miui.video.core.feature.comment.entity.Comment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpServerScreens {
    @BeforeClass
    public static void dalvik() { System.setProperty("java.vm.name", "Dalvik"); }

    @Test
    public void run() throws Exception {
        Method setUp = com.tencent.qqlivexiaomi.LaunchApp.class.getDeclaredMethod("setUpDevice");
        setUp.setAccessible(true); setUp.invoke(null);
        Method server = com.tencent.qqlivexiaomi.LaunchApp.class.getDeclaredMethod("startStandInServer");
        server.setAccessible(true); server.invoke(null);
        Activity shown;
        if ("splash".equals(System.getProperty("what"))) {
            Intent intent = new Intent("com.tencent.qqlivexiaomi.HomeActivity").setClassName(RuntimeEnvironment.getApplication(), "com.tencent.qqlivexiaomi.HomeActivity");
            shown = Robolectric.buildActivity(com.tencent.qqlivexiaomi.HomeActivity.class, intent).setup().get();
        } else {
            Comment c = new Comment();
            c.id = "c1"; c.vid = "tq1001"; c.userName = "Ann"; c.content = "Episode 2 was the best one."; c.subNum = 2;
            shown = Robolectric.buildActivity(CommentDetailActivity.class, CommentDetailActivity.createIntent(RuntimeEnvironment.getApplication(), c)).setup().get();
        }
        for (int i = 0; i < 30; i++) { shadowOf(getMainLooper()).idle(); Thread.sleep(100); }
        Intent next = shadowOf(shown).getNextStartedActivity();
        System.out.println("== next " + next);
        print(shown.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String s = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) s += " \"" + ((TextView) view).getText() + "\"";
        System.out.println(s);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
