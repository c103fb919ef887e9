package com.gs.busquery;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
