package com.android.controller;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
