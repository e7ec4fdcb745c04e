/*
 * Answers whether the device declares camera-related system features (a camera, a flash, autofocus
 * and a front camera) by asking the package manager of the supplied context; every method is a
 * stateless static query with no setup or call order.
 */
package com.cymezo.idpicture.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraFeatures {

	public static boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	public static boolean hasFlash(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
	}
	
	public static boolean hasAutoFocus(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}
	
	public static boolean hasFrontCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FRONT);
	}
}
