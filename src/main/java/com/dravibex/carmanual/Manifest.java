package com.dravibex.carmanual;

/**
 * Holds the JPush message permission name as a string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dravibex.carmanual.permission.JPUSH_MESSAGE";
    }
}
