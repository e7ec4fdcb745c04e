/*
 * Keeps one photo-editing session's image state in a single enum instance: the original and result
 * bitmaps, the face, crop and source rectangles, and a mask with its flags. cropOriginal needs the
 * original and faceRect set first. It swaps the original for its faceRect region and computes
 * cropRect, which applyMaskToBitmap reads when segmentImage passes it a mask. Segmentation and
 * beauty work go through calls on MyApplication.getIdPhoto(), while the static helpers work on
 * their arguments alone.
 */
package com.cymezo.idpicture.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;

import com.cymezo.idpicture.data.BeautyParams;
import com.cymezo.idpicture.data.FaceRegion;
import com.cymezo.idpicture.global.MyApplication;

import java.io.File;

/**
 * image processing utility class
 */
public enum BitmapProcessor {
	INSTANCE;

	// original bitmap
	private Bitmap originalBitmap;
	// result bitmap
	private Bitmap resultBitmap;

	/**
	 * Region to work on, in the original's pixel coordinates; its size also sets the size of the
	 * bitmaps made by cropOriginal and segmentImage.
	 */
	private Rect faceRect;
	private int[] rateValues;
	private int[] currentColor;
	private int[] dimensions = new int[2];

	/**
	 * Area of the faceRect-sized bitmap that the image actually covers, in that bitmap's own
	 * coordinates; null until computeCropRect runs.
	 */
	private Rect cropRect = null;
	private Rect sourceRect = null;
	// 是否应用Mask
	private boolean maskEnabled = true;
	// 是否使用Mask
	private boolean noUseMask = true;
	private Bitmap maskBitmap;

	private Rect mergeRect = null;

	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}

	public void setOriginalBitmap(Bitmap originalBitmap) {
		this.originalBitmap = originalBitmap;
	}

	public Bitmap getResultBitmap() {
		return resultBitmap;
	}

	public void setResultBitmap(Bitmap resultBitmap) {
		this.resultBitmap = resultBitmap;
	}

	public void setResultBitmap(Bitmap mResultBitmap, boolean recycle) {
		resultBitmap = mResultBitmap;
	}

	public Rect getFaceRect() {
		return faceRect;
	}

	public void setFaceRect(Rect faceRect) {
		this.faceRect = faceRect;
	}

	public int[] getRateValues() {
		return rateValues;
	}

	public void setRateValues(int[] rateValues) {
		this.rateValues = rateValues;
	}

	public int[] getDimensions() {
		return dimensions;
	}

	public void setDimensions(int[] dimensions) {
		this.dimensions = dimensions;
	}

	public Rect getCropRect() {
		return cropRect;
	}

	public void setCropRect(Rect cropRect) {
		this.cropRect = cropRect;
	}

	public Rect getSourceRect() {
		return sourceRect;
	}

	public int[] getCurrentColor() {
		return currentColor;
	}

	public void setCurrentColor(int[] currentColor) {
		this.currentColor = currentColor;
	}

	public boolean isMaskEnabled() {
		return maskEnabled;
	}

	public void setMaskEnabled(boolean maskEnabled) {
		this.maskEnabled = maskEnabled;
	}
	
	public boolean isNoUseMask() {
		return noUseMask;
	}
	public void setNoUseMask(boolean noUseMask) {
		this.noUseMask = noUseMask;
	}

	/**
	 * Loads the mask from the files directory on first request while noUseMask is false; when
	 * noUseMask is true the field is returned as it is, possibly null.
	 */
	public Bitmap getMaskBitmap() {
		if (maskBitmap == null && !isNoUseMask()) {
			maskBitmap = ImageUtils.decodeFile(MyApplication.getAppContext().getFilesDir().getPath() + File.separator + "MASK_NO_USE_BITMAP");  
		}
		return maskBitmap;
	}

	public void recycleMaskBitmap() {
		if (maskBitmap != null) {
			maskBitmap.recycle();
			maskBitmap = null;
			System.gc();
		}
	}

	public void recycleResultBitmap() {
		if (resultBitmap != null) {
			resultBitmap.recycle();
			resultBitmap = null;
			System.gc();
		}
	}
	
	public void setMaskBitmap(Bitmap mMaskBitmap) {
		this.maskBitmap = mMaskBitmap;
	}
	
	public void setMaskBitmap(Bitmap maskBitmap, boolean recycle) {
		this.maskBitmap = maskBitmap;
	}

	public Rect getMergeRect() {
		return mergeRect;
	}

	public void setMergeRect(Rect mergeRect) {
		this.mergeRect = mergeRect;
	}

	/**
	 * Builds a faceRect-sized bitmap: areas of faceRect outside the image stay grey (128,128,128),
	 * and the rest is copied from the image. The old original is recycled, so other references to
	 * it become unusable.
	 */
	public void cropOriginal() {
		System.gc();
		// 将原图裁剪为Rect的大小
		Rect faceRect = INSTANCE.getFaceRect();
		Bitmap originalBitmap = INSTANCE.getOriginalBitmap();
		Bitmap copyBitmap = Bitmap.createBitmap(faceRect.width(),
				faceRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(copyBitmap);
		canvas.drawRGB(128, 128, 128);
		// Must be recorded before computeCropRect, which reads it.
		INSTANCE.sourceRect = new Rect(0, 0, originalBitmap.getWidth(),
				originalBitmap.getHeight());
		INSTANCE.computeCropRect();
		canvas.drawBitmap(originalBitmap, faceRect,
				new Rect(0, 0, faceRect.width(), faceRect.height()), null);
		INSTANCE.setOriginalBitmap(copyBitmap);
		originalBitmap.recycle();
		System.gc();
	}

	/*
	 * computeCropRect根据SourceRect，和faceRect来计算Rect, Rect应该是在FaceRect内部的，
	 * 那么在计算蒙版之前，原图需要以Rect对原图进行裁减，那么以后的操作都会基于这个裁减后的图像
	 * 所以之后的图像处理涉及到截取和分割操作，需要考量裁剪对坐标系的影响
	 */
	public void computeCropRect() {
		// Clips faceRect to sourceRect in faceRect-local coordinates. Example: a 1000x800 original
		// and faceRect (-100,50,400,900) give left 100, top 0, right min(500,1100)=500 and bottom
		// min(850,750)=750, so cropRect is (100,0,500,750) in a 500x850 bitmap.
		Rect sourceRect = INSTANCE.getSourceRect();
		Rect faceRect = INSTANCE.getFaceRect();
		int left = Math.max(sourceRect.left - faceRect.left, 0);
		int top = Math.max(sourceRect.top - faceRect.top, 0);
		int right = Math.min(faceRect.right - faceRect.left, sourceRect.right
				+ (sourceRect.left - faceRect.left));
		int bottom = Math.min(faceRect.bottom - faceRect.top, sourceRect.bottom
				+ (sourceRect.top - faceRect.top));
		Rect cropRect = new Rect(left, top, right, bottom);
		INSTANCE.setCropRect(cropRect);
	}

	/**
	 * Splits eight returned values into two rectangles as left, top, right, bottom: indices 0–3 go
	 * to FIRST_FACE and 4–7 to SECOND_FACE.
	 */
	public void detectFaceRects() {
		// 获取人脸矩形信息
		int[] idFaceRectMrg = MyApplication.getIdPhoto().LQ_GetFaceRectMrg();
		RectF firstRectF = new RectF(idFaceRectMrg[0], idFaceRectMrg[1],
				idFaceRectMrg[2], idFaceRectMrg[3]);
		RectF secondRectF = new RectF(idFaceRectMrg[4], idFaceRectMrg[5],
				idFaceRectMrg[6], idFaceRectMrg[7]);

		FaceRegion.FIRST_FACE.setRect(firstRectF);
		FaceRegion.SECOND_FACE.setRect(secondRectF);
	}

	/**
	 * Passes a faceRect-sized bitmap to LQ_SegmentMrg when isTwoPerson is true, else to
	 * LQ_Segment, then through applyMaskToBitmap; cropRect must already exist from cropOriginal.
	 */
	public Bitmap segmentImage(boolean isTwoPerson) {
		Bitmap maskBitmap = Bitmap.createBitmap(INSTANCE.getFaceRect().width(),
				INSTANCE.getFaceRect().height(), Bitmap.Config.ARGB_8888);
		if (isTwoPerson) {
			MyApplication.getIdPhoto().LQ_SegmentMrg(maskBitmap);
		} else {
			MyApplication.getIdPhoto().LQ_Segment(maskBitmap);
		}
		return applyMaskToBitmap(maskBitmap);
	}

	/**
	 * Copies only the cropRect area of the mask, in place, onto opaque black, so the grey padding
	 * from cropOriginal reads as black. With cropRect (100,0,500,750) on a 500x850 mask, columns
	 * 0–99 and rows 750–849 stay black.
	 */
	public Bitmap applyMaskToBitmap(Bitmap mask) {
		Rect cropRect = INSTANCE.getCropRect();
		Bitmap overlay = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.drawARGB(255, 0, 0, 0);
		canvas.drawBitmap(mask, cropRect, cropRect, null);

		return overlay;
	}

	/**
	 * getLeftEye is passed as eyeBig and getRightEye as eyeLight, whitening goes before
	 * smoothLevel in the argument order, and isEnabled becomes 1 or 0. Returns the same bitmap
	 * object, not a copy.
	 */
	public Bitmap beautifyBitmap(Bitmap bitmap, BeautyParams params) {
		double eyeBig = params.getLeftEye();
		double eyeLight = params.getRightEye();
		double mouthRed = params.getMouth();
		double smoothLevel = params.getSkin();
		double whitening = params.getWhitening();
		int flag = params.isEnabled() ? 1 : 0;
		MyApplication.getIdPhoto().LQ_Beautity(bitmap, eyeBig, eyeLight,
				mouthRed, whitening, smoothLevel, flag);
		System.gc();
		return bitmap;
	}

	/**
	 * Sends the left person's values, then the right person's, using beautifyBitmap's mapping; the
	 * merge call on the bitmap runs last.
	 */
	public Bitmap beautifyTwoPersons(Bitmap bitmap, BeautyParams leftPerson,
			BeautyParams rightPerson) {

		double eyeBig = leftPerson.getLeftEye();
		double eyeLight = leftPerson.getRightEye();
		double mouthRed = leftPerson.getMouth();
		double smoothLevel = leftPerson.getSkin();
		double whitening = leftPerson.getWhitening();
		int flag = leftPerson.isEnabled() ? 1 : 0;

		MyApplication.getIdPhoto().LQ_BeautityMrgLeftPerson(eyeBig, eyeLight,
				mouthRed, whitening, smoothLevel, flag);

		eyeBig = rightPerson.getLeftEye();
		eyeLight = rightPerson.getRightEye();
		mouthRed = rightPerson.getMouth();
		smoothLevel = rightPerson.getSkin();
		whitening = rightPerson.getWhitening();
		flag = rightPerson.isEnabled() ? 1 : 0;

		MyApplication.getIdPhoto().LQ_BeautityMrgRightPerson(eyeBig, eyeLight,
				mouthRed, whitening, smoothLevel, flag);

		MyApplication.getIdPhoto().LQ_BeautityMrgMerge(bitmap);
		System.gc();
		return bitmap;
	}

	/**
	 * Calling getMaskBitmap here can first load the mask from its file when none is held and
	 * noUseMask is false. faceRect, the other rectangles, currentColor and dimensions keep their
	 * values.
	 */
	public void releaseBitmaps(Context context) {
		if (INSTANCE.getOriginalBitmap() != null) {
			INSTANCE.getOriginalBitmap().recycle();
		}
		if (INSTANCE.getResultBitmap() != null) {
			INSTANCE.getResultBitmap().recycle();
		}
		if (INSTANCE.getMaskBitmap() != null) {
			INSTANCE.recycleMaskBitmap();
		}
		ImageUtils.deleteMediaFile(context, context.getFilesDir().getPath() + "/MASK_NO_USE_BITMAP");
		INSTANCE.setMaskEnabled(true);
		INSTANCE.setNoUseMask(true);
		INSTANCE.setOriginalBitmap(null);
		INSTANCE.setRateValues(null);
		INSTANCE.setResultBitmap(null);
	}

	/**
	 * Only a nonzero multiple of four builds a Rect, from indices 0–3: length 8 uses the first
	 * four, and length 6 or 0 returns null.
	 */
	public static Rect toRect(int[] params) {
		Rect rect = null;
		if (params.length != 0 && params.length % 4 == 0) {
			rect = new Rect(params[0], params[1], params[2], params[3]);
		}
		return rect;
	}

	/*
	 * 使用Bitmap作为Mask，必须是灰度图像
	 */
	/**
	 * 
	 * color 渐变颜色起始和结束
	 */
	public static Bitmap applyGradientMask(Bitmap input, Bitmap mask,
			int[] color) {
		Paint paint = new Paint();
		Paint paintSrc = new Paint();

		// XOR wipes the opaque gradient where the mask is opaque: mask red 255 becomes alpha 255
		// and clears the pixel, red 0 leaves it, and red 128 leaves about half. Areas that a
		// smaller mask does not reach keep the gradient.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

		Bitmap dest = Bitmap.createBitmap(input.getWidth(), input.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);

		Bitmap srcBitmap = Bitmap.createBitmap(input.getWidth(),
				input.getHeight(), Bitmap.Config.ARGB_8888);

		Bitmap alphaMask = toAlphaMask(mask);

		Canvas bitmapCanvas = new Canvas(srcBitmap);
		GradientDrawable bg = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { color[0],
						color[1] });
		bg.setBounds(0, 0, input.getWidth(), input.getHeight());
		bg.draw(bitmapCanvas);

		bitmapCanvas.drawBitmap(alphaMask, 0, 0, paint);

		// The input goes first and the punched gradient over it, so the input shows where the mask
		// is bright and the gradient where it is dark.
		canvas.drawBitmap(input, 0, 0, paintSrc);
		canvas.drawBitmap(srcBitmap, 0, 0, paintSrc);

		return dest;
	}

	/**
	 * Alpha equals the source's red channel; grey 200 gives alpha 200.
	 */
	public static Bitmap toAlphaMask(Bitmap bitmap) {
		Bitmap alpha = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(alpha);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(ALPHA_MATRIX)); 
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return alpha;
	}

	/**
	 * An ALPHA_8 bitmap is painted in the paint colour, giving white shapes on black; a colour
	 * bitmap keeps its own colours over black.
	 */
	public static Bitmap flattenToBlack(Bitmap bitmap) {
		Bitmap shape = bitmap;
		Bitmap alpha = Bitmap.createBitmap(shape.getWidth(), shape.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(alpha);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return alpha;
	}

	/**
	 * The gradient covers an area of output's size from the canvas origin, then output is drawn
	 * over it; paint may be null.
	 */
	public static void drawGradientOverlay(@NonNull Canvas fill,
			@NonNull Bitmap output, @NonNull int[] colors, Paint paint) {
		GradientDrawable bg = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colors[0],
						colors[1] });
		bg.setBounds(0, 0, output.getWidth(), output.getHeight());
		bg.draw(fill);
		fill.drawBitmap(output, 0, 0, paint);
	}

	/**
	 * Every pixel ends at alpha 255; SRC writes the paint's alpha instead of blending it with the
	 * blank bitmap.
	 */
	public static Bitmap createEmptyAlphaMask(int width, int height) {
		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
		Canvas maskCanvas = new Canvas(mask);
		Rect bounds = new Rect(0, 0, mask.getWidth(), mask.getHeight());
		Paint paint = new Paint();
		paint.setAlpha(255);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		maskCanvas.drawRect(bounds, paint);
		return mask;
	}

	public static Bitmap crop(Bitmap bitmap, Rect rect) {
		Bitmap croppedBitmap = Bitmap.createBitmap(rect.width(),
				rect.height(), Bitmap.Config.ARGB_8888);
		Canvas crop = new Canvas(croppedBitmap);
		crop.drawBitmap(bitmap, rect, new Rect(0, 0, rect.width(), rect.height()), null);
		return croppedBitmap;
	}

	/**
	 * Each axis scales separately, so the aspect ratio is not kept: 400x300 to 200x200 uses 0.5
	 * and about 0.667.
	 */
	public static Bitmap scaleBitmap(int newWidth, int newHeight,
			Bitmap bitmapOrg) {
		int widthOrg = bitmapOrg.getWidth();
		int heightOrg = bitmapOrg.getHeight();

		float scaleWidth = ((float) newWidth) / widthOrg;
		float scaleHeight = ((float) newHeight) / heightOrg;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, widthOrg,
				heightOrg, matrix, true);
		return resizedBitmap;
	}

	// alpha channel taken from the red channel, colour channels cleared
	private static final float ALPHA_MATRIX[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 1, 0, 0, 0, 0 };
}
