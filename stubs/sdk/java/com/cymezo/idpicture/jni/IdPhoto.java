/*
 * Stand-in for the native face engine (a JNI library, not to be had) that MyApplication.getIdPhoto()
 * returns. It works from the pixels alone: the person is every pixel whose colour differs by more
 * than TOLERANCE from the background, the average of the top row and side columns (a sitter's
 * shoulders reach the bottom edge). Face box, area and mask come from those pixels, scores from
 * their brightness and contrast, and beautify lightens them by the whitening level. "Mrg"
 * (two-person) calls take each half of the image as one person. LQ_SetImage(Mrg) keeps the image
 * that Judge_Env, GetFaceRectMrg, Segment and Beautity work on.
 */
package com.cymezo.idpicture.jni;

import android.graphics.Bitmap;
import android.graphics.Color;

public class IdPhoto {
    /** Sum of the red, green and blue differences above which a pixel is not background. */
    private static final int TOLERANCE = 60;

    private int photoWidth, photoHeight;
    private Pixels image;
    private double leftWhitening, rightWhitening;

    /**
     * The photo's width and height in px (SpecsSelectActivity reads them through PhotoConfig's
     * getWidthPx and getHeightPx) give the areas their shape; the ratios are not used.
     */
    public void LQ_SetParam(int photoWidth, int photoHeight, double ratio1, double ratio2, double ratio3, double ratio4,
                            double ratio5, double ratio6, double ratio7, double ratio8, double ratio9, double ratio10) {
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
    }

    /** Answers how many people stand apart (separate runs of columns): 0, 1 or 2 (two or more). */
    public int LQ_Face_Loc(Bitmap bitmap) {
        image = new Pixels(bitmap);
        return Math.min(image.countPersons(), 2);
    }

    /** Answers how many of the two halves hold a person: 0, 1 or 2. */
    public int LQ_Face_LocMrg(Bitmap bitmap) {
        image = new Pixels(bitmap);
        return (image.box(0, image.w / 2) != null ? 1 : 0)
                + (image.box(image.w / 2, image.w) != null ? 1 : 0);
    }

    /** The area to cut from the located image: {left, top, right, bottom}, right and bottom inclusive. */
    public int[] LQ_GetArea() {
        return area(image.box(0, image.w), image.w, image.h);
    }

    /** The two halves' persons together span the same box as the whole image's person. */
    public int[] LQ_GetAreaMrg() {
        return LQ_GetArea();
    }

    public void LQ_SetImage(Bitmap bitmap) {
        image = new Pixels(bitmap);
    }

    public void LQ_SetImageMrg(Bitmap bitmap) {
        LQ_SetImage(bitmap);
    }

    /** Scores 0..100: {head centred, light amount, light evenness, contrast with the background}. */
    public int[] LQ_Judge_Env() {
        return scores(image.box(0, image.w));
    }

    /** The four scores of LQ_Judge_Env, then the two persons' equal height and their closeness. */
    public int[] LQ_Judge_EnvMrg() {
        int[] s = scores(image.box(0, image.w));
        int[] left = image.box(0, image.w / 2);
        int[] right = image.box(image.w / 2, image.w);
        int height = 0, distance = 0;
        if (left != null && right != null) {
            height = Math.max(0, 100 - Math.abs(left[1] - right[1]) * 400 / image.h);
            distance = Math.max(0, 100 - (right[0] - left[2] - 1) * 200 / image.w);
        }
        return new int[]{s[0], s[1], s[2], s[3], height, distance};
    }

    /** The left and the right person's boxes (right and bottom exclusive); zeros for an empty half. */
    public int[] LQ_GetFaceRectMrg() {
        int[] left = image.box(0, image.w / 2);
        int[] right = image.box(image.w / 2, image.w);
        left = left == null ? new int[]{0, 0, -1, -1} : left;
        right = right == null ? new int[]{0, 0, -1, -1} : right;
        return new int[]{left[0], left[1], left[2] + 1, left[3] + 1,
                right[0], right[1], right[2] + 1, right[3] + 1};
    }

    /** Fills mask with the person in white and the background in black. */
    public void LQ_Segment(Bitmap mask) {
        int width = mask.getWidth(), height = mask.getHeight();
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean person = image.isPerson(image.sample(x, y, width, height));
                out[y * width + x] = person ? Color.WHITE : Color.BLACK;
            }
        }
        mask.setPixels(out, 0, width, 0, 0, width, height);
    }

    /** Both halves' persons together are the whole mask. */
    public void LQ_SegmentMrg(Bitmap mask) {
        LQ_Segment(mask);
    }

    /** Writes the kept image into bitmap, the person lightened by whitening when flag is 1. */
    public void LQ_Beautity(Bitmap bitmap, double eyeBig, double eyeLight, double mouthRed, double whitening, double smoothLevel, int flag) {
        double level = flag == 1 ? whitening : 0;
        beautify(bitmap, level, level);
    }

    public void LQ_BeautityMrgLeftPerson(double eyeBig, double eyeLight, double mouthRed, double whitening, double smoothLevel, int flag) {
        leftWhitening = flag == 1 ? whitening : 0;
    }

    public void LQ_BeautityMrgRightPerson(double eyeBig, double eyeLight, double mouthRed, double whitening, double smoothLevel, int flag) {
        rightWhitening = flag == 1 ? whitening : 0;
    }

    /** Writes the kept image into bitmap, each half's person lightened by its own whitening. */
    public void LQ_BeautityMrgMerge(Bitmap bitmap) {
        beautify(bitmap, leftWhitening, rightWhitening);
    }

    /** The area around the person in bitmap, moved by (left, top); right and bottom exclusive. */
    public int[] LQ_AdjustArea(Bitmap bitmap, int left, int top) {
        Pixels p = new Pixels(bitmap);
        int[] a = area(p.box(0, p.w), p.w, p.h);
        return new int[]{a[0] + left, a[1] + top, a[2] + 1 + left, a[3] + 1 + top};
    }

    public int[] LQ_AdjustAreaMrg(Bitmap bitmap, int left, int top) {
        return LQ_AdjustArea(bitmap, left, top);
    }

    /** The box grown by a fifth of its height, then widened or lengthened to the photo's shape. */
    private int[] area(int[] box, int width, int height) {
        if (box == null) {
            return new int[]{0, 0, width - 1, height - 1};
        }
        int pad = (box[3] - box[1] + 1) / 5;
        int left = box[0] - pad, top = box[1] - pad, right = box[2] + pad, bottom = box[3] + pad;
        if (photoWidth > 0 && photoHeight > 0) {
            int wantedWidth = (bottom - top + 1) * photoWidth / photoHeight;
            if (wantedWidth > right - left + 1) {
                left -= (wantedWidth - (right - left + 1)) / 2;
                right = left + wantedWidth - 1;
            } else {
                bottom = top + (right - left + 1) * photoHeight / photoWidth - 1;
            }
        }
        return new int[]{left, top, right, bottom};
    }

    private int[] scores(int[] box) {
        if (box == null) {
            return new int[4];
        }
        // Index 0 sums the left half of the box, index 1 the right half.
        long[] luma = new long[2], count = new long[2];
        long contrast = 0;
        for (int y = box[1]; y <= box[3]; y++) {
            for (int x = box[0]; x <= box[2]; x++) {
                int i = y * image.w + x;
                if (image.isPerson(i)) {
                    int side = x <= (box[0] + box[2]) / 2 ? 0 : 1;
                    luma[side] += luma(image.argb[i]);
                    count[side]++;
                    contrast += image.difference(image.argb[i]);
                }
            }
        }
        long total = count[0] + count[1];
        int head = 100 - Math.abs(box[0] + box[2] + 1 - image.w) * 100 / image.w;
        int light = 100 - (int) Math.abs((luma[0] + luma[1]) / total - 128) * 100 / 128;
        int evenness = count[0] == 0 || count[1] == 0 ? 100
                : Math.max(0, 100 - (int) Math.abs(luma[0] / count[0] - luma[1] / count[1]) * 100 / 128);
        int clothes = (int) Math.min(100, contrast / total * 100 / 255);
        return new int[]{head, light, evenness, clothes};
    }

    private void beautify(Bitmap bitmap, double leftLevel, double rightLevel) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = image.sample(x, y, width, height);
                int c = image.argb[i];
                // Whitening 10 moves the person's colour a quarter of the way to white.
                double k = (x < width / 2 ? leftLevel : rightLevel) / 40;
                out[y * width + x] = k > 0 && image.isPerson(i) ? Color.argb(Color.alpha(c),
                        lighten(Color.red(c), k), lighten(Color.green(c), k), lighten(Color.blue(c), k)) : c;
            }
        }
        bitmap.setPixels(out, 0, width, 0, 0, width, height);
    }

    private static int lighten(int channel, double k) {
        return (int) Math.min(255, channel + (255 - channel) * k);
    }

    private static int luma(int c) {
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }

    private static final class Pixels {
        final int w, h;
        final int[] argb;
        final int background;

        Pixels(Bitmap bitmap) {
            w = bitmap.getWidth();
            h = bitmap.getHeight();
            argb = new int[w * h];
            bitmap.getPixels(argb, 0, w, 0, 0, w, h);
            long red = 0, green = 0, blue = 0, count = 0;
            for (int i = 0; i < argb.length; i++) {
                if (i < w || i % w == 0 || i % w == w - 1) {
                    red += Color.red(argb[i]);
                    green += Color.green(argb[i]);
                    blue += Color.blue(argb[i]);
                    count++;
                }
            }
            background = Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
        }

        int difference(int c) {
            return Math.abs(Color.red(c) - Color.red(background))
                    + Math.abs(Color.green(c) - Color.green(background))
                    + Math.abs(Color.blue(c) - Color.blue(background));
        }

        boolean isPerson(int i) {
            return difference(argb[i]) > TOLERANCE;
        }

        /** The pixel index that point (x, y) of a width x height picture maps to. */
        int sample(int x, int y, int width, int height) {
            return (int) ((long) y * h / height) * w + (int) ((long) x * w / width);
        }

        /** Inclusive box {left, top, right, bottom} of the person in columns x0..x1-1, or null. */
        int[] box(int x0, int x1) {
            int[] box = null;
            for (int y = 0; y < h; y++) {
                for (int x = x0; x < x1; x++) {
                    if (isPerson(y * w + x)) {
                        if (box == null) {
                            box = new int[]{x, y, x, y};
                        }
                        box[0] = Math.min(box[0], x);
                        box[2] = Math.max(box[2], x);
                        box[3] = y;
                    }
                }
            }
            return box;
        }

        /** Runs of neighbouring columns that hold person pixels. */
        int countPersons() {
            int runs = 0;
            for (int x = 0; x < w; x++) {
                if (box(x, x + 1) != null && (x == 0 || box(x - 1, x) == null)) {
                    runs++;
                }
            }
            return runs;
        }
    }
}
