/*
 * Shows the edited photo with per-category scores from BitmapProcessor.INSTANCE, each clamped to
 * 0..100 and drawn as a coloured segmented bar that animates up from zero. Single-face photos use
 * the head, sunam, sunuf and clothes scores at indices 0 to 3. Dual-face photos use sunam, sunuf
 * and clothes plus height and distance at indices 4 and 5, and hide the unused rows. The lowest
 * relevant score picks the outcome: below 60 the low categories are listed as a tip and the next
 * button is hidden, below 80 a general tip shows with next visible, and otherwise a single-face
 * photo goes straight to background editing.
 */
package com.cymezo.idpicture.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.BitmapProcessor;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.view.BoundsImageViews;
import com.cymezo.idpicture.view.MarqueeTextView;
import com.cymezo.idpicture.view.SegmentedRatingBar;

/**
 * 评分
 */
public class PictureRateActivity extends SystemBarActivity {

    /**
     * Upper clamp bound for every score.
     */
    private static final int MAX_RATE_VALUE = 100;
    /**
     * Animation time in milliseconds for a bar that rises from 0 to 100.
     */
    private static final int ANIM_TIME_SCALE = 1000;
    /**
     * Below this score, head, sunam, sunuf and clothes are named in the tip text; it is also the
     * first threshold given to those four bars.
     */
    public static final int LOW_THRESHOLD = 35;
    public static final int MID_THRESHOLD = 80;
    public static final int MAX_RATE = 101;
    /**
     * Height and distance use this lower limit both in the tips and as their bars' first
     * threshold.
     */
    public static final int HEIGHT_LOW_THRESHOLD = 60;
    private ImageButton backButton;
    private TextView nextText;
    private MarqueeTextView tipsText;

    private BoundsImageViews pictureView;

    private TextView sunuf_numText;
    private TextView sunam_numText;
    private TextView clothes_numText;
    private TextView head_numText;
    private TextView heightText;
    private TextView distanceText;

    private SegmentedRatingBar sunufBar;
    private SegmentedRatingBar sunamBar;
    private SegmentedRatingBar clothesBar;
    private SegmentedRatingBar headBar;
    private SegmentedRatingBar heightBar;
    private SegmentedRatingBar distanceBar;

    private TextView raidersText;

    private Context context;
    /**
     * Set once in onCreate; it decides which rows are visible, which score indices are read and
     * which scores take part in the minimum.
     */
    private boolean dualFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            dualFace = isDualFace();
        } catch (NullPointerException e) {
            backToMain();
            return;
        }
        setContentView(R.layout.activity_picture_rate);

        context = this;
        initView();
        initData();
        showRates();
    }

    @Override
    protected void initView() {
        RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        RelativeLayout heightLayout = (RelativeLayout) findViewById(R.id.rl_height);
        RelativeLayout distanceLayout = (RelativeLayout) findViewById(R.id.rl_distance);

        backButton = (ImageButton) findViewById(R.id.Picture_Rate_Top_btn_back);
        nextText = (TextView) findViewById(R.id.Picture_Rate_Top_tv_next);

        pictureView = (BoundsImageViews) findViewById(R.id.Picture_Rate_iv_picture);

        sunuf_numText = (TextView) findViewById(R.id.Picture_Rate_tv_sunuf_num);
        sunam_numText = (TextView) findViewById(R.id.Picture_Rate_tv_sunam_num);
        clothes_numText = (TextView) findViewById(R.id.Picture_Rate_tv_clothes_num);
        head_numText = (TextView) findViewById(R.id.Picture_Rate_tv_head_num);
        heightText = (TextView) findViewById(R.id.Picture_Rate_tv_height);
        distanceText = (TextView) findViewById(R.id.Picture_Rate_tv_distance);


        raidersText = (TextView) findViewById(R.id.Picture_Rate_tv_btn_raiders);

        tipsText = (MarqueeTextView) findViewById(R.id.Picture_Rate_tv_rate_tips);

        sunufBar = (SegmentedRatingBar) findViewById(R.id.Picture_Rate_srb_sunuf);
        sunamBar = (SegmentedRatingBar) findViewById(R.id.Picture_Rate_srb_sunam);
        clothesBar = (SegmentedRatingBar) findViewById(R.id.Picture_Rate_srb_clothes);
        headBar = (SegmentedRatingBar) findViewById(R.id.Picture_Rate_srb_head);
        heightBar = (SegmentedRatingBar) findViewById(R.id.Picture_Rate_srb_height);
        distanceBar = (SegmentedRatingBar) findViewById(R.id.Picture_Rate_srb_distance);
        // All six bars get the same three colours. Height and distance differ from the rest only
        // in their first threshold.
        sunufBar.setColors(Color.RED, -16736785, -14304668);
        sunufBar.setThresholds(LOW_THRESHOLD, MID_THRESHOLD, MAX_RATE);
        sunamBar.setColors(Color.RED, -16736785, -14304668);
        sunamBar.setThresholds(LOW_THRESHOLD, MID_THRESHOLD, MAX_RATE);
        clothesBar.setColors(Color.RED, -16736785, -14304668);
        clothesBar.setThresholds(LOW_THRESHOLD, MID_THRESHOLD, MAX_RATE);
        headBar.setColors(Color.RED, -16736785, -14304668);
        headBar.setThresholds(LOW_THRESHOLD, MID_THRESHOLD, MAX_RATE);
        heightBar.setColors(Color.RED, -16736785, -14304668);
        heightBar.setThresholds(HEIGHT_LOW_THRESHOLD, MID_THRESHOLD, MAX_RATE);
        distanceBar.setColors(Color.RED, -16736785, -14304668);
        distanceBar.setThresholds(HEIGHT_LOW_THRESHOLD, MID_THRESHOLD, MAX_RATE);
        // Dual-face photos have no head row; single-face photos have no height or distance rows.
        if (dualFace) {
            headLayout.setVisibility(View.GONE);
        } else {
            heightLayout.setVisibility(View.GONE);
            distanceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        nextText.setOnClickListener(this);
        raidersText.setOnClickListener(this);
    }

    /**
     * Clamps a score to 0..100 and prints a stack trace for any value outside that range. For
     * example, -3 becomes 0 and 120 becomes 100.
     */
    private int clampRate(int rate) throws IllegalArgumentException {
        if (rate < 0) {
            DebugLog.logWarn("");
            new Throwable("some rate value < 0").printStackTrace();
            rate = 0;
        } else if (rate > MAX_RATE_VALUE) {
            new Throwable("some rate value > 100").printStackTrace();
            rate = MAX_RATE_VALUE;
        }
        return rate;
    }

    private void showRates() {
        pictureView.setImageBitmap(BitmapProcessor.INSTANCE.getOriginalBitmap());
        // Clamped values are written back into this same array. The log line below is built from
        // the values before clamping.
        int[] rateValues = BitmapProcessor.INSTANCE.getRateValues();
        int index = 0;
        String rateValuesLog = "";
        for (int value : rateValues) {
            rateValuesLog += (value + "--");
            rateValues[index] = clampRate(value);
            ++index;
        }
        DebugLog.logError("soo", rateValuesLog);
        // The array needs at least four entries, or six in dual-face mode, or the reads below
        // throw ArrayIndexOutOfBoundsException.
        int headRate = rateValues[0];
        int sunamRate = rateValues[1];
        int sunufRate = rateValues[2];
        int clothesRate = rateValues[3];

        int heightRate = 0, distanceRate = 0;
        if (dualFace) {
            heightRate = rateValues[4];
            distanceRate = rateValues[5];
        }

        // Single-face minimum covers head, sunam, sunuf and clothes; dual-face drops head and adds
        // height and distance.
        int minRate;
        if (dualFace) {
            minRate = minOf(
                    sunamRate,
                    sunufRate,
                    clothesRate,
                    heightRate,
                    distanceRate
            );
        } else {
            minRate = minOf(
                    headRate,
                    sunamRate,
                    sunufRate,
                    clothesRate
            );
        }

        if (minRate < 60) {
            // The text starts with a fullwidth comma, and every low category appends its name
            // followed by another comma. Sunam 20 and clothes 30 give comma, sunam, comma,
            // clothes, comma.
            String tipsStartInfoText = "，";
            int count = 1;
            boolean noLowRateTip = true;
            if (!dualFace) {
                if (headRate < LOW_THRESHOLD) {
                    // In single-face mode a low head score replaces the starting text, which is
                    // safe because it is the first check.
                    tipsStartInfoText = "，" + getString(R.string.Picture_Rate_Activity_Tips_Head) + "，";
                    noLowRateTip = false;
                }
            }
            if (sunamRate < LOW_THRESHOLD) {
                tipsStartInfoText += getString(R.string.Picture_Rate_Activity_Tips_SunAm) + "，";
                noLowRateTip = false;
            }
            if (sunufRate < LOW_THRESHOLD) {
                tipsStartInfoText += getString(R.string.Picture_Rate_Activity_Tips_SunUf) + "，";
                noLowRateTip = false;
            }
            if (clothesRate < LOW_THRESHOLD) {
                tipsStartInfoText += getString(R.string.Picture_Rate_Activity_Tips_Clothes) + "，";
                noLowRateTip = false;
            }
            // Height and distance are listed when under 60, the same limit as the minimum check
            // above.
            if (dualFace) {
                if (heightRate < HEIGHT_LOW_THRESHOLD) {
                    tipsStartInfoText += getString(R.string.Picture_Rate_Activity_Tips_height) + "，";
                }
                if (distanceRate < HEIGHT_LOW_THRESHOLD) {
                    tipsStartInfoText += getString(R.string.Picture_Rate_Activity_Tips_distance) + "，";
                }
            }
            if (!tipsStartInfoText.equals("，")) {
                // Cuts off the leading and trailing comma and wraps the list in quotes before the
                // general tip text.
                String text = "“" + tipsStartInfoText.substring(count, tipsStartInfoText.length() - 1) + "”";
                text += getString(R.string.Picture_Rate_Activity_Tips1);
                tipsText.setText(text);
                nextText.setVisibility(View.GONE);
            } else {
                // Reached when the minimum is under 60 but no category fell below its limit, for
                // example a single-face minimum of 50 with every score at least 35.
                if (noLowRateTip) {
                    tipsText.setText(getString(R.string.Picture_Rate_Activity_Tips2));
                    nextText.setVisibility(View.VISIBLE);
                }
            }
        } else if (minRate < MID_THRESHOLD) {
            tipsText.setText(getString(R.string.Picture_Rate_Activity_Tips2));
            nextText.setVisibility(View.VISIBLE);
        } else {
            // A score of at least 80 moves a single-face photo straight to background editing. The
            // bars below are still filled in.
            if (!dualFace) {
                startActivityWithFade(new Intent(context, PictureEditBackgroundActivity.class));
            }
        }
        sunam_numText.setText(String.valueOf(sunamRate));
        sunuf_numText.setText(String.valueOf(sunufRate));
        clothes_numText.setText(String.valueOf(clothesRate));
        sunufBar.setValue(sunufRate);
        sunamBar.setValue(sunamRate);
        clothesBar.setValue(clothesRate);
        if (dualFace) {
            heightBar.setValue(heightRate);
            heightText.setText(String.valueOf(heightRate));
            distanceBar.setValue(distanceRate);
            distanceText.setText(String.valueOf(distanceRate));
        } else {
            headBar.setValue(headRate);
            head_numText.setText(String.valueOf(headRate));
        }
        animateBar(sunufBar, sunufRate);
        animateBar(sunamBar, sunamRate);
        animateBar(clothesBar, clothesRate);
        if (dualFace) {
            animateBar(heightBar, heightRate);
            animateBar(distanceBar, distanceRate);
        } else {
            animateBar(headBar, headRate);
        }
    }

    /**
     * Animates the bar's value property from 0 to the target, with time proportional to the score.
     * A score of 70 takes 70*1000/100 = 700 ms, and 0 finishes at once.
     */
    private void animateBar(SegmentedRatingBar ratingBar, int targetValue) {
        int dTime = targetValue * ANIM_TIME_SCALE / 100;
        ObjectAnimator animator = ObjectAnimator.ofInt(ratingBar, "value", new int[]{0, targetValue})
                .setDuration(dTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Returns the smallest argument, for example 40 from 70, 40, 90. At least one value is
     * required, or the first read throws.
     */
    public static int minOf(int... values) {
        int min = values[0];
        for (int index = 1; index < values.length; ++index) {
            if (min > values[index]) {
                min = values[index];
            }
        }
        return min;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pictureView != null)
            pictureView.setImageResource(0);
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Picture_Rate_Top_btn_back:
                onBackPressed();
                break;
            case R.id.Picture_Rate_Top_tv_next:
                // Lets the user continue to background editing after a medium or low score.
                startActivityWithFade(new Intent(context, PictureEditBackgroundActivity.class));
                break;
            case R.id.Picture_Rate_tv_btn_raiders:
                startActivityWithFade(new Intent(context, WebInfoActivity.class)
                        .putExtra("url", "http://www.photoguide.example/m/guide/")
                );
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.restartToMain(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
