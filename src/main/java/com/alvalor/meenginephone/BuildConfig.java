package com.alvalor.meenginephone;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
