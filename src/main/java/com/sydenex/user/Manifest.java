/*
 * Holds the app's custom permission names as string constants, grouped under a nested permission
 * class so code can refer to them by field.
 */
package com.sydenex.user;

public final class Manifest {

    public static final class permission {

        public static final String RONG_ACCESS_RECEIVER = "com.sydenex.user.permission.RONG_ACCESS_RECEIVER";

        public static final String JPUSH_MESSAGE = "com.sydenex.user.permission.JPUSH_MESSAGE";
    }

}
