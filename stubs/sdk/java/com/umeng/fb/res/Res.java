/*
 * Stand-in for the Umeng feedback SDK's Res, which no registry serves: the real one looks up its
 * layouts in the package named here; the stand-in has none to look up.
 */
package com.umeng.fb.res;

public class Res {
    private Res() {
    }

    public static void setPackageName(String name) {
    }
}
