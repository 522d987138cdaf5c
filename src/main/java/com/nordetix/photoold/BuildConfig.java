package com.nordetix.photoold;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
