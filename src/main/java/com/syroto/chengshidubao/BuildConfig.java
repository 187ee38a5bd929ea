package com.syroto.chengshidubao;

public final class BuildConfig {  
    public final static boolean DEBUG = true;
}
