/*
 * Drives UIRecyclerAdapter inside a RecyclerView with a stub factory whose Row keeps its view type
 * and the entity it was bound to. Each test sets data, then forces a measure and layout at 480×800
 * so child views exist. It then reads the ViewHolders back to check row types, bound values, where
 * the footer sits and what removeBannerItem leaves.
 */
package com.miui.video.framework.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IUIFactory;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIRecyclerBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The list kit as the screens join it: a RecyclerView with a UIRecyclerAdapter whose factory
 * builds one row per layout type, each row handed its entity by ACTION_SET_VALUE, plus the footer
 * and the banner removal that also drops the spacer above it.
 */
@RunWith(RobolectricTestRunner.class)
public class UIRecyclerAdapterTest {
    /**
     * Layout types set on the entities; the adapter passes them to the factory as view types, and
     * Row keeps them in type.
     */
    private static final int TYPE_TITLE = 3;
    private static final int TYPE_SPACE = 27;

    /**
     * Row records its view type and the last value it was bound to, so tests can check binding;
     * its item view is a bare TextView.
     */
    static class Row extends UIRecyclerBase {
        final int type;
        Object value;

        Row(Context context, int type) {
            super(context, new TextView(context), 0);
            this.type = type;
        }

        @Override
        public void initFindViews() {
        }

        @Override
        public void onUIRefresh(String action, int what, Object obj) {
            // Only ACTION_SET_VALUE binds. obj must be a BaseEntity, and its label becomes the
            // row's text.
            if ("ACTION_SET_VALUE".equals(action)) {
                value = obj;
                ((TextView) vView).setText(String.valueOf(((BaseEntity) obj).getBaseLabel()));
            }
        }
    }

    private final IUIFactory factory = new IUIFactory() {
        @Override
        public int getViewTypeCount() {
            // getUIView returns null because these tests use only the recycler path,
            // getUIRecyclerView.
            return 2;
        }

        @Override
        public UIBase getUIView(Context context, int layoutType, int position, ViewGroup parent) {
            return null;
        }

        @Override
        public UIRecyclerBase getUIRecyclerView(Context context, int viewType, ViewGroup parent) {
            // Every view type from the adapter becomes a Row; the footer comes from the listener
            // set in the second test. So rowAt can cast any child.
            return new Row(context, viewType);
        }
    };

    private Activity activity;
    private RecyclerView list;
    private UIRecyclerAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new UIRecyclerAdapter(activity, factory);
        list.setAdapter(adapter);
        // Putting the list into the activity's content view attaches it to a window before it is
        // laid out.
        activity.setContentView(list);
    }

    private static BaseEntity entity(int type, String label) {
        BaseEntity e = new BaseEntity();
        e.setLayoutType(type);
        e.setBaseLabel(label);
        return e;
    }

    private void layout() {
        // Runs pending main-looper work first, such as posted adapter updates. It then measures
        // and lays out at exactly 480×800, so these few short rows are all created without
        // scrolling.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private Row rowAt(int index) {
        // The index is a child position on screen; since every row fits, it matches the adapter
        // position here.
        return (Row) list.getChildViewHolder(list.getChildAt(index));
    }

    @Test
    public void showsRowsBuiltByTheFactory() {
        List<BaseEntity> data = new ArrayList<>();
        data.add(entity(TYPE_TITLE, "Films"));
        data.add(entity(TYPE_SPACE, "space"));
        data.add(entity(TYPE_TITLE, "Shows"));
        // setData reports true for this non-empty list.
        assertTrue(adapter.setData(data));
        layout();

        assertEquals(3, list.getChildCount());
        assertEquals(TYPE_TITLE, rowAt(0).type);
        assertEquals(TYPE_SPACE, rowAt(1).type);
        // assertSame shows the adapter binds the very entity from the list, not a copy.
        assertSame(data.get(2), rowAt(2).value);
        assertEquals("Shows", ((TextView) rowAt(2).itemView).getText().toString());
    }

    @Test
    public void footerAndBannerRemoval() {
        List<BaseEntity> data = new ArrayList<>();
        data.add(entity(TYPE_TITLE, "Films"));
        data.add(entity(TYPE_SPACE, "space"));
        data.add(entity(TYPE_TITLE, "Banner"));
        adapter.setData(data);
        // The footer listener adds one item after the data: three entities plus the footer give
        // four children, with the footer at index 3.
        adapter.setOnCreateFooterListener((context, parent) -> new Row(context, UIRecyclerAdapter.LAYOUT_FOOTER));
        layout();
        assertEquals(4, list.getChildCount());
        assertEquals(UIRecyclerAdapter.LAYOUT_FOOTER, rowAt(3).type);

        // Removing the banner also removes the spacer right above it.
        adapter.removeBannerItem(2);
        // Index 2 is the banner, and the spacer at index 1 goes with it, so the data shrinks from
        // three entries to one, "Films".
        assertEquals(1, adapter.getData().size());
        assertEquals("Films", adapter.getItem(0).getBaseLabel());
        layout();
        // After a new layout, one entity row remains, with the footer now at index 1.
        assertEquals(2, list.getChildCount());
        assertEquals(UIRecyclerAdapter.LAYOUT_FOOTER, rowAt(1).type);
    }
}
