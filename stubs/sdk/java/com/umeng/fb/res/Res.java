/*
 * Stand-in for the Umeng feedback SDK's Res, which no registry serves: the real one looks up its
 * layouts in the package named here.
 */
package com.umeng.fb.res;

public class Res {
    private static String packageName;

    private Res() {
    }

    public static void setPackageName(String name) {
        packageName = name;
    }
}
