/*
 * Fresco postprocessor that turns a downloaded back image into the composed order photo. It scales
 * the source to the spec's width and height and calls PhotoComposer.drawBackground on the scaled
 * copy with the holder's thumbnail and backdrop id. It then draws the result on a white canvas
 * with extra rows for a centred caption. Finally it saves that image as a PNG in internal storage
 * under the photo id, which later binds load directly.
 */
package com.cymezo.idpicture.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.cymezo.idpicture.util.ImageUtils;
import com.cymezo.idpicture.util.PhotoComposer;

/**
 * 缩放照片、合成背景并在下方绘制文字
 */
class WatermarkPostprocessor extends BasePostprocessor {
	WatermarkPostprocessor(ImageLoadCallback imageLoadCallback) {
		parent = imageLoadCallback;
	}

	@Override
	public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
		// Marking the source as having alpha keeps its transparent areas transparent when it is
		// drawn.
		sourceBitmap.setHasAlpha(true);
		// Both bitmaps come from Fresco's factory: bitmapRef is width by height for scaling and
		// compositing, and outputBitmapRef is taller by textSpace to hold the caption.
		CloseableReference<Bitmap>
				bitmapRef = bitmapFactory.createBitmap(parent.width, parent.height),
				outputBitmapRef = bitmapFactory.createBitmap(parent.width, parent.height + parent.textSpace);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setTextSize(parent.productSpec.getCaptionTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		try {
			Bitmap outputBitmap = outputBitmapRef.get();
			Canvas canvas = new Canvas(outputBitmap);
			canvas.drawColor(Color.WHITE);
			Bitmap bitmap = bitmapRef.get();
			bitmap.setHasAlpha(true);
			Canvas resizeCanvas = new Canvas(bitmap);
			// The source is scaled into the width-by-height bitmap, and a copy of that scaled image
			// is stored on the holder as its overlay, since the finally block releases bitmap.
			resizeCanvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, parent.width, parent.height), paint);
			parent.holder.overlay = bitmap.copy(bitmap.getConfig(), false);
			canvas.drawBitmap(parent.holder.overlay, null, new Rect(0, 0, parent.width, parent.height), paint);
			PhotoComposer.drawBackground(resizeCanvas, parent.holder.thumbnail, parent.holder.backdropId);
			// The composited bitmap is drawn over the plain scaled copy already on the output
			// canvas.
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, parent.width, parent.height), paint);
			if (!parent.text.isEmpty()) {
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				float fontHeight = fontMetrics.descent - fontMetrics.ascent;
				// Centres the text vertically in the caption strip. For example, with height 400,
				// textSpace 60, ascent -30 and descent 10, fontHeight is 40 and y is 400 + 10 + 30
				// = 440, so the glyphs span 410 to 450 within the 400 to 460 strip.
				float y = parent.height + (parent.textSpace - fontHeight) / 2 - fontMetrics.ascent;
				// With CENTER alignment, x at half the width centres the text horizontally.
				canvas.drawText(parent.text, parent.width / 2, y, paint);
			}
			// 缓存合成后的照片
			ImageUtils.saveBitmapToInternal(parent.adapter.context, outputBitmap,
					"" + parent.adapter.photos.get(parent.position).getId(), Bitmap.CompressFormat.PNG);
			// A clone is returned and the original reference is closed in finally, leaving the
			// pipeline with the only live reference. bitmapRef is simply closed because it is
			// never returned.
			return CloseableReference.cloneOrNull(outputBitmapRef);
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the output is still returned, holding whatever was drawn before the
			// failure.
			return CloseableReference.cloneOrNull(outputBitmapRef);
		} finally {
			CloseableReference.closeSafely(outputBitmapRef);
			CloseableReference.closeSafely(bitmapRef);
		}
	}

	final ImageLoadCallback parent;
}
