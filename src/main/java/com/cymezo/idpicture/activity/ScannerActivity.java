/*
 * Scans QR codes with the camera and accepts only codes whose text is the pickup-station prefix
 * followed by a number, which it opens in CanPrintOrderActivity as the "id" extra. The camera runs
 * from onResume to onPause, and startScanning registers this activity as the ZXing result handler
 * before starting it. handleResult then either leaves for the order screen or shows a hint and
 * starts scanning again. A top placeholder view is sized to the status bar height after layout.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends SystemBarActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;
    private ImageButton backButton;
    private RelativeLayout statusBarRegion;
    private Context context;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        context = this;
        setContentView(R.layout.activity_scanner);

        initView();
        initData();
        setStatusBarColor(getResources().getColor(R.color.Transparent));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        startScanning();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop camera on pause
        scannerView.stopCamera();
    }

    @Override
    protected void initView() {
        scannerView = (ZXingScannerView) findViewById(R.id.scanner_view);
        backButton = (ImageButton) findViewById(R.id.ib_scanner_back);
        statusBarRegion = (RelativeLayout) findViewById(R.id.status_bar_region);
        // Posting defers the sizing to the view's message queue, so it runs after the first layout
        // pass rather than during onCreate.
        statusBarRegion.post(new ScannerStatusBarRunnable(this));
    }

    /**
     * Sizes the status bar placeholder to the window's top inset so the layout sits below the
     * system bar; run posted from initView because the visible frame is only known after
     * layout.
     */
    final void fitStatusBarRegion() {
        Rect rect = new Rect();
        statusBarRegion.getWindowVisibleDisplayFrame(rect);
        // The visible frame's top edge is where app content starts, so it equals the status bar
        // height; a top of 72 px, for example, makes the placeholder 72 px tall.
        int statusBarHeight = rect.top;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarRegion.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarRegion.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_scanner_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void handleResult(com.google.zxing.Result rawResult) {
        // A pickup station code carries the numeric station id after the prefix
        if (rawResult.getText().startsWith("studio://studio.example/pickup_stations/")) {
            String str = rawResult.getText();
            try {
                // The text after the prefix must parse as an int. An empty remainder, letters or a
                // value beyond Integer.MAX_VALUE throw NumberFormatException and lead to the hint.
                // The prefix followed by "42" opens the order screen with id 42.
                int id = Integer.parseInt(str.substring("studio://studio.example/pickup_stations/".length(), str.length()));
                Intent intent = new Intent(context, CanPrintOrderActivity.class).putExtra("id", id);
                // Scanning is not restarted on this path; onResume starts the camera again when
                // the user comes back.
                startActivityWithFade(intent);
            } catch (NumberFormatException e) {
                showInvalidCodeHint();
            }
        } else {
            showInvalidCodeHint();
        }
    }

    private void showInvalidCodeHint() {
        AppUtils.showLongToast(context, getString(R.string.scanner_hint));
        // Re-registers the handler and restarts the camera so another code can be scanned after a
        // rejected one.
        startScanning();
    }

    private void startScanning() {
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }
}
