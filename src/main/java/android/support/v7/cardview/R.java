package android.support.v7.cardview;

public final class R {

    public static final class attr {
        public static final int cardBackgroundColor = 2130772194;
        public static final int cardCornerRadius = 2130772195;
        public static final int cardElevation = 2130772196;
        public static final int cardMaxElevation = 2130772197;
        public static final int cardPreventCornerOverlap = 2130772199;
        public static final int cardUseCompatPadding = 2130772198;
        public static final int contentPadding = 2130772200;
        public static final int contentPaddingBottom = 2130772204;
        public static final int contentPaddingLeft = 2130772201;
        public static final int contentPaddingRight = 2130772202;
        public static final int contentPaddingTop = 2130772203;
    }

    public static final class color {
        public static final int cardview_dark_background = 2131493042;
        public static final int cardview_light_background = 2131493043;
        public static final int cardview_shadow_end_color = 2131493044;
        public static final int cardview_shadow_start_color = 2131493045;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131297378;
        public static final int cardview_default_elevation = 2131297379;
        public static final int cardview_default_radius = 2131297380;
    }

    public static final class style {
        public static final int Base_CardView = 2131362030;
        public static final int CardView = 2131362002;
        public static final int CardView_Dark = 2131362075;
        public static final int CardView_Light = 2131362076;
    }

    public static final class styleable {
        public static final int[] CardView = {
            android.R.attr.minWidth, android.R.attr.minHeight, 2130772194, 2130772195,
            2130772196, 2130772197, 2130772198, 2130772199,
            2130772200, 2130772201, 2130772202, 2130772203,
            2130772204
        };
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
    }
}
