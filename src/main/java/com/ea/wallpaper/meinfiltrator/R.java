package com.ea.wallpaper.meinfiltrator;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int hero=0x7f020000;
        public static final int herol=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int light=0x7f020003;
        public static final int logo=0x7f020004;
        public static final int logo_icon=0x7f020005;
        public static final int logol=0x7f020006;
        public static final int meteor_mid=0x7f020007;
        public static final int meteor_midl=0x7f020008;
        public static final int meteor_small=0x7f020009;
        public static final int meteor_smalll=0x7f02000a;
        public static final int moon=0x7f02000b;
        public static final int moonl=0x7f02000c;
        public static final int sky1=0x7f02000d;
        public static final int sky2=0x7f02000e;
        public static final int sky3=0x7f02000f;
        public static final int sky4=0x7f020010;
        public static final int sky_1l=0x7f020011;
        public static final int sky_2l=0x7f020012;
        public static final int sky_3l=0x7f020013;
        public static final int sky_4l=0x7f020014;
        public static final int small_moon=0x7f020015;
        public static final int town_1=0x7f020016;
        public static final int town_1l=0x7f020017;
        public static final int town_2=0x7f020018;
        public static final int town_2l=0x7f020019;
        public static final int town_3=0x7f02001a;
        public static final int town_3l=0x7f02001b;
        public static final int town_4=0x7f02001c;
        public static final int town_4l=0x7f02001d;
    }
    public static final class string {
        public static final int wallpaper_me3=0x7f040001;
        public static final int wallpapers=0x7f040000;
    }
    public static final class xml {
        public static final int masseffect3=0x7f030000;
    }
}
