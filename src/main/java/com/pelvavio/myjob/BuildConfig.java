package com.pelvavio.myjob;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
