package com.cymezo.idpicture.global;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.cymezo.idpicture.R;

/**
 * A screen with a coloured status bar (the app's primary colour unless the screen sets another).
 */
public abstract class SystemBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may call setStatusBarColor again to choose another colour.
        setStatusBarColor(getResources().getColor(R.color.Primary));
    }

    protected void setStatusBarColor(int color) {
        // Colouring the status bar needs API 21. On older systems the bar keeps the theme's
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }
}
