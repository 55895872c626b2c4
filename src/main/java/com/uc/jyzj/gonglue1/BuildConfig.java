package com.uc.jyzj.gonglue1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
