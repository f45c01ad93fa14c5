/*
 * Turns the item type strings of list data into integer layout codes and builds the recycler row
 * view for a code. getUILayoutType compares the string with a fixed table of names and returns the
 * matching LAYOUT_ constant, falling back to LAYOUT_UPDATEBAR for anything unknown.
 * getUIRecyclerView first lets an optional IUIRecyclerCreateListener build the row. If that yields
 * nothing, it creates a UICardLoadingBar for LAYOUT_LOADINGBAR or a UICardUpdateBar for every
 * other code, so it never returns null. Each row gets the style from the inherited getStyle().
 */
package com.miui.video.corelocalvideo.factory;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.ui.UICardLoadingBar;
import com.miui.video.common.ui.UICardUpdateBar;
import com.miui.video.framework.impl.IUIFactory;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.impl.IUIType;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UIStyle;

public class UICoreFactory extends UIStyle implements IUIFactory, IUIType {

    /**
     * Layout codes returned by getUILayoutType and used as recycler view types. Every code from 1
     * to 54 pairs with one TYPE_ string below, except 32, 40 and 41, which no string maps to. Code
     * 0 comes from load_more and 99 from any unmatched type.
     */
    public static final int LAYOUT_LOADINGBAR = 0;
    public static final int LAYOUT_CAROUSEL = 1;
    public static final int LAYOUT_EVEN_CIRCLE = 2;//even_circle
    public static final int LAYOUT_TEXT_TITLE = 3;//text_title
    public static final int LAYOUT_TEXT_MORE_LINK = 4;//text_more_link
    public static final int LAYOUT_BANNER_BIG = 5;//banner_big
    public static final int LAYOUT_BANNER = 6;//banner
    public static final int LAYOUT_SINGLE_IMAGE_BIG = 7;//single_image_big
    public static final int LAYOUT_EVEN_WIDE = 8;//even_wide
    public static final int LAYOUT_MULTI_WIDE_LEFT = 9;//multi_wide_left
    public static final int LAYOUT_MULTI_WIDE_RIGHT = 10;//multi_wide_right
    public static final int LAYOUT_EVEN_WIDE_BANNER = 11;//even_wide_banner
    public static final int LAYOUT_EVEN_SQUARE = 12;//even_square
    public static final int LAYOUT_EVEN_CIRCLE_SLIDER = 13; //even_circle_slider
    public static final int LAYOUT_SINGLE_IMAGE = 14; //single_image
    public static final int LAYOUT_EVEN_WIDE_BIG = 15; //even_wide_big
    public static final int LAYOUT_EVEN_LONG_BIG = 16; //even_long_big
    public static final int LAYOUT_UNEVEN_LONG_LEFT = 17; //uneven_long_left
    public static final int LAYOUT_UNEVEN_LONG_RIGHT = 18;//uneven_long_right
    public static final int LAYOUT_EVEN_LONG = 19;//even_long
    public static final int LAYOUT_MULTI_LONG_LEFT = 20;//multi_long_left
    public static final int LAYOUT_MULTI_LONG_RIGHT = 21;//multi_long_right
    public static final int LAYOUT_GRID_LINKER = 22;//grid_linker
    public static final int LAYOUT_EVEN_IMAGE = 23;//even_image
    public static final int LAYOUT_BANNER_PARALLEL = 24;//banner_parallel
    public static final int LAYOUT_LIST_ITEM_LONG = 25;//list_item_long
    public static final int LAYOUT_SINGLE_TEXT = 26;//single_text
    public static final int LAYOUT_INTERVAL_SPACE = 27;
    public static final int LAYOUT_SINGLE_IMAGE_OVERLAP = 28; //single_image_overlap
    public static final int LAYOUT_BANNER_AUTO = 29; //banner_auto
    public static final int LAYOUT_BANNER_VIDEO = 30; //banner_video
    public static final int LAYOUT_LIST_ITEM_WIDE = 31; //list_item_wide
    public static final int LAYOUT_CIRCLE_ITEM = 32;
    public static final int LAYOUT_TAG_LIST = 33; //tag_list
    public static final int LAYOUT_SEARCH_KEY = 34; //search_key
    public static final int LAYOUT_GRID = 35; //grid
    public static final int LAYOUT_CATEGORY_ITEM = 36; //category_item
    public static final int LAYOUT_EMPTY = 37; //empty
    public static final int LAYOUT_FAST_VIDEO = 38; //fast_video
    public static final int LAYOUT_RANKING = 39; //ranking
    public static final int LAYOUT_VIDEO_EPISODE_GRID_ITEM = 40;
    public static final int LAYOUT_VIDEO_EPISODE_LIST_ITEM = 41;
    public static final int LAYOUT_VIDEO_SUMMARY = 42; //video_desc
    public static final int LAYOUT_VIDEO_EPISODE_GRID = 43; //video_series_grid
    public static final int LAYOUT_VIDEO_PLACEHOLDER = 44; //video_placeholder
    public static final int LAYOUT_VIDEO_EPISODE_LIST = 45; //video_series_list
    public static final int LAYOUT_LOGO_SWITCH = 46; //logo_switch
    public static final int LAYOUT_BANNER_BUTTON = 47;
    public static final int LAYOUT_ROW_LIST = 48;
    public static final int LAYOUT_LIVE_DATE = 49; //tab_item
    public static final int LAYOUT_VIDEO_LIVE_LIST = 50; // list_item_flat
    public static final int LAYOUT_VIDEO_CLIP_LIST = 51; // video_clip_episode
    public static final int LAYOUT_BANNER_BIG_FULL = 52; //banner_big_full
    public static final int LAYOUT_BANNER_FULL = 53; // banner_full
    public static final int LAYOUT_LIST_ITEM_SQUARE = 54; // list_item_square
    /**
     * Also the catch-all result: null, any name not in the table, and updatebar itself (which has
     * no comparison of its own) all give 99. getUIRecyclerView renders that as a UICardUpdateBar
     * unless the listener supplies a view.
     */
    public static final int LAYOUT_UPDATEBAR = 99;

    /**
     * Item type names as they appear in the data. Matching in getUILayoutType is exact and
     * case-sensitive, so Banner or a padded name falls through to LAYOUT_UPDATEBAR.
     */
    private static final String TYPE_CAROUSEL = "carousel";
    private static final String TYPE_EVEN_CIRCLE = "even_circle";
    private static final String TYPE_TEXT_TITLE = "text_title";
    private static final String TYPE_TEXT_MORE_LINK = "text_more_link";
    private static final String TYPE_BANNER_BIG = "banner_big";
    private static final String TYPE_BANNER_BIG_FULL = "banner_big_full";
    private static final String TYPE_BANNER = "banner";
    private static final String TYPE_SINGLE_IMAGE_BIG = "single_image_big";
    private static final String TYPE_EVEN_WIDE = "even_wide";
    private static final String TYPE_MULTI_WIDE_LEFT = "multi_wide_left";
    private static final String TYPE_MULTI_WIDE_RIGHT = "multi_wide_right";
    private static final String TYPE_EVEN_WIDE_BANNER = "even_wide_banner";
    private static final String TYPE_EVEN_SQUARE = "even_square";
    private static final String TYPE_EVEN_CIRCLE_SLIDER = "even_circle_slider";
    private static final String TYPE_SINGLE_IMAGE = "single_image";
    private static final String TYPE_EVEN_WIDE_BIG = "even_wide_big";
    private static final String TYPE_EVEN_LONG_BIG = "even_long_big";
    private static final String TYPE_UNEVEN_LONG_LEFT = "uneven_long_left";
    private static final String TYPE_UNEVEN_LONG_RIGHT = "uneven_long_right";
    private static final String TYPE_EVEN_LONG = "even_long";
    private static final String TYPE_MULTI_LONG_LEFT = "multi_long_left";
    private static final String TYPE_MULTI_LONG_RIGHT = "multi_long_right";
    private static final String TYPE_GRID_LINKER = "grid_linker";
    private static final String TYPE_EVEN_IMAGE = "even_image";
    private static final String TYPE_BANNER_PARALLEL = "banner_parallel";
    private static final String TYPE_LIST_ITEM_LONG = "list_item_long";
    private static final String TYPE_SINGLE_TEXT = "single_text";
    private static final String TYPE_BANNER_FULL = "banner_full";
    private static final String TYPE_INTERVAL_SPACE = "interval_space";
    private static final String TYPE_SINGLE_IMAGE_OVERLAP = "single_image_overlap";
    private static final String TYPE_BANNER_AUTO = "banner_auto";
    private static final String TYPE_BANNER_VIDEO = "banner_video";
    private static final String TYPE_LIST_ITEM_WIDE = "list_item_wide";
    private static final String TYPE_LIST_ITEM_SQUARE = "list_item_square";
    private static final String TYPE_TAG_LIST = "tag_list";
    private static final String TYPE_SEARCH_KEY = "search_key";
    private static final String TYPE_GRID = "grid";
    /**
     * Public, so other classes can compare against these names; changing a value changes both
     * those uses and the mapping below.
     */
    public static final String TYPE_CATEGORY_ITEM = "category_item";
    public static final String TYPE_EMPTY = "empty";
    private static final String TYPE_FAST_VIDEO = "fast_video";
    public static final String TYPE_RANKING = "ranking";
    private static final String TYPE_VIDEO_EPISODE_LIST = "video_series_list";
    private static final String TYPE_VIDEO_EPISODE_GRID = "video_series_grid";
    private static final String TYPE_VIDEO_SUMMARY = "video_desc";
    public static final String TYPE_VIDEO_PLACEHOLDER = "video_placeholder";
    private static final String TYPE_LOGO_SWITCH  = "logo_switch";
    private static final String TYPE_BANNER_BUTTON = "banner_button";
    private static final String TYPE_ROW_LIST = "row_list";
    private static final String TYPE_LIVE_DATE = "tab_item";
    private static final String TYPE_VIDEO_LIVE_LIST = "list_item_flat";
    public static final String TYPE_VIDEO_CLIP_LIST = "video_clip_episode";
    private static final String TYPE_UPDATEBAR = "updatebar";
    /**
     * Mapped to LAYOUT_LOADINGBAR (0), the row that CoreListFragment's callback turns into a
     * clickable load-more bar.
     */
    private static final String TYPE_LOAD_MORE = "load_more";

    /**
     * Only its length matters here: getViewTypeCount reports it, 3 with these values. The array is
     * public, static and mutable, so reassigning it elsewhere changes that count for every
     * factory.
     */
    public static int[] UI_VIEW_TYPE = {
            0,
            1,
            2
    };

    /**
     * Optional hook that is asked first for every row. It is null after the no-argument
     * constructor, in which case getUIRecyclerView goes straight to its built-in rows.
     */
    private IUIRecyclerCreateListener mUIRecyclerListener;

    public UICoreFactory() {
        super();
    }

    public UICoreFactory(IUIRecyclerCreateListener listener) {
        super();
        mUIRecyclerListener = listener;
    }

    /**
     * Reports the length of UI_VIEW_TYPE, not the number of LAYOUT_ codes.
     */
    @Override
    public int getViewTypeCount() {
        return UI_VIEW_TYPE.length;
    }

    /**
     * Always returns null; rows are created only through getUIRecyclerView.
     */
    @Override
    public UIBase getUIView(Context context, int layoutType, int position, ViewGroup parent) {
        return null;
    }

    /**
     * Example: a listener that handles only LAYOUT_LOADINGBAR, as CoreListFragment's does, returns
     * null for code 5, so the fallback below builds a UICardUpdateBar. For code 0 the listener's
     * own loading bar is used and the built-in one is never created.
     */
    @Override
    public UIRecyclerBase getUIRecyclerView(Context context, int viewtype, ViewGroup parent) {
        UIRecyclerBase ui = null;
        // getStyle() is passed so a listener-built row gets the same style as the built-in ones.
        if (mUIRecyclerListener != null) {
            ui = mUIRecyclerListener.onCreateUI(context, viewtype, parent, getStyle());
        }
        // A null from the listener, or no listener at all, leads to the built-in rows.
        if (ui == null) {
            switch (viewtype) {
                case LAYOUT_LOADINGBAR:
                    ui = new UICardLoadingBar(context, parent, getStyle());
                    break;
                default:
                    break;
            }

            // Every code other than LAYOUT_LOADINGBAR ends here, which is why the result is never
            // null.
            if (ui == null) {
                ui = new UICardUpdateBar(context, parent, getStyle());
            }
        }
        return ui;
    }


    /**
     * Walks the chain top to bottom, calling equals on each constant, so a null type matches
     * nothing and yields LAYOUT_UPDATEBAR without throwing. The names are all distinct and matched
     * exactly, so banner_big gives 5 rather than the 6 of banner, whatever the order. Example:
     * tab_item gives 49 and unknown_type gives 99.
     */
    @Override
    public int getUILayoutType(String type) {
        int itemType;
            // load_more yields 0, the only code that the built-in row creation treats specially.
            if (TYPE_LOAD_MORE.equals(type)) {
                itemType = LAYOUT_LOADINGBAR;
            } else if (TYPE_CAROUSEL.equals(type)) {
                itemType = LAYOUT_CAROUSEL;
            } else if (TYPE_EVEN_CIRCLE.equals(type)) {
                itemType = LAYOUT_EVEN_CIRCLE;
            } else if (TYPE_TEXT_TITLE.equals(type)) {
                itemType = LAYOUT_TEXT_TITLE;
            } else if (TYPE_TEXT_MORE_LINK.equals(type)) {
                itemType = LAYOUT_TEXT_MORE_LINK;
            } else if (TYPE_BANNER_BIG.equals(type)) {
                itemType = LAYOUT_BANNER_BIG;
            } else if (TYPE_BANNER.equals(type)) {
                itemType = LAYOUT_BANNER;
            } else if (TYPE_SINGLE_IMAGE_BIG.equals(type)) {
                itemType = LAYOUT_SINGLE_IMAGE_BIG;
            } else if (TYPE_EVEN_WIDE.equals(type)) {
                itemType = LAYOUT_EVEN_WIDE;
            } else if (TYPE_MULTI_WIDE_LEFT.equals(type)) {
                itemType = LAYOUT_MULTI_WIDE_LEFT;
            } else if (TYPE_MULTI_WIDE_RIGHT.equals(type)) {
                itemType = LAYOUT_MULTI_WIDE_RIGHT;
            } else if (TYPE_EVEN_WIDE_BANNER.equals(type)) {
                itemType = LAYOUT_EVEN_WIDE_BANNER;
            } else if (TYPE_EVEN_SQUARE.equals(type)) {
                itemType = LAYOUT_EVEN_SQUARE;
            } else if (TYPE_EVEN_CIRCLE_SLIDER.equals(type)) {
                itemType = LAYOUT_EVEN_CIRCLE_SLIDER;
            } else if (TYPE_SINGLE_IMAGE.equals(type)) {
                itemType = LAYOUT_SINGLE_IMAGE;
            } else if (TYPE_EVEN_WIDE_BIG.equals(type)) {
                itemType = LAYOUT_EVEN_WIDE_BIG;
            } else if (TYPE_EVEN_LONG_BIG.equals(type)) {
                itemType = LAYOUT_EVEN_LONG_BIG;
            } else if (TYPE_UNEVEN_LONG_LEFT.equals(type)) {
                itemType = LAYOUT_UNEVEN_LONG_LEFT;
            } else if (TYPE_UNEVEN_LONG_RIGHT.equals(type)) {
                itemType = LAYOUT_UNEVEN_LONG_RIGHT;
            } else if (TYPE_EVEN_LONG.equals(type)) {
                itemType = LAYOUT_EVEN_LONG;
            } else if (TYPE_MULTI_LONG_LEFT.equals(type)) {
                itemType = LAYOUT_MULTI_LONG_LEFT;
            } else if (TYPE_MULTI_LONG_RIGHT.equals(type)) {
                itemType = LAYOUT_MULTI_LONG_RIGHT;
            } else if (TYPE_GRID_LINKER.equals(type)) {
                itemType = LAYOUT_GRID_LINKER;
            } else if (TYPE_EVEN_IMAGE.equals(type)) {
                itemType = LAYOUT_EVEN_IMAGE;
            } else if (TYPE_BANNER_PARALLEL.equals(type)) {
                itemType = LAYOUT_BANNER_PARALLEL;
            } else if (TYPE_LIST_ITEM_LONG.equals(type)) {
                itemType = LAYOUT_LIST_ITEM_LONG;
            } else if (TYPE_SINGLE_TEXT.equals(type)) {
                itemType = LAYOUT_SINGLE_TEXT;
            } else if (TYPE_INTERVAL_SPACE.equals(type)) {
                itemType = LAYOUT_INTERVAL_SPACE;
            } else if (TYPE_SINGLE_IMAGE_OVERLAP.equals(type)){
                itemType = LAYOUT_SINGLE_IMAGE_OVERLAP;
            } else if (TYPE_BANNER_AUTO.equals(type)) {
            itemType = LAYOUT_BANNER_AUTO;
        } else if (TYPE_BANNER_VIDEO.equals(type)) {
            itemType = LAYOUT_BANNER_VIDEO;
        } else if (TYPE_LIST_ITEM_WIDE.equals(type)) {
            itemType = LAYOUT_LIST_ITEM_WIDE;
        } else if (TYPE_TAG_LIST.equals(type)) {
            itemType = LAYOUT_TAG_LIST;
        } else if (TYPE_SEARCH_KEY.equals(type)) {
            itemType = LAYOUT_SEARCH_KEY;
        } else if (TYPE_GRID.equals(type)) {
            itemType = LAYOUT_GRID;
        } else if (TYPE_CATEGORY_ITEM.equals(type)) {
            itemType = LAYOUT_CATEGORY_ITEM;
        } else if (TYPE_EMPTY.equals(type)) {
            itemType = LAYOUT_EMPTY;
        } else if (TYPE_FAST_VIDEO.equals(type)) {
            itemType = LAYOUT_FAST_VIDEO;
        } else if (TYPE_RANKING.equals(type)) {
            itemType = LAYOUT_RANKING;
        } else if (TYPE_VIDEO_SUMMARY.equals(type)) {
            itemType = LAYOUT_VIDEO_SUMMARY;
        } else if (TYPE_VIDEO_EPISODE_GRID.equals(type)) {
            itemType = LAYOUT_VIDEO_EPISODE_GRID;
        } else if (TYPE_VIDEO_PLACEHOLDER.equals(type)) {
            itemType = LAYOUT_VIDEO_PLACEHOLDER;
        } else if (TYPE_VIDEO_EPISODE_LIST.equals(type)) {
            itemType = LAYOUT_VIDEO_EPISODE_LIST;
        }  else if (TYPE_LOGO_SWITCH.equals(type)) {
                itemType = LAYOUT_LOGO_SWITCH;
        } else if (TYPE_BANNER_BUTTON.equals(type)) {
            itemType = LAYOUT_BANNER_BUTTON;
        } else if (TYPE_ROW_LIST.equals(type)) {
            itemType = LAYOUT_ROW_LIST;
        } else if (TYPE_LIVE_DATE.equals(type)) {
            itemType = LAYOUT_LIVE_DATE;
        } else if (TYPE_VIDEO_LIVE_LIST.equals(type)) {
            itemType = LAYOUT_VIDEO_LIVE_LIST;
        } else if (TYPE_VIDEO_CLIP_LIST.equals(type)) {
            itemType = LAYOUT_VIDEO_CLIP_LIST;
        } else if (TYPE_BANNER_BIG_FULL.equals(type)) {
            itemType = LAYOUT_BANNER_BIG_FULL;
        } else if (TYPE_BANNER_FULL.equals(type)) {
            itemType = LAYOUT_BANNER_FULL;
        } else if (TYPE_LIST_ITEM_SQUARE.equals(type)) {
            itemType = LAYOUT_LIST_ITEM_SQUARE;
        } else {
            itemType = LAYOUT_UPDATEBAR;
        }
        return itemType;
    }
}
