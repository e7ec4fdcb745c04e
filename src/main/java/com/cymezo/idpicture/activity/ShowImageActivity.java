/*
 * Shows one local image full screen, read from the "image_path" extra as a file path, in a Fresco
 * SimpleDraweeView with EXIF auto-rotation and a ShowImagePostprocessor. Tapping the main layout
 * or pressing back finishes the activity.
 */
package com.cymezo.idpicture.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.ImmersiveActivity;

public class ShowImageActivity extends ImmersiveActivity {
    public static final boolean debugMode = false;
    private LinearLayout mainLayout;
    private SimpleDraweeView imageView;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("image_path");
        setContentView(R.layout.activity_show_image);
        initView();
        initData();
        // Must follow initView, because loadImage sets the controller on imageView.
        loadImage();
    }

    private void loadImage() {
        Uri uri = Uri.parse("file://" + imagePath);
        // must set setAutoRotateEnabled to true
        // if you want the image to be rotated properly
        if (PreviewActivity.isShowing) {
            // When PreviewActivity.isShowing is set, the cached entries for this URI are evicted
            // from Fresco's caches so the file is decoded afresh. The flag is then cleared, so
            // later loads use the cache again.
            ImagePipelineFactory.getInstance().getImagePipeline().evictFromCache(uri);
            PreviewActivity.isShowing = false;
        }
        ShowImagePostprocessor postprocessor = new ShowImagePostprocessor(this);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setPostprocessor(postprocessor)
                .setAutoRotateEnabled(true)
                .build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();

        imageView.setController(controller);
    }

    @Override
    protected void initView() {
        imageView = (SimpleDraweeView) findViewById(R.id.iv_show_image);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
    }

    @Override
    protected void initData() {
        mainLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_main:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, so the base class's back handling is not run.
        finish();
    }
}
