/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.zensaria;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zensaria.permission.JPUSH_MESSAGE";
    }
}
