/*
 * Starts the process-wide services in onCreate in a fixed order: crash handler, Fresco, the
 * AppState storage folders, then the AppUtils folder steps. The static accessors all go through
 * instance, so they work only after onCreate has run. BaseActivity registers each screen in
 * activities, and exitApp finishes them before it kills the process. The Volley queue and the QQ
 * SDK object are created on first use.
 */
package com.cymezo.idpicture.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cymezo.idpicture.jni.IdPhoto;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.CrashHandler;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

/**
 * The application: holds the Volley queue, the QQ SDK and the face engine, and keeps the open
 * screens so that exitApp can close them all.
 */
public class MyApplication extends Application {

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private static MyApplication instance;

    // the open screens, added and removed by BaseActivity
    final ArrayList<Activity> activities = new ArrayList<>();

    private final IdPhoto idPhoto = new IdPhoto();
    private Tencent tencent;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the static accessors work from this point on.
        instance = this;
        CrashHandler.getInstance().init(this);
        Fresco.initialize(this);

        // storage folders
        AppState.rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "IDPhoto";
        // Every folder except the pictures one sits under rootPath, so rootPath must be assigned
        // before these lines.
        AppState.appPath = AppState.rootPath + File.separator + "photo";
        AppState.crashPath = AppState.rootPath + File.separator + "crash";
        AppState.debugPath = AppState.rootPath + File.separator + "debug";
        AppState.appPicturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
                + File.separator + "IDPhoto";
        AppState.saveDir = AppState.appPicturesPath;
        // Called only after every path above has been assigned.
        AppUtils.prepareSaveDirectories();
        AppUtils.movePhotosAndScan();

        // devices with a large heap keep more bitmaps in memory
        AppState.highMemoryDevice = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() >= 128;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Tencent getTencent() {
        // Created on the first call and reused afterwards, so every caller gets the same object.
        if (instance.tencent == null) {
            instance.tencent = Tencent.createInstance(QQ_APP_ID, instance.getApplicationContext());
        }
        return instance.tencent;
    }

    public static IdPhoto getIdPhoto() {
        return instance.idPhoto;
    }

    private RequestQueue getRequestQueue() {
        // The queue is made on the first request and shared by all callers, so cancelAll with a
        // tag reaches requests added from any screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public void cancelAll(Object tag) {
        getRequestQueue().cancelAll(tag);
    }

    /**
     * Closes every open screen and ends the process.
     */
    public void exitApp() {
        // Iterates over a copy, because finishing a screen leads to BaseActivity.onDestroy
        // removing it from activities.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Killing the process also drops every AppState value.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
