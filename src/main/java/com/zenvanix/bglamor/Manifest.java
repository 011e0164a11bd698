/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.zenvanix.bglamor;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zenvanix.bglamor.permission.JPUSH_MESSAGE";
    }
}
