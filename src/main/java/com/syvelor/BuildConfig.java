package com.syvelor;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
