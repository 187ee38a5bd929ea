package com.syroto.maicaiwang;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
