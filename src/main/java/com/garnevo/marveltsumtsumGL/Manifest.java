package com.garnevo.marveltsumtsumGL;

/**
 * Permissions required by push notifcations
 */
public final class Manifest {
    public static final class permission {
        /**
         * Package name plus ".permission.C2D_MESSAGE", the form push messaging expects.
         */
        public static final String C2D_MESSAGE = "com.garnevo.marveltsumtsumGL.permission.C2D_MESSAGE";
    }
}
