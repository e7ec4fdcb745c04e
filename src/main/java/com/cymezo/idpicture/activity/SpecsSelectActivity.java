/*
 * Shows the requirements of one spec (label, print size, file size, pixel size, background colors,
 * other rules). On confirm it passes the spec's pixel size and ratios to
 * MyApplication.getIdPhoto().LQ_SetParam, then opens TakePhotoActivity. The spec comes from
 * AppState: with the from_search extra it is the current spec, otherwise an entry of the spec
 * list, starting at index 0. The selector row opens SpecsItemActivity. When specPicked is set,
 * onResume reloads the spec at the selected index and clears the flag. A null spec list surfaces
 * as NullPointerException and closes the screen.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.ColorItem;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;

import java.util.ArrayList;

public class SpecsSelectActivity extends SystemBarActivity {
    TextView titleText, confirmButton;
    TextView specsText, physicalSizeText, fileSizeText, pixelSizeText, bgColorText, otherText;
    ImageButton backButton;
    Context context;
    RelativeLayout selectorLayout, feedbackLayout;
    String title;
    private PhotoConfig specs;
    private boolean fromSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specs_select);
        context = this;
        Intent intent = getIntent();
        // title becomes the heading, and from_search decides whether the spec comes from
        // AppState's current spec or from the list.
        title = intent.getStringExtra("title");
        fromSearch = intent.getBooleanExtra("from_search", false);
        initView();
        initData();
        loadSpecs(0);
        // Resets the selected index to 0, matching the entry loadSpecs(0) showed from the list.
        AppState.setSelectedSpecIndex(0);
        if (!fromSearch) {
            try {
                if (AppState.getSpecList().size() > 0) {
                    // Outside search, the first spec becomes AppState's current spec, matching
                    // what loadSpecs(0) displayed.
                    AppState.setCurrentSpec(AppState.getSpecList().get(0));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                onBackPressed();
            }
        }
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.tv_specs_select_title);
        backButton = (ImageButton) findViewById(R.id.ib_specs_select_back);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_specs_select_feedback);
        selectorLayout = (RelativeLayout) findViewById(R.id.rl_specs_select_selector);
        confirmButton = (TextView) findViewById(R.id.rl_specs_select_button);
        specsText = (TextView) findViewById(R.id.tv_specs_select_specs);
        physicalSizeText = (TextView) findViewById(R.id.tv_specs_select_size1);
        fileSizeText = (TextView) findViewById(R.id.tv_specs_select_size2);
        pixelSizeText = (TextView) findViewById(R.id.tv_specs_select_size3);
        bgColorText = (TextView) findViewById(R.id.tv_specs_select_bg_color);
        otherText = (TextView) findViewById(R.id.tv_specs_select_other);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        selectorLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    private void loadSpecs(int index) {
        titleText.setText(title);
        try {
            if (fromSearch) {
                selectorLayout.setVisibility(View.GONE);
                specs = AppState.getCurrentSpec();
                showSpec();
            } else {
                // With fewer than two specs there is nothing to switch to, so the selector row is
                // hidden.
                if (AppState.getSpecList().size() < 2) {
                    selectorLayout.setVisibility(View.GONE);
                }

                // An empty list leaves specs null and the fields blank, and the confirm button
                // then does nothing.
                if (AppState.getSpecList().size() > 0) {
                    specs = AppState.getSpecList().get(index);
                    showSpec();
                }
            }
        } catch (NullPointerException e) {
            // Reached when AppState returns no spec list; the screen closes through onBackPressed.
            e.printStackTrace();
            onBackPressed();
        }
    }

    private void showSpec() {
        specsText.setText(specs.getLabel());
        physicalSizeText.setText(getPhysicalSize());
        fileSizeText.setText(getFileSizeText());
        pixelSizeText.setText(getPixelSize());
        bgColorText.setText(getBgColorNames());
        otherText.setText(getOtherRequirement());
    }

    private String getPhysicalSize() {
        return specs.getSizeRequirement();
    }

    private String getPixelSize() {
        // Label shows width by height, as the spec defines them.
        return specs.getWidthPx() + "×" + specs.getHeightPx() + "px";
    }

    /**
     * 获取文件大小要求：如不限制，则提示不限制
     *
     * @return 字符串形式的文件大小范围
     */
    private String getFileSizeText() {
        int maxSize = specs.getMaxSizeKb();
        int minSize = specs.getMinSizeKb();

        // -1 marks a missing limit. Traced cases: (-1, -1) gives no requirement, (-1, 500) uses
        // kb_down with 500, (20, -1) uses kb_up with 20, (20, 20) uses kb with 20, and (20, 500)
        // uses kb_from_to.
        if (minSize == -1) {
            if (maxSize == -1) {
                return getString(R.string.no_requirement);
            } else {
                return getString(R.string.kb_down, maxSize);
            }

        } else if (maxSize == -1) {
            return getString(R.string.kb_up, minSize);
        } else {
            if (minSize == maxSize) {
                return getString(R.string.kb, minSize);
            } else {
                // PhotoConfig keeps the larger limit as max, so minSize is the lower bound here.
                return getString(R.string.kb_from_to, minSize, maxSize);
            }
        }
    }

    private String getBgColorNames() {
        StringBuilder colorsDes = new StringBuilder();
        ArrayList<ColorItem> colorList = specs.getColors();
        // Names are joined with "、", and the loop stops before the last color. Colors A, B, C give
        // "A、B", and one or no color gives an empty string.
        for (int i = 0; i < colorList.size() - 1; i++) {
            if (i == colorList.size() - 2) {
                colorsDes.append(colorList.get(i).getName());
            } else {
                colorsDes.append(colorList.get(i).getName());
                colorsDes.append("、");
            }
        }
        return String.valueOf(colorsDes);
    }

    private String getOtherRequirement() {
        String text = specs.getOtherRequirement();
        // An empty requirement string is shown as the no-requirement text.
        return text.equals("") ? getString(R.string.no_requirement) : text;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_specs_select_back:
                onBackPressed();
                break;
            case R.id.rl_specs_select_selector:
                startActivityWithFade(new Intent(context, SpecsItemActivity.class));
                break;
            case R.id.rl_specs_select_feedback:
                AppUtils.startFeedback(context);
                break;
            case R.id.rl_specs_select_button:
                PhotoConfig spec = specs;
                // With an empty spec list no spec is shown, so there is nothing to photograph.
                if (spec == null) break;
                // getRatios must hold at least ten values. After the pixel width and height, they
                // are passed in the order 3, 1, 0, 2, then 4 through 9.
                MyApplication.getIdPhoto().LQ_SetParam(spec.getWidthPx(), spec.getHeightPx(), spec.getRatios().get(3), spec.getRatios().get(1), spec.getRatios().get(0),
                        spec.getRatios().get(2), spec.getRatios().get(4), spec.getRatios().get(5), spec.getRatios().get(6), spec.getRatios().get(7), spec.getRatios().get(8), spec.getRatios().get(9));
                startActivityWithFade(new Intent(context, TakePhotoActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // specPicked is never set to true in this activity. Clearing it after the reload means
        // that coming back without a new pick keeps the spec already shown.
        if (AppState.isSpecPicked()) {
            loadSpecs(AppState.getSelectedSpecIndex());
            AppState.setSpecPicked(false);
        }
    }
}
