/*
 * Declares the app's cloud-message permission name as a constant.
 */
package com.nordetix.photoold;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.nordetix.photoold.permission.C2D_MESSAGE";
    }
}
