/*
 * Shows a swipeable guide of full-screen images, one page per drawable in guideImages, with a row
 * of indicator dots that follows the selected page. onCreate builds every page view up front
 * through initView and createPageView and hands the list to GuidePagerAdapter. It then binds the
 * dots in initIndicators, and onPageSelected moves the single disabled dot through
 * selectIndicator. Only the last page shows a button, handled by GuideButtonListener. onDestroy
 * detaches the pager listener and clears every drawable held in pageImageViews.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.GuidePagerAdapter;
import com.cymezo.idpicture.global.ImmersiveActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页实现类
 */
public class GuideActivity extends ImmersiveActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    /**
     * Drawable ids, one page per entry; both pageCount and the page-building loop in initView read
     * its length.
     */
    private int[] guideImages;
    private List<View> pageViews;
    /**
     * Holds both ImageViews of every page, kept only so onDestroy can clear their image and
     * background.
     */
    private List<ImageView> pageImageViews;
    private int pageCount;
    private ImageView[] indicators;

    /**
     * Index of the page whose indicator is disabled; initIndicators sets it to 0.
     */
    private int currentPage;

    private GuidePagerAdapter pagerAdapter;

    Context context;

    {
        guideImages = new int[]{
                R.drawable.welcome_1, R.drawable.welcome_2,
                R.drawable.welcome_3, R.drawable.welcome_4
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Requests a collection before the large guide images are decoded.
        System.gc();
        pageCount = guideImages.length;
        // If inflating or decoding the images runs out of memory, the activity finishes instead of
        // crashing, which is why onDestroy copes with the pager and page list still being null.
        try {
            setContentView(R.layout.activity_guide);
            initView();
            initIndicators();
        } catch (OutOfMemoryError error) {
            finish();
        }
    }

    //创建引导页视图
    private View createPageView(int position) {
        // Each page inflates its own guide_item layout, and the same drawable is set both as the
        // foreground image and as the background of the view behind it.
        View view = View.inflate(context, R.layout.guide_item, null);
        ImageView backgroundView = (ImageView) view.findViewById(R.id.Guide_xml_bg_1);
        ImageView imageView = (ImageView) view.findViewById(R.id.Guide_xml_bg_2);
        imageView.setImageResource(guideImages[position]);
        backgroundView.setBackgroundResource(guideImages[position]);
        pageImageViews.add(backgroundView);
        pageImageViews.add(imageView);

        // With four images pageCount is 4, so only position 3 makes the button visible and gives
        // it a listener.
        if (position == pageCount - 1) {
            Button btn = (Button) view.findViewById(R.id.Guide_xml_btn);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new GuideButtonListener(GuideActivity.this));
        }
        return view;
    }

    //初始化页码
    private void initIndicators() {
        LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.RL1);
        // Dots are read as the first pageViews.size() children of RL1, so that layout must hold at
        // least that many ImageView children, in page order.
        indicators = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
            indicators[i].setEnabled(true);
        }

        currentPage = 0;
        // The disabled dot marks the selected page; every other dot stays enabled.
        indicators[currentPage].setEnabled(false);
    }

    //根据页面变换 切换到当前选中的页码
    private void selectIndicator(int position) {
        // Out-of-range positions and re-selecting the current page are ignored, so exactly one dot
        // stays disabled.
        if ((position < 0) || (position > pageViews.size() - 1)) {
            return;
        }

        if (currentPage == position) {
            return;
        }

        // Example: moving from page 0 to page 2 disables dot 2, re-enables dot 0 and sets
        // currentPage to 2.
        indicators[position].setEnabled(false);
        indicators[currentPage].setEnabled(true);
        currentPage = position;
    }

    @Override
    protected void onDestroy() {
        // Out of memory in onCreate can leave the pager or the page list unset.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = null;
        pagerAdapter = null;
        if (pageImageViews != null) {
            for (ImageView imageView : pageImageViews) {
                // Resource id 0 clears both the image and the background, dropping the views'
                // references to the drawables.
                imageView.setImageResource(0);
                imageView.setBackgroundResource(0);
            }
        }
        indicators = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {

        pageViews = new ArrayList<View>();
        pageImageViews = new ArrayList<ImageView>();

        // 将图片装载到集合中
        for (int i = 0; i < guideImages.length; i++) {
            pageViews.add(createPageView(i));
        }

        // 设置适配器
        pagerAdapter = new GuidePagerAdapter(pageViews, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps one page on each side of the current page attached.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectIndicator(position);
    }

    @Override
    public void onClick(View v) {

    }
}
