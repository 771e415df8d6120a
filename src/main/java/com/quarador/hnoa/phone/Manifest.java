/*
 * Keeps permission name strings as constants in a nested class shaped like
 * android.Manifest.permission.
 */
package com.quarador.hnoa.phone;

public final class Manifest {
    public static final class permission {
        public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";//允许应用安装

        public static final String WRITE_SECURE_SETTINGS = "android.permission.WRITE_SECURE_SETTINGS";

        /**
         * This constant names a permission under another package's namespace, not under
         * android.permission.
         */
        public static final String MIPUSH_RECEIVE = "com.sk.weichat.permission.MIPUSH_RECEIVE";
    }
}
