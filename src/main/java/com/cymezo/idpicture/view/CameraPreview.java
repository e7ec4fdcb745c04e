/*
 * Every camera switch goes through openCamera, which finds the first camera of a facing, releases
 * the open one, opens the new one and configures its sizes, focus mode and display orientation.
 * startPreview attaches the camera to the surface only once surfaceCreated has set surfaceReady,
 * so a camera opened early waits and surfaceCreated starts it. surfaceDestroyed only stops the
 * preview, while releaseCamera closes the camera and leaves it null, which the public operations
 * check. Frames, pictures and focus events go to the CameraListener, zoom steps to the
 * ZoomListener; the sensor listener only updates deviceOrientation, which takePicture reads.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Shows the preview of an android.hardware.Camera and drives it: opening either facing, flash,
 * tap to focus, pinch to zoom and taking a picture. The view keeps the preview's aspect ratio
 * across its width (portrait) or height (landscape). An orientation sensor tracks how the device
 * is held, so getPictureAngle tells how far a taken picture must be turned to stand upright.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback,
        Camera.PictureCallback, Camera.AutoFocusCallback {
    private static final String TAG = "CameraPreview";
    private Camera camera;
    /**
     * Describes the open camera and is refilled by openCamera; its orientation, the sensor angle,
     * feeds both displayOrientation and pictureAngle.
     */
    private final Camera.CameraInfo info = new Camera.CameraInfo();
    /**
     * Facing of the open camera, or of the one to open; openCamera changes it only after a camera
     * has opened.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Degrees given to setDisplayOrientation; focus also uses it to map taps back to camera
     * coordinates.
     */
    private int displayOrientation;
    /**
     * One of 0, 90, 180 or 270; stays 0 while the sensor is not enabled.
     */
    private int deviceOrientation;
    private int pictureAngle;
    /**
     * Preview width over height, 4:3 until configure sets it from the chosen preview size.
     */
    private double aspectRatio = 4.0 / 3.0;
    private boolean surfaceReady;
    private boolean canFocus;
    /**
     * Finger distance at the second finger's touch or at the last zoom step.
     */
    private float pinchSpacing;
    private OrientationEventListener orientationListener;
    private CameraListener cameraListener;
    private SurfaceReadyListener surfaceReadyListener;
    private ZoomListener zoomListener;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCameraListener(CameraListener listener) {
        cameraListener = listener;
    }

    public void setSurfaceReadyListener(SurfaceReadyListener listener) {
        surfaceReadyListener = listener;
    }

    public void setZoomListener(ZoomListener listener) {
        zoomListener = listener;
    }

    public void setCanFocus(boolean canFocus) {
        this.canFocus = canFocus;
    }

    /** The facing (Camera.CameraInfo.CAMERA_FACING_*) startCamera opens. */
    public void setDefaultCamera(int facing) {
        this.facing = facing;
    }

    public void initOrientationSensor(Context context) {
        // The listener starts disabled; setOrientationSensorEnabled turns it on and does nothing
        // before this call.
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // An unknown orientation, as when the device lies flat, keeps the last angle.
                // Rounding example: 100 gives 145 / 90 = 1, so 90; 350 gives 395 / 90 = 4, so 360,
                // which % 360 makes 0.
                if (orientation != ORIENTATION_UNKNOWN) {
                    // Rounded to the nearest quarter turn.
                    deviceOrientation = (orientation + 45) / 90 * 90 % 360;
                }
            }
        };
    }

    public void setOrientationSensorEnabled(boolean enabled) {
        if (orientationListener == null) {
            return;
        }
        if (enabled) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /** Opens the camera of the default facing and starts its preview. */
    public void startCamera() {
        if (openCamera(facing)) {
            startPreview();
        }
    }

    /** Starts the preview, reopening the camera if releaseCamera closed it. */
    public void startPreview() {
        // Without a ready surface the camera stays open with no preview until surfaceCreated calls
        // this again.
        if (camera == null && !openCamera(facing)) {
            return;
        }
        if (surfaceReady) {
            try {
                camera.setPreviewDisplay(getHolder());
                // Sends each preview frame to onPreviewFrame.
                camera.setPreviewCallback(this);
                camera.startPreview();
            } catch (IOException e) {
                Log.e(TAG, "preview failed", e);
            }
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame reaches the listener from a camera being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The id of the first camera of the facing, -1 if there is none. */
    private static int findCamera(int wanted) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == wanted) {
                return id;
            }
        }
        return -1;
    }

    /** Opens the first camera of the facing in place of the open one and sets its sizes. */
    private boolean openCamera(int wanted) {
        // With no camera of this facing, false is returned before releasing, so the open camera
        // stays as it was.
        int id = findCamera(wanted);
        if (id < 0) {
            return false;
        }
        // If Camera.open then fails, camera stays null and facing keeps its old value.
        releaseCamera();
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera " + id + " cannot be opened", e);
            return false;
        }
        Camera.getCameraInfo(id, info);
        facing = wanted;
        configure();
        return true;
    }

    private void configure() {
        Camera.Parameters params = camera.getParameters();
        // The picture size is the largest of any ratio; the preview takes the largest size with
        // the picture's ratio, so both show the same framing. Example: picture 4000x3000 (1.333)
        // skips a 1920x1080 preview (1.778) for 1440x1080 (1.333).
        Camera.Size picture = largest(params.getSupportedPictureSizes(), 0);
        Camera.Size preview = largest(params.getSupportedPreviewSizes(), (double) picture.width / picture.height);
        params.setPictureSize(picture.width, picture.height);
        params.setPreviewSize(preview.width, preview.height);
        // Without auto focus the camera's own mode is left; focus still calls autoFocus.
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(params);
        aspectRatio = (double) preview.width / preview.height;
        // getRotation gives 0 to 3 quarter turns; times 90 makes degrees.
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation() * 90;
        // Front previews are mirrored, hence their own formula. Example with rotation 0: back
        // sensor 90 gives (90 - 0 + 360) % 360 = 90; front sensor 270 gives (360 - 270) % 360 =
        // 90.
        displayOrientation = isUsingFrontCamera() ? (360 - (info.orientation + rotation) % 360) % 360
                : (info.orientation - rotation + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);
        requestLayout();
    }

    /** The largest size of the aspect ratio (0: of any), or of any if none has the ratio. */
    private static Camera.Size largest(List<Camera.Size> sizes, double ratio) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Sizes within 0.05 of the ratio count as matching.
            if ((ratio == 0 || Math.abs((double) size.width / size.height - ratio) < 0.05)
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        // Falls back at most once, since with ratio 0 every size qualifies; null only for an empty
        // list.
        return best != null || ratio == 0 ? best : largest(sizes, 0);
    }

    public boolean isFlashOn() {
        return camera != null && Camera.Parameters.FLASH_MODE_ON.equals(camera.getParameters().getFlashMode());
    }

    public void setFlashLight(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = params.getSupportedFlashModes();
        // A camera without flash gives a null list, so the call changes nothing.
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }

    /** Switches to the camera of the other facing; false if the device has none. */
    public boolean switchCameraFacing() {
        int other = isUsingFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // On failure the current camera keeps running as before.
        if (!openCamera(other)) {
            return false;
        }
        startPreview();
        return true;
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        // The JPEG comes in sensor orientation; turning it by the sensor angle plus (back) or
        // minus (front) the device angle makes it upright.
        pictureAngle = isUsingFrontCamera() ? (info.orientation - deviceOrientation + 360) % 360
                : (info.orientation + deviceOrientation) % 360;
        // Example: back sensor 90 with the device at 90 gives 180; front sensor 270 with the
        // device at 90 gives (270 - 90 + 360) % 360 = 180. The JPEG arrives in onPictureTaken.
        camera.takePicture(null, null, this);
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public boolean isUsingFrontCamera() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public int getPictureAngle() {
        return pictureAngle;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The preview is turned upright in portrait, so its long side runs along the height.
        if (width < height) {
            // Example: width 1080 with a 4:3 preview gives height (int) (1080 * 1.333...) = 1440.
            height = (int) (width * aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the gesture's later events coming to this view, which zoom needs.
        if (event.getPointerCount() == 2) {
            zoom(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && canFocus) {
            focus(event.getX(), event.getY());
        }
        return true;
    }

    /** Each pinch step of a tenth of the view width zooms one level in or out. */
    private void zoom(MotionEvent event) {
        float spacing = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            pinchSpacing = spacing;
            return;
        }
        // Example: a 1080-pixel-wide view needs a 108-pixel change in finger distance per step;
        // pinchSpacing moves only after a step, so slow pinches add up.
        if (camera == null || Math.abs(spacing - pinchSpacing) < getWidth() / 10f) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            // One level per step, kept within 0 to getMaxZoom.
            int zoom = Math.max(0, Math.min(params.getMaxZoom(), params.getZoom() + (spacing > pinchSpacing ? 1 : -1)));
            params.setZoom(zoom);
            camera.setParameters(params);
            if (zoomListener != null) {
                zoomListener.onZoomChanged(zoom, params.getMaxZoom());
            }
        }
        pinchSpacing = spacing;
    }

    /** Focuses on the area around the tap (the camera's areas run from -1000 to 1000). */
    private void focus(float x, float y) {
        if (camera == null) {
            return;
        }
        if (cameraListener != null) {
            cameraListener.onTapFocus(x, y);
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            // toView maps focus coordinates to view pixels: mirror for the front camera, turn by
            // displayOrientation, scale 2000 units to the view size and move the origin to the
            // centre; its inverse maps the tap back.
            Matrix toView = new Matrix();
            toView.setScale(isUsingFrontCamera() ? -1 : 1, 1);
            toView.postRotate(displayOrientation);
            toView.postScale(getWidth() / 2000f, getHeight() / 2000f);
            toView.postTranslate(getWidth() / 2f, getHeight() / 2f);
            Matrix toCamera = new Matrix();
            toView.invert(toCamera);
            // A 100-pixel square around the tap, clamped after mapping to the -1000 to 1000 range
            // the camera accepts.
            RectF area = new RectF(x - 50, y - 50, x + 50, y + 50);
            toCamera.mapRect(area);
            Rect rect = new Rect(Math.max(-1000, (int) area.left), Math.max(-1000, (int) area.top),
                    Math.min(1000, (int) area.right), Math.min(1000, (int) area.bottom));
            params.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            camera.setParameters(params);
        }
        // Any running focus is cancelled before a new one starts; onAutoFocus reports the end.
        camera.cancelAutoFocus();
        camera.autoFocus(this);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (cameraListener != null) {
            cameraListener.onAutoFocusDone();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (cameraListener != null) {
            cameraListener.onFrameAvailable(data, camera);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (cameraListener != null) {
            cameraListener.onPictureTaken(data, camera);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Starts the preview of a camera opened before the surface existed.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The view has its final size now, so the screen can lay out around it.
        if (surfaceReadyListener != null) {
            surfaceReadyListener.onSurfaceReady();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open; the next surfaceCreated restarts its preview.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public interface CameraListener {
        void onFrameAvailable(byte[] data, Camera camera);

        void onPictureTaken(byte[] data, Camera camera);

        void onTapFocus(float x, float y);

        void onAutoFocusDone();
    }

    public interface ZoomListener {
        void onZoomChanged(int index, int maxZoom);
    }

    public interface SurfaceReadyListener {
        void onSurfaceReady();
    }
}
