package com.syroto.chengshiquan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
