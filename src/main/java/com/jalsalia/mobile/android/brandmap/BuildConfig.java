package com.jalsalia.mobile.android.brandmap;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
