package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.activity.SpecsSelectActivity;
import com.cymezo.idpicture.data.PageLayout;
import com.cymezo.idpicture.data.PhotoCategory;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.data.PhotoSlot;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.BaseActivity;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.NetworkUtils;
import com.cymezo.idpicture.util.SpecLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists photo categories plus one trailing feedback footer, so the item count is always one more
 * than the category count.
 */
public class PhotoCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NORMAL = 100;
    private static final int TYPE_FOOTER = 101;

    final Context context;
    private LayoutInflater inflater;

    final ArrayList<PhotoCategory> categories;

    public PhotoCategoryAdapter(Context context, ArrayList<PhotoCategory> categories) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the footer; with an empty category list the single item is
        // the footer.
        return (position + 1) == getItemCount() ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are only stable while the list is not reordered.
        return (long) position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_NORMAL:
                View categoryView = inflater.inflate(R.layout.photo_category_item_normal, parent, false);
                holder = new CategoryViewHolder(categoryView);
                break;
            case TYPE_FOOTER:
                View footerView = inflater.inflate(R.layout.photo_category_item_footer, parent, false);
                holder = new FooterViewHolder(footerView);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_NORMAL:
                bindCategoryItem(position, (CategoryViewHolder) holder);
                break;
            default:
                break;
        }
    }

    private void bindCategoryItem(int position, CategoryViewHolder holder) {

        // The cached icon file is keyed by position, so reordering categories would mix up icons.
        String imageName = "CATEGORY_IMAGE_" + position;
        File icon = new File(context.getFilesDir().getAbsolutePath() + "/" + imageName);

        // Offline, the icon comes from the cached file, falling back to a copy from assets when no
        // file exists yet.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (!icon.exists()) {
                SpecLoader.copyAssetFile(context, imageName);
            }
            holder.iconView.setImageURI(Uri.parse("file://" + context.getFilesDir().getAbsolutePath() + "/" + imageName));
        } else {
            // load image immediately.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(categories.get(position).getUrl()))
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .build();

            DataSource<CloseableReference<CloseableImage>>
                    dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);

            // The decoded bitmap is also saved to the cache file, so the same request feeds both
            // the cache and the view below.
            dataSource.subscribe(new CategoryImageSubscriber(this, position, imageName), CallerThreadExecutor.getInstance());

            // show the same request in the drawee view.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .build();

            holder.iconView.setController(controller);
        }

        holder.nameText.setText(categories.get(position).getName());

        // 注册监听器
        holder.itemLayout.setOnClickListener(new CategoryClickListener(this, position));
    }

    // 显示该类型证件照的规格信息
    public void loadSpecs(org.b.i result, int position) {
        if (result == null) {
            AppUtils.showLongToast(context, context.getString(R.string.load_not_complete));
        } else {
            try {
                int categoryId = result.d("category_id");
                org.b.f specJsons = result.e("specs");

                // create list for notifying UI.
                ArrayList<PhotoConfig> configs = new ArrayList<>();

                for (int i = 0; i < specJsons.a(); i++) {
                    org.b.i specJson = specJsons.f(i);
                    int specId = specJson.d("id");

                    ArrayList<Integer> backgroundIds = new ArrayList<>();
                    org.b.f backgroundJsons = specJson.e("backdrop_ids");
                    for (int j = 0; j < backgroundJsons.a(); j++)
                        backgroundIds.add(backgroundJsons.d(j));

                    int heightMm = specJson.d("height_mm");
                    int widthMm = specJson.d("width_mm");
                    int heightPx = specJson.d("height_px");
                    int widthPx = specJson.d("width_px");

                    int densityPpi = 300;
                    // Density is optional and defaults to 300 ppi when missing or null.
                    if (specJson.i("density_ppi") && !specJson.k("density_ppi"))
                        densityPpi = specJson.d("density_ppi");

                    Integer maxFileSize;
                    // A null byte limit is stored as -1, meaning no limit.
                    if (specJson.k("max_bytes"))
                        maxFileSize = -1;
                    else
                        maxFileSize = specJson.d("max_bytes");

                    Integer minFileSize;
                    if (specJson.k("min_bytes"))
                        minFileSize = -1;
                    else
                        minFileSize = specJson.d("min_bytes");

                    String name = specJson.h("name");
                    String sizeReq = specJson.h("size_requirement");
                    String otherReq;
                    // A missing other requirement is shown as the text "无".
                    if (specJson.k("other_requirement"))
                        otherReq = "无";
                    else
                        otherReq = specJson.h("other_requirement");

                    ArrayList<Double> ratios = new ArrayList<>();
                    org.b.f ratioArray = specJson.e("ratios");
                    for (int j = 0; j < ratioArray.a(); j++)
                        ratios.add(ratioArray.c(j));

                    // slots and paper related.
                    org.b.i paperJson = specJson.f("paper");
                    int paperHeightMm = paperJson.d("height_mm");
                    int paperWidthMm = paperJson.d("width_mm");
                    int paperHeightPx = paperJson.d("height_px");
                    int paperWidthPx = paperJson.d("width_px");

                    ArrayList<PhotoSlot> slots = new ArrayList<>();
                    org.b.f slotArray = paperJson.e("slots");
                    for (int s = 0; s < slotArray.a(); s++) {
                        org.b.i slotJson = slotArray.f(s);
                        int rotationCcw = slotJson.d("rotation_ccw");
                        int x = slotJson.d("x");
                        int y = slotJson.d("y");
                        slots.add(new PhotoSlot(rotationCcw, x, y));
                    }

                    PageLayout pageLayout = new PageLayout(paperHeightMm, paperWidthMm, paperHeightPx, paperWidthPx, slots);

                    PhotoConfig photoConfig = new PhotoConfig(categoryId, specId, backgroundIds, heightMm, widthMm, heightPx, widthPx, maxFileSize, minFileSize, name, sizeReq, otherReq, ratios, pageLayout, densityPpi);

                    // Perfect the PhotoConfig.
                    String orientation = specJson.k("preferred_orientation") ? "portrait" : specJson.h("preferred_orientation");
                    String sides = specJson.k("preferred_camera_facing") ? "both" : specJson.h("preferred_camera_facing");
                    int copies = specJson.k("num_faces") ? 1 : specJson.d("num_faces");

                    // A missing supports_printing flag counts as true, while a missing
                    // text_required flag counts as false.
                    boolean borderless = specJson.k("supports_printing") || specJson.b("supports_printing");
                    boolean crop = !specJson.k("text_required") && specJson.b("text_required");

                    // Missing text settings default to 0.
                    int descentPx = specJson.k("text_area_descent_px") ? 0 : specJson.d("text_area_descent_px");
                    int fontSizePt = specJson.k("text_font_size_pt") ? 0 : specJson.d("text_font_size_pt");
                    int textMaxLen = specJson.k("text_max_length") ? 0 : specJson.d("text_max_length");

                    photoConfig = photoConfig.setOrientation(orientation).setSides(sides).setCopies(copies).setBorderless(borderless).setCrop(crop, descentPx, fontSizePt, textMaxLen);

                    // add to config list.
                    configs.add(photoConfig);

                    // put config to global map.
                    AppState.getBackdropMap().put(specId, photoConfig);
                }

                // The global spec list is replaced even when it is empty, before the empty case is
                // reported.
                AppState.setSpecList(configs);

                Intent intent = new Intent(context, SpecsSelectActivity.class);
                intent.putExtra("title", categories.get(position).getName());
                // The cast requires the adapter's context to be a BaseActivity.
                if (configs.size() > 0)
                    ((BaseActivity) context).startActivityWithFade(intent);
                else
                    AppUtils.showLongToast(context, context.getString(R.string.no_content));

            } catch (org.b.g e) {
                e.printStackTrace();
                AppUtils.showRetryError(context);
            }
        }
    }

    /**
     * FooterView的ViewHolder
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        TextView nameText;
        ImageView iconView;

        public FooterViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            nameText = (TextView) itemView.findViewById(R.id.name);
            iconView = (ImageView) itemView.findViewById(R.id.icon);

            // The footer content is fixed, so it is set once here rather than on every bind.
            nameText.setText(context.getString(R.string.too_less_contact_me));

            com.squareup.a.ac.a(context).a(R.drawable.main_feedback).a(iconView);

            // register listener to open feedback session.
            itemLayout.setOnClickListener(new FeedbackClickListener(this, PhotoCategoryAdapter.this));
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView nameText;
        SimpleDraweeView iconView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            nameText = (TextView) itemView.findViewById(R.id.name);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
        }
    }
}
