package com.example.slideexpandablelistviewlib;

public final class R {
    public static final class drawable {
        public static final int coupon_1 = 0x7f020073;
        public static final int coupon_2 = 0x7f020074;
        public static final int ic_launcher = 0x7f020084;
    }
    public static final class id {
        public static final int expandable = 0x7f0e0037;
        public static final int expandable_toggle_button = 0x7f0e0038;
    }
    public static final class string {
        public static final int app_name = 0x7f070011;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0002;
        public static final int AppTheme = 0x7f0a0043;
    }
}
