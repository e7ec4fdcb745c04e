/*
 * Hides the status bar on every subclass screen by setting the full-screen window flag right after
 * BaseActivity has registered the screen.
 */
package com.cymezo.idpicture.global;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * A full-screen screen: no status bar.
 */
public abstract class ImmersiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
