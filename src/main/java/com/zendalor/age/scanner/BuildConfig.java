package com.zendalor.age.scanner;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
