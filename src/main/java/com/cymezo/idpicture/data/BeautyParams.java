/*
 * Holds the face-retouch values (left eye, right eye, mouth, whitening, skin) for one photo, plus
 * three shared static instances, current, saved and defaults, that callers swap and copy between.
 * Ratio setters map a slider position onto a MIN..MAX range, while plain setters store values
 * directly. applyDefaults and clear each overwrite all five values, and clear also turns the set
 * off.
 */
package com.cymezo.idpicture.data;

public class BeautyParams {

    final public static double EYE_MIN = -5;
    final public static double EYE_MAX = 5;

    final public static double MOUTH_MIN = -5;
    final public static double MOUTH_MAX = 5;

    final public static double WHITENING_MIN = -5;
    final public static double WHITENING_MAX = 5;

    final public static double SKIN_MIN = 0;
    final public static double SKIN_MAX = 2;

    final public static double SHARPEN_MIN = 0;
    final public static double SHARPEN_MAX = 10;

    private boolean enabled = true;
    private double leftEye;
    private double rightEye;
    private double mouth;
    private double whitening;
    private double skin;

    /**
     * Leaves enabled unchanged, so a set turned off by clear stays off after applyDefaults.
     */
    public void applyDefaults() {
        leftEye = 1;
        rightEye = 2;
        whitening = 2;
        mouth = -2;
        skin = 0.5d;
    }

    public void clear() {
        leftEye = 0;
        rightEye = 0;
        whitening = 0;
        mouth = 0;
        skin = 0;
        enabled = false;
    }

    // GETTERS AND SETTERS FOR BEAUTY PARAMS

    public double getLeftEye() {
        return leftEye;
    }

    /**
     * Maps slider position current out of max linearly onto EYE_MIN..EYE_MAX: max 100, current 75
     * gives -5 + 10 / 100 * 75 = 2.5. The range is a double, so the division is not truncated; max
     * must be positive.
     */
    public void setLeftEyeRatio(int max, int current) {
        this.leftEye = EYE_MIN + (EYE_MAX - EYE_MIN) / max * current;
    }

    public double getRightEye() {
        return rightEye;
    }

    public void setRightEyeRatio(int max, int current) {
        this.rightEye = EYE_MIN + (EYE_MAX - EYE_MIN) / max * current;
    }

    public double getMouth() {
        return mouth;
    }

    public void setMouthRatio(int max, int current) {
        this.mouth = MOUTH_MIN + (MOUTH_MAX - MOUTH_MIN) / max * current;
    }

    public double getWhitening() {
        return whitening;
    }

    public void setWhiteningRatio(int max, int current) {
        this.whitening = SHARPEN_MIN + (SHARPEN_MAX - SHARPEN_MIN) / max * current;
    }

    public double getSkin() {
        return skin;
    }

    public void setSkinRatio(int max, int current) {
        // Example: max 100, current 50 gives 0 + 2 / 100 * 50 = 1.0, the middle of the 0..2 skin
        // range.
        this.skin = SKIN_MIN + (SKIN_MAX - SKIN_MIN) / max * current;
    }

    public static BeautyParams getCurrent() {
        return current;
    }

    public void setLeftEye(double leftEye) {
        this.leftEye = leftEye;
    }

    public void setRightEye(double rightEye) {
        this.rightEye = rightEye;
    }

    public void setMouth(double mouth) {
        this.mouth = mouth;
    }

    public void setWhitening(double whitening) {
        this.whitening = whitening;
    }

    public void setSkin(double skin) {
        this.skin = skin;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static void setCurrent(BeautyParams current) {
        BeautyParams.current = current;
    }

    /**
     * Each static slot starts as a fresh instance with every value 0 and enabled true; the static
     * setters replace the reference instead of copying into it.
     */
    private static BeautyParams current = new BeautyParams();

    /**
     * Copies the five values from b2 into b1; enabled is not copied, so b1 keeps its own flag.
     */
    public static void copy(BeautyParams b1, BeautyParams b2) {
        b1.setLeftEye(b2.getLeftEye());
        b1.setRightEye(b2.getRightEye());
        b1.setMouth(b2.getMouth());
        b1.setSkin(b2.getSkin());
        b1.setWhitening(b2.getWhitening());
    }

    public static BeautyParams getSaved() {
        return saved;
    }

    public static void setSaved(BeautyParams saved) {
        BeautyParams.saved = saved;
    }

    private static BeautyParams saved = new BeautyParams();

    public static BeautyParams getDefaults() {
        return defaults;
    }

    public static void setDefaults(BeautyParams defaults) {
        BeautyParams.defaults = defaults;
    }

    private static BeautyParams defaults = new BeautyParams();

    @Override
    public String toString() {
        return "leftEye = " + leftEye + "\t" +
                "rightEye = " + rightEye + "\t" +
                "whitening = " + whitening + "\t" +
                "mouth = " + mouth + "\t" +
                "skin = " + skin;
    }
}
