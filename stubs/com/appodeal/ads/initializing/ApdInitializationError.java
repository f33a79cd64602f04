package com.appodeal.ads.initializing;

/** Stand-in for an Appodeal SDK init error (see com.appodeal.ads.Appodeal). */
public class ApdInitializationError extends Exception {
    public ApdInitializationError(String message) {
        super(message);
    }
}
