/*
 * Saves, loads, composes and inspects bitmaps. Saving to shared storage compresses in memory at
 * falling quality until a kB ceiling is met, pads the file up to a kB floor through an Exif
 * comment, writes a pixels-per-inch density into the JFIF header of a JPEG, and then asks the
 * media scanner to index the result. composeLayout tiles one source photo into the slots of a
 * PhotoConfig page, optionally with cutting guides, and the preview and layout savers write that
 * page out. Smaller helpers decode with downsampling, blend and interpolate colors, and dump a
 * bitmap as an uncompressed BMP for debugging.
 */
package com.cymezo.idpicture.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.cymezo.idpicture.data.ColorItem;
import com.cymezo.idpicture.data.PageLayout;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.data.PhotoSlot;
import com.cymezo.idpicture.global.AppState;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
	private static final int RGB_CHANNELS = 3;
	private static final int ARGB_CHANNELS = 4;

	/**
	 * Sentinel for "no limit" in the kB size parameters of writeCompressedFile and
	 * isWithinSizeLimit.
	 */
	public static final int UNSET = -1;
	
	/**
	 * 保存图片到设置好的路径,并清晰度，扫描
	 * 
	 * @param maxSize
	 *            maximum compressed size (kB), or null for no limit
	 * @param minSize
	 *            minimum file size (kB) reached by padding the Exif data, or null
	 */
	public static String saveBitmapToDirectory(Context context, Bitmap bmp,
			String path, String filename, CompressFormat format,
			String maxSize, String minSize, int dpi) {
		// The context is read back from this reference only for the final media scan.
		WeakReference<Context> ref = new WeakReference<Context>(context);

		// Writing needs mounted external storage; otherwise the user gets a toast and null is
		// returned before the path is touched.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			DebugLog.logError("save_Error", "No external storage");
			AppUtils.showToast(context, "No external storage", false);
			return null;
		}

		File directory = new File(path);
		// mkdirs also creates missing parents; if it fails, the user gets a toast and null is
		// returned.
		if (!directory.exists()) {
			DebugLog.logInfo("save_Error",
					"Making directory:" + directory.getAbsolutePath());
			if (!directory.mkdirs()) {
				DebugLog.logError("save_Error",
						"Cannot make directory: " + directory.getAbsolutePath());
				AppUtils.showToast(context, "Cannot make directory: "
						+ directory.getAbsolutePath(), false);
				return null;
			}
		}
		/**
		 * 保存图片
		 */
		File svfile = new File(directory.getPath() + File.separator + filename);
		try {
			// maxSize and minSize are decimal strings. A non-numeric value throws
			// NumberFormatException, which the RuntimeException catch below turns into a toast and
			// a null return.
			if (maxSize == null) {
				// UNSET skips the quality loop, so the file is written at quality 100.
				writeCompressedFile(bmp, svfile, format, UNSET, dpi);
			} else {
				writeCompressedFile(bmp, svfile, format,
						Integer.valueOf(maxSize), dpi);
			}
		} catch (RuntimeException e) {
			AppUtils.showLongToast(context, e.getLocalizedMessage());
			return null;
		}
		/**
		 * 写入Exif
		 */
		if (minSize != null) {
			// Unlike maxSize, minSize is parsed outside any catch, so a non-numeric value throws
			// to the caller. Padding runs only when the saved file is below this many kB.
			int size_int = Integer.valueOf(minSize);
			double currentPicSize = (double) svfile.length() / 1024;
			if (currentPicSize < size_int) {
				double expected_size = 1024.0 * size_int;
				try {

					// The padding is the byte shortfall, filled with 'X' characters in the Exif
					// user comment; e.g. minSize 50 on a 40960-byte file gives 51200 - 40960 =
					// 10240 characters.
					int padding = (int) (expected_size - svfile.length());
					String paddingString = new String(new char[padding]).replace('\0', 'X');
					ExifInterface exif = new ExifInterface(svfile.getAbsolutePath());
					exif.setAttribute(ExifInterface.TAG_USER_COMMENT, paddingString);
					exif.saveAttributes();
					
					// After the Exif save the file is read back whole and, for a JPEG, its density
					// fields are set again before the bytes overwrite the file, so the final file
					// carries the requested dpi.
					FileInputStream in = new FileInputStream(svfile);
					byte[] b = new byte[in.available()];
					in.read(b);
					in.close();
					
					FileOutputStream out = new FileOutputStream(svfile);
					if (format == CompressFormat.JPEG) {
						b = insertJfifHeader(b, dpi);
					}
					out.write(b);
					out.close();
				} catch (Exception e) { 
					 DebugLog.logError("save_Error", " error in writing exif");
					 e.printStackTrace();
				}
			}
		}
		scanMediaFile(svfile.getAbsolutePath(), ref.get());
		return svfile.getAbsolutePath();
	}

	/**
	 * 保存图片到给定路径
	 */
	public static String saveBitmapToInternal(Context context, Bitmap bitmap,
			String filename, CompressFormat format) {
		FileOutputStream outStream = null;
		String path = null;
		// Writes at full quality into the app's private files directory; the returned path stays
		// null when the file cannot be opened, since it is set only after compress returns.
		try {
			outStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
			bitmap.compress(format, 100, outStream);
			path = context.getFilesDir().getAbsolutePath() + "/" + filename;
		} catch (FileNotFoundException e) {
			DebugLog.logError("save_Error",
					"Cannot save bitmap to:" + context.getFilesDir().getAbsolutePath());
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

	/**
	 * Compresses into memory first so the size can be measured before any bytes reach the file;
	 * I/O failures are rethrown as RuntimeException, which saveBitmapToDirectory turns into a
	 * toast and a null return.
	 */
	private static void writeCompressedFile(Bitmap opBmp, File file,
			CompressFormat format, int maxSize, int dpi) {
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);

			ByteArrayOutputStream jpegOutStream = new ByteArrayOutputStream();
			opBmp.compress(format, 100, jpegOutStream);

			if (maxSize != UNSET) {
				int quality = 100;
				// maxSize is the maximum size in kB
				while (jpegOutStream.toByteArray().length / 1024.0 > maxSize) {
					// Quality drops by one per pass until the output is at most maxSize kB
					// (maxSize * 1024 bytes); quality 1 is the last one tried, because reaching 0
					// breaks out and the still oversized quality-1 bytes are written.
					if (--quality == 0) {
						break;
					}

					jpegOutStream.reset();
					opBmp.compress(format, quality, jpegOutStream);
				}
			}
			
			// The density header is inserted after compression, so it is not counted against the
			// size limit. Only a JPEG takes it.
			byte[] jpegBuffer = format == CompressFormat.JPEG
					? insertJfifHeader(jpegOutStream.toByteArray(), dpi) : jpegOutStream.toByteArray();
			outStream.write(jpegBuffer);		
			
		} catch (FileNotFoundException e) {
			DebugLog.logError("save_Error",
					"Cannot save bitmap to:" + file.getAbsolutePath());
			throw new RuntimeException("Cannot save bitmap to:"
					+ file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Determine whether the Bitmap can be compressed as a JPEG to at most the
	 * given size. Returns true right away when both limits are unset.
	 * 
	 * @param bitmap
	 * @param min
	 *            minimum allowed file size (kB)
	 * @param max
	 *            maximum allowed file size (kB)
	 */
	public static boolean isWithinSizeLimit(Bitmap bitmap, int min, int max) {
		DebugLog.logDebug("size:min:" + min + "max:" + max);
		// With both limits unset no compression is done; otherwise min is never compared and only
		// max is checked.
		if (min == UNSET && max == UNSET) {
			return true;
		} else {
			ByteArrayOutputStream jpegOutStream = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.JPEG, 100, jpegOutStream);
			double trueSize = jpegOutStream.size()/1024.0;
			DebugLog.logDebug("trueSize:" + trueSize);
			int quality = 100;
			// Quality steps down from 100 and quality 0 is still tried; only when that output also
			// exceeds max does the next pass return false.
			while (max != UNSET && trueSize > max) {
				if (quality < 1) {
					return false;
				} else {
					jpegOutStream.reset();
					bitmap.compress(CompressFormat.JPEG, --quality,
							jpegOutStream);
					trueSize = jpegOutStream.size()/1024.0;
					DebugLog.logDebug("size"+ quality+":" + trueSize);
				}
			}
		}
		return true;
	}

	/**
	 * Values of the JFIF density-units byte; insertJfifHeader writes only PixelsPerInch.
	 */
	enum DensityUnit {
		Undefined((byte) 0x00), PixelsPerInch((byte) 0x01), PixelsPerCentimeter(
				(byte) 0x02);

		private final byte unitCode;

		private DensityUnit(byte code) {
			unitCode = code;
		}

		byte getCode() {
			return unitCode;
		}
	}

	/**
	 * Expects JPEG bytes whose first two bytes are the start-of-image marker. If an APP0 segment
	 * follows directly, its unit and X/Y density fields at offsets 13 to 17 are overwritten in
	 * place and the same array is returned; otherwise a new 18-byte APP0 JFIF segment is spliced
	 * in after the first two bytes, so the result is 18 bytes longer.
	 */
	private static byte[] insertJfifHeader(byte[] data, int dpi) {
		byte[] buffer = data;
		if (data[2] == (byte) 0xFF &&
		    data[3] == (byte) 0xE0) {
			data[13] = DensityUnit.PixelsPerInch.getCode();
			// Densities are big-endian 16-bit values; e.g. dpi 300 = 0x012C is stored as 0x01 then
			// 0x2C, and bits above 16 are dropped.
			data[14] = (byte) (dpi >> 8);
			data[15] = (byte) (dpi);
			data[16] = (byte) (dpi >> 8);
			data[17] = (byte) (dpi);
		} else {	
			final byte MARKER_PREFIX = (byte) 0xFF;
			// The length counts every segment byte after the two marker bytes: 2 length + 5
			// identifier + 2 version + 1 unit + 4 density + 2 thumbnail = 16.
			final short JFIF_LENGTH = (short) 0x0010;
			final byte DENSITY_UNIT = DensityUnit.PixelsPerInch.getCode();
			final short X_DENSITY = (short) dpi;
			final short Y_DENSITY = (short) dpi;
			final byte X_THUMBNAIL = (byte) 0x00;
			final byte Y_THUMBNAIL = (byte) 0x00;

			// APP0 marker
			final byte[] APP0_MARKER = { MARKER_PREFIX, (byte) 0xE0 };
			byte[] JFIF_IDENTIFIER;
			try {
				// US-ASCII is a charset every Java platform must support, so the literal fallback
				// only satisfies the checked exception.
				JFIF_IDENTIFIER = ("JFIF" + '\0').getBytes("US-ASCII");
			} catch (UnsupportedEncodingException e) {
				JFIF_IDENTIFIER = new byte[] { (byte) 0x4A, (byte) 0x46,
						(byte) 0x49, (byte) 0x46, (byte) 0x00 };
			}
			final byte MAJOR_VER = (byte) 0x01;
			final byte MINOR_VER = (byte) 0x01;

			// ByteBuffer writes big-endian by default, so each putShort stores the high byte
			// first, as JFIF requires.
			ByteBuffer jfifBuffer = ByteBuffer.allocate(18);
			jfifBuffer.put(APP0_MARKER);
			jfifBuffer.putShort(JFIF_LENGTH);
			jfifBuffer.put(JFIF_IDENTIFIER);
			jfifBuffer.put(MAJOR_VER);
			jfifBuffer.put(MINOR_VER);
			jfifBuffer.put(DENSITY_UNIT);
			jfifBuffer.putShort(X_DENSITY);
			jfifBuffer.putShort(Y_DENSITY);
			jfifBuffer.put(X_THUMBNAIL);
			jfifBuffer.put(Y_THUMBNAIL);
			int bufferAreaSize = jfifBuffer.array().length + data.length;
			buffer = new byte[bufferAreaSize];
			buffer[0] = data[0];
			buffer[1] = data[1];
			// The result holds the input's first two bytes at 0-1, the new segment at 2-19 and the
			// rest of the input, from its index 2, at 20 onward.
			for (int i = 2; i < 20; i++) {
				buffer[i] = jfifBuffer.array()[i - 2];
			}
			System.arraycopy(data, 2, buffer, 20, data.length - 2);
		}
		return buffer;
	}

	public static void scanMediaFile(String path, Context context) {
		// Indexing is requested in two ways, a scan-file broadcast and a MediaScanClient
		// connection; a null path does nothing, otherwise context must not be null.
		if (path != null) {
			Intent scanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scanIntent.setData(Uri.fromFile(new File(path)));
			context.sendBroadcast(scanIntent);
			// 另一种scan
			new MediaScanClient(context, path);
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param context
	 *            上下文
	 * @param fileName
	 *            文件绝对路径
	 * @return 是否删除文件成功
	 */
	public static boolean deleteMediaFile(Context context, String fileName) {
		File file = new File(fileName);
		boolean flag = false;
		// Only an existing regular file is handled; directories and missing paths return false.
		if (file.isFile() && file.exists()) {
			flag = file.delete();
			try {
				// MediaStore rows whose _data column equals the path are removed even if delete
				// failed; errors here are printed and do not change the result, which reflects
				// only the file deletion.
				context.getContentResolver().delete(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"_data=?", new String[] { fileName });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Decodes and downsamples an image from the given path.
	 */
	public static Bitmap decodeSampledBitmap(String filePath, int screenHeight,
			int screenWidth) {
		Bitmap bmp = null;

		File f = new File(filePath);
		if (f.exists()) {
			FileInputStream fis = null;
			BufferedInputStream ins = null;

			try {
				fis = new FileInputStream(f);
				ins = new BufferedInputStream(fis);
			} catch (Exception e) {
				e.printStackTrace();
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass fills in only the dimensions; the bitmap it returns is null.
			options.inJustDecodeBounds = true;
			if (fis != null) {
				try {
					bmp = BitmapFactory.decodeFileDescriptor(fis.getFD(), null,
							options);
					int formerWidth = options.outWidth;
					int formerHeight = options.outHeight;

					// Integer division truncates before the value becomes a double, and both
					// screen sizes must be non-zero. Sampling starts only when one side is at
					// least twice the screen and uses the larger whole ratio; e.g. a 4000 wide,
					// 3000 high image on a screen 1920 high and 1080 wide gives ratios 1 and 3, so
					// inSampleSize 3.
					double height_enlarge = formerHeight / screenHeight;
					double width_enlarge = formerWidth / screenWidth;

					options.inSampleSize = 1;

					if (width_enlarge >= 2 || height_enlarge >= 2) {
						height_enlarge = Math.floor(height_enlarge);
						width_enlarge = Math.floor(width_enlarge);
						if (height_enlarge > width_enlarge) {
							options.inSampleSize = (int) height_enlarge;
						} else {
							options.inSampleSize = (int) width_enlarge;
						}
					}

					options.inJustDecodeBounds = false;
					bmp = BitmapFactory.decodeStream(ins, null, options);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (ins != null) {
							ins.close();
						}
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Null when the file is missing, cannot be opened or fails to decode.
		return bmp;
	}

	/**
	 * Rotates by the negated angle and returns a new filtered bitmap sized to hold the turned
	 * image, so width and height swap for 90 and 270.
	 */
	public static Bitmap rotateBitmap(Bitmap originalBitmap, int rotation) {
		Matrix rotationMatrix = new Matrix();
		rotationMatrix.postRotate(-rotation);
		return Bitmap.createBitmap(originalBitmap, 0, 0,
				originalBitmap.getWidth(), originalBitmap.getHeight(),
				rotationMatrix, true);
	}

	public static Uri getPreviewUri(Context context, PhotoConfig config,
			Bitmap source) {
		Bitmap opBmp = composeLayout(config, source, true);
		String path = saveBitmapToInternal(context, opBmp, "PAPER_PREVIEW",
				CompressFormat.JPEG);
		opBmp.recycle();
		System.gc();
		return Uri.parse("file://" + path);
	}

	public static String savePhotoLayout(Context context, PhotoConfig config,
			Bitmap source, String path) {
		// The guided page is written as a full-quality JPEG to the given path; it is recycled on
		// both the success and the IOException path, which returns null.
		Bitmap opBmp = composeLayout(config, source, true);
		File mfile = new File(path);
		try {
			FileOutputStream fileStream = new FileOutputStream(mfile);
			opBmp.compress(CompressFormat.JPEG, 100, fileStream);
			fileStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			opBmp.recycle();
			return null;
		}
		opBmp.recycle();
		System.gc();
		return mfile.getAbsolutePath();
	}

	public static Bitmap composeLayout(PhotoConfig config, Bitmap source,
			boolean showSafeArea) {
		PageLayout layout = config.getLayout();
		// The page is white and the layout's size; the source photo is drawn once per slot with
		// its top-left corner at the slot position, turned by the slot's angle.
		Bitmap opBmp = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(opBmp);
		canvas.drawColor(Color.WHITE);
		int photoWidth =source.getWidth();
		int photoHeight = source.getHeight();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// With guides on, black lines spanning the whole page mark each slot's edges first; then a
		// white border of 8 px around each slot is painted over them before the photo, so the
		// lines show only outside that margin.
		if (showSafeArea) {
			final int separateLineWidth = 3;
			final int safeAreaWidth = 8;
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(separateLineWidth);
			paint.setStyle(Paint.Style.FILL);
			for (PhotoSlot slot : layout.getSlots()) {
				int slotX = slot.getX();
				int slotY = slot.getY();
				canvas.drawLine(0, slotY, layout.getWidth(), slotY, paint);
				canvas.drawLine(slotX, 0, slotX, layout.getHeight(), paint);
				// For 90 and 270 the turned photo is photoHeight wide and photoWidth high, so the
				// far edges swap; any other angle gets only the near-edge lines.
				switch (slot.getRotation()) {
				case 0:
				case 180:
				case 360: {
					canvas.drawLine(slotX + photoWidth, 0, slotX + photoWidth,
							layout.getHeight(), paint);
					canvas.drawLine(0, slotY + photoHeight, layout.getWidth(), slotY
							+ photoHeight, paint);
					break;
				}
				case 90:
				case 270: {
					canvas.drawLine(slotX + photoHeight, 0,
							slotX + photoHeight, layout.getHeight(), paint);
					canvas.drawLine(0, slotY + photoWidth, layout.getWidth(), slotY
							+ photoWidth, paint);
					break;
				}
				}
			}
			paint.setColor(Color.WHITE);
			for (PhotoSlot slot : layout.getSlots()) {
				int slotX = slot.getX();
				int slotY = slot.getY();
				Bitmap bmp = rotateBitmap(source, slot.getRotation());
				if (showSafeArea) {
					// E.g. a slot at (100, 50) holding a turned photo 300 wide and 400 high gets a
					// white rectangle from (92, 42) to (408, 458).
					canvas.drawRect(new RectF(slotX - safeAreaWidth, slotY
							- safeAreaWidth, slotX + bmp.getWidth()
							+ safeAreaWidth, slotY + bmp.getHeight()
							+ safeAreaWidth), paint);
				}
				canvas.drawBitmap(bmp, slotX, slotY, paint);
			}
		} else {
			for (PhotoSlot slot : layout.getSlots()) {
				int slotX = slot.getX();
				int slotY = slot.getY();
				Bitmap bmp = rotateBitmap(source, slot.getRotation());

				canvas.drawBitmap(bmp, slotX, slotY, paint);
			}
		}
		return opBmp;
	}

	/**
	 * 应用背景颜色
	 * 
	 * @param mask
	 * @param id
	 *            颜色编号
	 */
	public static Bitmap applyBackgroundColor(Bitmap bitmap, Bitmap mask, int id) {
		// get color
		ColorItem item = new ColorItem(0, 0, 0, "empty");
		// The last item in the layer map with a matching id wins; with no match the placeholder
		// item built above supplies both colors.
		for (int i = 0; i < AppState.getLayerMap().size(); i++) {
			if (AppState.getLayerMap().get(i).getId() == id) {
				item = AppState.getLayerMap().get(i);
			}
		}

		int[] colors = new int[] { item.getColor(), item.getAltColor() };
		return BitmapProcessor.applyGradientMask(bitmap, mask, colors);
	}

	/**
	 * 解码已经存储路径的文件
	 */
	public static Bitmap decodeFile(String path) {
		// Decodes the whole file at full size through its descriptor; a missing or unreadable file
		// yields null after the stack trace is printed.
		Bitmap bitmap = null;
		File file = new File(path);
		FileInputStream in;
		try {
			in = new FileInputStream(file);
			BufferedInputStream bs = new BufferedInputStream(in);
			bitmap = BitmapFactory.decodeFileDescriptor(in.getFD());
			bs.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static int blendColors(int overlay, int alpha, int under) {
		int[] overlayArgb = splitArgb(overlay);
		int[] alphaArgb = splitArgb(alpha);
		int[] underArgb = splitArgb(under);

		// splitArgb returns only red, green and blue, so the weight is the red component of alpha:
		// 255 gives overlay, 0 gives under. E.g. weight 128 with overlay red 200 and under red 0
		// gives 200 * 128 / 255 = 100. The result is always opaque.
		int alphaValue = alphaArgb[0];
		int invAlphaValue = 255 - alphaArgb[0];
		int r = (overlayArgb[0] * alphaValue + underArgb[0] * invAlphaValue) / 255;
		int g = (overlayArgb[1] * alphaValue + underArgb[1] * invAlphaValue) / 255;
		int b = (overlayArgb[2] * alphaValue + underArgb[2] * invAlphaValue) / 255;
		return Color.argb(255, r, g, b);
	}

	public static int[] splitArgb(int color) {
		// red, green and blue; alpha is not included
		int[] argb = new int[3];
		// Index 0 is red from bits 16-23, index 1 green, index 2 blue.
		argb[0] = (color >> 16) & 0xFF;
		argb[1] = (color >> 8) & 0xFF;
		argb[2] = (color >> 0) & 0xFF;
		return argb;
	}

	/**
	 * Interpolate colors with fixed alpha
	 * 
	 * @param length
	 *            number of colors, start and end included
	 */
	public static int[] interpolateColors(int startColor, int endColor, int length) {
		int startR = (startColor >> 16) & 0xFF;
		int startG = (startColor >> 8) & 0xFF;
		int startB = (startColor >> 0) & 0xFF;

		int endR = (endColor >> 16) & 0xFF;
		int endG = (endColor >> 8) & 0xFF;
		int endB = (endColor >> 0) & 0xFF;

		// length must be at least 2, since each step divides by length - 1; with 1 the division
		// throws ArithmeticException. Division truncates: red 0 to 255 over 3 colors gives 0, 127,
		// 255. Input alpha is ignored and every result is opaque.
		int[] colors = new int[length];

		for (int i = 0; i < length; i++) {
			int r = startR + (endR - startR) * i / (length - 1);
			int g = startG + (endG - startG) * i / (length - 1);
			int b = startB + (endB - startB) * i / (length - 1);
			colors[i] = Color.argb(255, r, g, b);
		}
		return colors;
	}

	/**
	 * Allocates many large bitmaps to stress memory use.
	 */
	public static void stressAllocateBitmaps() {
		// Each 512x512 ARGB_8888 bitmap takes 1 MiB, so 500 of them request about 500 MiB, all
		// kept reachable until the loop ends.
		final int count = 500, size = 512;
		Bitmap[] bitmaps = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			Log.d("wtf", "" + i);
			bitmaps[i] = Bitmap.createBitmap(size, size,
					Bitmap.Config.ARGB_8888);
		}
	}

	/**
	 * Debug util; write Bitmap to a BMP file in the debug folder.
	 * 
	 * @param filename
	 *            prefix of the written file name
	 */
	public static boolean exportBmp(Bitmap bmp, String filename) {
		if (bmp == null || filename == null) {
			return false;
		}
		// Rows are 24-bit BGR and must be padded to a multiple of 4 bytes; e.g. width 5 gives 15
		// bytes plus 1 pad byte of 0xFF.
		int bytesPerPixel = 3;
		int rowSize = bmp.getWidth() * bytesPerPixel;
		int padding = 0;
		byte[] padBytes = null;
		final boolean pad = (rowSize % 4 > 0);
		if (pad) {
			padBytes = new byte[4 - (rowSize % 4)];
			for (int i = 0; i < padBytes.length; i++)
				padBytes[i] = (byte) 0xFF;
			padding = padBytes.length;
		}
		/**
		 * Get all pixels in one call (rather than by single r-g-b pixels) and
		 * write them in the same order
		 */
		int[] pixelArray = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pixelArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
				bmp.getHeight());
		// 54 header bytes (14 file plus 40 info) plus padded rows; e.g. a 5x2 bitmap gives 54 + 16
		// * 2 = 86 bytes.
		int fileSize = 54 + (rowSize + padding) * bmp.getHeight();
		ByteBuffer buffer = ByteBuffer.allocate(fileSize);
		// Header fields are little-endian. When the padding is three bytes, one pixel's worth, the
		// declared width grows by one; e.g. width 3 has 9 + 3 bytes per row and is declared as
		// width 4, whose derived stride is the same 12 bytes.
		try {
			/**
			 * <pre>
			 *  BITMAP FILE
			 * </pre>
			 * 
			 * BITMAPFILEHEADER
			 */
			// Header field (2 bytes): "BM"
			buffer.put((byte) 'B');
			buffer.put((byte) 'M');
			// Total file size (4 bytes)
			buffer.put(toLittleEndianInt(fileSize));
			// reserved (2 bytes)
			buffer.put(toLittleEndianShort((short) 0));
			// reserved (2 bytes)
			buffer.put(toLittleEndianShort((short) 0));
			// offset to pixel data (4 bytes)
			buffer.put(toLittleEndianInt(54)); // file header size (14 bytes) +
												// bitmap header size
			// BITMAPINFOHEADER
			// header size (4 bytes):
			buffer.put(toLittleEndianInt(40));
			// image width (4 bytes)
			buffer.put(toLittleEndianInt(bmp.getWidth()
					+ (pad ? (padBytes.length == RGB_CHANNELS) ? 1 : 0 : 0)));
			// image height (4 bytes)
			buffer.put(toLittleEndianInt(bmp.getHeight()));
			// # of color planes (2 bytes)
			buffer.put(toLittleEndianShort((short) 1));
			// # bits per pixel (2 bytes)
			buffer.put(toLittleEndianShort((short) (bytesPerPixel * 8)));
			// Compression method (4 bytes): none
			buffer.put(toLittleEndianInt(0));
			// Image size (4 bytes)
			buffer.put(toLittleEndianInt(fileSize - 54));
			// Horizontal resolution, pixels per meter (4 bytes)
			buffer.put(toLittleEndianInt(0));
			// Vertical resolution, pixels per meter (4 bytes)
			buffer.put(toLittleEndianInt(0));
			// colors in color palette (4 bytes)
			buffer.put(toLittleEndianInt(0));
			// important colors in palette (4 bytes)
			buffer.put(toLittleEndianInt(0));
			/*
			 * Write pixels. Start at bottom left; write to either end of pixel
			 * array; save calculation on reverse indexing at the bottom of the
			 * (i,j) loop.
			 */
			int y = bmp.getHeight(), min = bmp.getWidth() * (y - 1), max = bmp.getWidth() * y;
			// Rows go out bottom-up, as a positive height requires: min and max start at the last
			// row's index range and step back one width per pass. Each pixel is written blue,
			// green, red, and alpha is dropped.
			while (y > 0) {
				for (int i = min; i < max; i++) {
					buffer.put((byte) (pixelArray[i] & 0x000000FF)); // B
					buffer.put((byte) ((pixelArray[i] & 0x0000FF00) >> 8)); // G
					buffer.put((byte) ((pixelArray[i] & 0x00FF0000) >> 16));// R
				}
				// adds padding so each row is a multiple of 4 bytes
				if (pad) {
					buffer.put(padBytes);
				}
				y--;
				max = min;
				min -= bmp.getWidth();
			}
			// save the bytes to a file in the debug folder, named with a
			// timestamp
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Log.e("mkdirs", "can't find your storage!");
			}
			File folder = new File(AppState.debugPath);
			// Missing storage and a failed mkdirs are only logged and do not stop the write
			// attempt; an IOException from it makes the method return false.
			boolean success = true;
			if (!folder.exists()) {
				Log.v("create_path", "Making directory.");
				success = folder.mkdirs();
			}
			if (!success) {
				Log.e("mkdirs", "can't create folder");
			}
			SimpleDateFormat timestamp_fmt = new SimpleDateFormat(
					"yyyyMMdd_HHmmss", Locale.getDefault());
			Date d = new Date();
			String time = timestamp_fmt.format(d);

			// The name is the prefix, the literal _XXXXX_ and a timestamp with one-second
			// resolution, so two exports with the same prefix in the same second write to the same
			// file.
			File file = new File(folder, filename + "_XXXXX_" + time + ".bmp");
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(buffer.array());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Converts an integer to LITTLE-ENDIAN byte order, as used in BMP files.
	 * 
	 * @param value
	 * @return number represented in byte array as little endian format
	 * @throws IOException
	 */
	private static byte[] toLittleEndianInt(int value) throws IOException {
		// Least significant byte first; e.g. 54 becomes 36 00 00 00 in hex, and 0x12345678 becomes
		// 78 56 34 12.
		byte[] b = new byte[4];
		b[0] = (byte) (value & 0x000000ff);
		b[1] = (byte) ((value & 0x0000ff00) >> 8);
		b[2] = (byte) ((value & 0x00ff0000) >> 16);
		b[3] = (byte) ((value & 0xff000000) >> 24);
		return b;
	}

	private static byte[] toLittleEndianShort(short value) throws IOException {
		byte[] b = new byte[2];
		// Same byte order for 16 bits; e.g. 1 becomes 01 00.
		b[0] = (byte) (value & 0x00ff);
		b[1] = (byte) ((value & 0xff00) >> 8);
		return b;
	}
}
