/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps the handler that
 * was there before. On a crash, handleException collects the package version and the Build fields
 * into deviceInfo, starts a CrashNoticeThread to show a toast, and writes those values plus the
 * stack trace to a timestamped file under AppState.crashPath when external storage is mounted. The
 * crashing thread then sleeps three seconds and asks MyApplication to exit. init must be called
 * with a context before any crash, because every step reads that field.
 */
package com.cymezo.idpicture.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 捕获全局类异常处理
 * 
 * 该类监视在APP中产生的未捕捉到的异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";
	
	/**
	 * The handler that was installed before init; it is used only when handleException returns
	 * false, which happens just for a null throwable.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static CrashHandler instance;

	/**
	 * Package-private so that the toast threads can read it to build their messages.
	 */
	Context context;
	
	/**
	 * Entries accumulate across calls, and a repeated key overwrites the earlier value. HashMap
	 * order is unspecified, so the lines in the crash file come in no fixed order.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	
	/**
	 * Used only to build crash file names, such as crash-<time>-<millis>.txt.
	 */
	private DateFormat dateFormat = 
			new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

	private CrashHandler() {}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		
		// The current default is saved before it is replaced, so it can still be called for
		// exceptions that are not handled here.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置系统默认的异常处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		DebugLog.logWarn("异常。。。。");

		if (!handleException(ex) && defaultHandler != null) {
			DebugLog.logWarn("异常。。。。1");
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			DebugLog.logWarn("异常。。。。2");
			// Sleep来让Toast显示
			try {
				// Blocks the crashing thread for three seconds so the toast thread has time to
				// show its message before the process exits.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
			//退出程序
			MyApplication.getInstance().exitApp();
		}
	}

	/**
	 * 自定义异常错误处理
	 * @param ex 处理
	 * @return true则表示处理该异常，否则返回false
	 */
	private boolean handleException(Throwable ex) {
		// Any non-null throwable counts as handled, even if the file cannot be written, because
		// saveCrashInfo catches its own errors.
		if (ex == null) {
			return false;
		}

		// 收集设备参数信息
		collectDeviceInfo(this.context);
		// 使用Toast显示异常信息
		new CrashNoticeThread(this).start();
		// 保存日志错误文件
		saveCrashInfo(ex);
		return true;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param context
	 */
	public void collectDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
				Log.e(TAG, "an error occured when collect crash info", e);
			}
		}
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 * @return 返回文件名称
	 */
	private String saveCrashInfo(Throwable ex) {
		// Returns the file name even when storage is not mounted and nothing was written; returns
		// null only when building the name or writing the file throws.
		String fileName = null;
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// printStackTrace also prints the "Caused by" chain.
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(writer.toString());
		// 每次产生错误时生成新的日志文件（加入了时间标记）
		try {
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// Combines the formatted time with the millisecond count, so two crashes in the same
			// second still get different names.
			fileName = "crash-" + time + "-" + timestamp + ".txt";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = AppState.crashPath;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + File.separator + fileName);
				try {
					fos.write(sb.toString().getBytes());
					// 读取生成的日志文件
					readCrashFile(path + File.separator + fileName);
				} finally {
					fos.close();
				}
			}
			return fileName;
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
		return null;
	}
	
	/**
	 * Opens the file as UTF-8 and reads it to the end without keeping any line. It shows a toast
	 * when the file is missing or cannot be opened.
	 */
	private void readCrashFile(String path) throws Exception {
		// 判断文件是否存在
		if (new File(path).exists()) {
			FileInputStream fis = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			String strLine = "";
			try {
				// 实例化一个BufferedReader来读取TXT文件
				fis = new FileInputStream(path);
				isr = new InputStreamReader(fis, "utf-8");
				br = new BufferedReader(isr);

				// 一次读入一行，直到返回null为文件已经结束
				while ((strLine = br.readLine()) != null) {}
			} catch (FileNotFoundException e) {
				AppUtils.showToast(context, "file not found !", false);
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					br.close();
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			AppUtils.showToast(context,
					context.getString(R.string.log_not_exist),
					false);
		}
	}
}
