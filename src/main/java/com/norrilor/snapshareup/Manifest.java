/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.norrilor.snapshareup;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.norrilor.snapshareup.permission.C2D_MESSAGE";
    }
}
