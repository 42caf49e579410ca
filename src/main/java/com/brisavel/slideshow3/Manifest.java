/*
 * Holds the app's own permission name as a string constant nested under permission.
 */
package com.brisavel.slideshow3;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.brisavel.slideshow3.permission.C2D_MESSAGE";
    }
}
