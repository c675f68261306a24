package com.melsavik.digitalclockwallpaper;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
