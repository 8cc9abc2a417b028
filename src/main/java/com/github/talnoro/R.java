package com.github.talnoro;

public final class R {
    public static final class attr {
        public static final int canLoop = 0x7f010073;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020084;
    }
    public static final class id {
        public static final int cbLoopViewPager = 0x7f0e0255;
        public static final int cb_item_tag = 0x7f0e0031;
        public static final int loPageTurningPoint = 0x7f0e0256;
    }
    public static final class layout {
        public static final int include_viewpager = 0x7f040072;
    }
    public static final class string {
        public static final int app_name = 0x7f070011;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0002;
        public static final int AppTheme = 0x7f0a0043;
    }
    public static final class styleable {
        public static final int[] ConvenientBanner = { 0x7f010073 };
        public static final int ConvenientBanner_canLoop = 0;
    }
}
