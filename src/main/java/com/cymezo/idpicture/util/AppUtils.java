/*
 * Static helpers for the app's activities covering unit conversion, screen size, toasts, bitmap
 * loading with downsampling and EXIF rotation, Base64 conversion, file and directory moves under
 * the external-storage paths kept in AppState, version and channel lookup, phone-number checks,
 * and a breadcrumb POST. Most methods stand alone. The storage helpers build on each other:
 * prepareSaveDirectories creates the picture and crash folders and sets their .nomedia markers,
 * and movePhotosAndScan moves files into the picture folder through moveDirectoryContents and
 * moveFile, then asks ImageUtils to rescan. Failures are mostly logged or turned into null, empty
 * or false results rather than thrown.
 */
package com.cymezo.idpicture.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.activity.MainActivity;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.BaseActivity;
import com.cymezo.idpicture.global.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtils {

    /**
     * One Toast shared by every showToast call, created with the first caller's context and reused
     * after that, so a new message replaces the visible text instead of queuing another toast.
     */
    private static Toast toast = null;//Toast，仅用于单次显示

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive input; at density
     * 2.0, 10.3dp gives 20.6 + 0.5 = 21.1, which becomes 21.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding; at density 3.0, 100px gives 33.3 + 0.5, which
     * becomes 33.
     */
    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Index 0 is the width and index 1 is the height, in pixels of the default display as reported
     * by its metrics.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    //重新启动到主界面
    public static void restartToMain(Context context) {
        // Does nothing while a current spec is set; otherwise context must be a BaseActivity, or
        // the cast throws ClassCastException.
        if (AppState.getCurrentSpec() == null) {
            BaseActivity activity = (BaseActivity) context;
            Intent intent = new Intent(context, MainActivity.class);
            //清除该Activity之上的所有Activity，位于栈顶时不重复创建
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityWithFade(intent);
            activity.finish();
            // The fade-out is applied after finish so the closing activity animates out while
            // MainActivity fades in.
            activity.applyFadeOutTransition();
        }
    }

    //启动反馈
    public static void startFeedback(Context context) {
        //友盟反馈
        com.umeng.fb.res.Res.setPackageName(R.class.getPackage().getName());
        // The resource package name is set on the line above before the agent is created, so the
        // feedback screen can find its resources under this app's R class; context must be a
        // BaseActivity for the fade-in cast below.
        com.umeng.fb.FeedbackAgent agent = new com.umeng.fb.FeedbackAgent(context);
        agent.startFeedbackActivity();
        ((BaseActivity) context).applyFadeInTransition();
    }

    /**
     * The returned path is the directory plus "camera_<yyyyMMdd_HHmmss>.jpeg", so two calls in the
     * same second give the same name. Missing storage or a failed mkdirs only shows a toast and
     * the path is still returned. If anything throws, the name stays empty and only the directory
     * plus a separator comes back.
     */
    public static String buildCameraFilePath(Context context, String defaultPath) {
        //判断外部存储器是否可用
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            Toast.makeText(context, "can't find your storage!", Toast.LENGTH_LONG).show();
        }

        String fileName = "";
        try {
            File destDir = new File(defaultPath);
            //判断文件夹是否存在
            if (!destDir.exists()) {
                Log.v("takePicture", "Making directory.");
                //如果文件夹不存在，先创建
                if (!destDir.mkdirs()) {
                    Toast.makeText(context, "can't create folder", Toast.LENGTH_LONG).show();
                }
            }

            //使用时间生成文件名
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            fileName = "camera_" + dateFormat.format(new Date()) + ".jpeg";

        } catch (Exception e) {
        }
        return defaultPath + File.separator + fileName;
    }

    //加载压缩后的图片
    public static Bitmap loadScaledBitmap(String pathName, int width, int height) {

        File file = new File(pathName);

        // Two streams are opened on one file: the bounds pass reads through the raw descriptor,
        // and the real decode reads through the buffered stream.
        FileInputStream fis_bitmap;
        BufferedInputStream bis_bitmap;
        try {
            fis_bitmap = new FileInputStream(file);
            bis_bitmap = new BufferedInputStream(fis_bitmap);
        } catch (Exception e) {
            // A missing or unreadable file returns null before any decoding.
            return null;
        }
        //创建bitmap，参数设为true，bitmap就只了图片的一些基本信息
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode only fills outWidth and outHeight and allocates
        // no pixels.
        opts.inJustDecodeBounds = true;
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFileDescriptor(fis_bitmap.getFD(), null, opts);
            //根据需求缩放图片
            int actualHeight = opts.outHeight;
            int actualWidth = opts.outWidth;

            // Both operands are ints, so the ratio is truncated before it becomes a double; 1900 /
            // 1000 gives 1.0, so an image under twice the requested size is decoded at full size.
            double heightRatio = actualHeight / height;
            double widthRatio = actualWidth / width;

            opts.inSampleSize = 1;
            if (heightRatio >= 2 || widthRatio >= 2) {
                int heightSample = (int) Math.floor(heightRatio);
                int widthSample = (int) Math.floor(widthRatio);
                // The larger of the two ratios is used; a 4000x3000 image requested at 1000x1000
                // gives ratios 4 and 3, so the sample size is 4 and the decode is about 1000x750.
                opts.inSampleSize = (heightSample <= widthSample) ? widthSample : heightSample;
            }
            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeStream(bis_bitmap, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bis_bitmap.close();
                fis_bitmap.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //方法的固有写法，获取图片exif属性的入口
        int rotateAngle = 0;
        // Rotation is applied after decoding, so the requested width and height are compared
        // against the turned bitmap in the next step.
        rotateAngle = readExifRotation(pathName);

        if (rotateAngle != 0) {

            // 下面的方法主要作用是把图片转一个角度，也可以放大缩小等

            Matrix m = new Matrix();

            int oriWidth = bmp.getWidth();

            int oriHeight = bmp.getHeight();

            m.postRotate(rotateAngle);

            // Creates a new bitmap turned by the EXIF angle; for 90 or 270 the width and height
            // swap.
            bmp = Bitmap.createBitmap(bmp, 0, 0, oriWidth, oriHeight, m, true);

            System.gc();

        }

        if (bmp != null) {
            // Second pass for images that are still too large after sampling: a 2400x1800 image at
            // 1000x1000 samples by 2 to 1200x900, then the ratios 1.2 and 0.9 give a scale of 1.2
            // and a result of 1000x750.
            if (bmp.getWidth() > width || bmp.getHeight() > height) {

                double heightRatio = (double) bmp.getHeight() / height;
                double widthRatio = (double) bmp.getWidth() / width;

                // Dividing by the larger ratio keeps the aspect and fits both sides inside the
                // requested box.
                double ratio = heightRatio > widthRatio ? heightRatio : widthRatio;
                int bmpWidth = (int) (bmp.getWidth() / ratio);
                int bmpHeight = (int) (bmp.getHeight() / ratio);

                Rect src = new Rect(0, 0, bmpWidth, bmpHeight);
                Rect dst = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

                Bitmap scaledBitmap = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(scaledBitmap);
                // The whole source bitmap (the rect named dst) is drawn into the smaller rect
                // named src with filtering, and the source is recycled after that.
                canvas.drawBitmap(bmp, dst, src, new Paint(Paint.FILTER_BITMAP_FLAG));
                bmp.recycle();
                System.gc();
                return scaledBitmap;
            } else {
                return bmp;
            }
        } else {
            return null;
        }
    }

    //读取exif属性
    public static int readExifRotation(String imagePath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(
                    "Orientation",
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public static void showToast(Context context, String text, boolean shortDuration) {
        //判断是否是在主线程中，仅在主线程中使用Toast
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (toast == null) {
                if (shortDuration) {
                    toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                }
            } else {
                toast.setText(text);

                if (shortDuration) {
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast.setDuration(Toast.LENGTH_LONG);
                }
            }
            toast.show();
        }
    }

    /**
     * This passes false, which selects LENGTH_LONG.
     */
    public static void showLongToast(Context context, String text) {
        showToast(context, text, false);
    }

    /**
     * Callers must pass positive reqWidth and reqHeight, or the division throws. The sample size
     * is the smaller of the two ratios, so both sides stay at least the requested size before
     * cropping. For example, 4000x3000 at 200x200 gives ratios 20 and 15, so the sample is 15 and
     * the decode is about 266x200.
     */
    public static Bitmap loadThumbnail(String pathName, int reqWidth, int reqHeight) {

        //bitmap加入内存空间前，有必要限定一下，图片的长度和宽度
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        options.inJustDecodeBounds = false;

        final int height = options.outHeight;
        final int width = options.outWidth;

        int widthSample = width / reqWidth;
        int heightSample = height / reqHeight;
        if (widthSample >= heightSample) {
            options.inSampleSize = heightSample;
        } else {
            options.inSampleSize = widthSample;
        }
        // Covers an image smaller than requested, where the integer ratio is 0.
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }

        //仅在内存中加载图片文件

        Bitmap oriBitmap = BitmapFactory.decodeFile(pathName, options);

        //ThumbnailUtils.extractThumbnail会根据原图进行裁剪
        return ThumbnailUtils.extractThumbnail(oriBitmap, reqWidth, reqHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    //保存bitmap为文件
    public static void saveBitmapAsPng(Bitmap bmp, String name) {
        try {
            //首先判断外部存储器是否可用
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (!sdCardExist) {
                Log.e("mkdirs", "can't find your storage!");
            } else {
                //建立文件夹
                File destDir = new File(AppState.debugPath);
                //判断文件夹是否存在
                if (!destDir.exists()) {
                    Log.v("creat_path", "Making directory.");
                    //如果文件夹不存在，先创建
                    if (!destDir.mkdirs()) {
                        Log.e("mkdirs", "can't create folder");
                        // Stops without writing when the folder cannot be created.
                        return;
                    }
                }

                //使用时间生成文件名
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                String timedate = dateFormat.format(new Date());
                String fileName = name + "_XXXXX_" + timedate + ".png";

                File destC = new File(destDir, fileName);

                //把Bitmap对象解析成流
                FileOutputStream file = null;
                try {
                    file = new FileOutputStream(destC);

                    bmp.compress(Bitmap.CompressFormat.PNG, 100, file);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (file != null) {
                            file.close();
                        }
                    } catch (Throwable t) {
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将base64转为bitmap
    public static Bitmap decodeBase64Bitmap(String base64Data) {
        Bitmap bitmap = null;
        try {
            // 解码，然后将字节转换为图片
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);

            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //文件转Base64字符串
    public static String encodeFileToBase64(String path) throws IOException {
        String base64 = "";
        if (path == null || path.isEmpty() || !new File(path).exists()) {
            return base64;
        }
        FileInputStream imageInFile = new FileInputStream(path);
        ByteArrayOutputStream imageInByte = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int rc;
        while ((rc = imageInFile.read(buff)) != -1) {
            imageInByte.write(buff, 0, rc);
        }
        byte[] imageData = imageInByte.toByteArray();
        imageInFile.close();
        imageInByte.close();

        base64 = Base64.encodeToString(imageData, Base64.DEFAULT);
        return base64;
    }

    /**
     * 移动照片后自动扫描。
     */
    public static void movePhotosAndScan() {
        // Moves everything from appPath into the pictures folder, then rescans rootPath so the
        // media store sees the new locations.
        AppUtils.moveDirectoryContents(AppState.appPath, AppState.appPicturesPath);
        ImageUtils.scanMediaFile(AppState.rootPath, MyApplication.getAppContext());
    }

    /**
     * 准备各个目录。
     */
    public static Boolean prepareSaveDirectories() {
        //1,在SD卡上创建文件夹
        Boolean isExist = true;
        //首先判断外部存储器是否可用
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            isExist = false;
            Log.e("save_Error", "No external storage");
        } else {

            //建立多个文件夹。
            String[] dirs = {AppState.appPicturesPath, AppState.crashPath};
            for (String dr : dirs) {
                //建立文件夹
                File destDir = new File(dr);
                //判断文件夹是否存在
                if (!destDir.exists()) {
                    Log.d("save_Error", "Making directory:" + destDir.getAbsolutePath());
                    //如果文件夹不存在，先创建
                    if (!destDir.mkdirs()) {
                        Log.e("save_Error", "Cannot make directory: " + destDir.getAbsolutePath());
                        isExist = false;
                        break;
                    }
                }

                //图片目录移除nomedia文件，其他目录创建nomedia文件
                if (!dr.equals(AppState.appPicturesPath)) {
                    createNoMediaFile(dr);
                } else {
                    removeNoMediaFile(dr);
                }
            }
        }
        return isExist;
    }

    /**
     * 创建无媒体文件。
     *
     * @param dirPath 路径
     */
    private static void createNoMediaFile(String dirPath) {
        // createNewFile returns false without an exception when the marker already exists, so
        // calling this more than once has no further effect.
        File nomediaFile = new File(dirPath + File.separator + ".nomedia");
        try {
            nomediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("save_Error", "Cannot make .nomedia: " + nomediaFile.getAbsolutePath());
        }
    }

    /**
     * 移除无媒体文件。
     *
     * @param dirPath 路径
     */
    private static void removeNoMediaFile(String dirPath) {
        File nomediaFile = new File(dirPath + File.separator + ".nomedia");
        if (nomediaFile.exists()) {
            nomediaFile.delete();
        }
        // Rescans right after the marker is removed, so images that were hidden become visible.
        ImageUtils.scanMediaFile(dirPath, MyApplication.getAppContext());
    }

    /**
     * 移动目录下所有文件。
     *
     * @param oldDirPath 旧路径
     * @param newDirPath 新路径
     * @return true搬移成功
     */
    public static boolean moveDirectoryContents(String oldDirPath, String newDirPath) {
        boolean isMoved = false;
        File oldDr = new File(oldDirPath);
        if (oldDr.exists() && oldDr.isDirectory()) {
            File newDr = new File(newDirPath);
            if (!newDr.exists()) {
                newDr.mkdirs();
            }
            for (File fl : oldDr.listFiles()) {
                if (fl.isFile()) {
                    moveFile(fl.getAbsolutePath(), newDr.getAbsolutePath());
                    ImageUtils.scanMediaFile(newDr.getAbsolutePath(), MyApplication.getAppContext());
                } else if (fl.isDirectory()) {
                    moveDirectoryContents(fl.getAbsolutePath(), newDr.getAbsolutePath() + File.separator + fl.getName());
                }
            }
            isMoved = oldDr.delete();
        }
        return isMoved;
    }

    /**
     * 移动文件到指定路径。
     *
     * @param oldFilePath 旧文件路径
     * @param newDirPath  新目录路径
     * @return true移动成功
     */
    public static boolean moveFile(String oldFilePath, String newDirPath) {
        // Keeps the file name and returns the result of File.renameTo. That rename can fail, for
        // example across file systems, and the method does not copy instead.
        boolean isMoved = false;
        File oldFile = new File(oldFilePath);
        if (oldFile.exists() && oldFile.isFile()) {
            File newDir = new File(newDirPath);
            if (!newDir.exists()) {
                newDir.mkdirs();
            }
            String newPath = newDirPath + File.separator + oldFile.getName();
            File newFile = new File(newPath);
            isMoved = oldFile.renameTo(newFile);
        }
        return isMoved;
    }

    //转换Bitmap到base64格式
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    //保存文本到私有文件
    public static String saveTextToFile(Context context, String content, String fileName) {
        FileOutputStream outStream = null;
        String path = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name in the app's private files
            // folder. The text is written in the platform default charset.
            outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outStream.write(content.getBytes());
            path = context.getFilesDir().getAbsolutePath() + "/" + fileName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Returns null when opening or writing fails; otherwise returns the absolute path of the
        // written file.
        return path;
    }

    public static String readFileAsString(String path) {
        // Stays empty if any read fails, so an empty result can mean an empty file or an error.
        String message = "";
        try {
            FileInputStream iconStream = new FileInputStream(path);
            ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = iconStream.read(buffer)) != -1) {
                byteArrayOS.write(buffer, 0, length);
            }
            message = new String(byteArrayOS.toByteArray());
            byteArrayOS.close();
            iconStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return message;
    }

    public static String getAppVersionName(Context context) {
        String versionName;
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to a localized placeholder string, so this never returns a missing value
            // for a lookup failure.
            versionName = context.getString(R.string.cannot_get_version);
        }

        return versionName;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // GET_UNINSTALLED_PACKAGES also counts apps that were removed with their data kept, so
            // those report true.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void createDirectory(String dirPath) {
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // Uses mkdir rather than mkdirs, so the parent must already exist; a failure is
                // only logged silently.
                if (!dir.mkdir()) {
                    DebugLog.logSilent("无法创建文件夹：" + dirPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when oldPath does not exist or the copy fails.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        // Overwrites newPath if it exists, and true is set only after the whole stream has been
        // copied.
        boolean isCopied = false;
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            //如果原文件存在
            if (new File(oldPath).exists()) {
                inStream = new FileInputStream(oldPath); //读入原文件
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                int byteread = 0; //读取字节数
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                isCopied = true;
            }
        } catch (Exception e) {
            System.out.println(MyApplication.getAppContext().getString(R.string.copy_error));
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isCopied;
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        boolean isValid = false;

        // Group 2 is an 11-digit mobile number starting with 1, with an optional country prefix in
        // group 1. Group 3 is a landline area code and group 4 is the local number.
        String expression = "^(?:(?:\\+|00)?(86|886|852|853))?(1\\d{10})$|^(?:0?(10|2\\d|[3-9]\\d{2}))?([1-9]\\d{5,7})$";
        Pattern pattern = Pattern.compile(expression);

        // Dashes are removed first, so "010-12345678" is checked as "01012345678".
        CharSequence inputStr = phoneNumber.replaceAll("-", "");
        Matcher matcher = pattern.matcher(inputStr);


        boolean areaCodeExist = false;
        while (matcher.find()) {
            // True when a mobile number matched, or when a landline came with its area code.
            // "01012345678" sets groups 3 and 4, while a bare "12345678" matches without group 3
            // and is rejected.
            areaCodeExist = (matcher.group(2) != null || (matcher.group(3) != null && matcher.group(4) != null));
        }

        // matches() resets the matcher and tests the whole string, so the find loop above only
        // sets areaCodeExist.
        if (matcher.matches()) {
            if (areaCodeExist) {
                isValid = true;
            }
        }

        return isValid;
    }

    public static void showRetryError(Context context) {
        AppUtils.showLongToast(context, context.getString(R.string.error_please_retry));
    }

    /**
     * Scans the installed APK for the first entry whose name starts with "META-INF/channel" and
     * returns the part after its last dash. "META-INF/channel-store1" gives "store1". A plain
     * "META-INF/channel", no such entry, or a read error gives an empty string.
     */
    public static String getChannelName(Context ctx) {
        String appSourcePath = ctx.getApplicationInfo().sourceDir;
        String channel = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(appSourcePath);
            Enumeration<?> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                String entryName = ((ZipEntry) zipEntries.nextElement()).getName();
                if (entryName.startsWith("META-INF/channel")) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] channelSt = channel.split("-");
        String ch;
        if (channelSt.length >= 2) {
            ch = channelSt[channelSt.length - 1];
        } else {
            ch = "";
        }
        return ch;
    }

    public static String getCurrentDateTime() {
        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        return dateFormat.format(currentDate);
    }

    public static void sendBreadcrumb(String message) {
        // Posts to the breadcrumbs endpoint with the message prefixed by getCurrentDateTime. Both
        // listeners are null, so the response and any error are ignored.
        String requestUri = new UrlBuilder(ApiConfig.apiBaseUrl, "breadcrumbs").build();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        JSONObject params = new JSONObject();
        try {
            params.put("message", AppUtils.getCurrentDateTime() + " " + message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AuthJsonRequest infoRequest = new AuthJsonRequest(
                Request.Method.POST,
                requestUri,
                params,
                null,
                null,
                preferences);
        // Add the request to the RequestQueue.
        MyApplication.getInstance().addToRequestQueue(infoRequest);
    }
}
