package com.ea.wallpaper.meinfiltrator;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
