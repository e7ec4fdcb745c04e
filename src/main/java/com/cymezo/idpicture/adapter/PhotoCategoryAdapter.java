/*
 * Shows the photo categories in a RecyclerView followed by one footer row that opens feedback.
 * Binding a category row loads its icon: from a file in internal storage when offline, or from the
 * category URL when online. In the online case a separate subscriber saves the fetched icon to
 * that same file. Tapping a row goes through CategoryClickListener to loadSpecs. loadSpecs parses
 * the cached spec JSON into PhotoConfig objects, stores them in AppState's spec map and spec list,
 * and opens SpecsSelectActivity. The context, the category list and loadSpecs are package-visible
 * so the helper listener and subscriber classes can reach them.
 */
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
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

public class PhotoCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the two view types: ordinary category rows and the single footer row.
     */
    private static final int TYPE_NORMAL = 100;
    private static final int TYPE_FOOTER = 101;

    final Context context;
    private LayoutInflater inflater;

    /**
     * This is the same list object the caller passed in. The helper classes read it by position
     * and set its loaded flags.
     */
    final ArrayList<PhotoCategory> categories;

    public PhotoCategoryAdapter(Context context, ArrayList<PhotoCategory> categories) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the footer. With 3 categories the count is 4.
        return categories.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. With 3 categories, position 3 is TYPE_FOOTER and
        // positions 0 to 2 are TYPE_NORMAL.
        return (position + 1) == getItemCount() ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position itself as the stable id.
        return position;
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
            // The footer needs no per-position binding, because its text, icon and listener are
            // set up in its constructor.
            default:
                break;
        }
    }

    private void bindCategoryItem(int position, CategoryViewHolder holder) {

        // The file name comes from the row position. Position 2 gives "CATEGORY_IMAGE_2" in the
        // app's files directory. The saving subscriber and the offline branch use this same name.
        String imageName = "CATEGORY_IMAGE_" + position;
        File icon = new File(context.getFilesDir().getAbsolutePath() + "/" + imageName);

        // When offline, a missing icon file is first copied from the app's assets, then the local
        // file is shown.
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

            // This is a fetch separate from the view's own display. Its decoded bitmap goes to
            // CategoryImageSubscriber to be saved. CallerThreadExecutor runs the callbacks on
            // whichever thread delivers the result.
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);

            dataSource.subscribe(new CategoryImageSubscriber(this, position, imageName), CallerThreadExecutor.getInstance());

            // show the same request in the drawee view.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .build();

            // The controller displays the same request in the row, with tap-to-retry turned off.
            holder.iconView.setController(controller);
        }

        holder.nameText.setText(categories.get(position).getName());

        // 注册监听器
        holder.itemLayout.setOnClickListener(new CategoryClickListener(this, position));
    }

    // 显示该类型证件照的规格信息
    public void loadSpecs(JSONObject result, int position) {
        // A null result means no spec JSON is cached for the category, so only a toast is shown
        // and nothing is opened.
        if (result == null) {
            AppUtils.showLongToast(context, context.getString(R.string.load_not_complete));
        } else {
            try {
                // The category id is read from the JSON itself, not from the tapped list item.
                int categoryId = result.getInt("category_id");
                JSONArray specJsons = result.getJSONArray("specs");

                // create list for notifying UI.
                ArrayList<PhotoConfig> configs = new ArrayList<>();

                // Each spec becomes one PhotoConfig. It is added to the list for the next screen
                // and to the global map keyed by spec id, so a repeated id replaces the earlier
                // map entry.
                for (int i = 0; i < specJsons.length(); i++) {
                    JSONObject specJson = specJsons.getJSONObject(i);
                    int specId = specJson.getInt("id");

                    ArrayList<Integer> backgroundIds = new ArrayList<>();
                    JSONArray backgroundJsons = specJson.getJSONArray("backdrop_ids");
                    for (int j = 0; j < backgroundJsons.length(); j++)
                        backgroundIds.add(backgroundJsons.getInt(j));

                    int heightMm = specJson.getInt("height_mm");
                    int widthMm = specJson.getInt("width_mm");
                    int heightPx = specJson.getInt("height_px");
                    int widthPx = specJson.getInt("width_px");

                    // Defaults to 300 when the key is missing or explicitly null.
                    int densityPpi = 300;
                    if (specJson.has("density_ppi") && !specJson.isNull("density_ppi"))
                        densityPpi = specJson.getInt("density_ppi");

                    Integer maxFileSize;
                    // org.json's isNull is true for both a missing key and a JSON null, so either
                    // case gives -1. The minimum size below follows the same rule.
                    if (specJson.isNull("max_bytes"))
                        maxFileSize = -1;
                    else
                        maxFileSize = specJson.getInt("max_bytes");

                    Integer minFileSize;
                    if (specJson.isNull("min_bytes"))
                        minFileSize = -1;
                    else
                        minFileSize = specJson.getInt("min_bytes");

                    String name = specJson.getString("name");
                    String sizeReq = specJson.getString("size_requirement");
                    String otherReq;
                    // A missing or null requirement shows the literal "无" text instead of being
                    // left empty.
                    if (specJson.isNull("other_requirement"))
                        otherReq = "无";
                    else
                        otherReq = specJson.getString("other_requirement");

                    ArrayList<Double> ratios = new ArrayList<>();
                    // Ratios are read as doubles in array order. An empty array gives an empty
                    // list.
                    JSONArray ratioArray = specJson.getJSONArray("ratios");
                    for (int j = 0; j < ratioArray.length(); j++)
                        ratios.add(ratioArray.getDouble(j));

                    // slots and paper related.
                    JSONObject paperJson = specJson.getJSONObject("paper");
                    // The paper block describes the print sheet, in both millimetres and pixels.
                    int paperHeightMm = paperJson.getInt("height_mm");
                    int paperWidthMm = paperJson.getInt("width_mm");
                    int paperHeightPx = paperJson.getInt("height_px");
                    int paperWidthPx = paperJson.getInt("width_px");

                    ArrayList<PhotoSlot> slots = new ArrayList<>();
                    JSONArray slotArray = paperJson.getJSONArray("slots");
                    // Each slot holds a counter-clockwise rotation and an x/y position on the
                    // sheet, kept in array order.
                    for (int s = 0; s < slotArray.length(); s++) {
                        JSONObject slotJson = slotArray.getJSONObject(s);
                        int rotationCcw = slotJson.getInt("rotation_ccw");
                        int x = slotJson.getInt("x");
                        int y = slotJson.getInt("y");
                        slots.add(new PhotoSlot(rotationCcw, x, y));
                    }

                    PageLayout pageLayout = new PageLayout(paperHeightMm, paperWidthMm, paperHeightPx, paperWidthPx, slots);

                    // The base config is built from the required fields first; the optional fields
                    // below are applied afterwards.
                    PhotoConfig photoConfig = new PhotoConfig(categoryId, specId, backgroundIds, heightMm, widthMm, heightPx, widthPx, maxFileSize, minFileSize, name, sizeReq, otherReq, ratios, pageLayout, densityPpi);

                    // Perfect the PhotoConfig.
                    String orientation = specJson.isNull("preferred_orientation") ? "portrait" : specJson.getString("preferred_orientation");
                    String sides = specJson.isNull("preferred_camera_facing") ? "both" : specJson.getString("preferred_camera_facing");
                    // The defaults when a key is missing or null are orientation "portrait",
                    // camera facing "both" and 1 face.
                    int copies = specJson.isNull("num_faces") ? 1 : specJson.getInt("num_faces");

                    // supports_printing counts as true unless it is present and false.
                    // text_required counts as true only when it is present and true.
                    boolean borderless = specJson.isNull("supports_printing") || specJson.getBoolean("supports_printing");
                    boolean crop = !specJson.isNull("text_required") && specJson.getBoolean("text_required");

                    // The text layout values fall back to 0 when missing or null.
                    int descentPx = specJson.isNull("text_area_descent_px") ? 0 : specJson.getInt("text_area_descent_px");
                    int fontSizePt = specJson.isNull("text_font_size_pt") ? 0 : specJson.getInt("text_font_size_pt");
                    int textMaxLen = specJson.isNull("text_max_length") ? 0 : specJson.getInt("text_max_length");

                    // Each setter returns a PhotoConfig, and the final result of the chain
                    // replaces photoConfig.
                    photoConfig = photoConfig.setOrientation(orientation).setSides(sides).setFaceCount(copies).setPrintable(borderless).setCaption(crop, descentPx, fontSizePt, textMaxLen);

                    // add to config list.
                    configs.add(photoConfig);

                    // put config to global map.
                    AppState.getSpecMap().put(specId, photoConfig);
                }

                // The global spec list is replaced even when configs is empty.
                AppState.setSpecList(configs);

                Intent intent = new Intent(context, SpecsSelectActivity.class);
                intent.putExtra("title", categories.get(position).getName());
                // The next screen opens only when at least one spec was parsed. Otherwise a
                // no-content toast is shown. The context must be a BaseActivity for this cast.
                if (configs.size() > 0)
                    ((BaseActivity) context).startActivityWithFade(intent);
                else
                    AppUtils.showLongToast(context, context.getString(R.string.no_content));

            } catch (JSONException e) {
                // Any missing required key or wrong type aborts the rest of the category and shows
                // a retry error. Specs parsed before the failure have already been put into the
                // spec map.
                e.printStackTrace();
                AppUtils.showRetryError(context);
            }
        }
    }

    /**
     * FooterView的ViewHolder
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * The footer row's views are filled once, here, rather than in onBindViewHolder.
         */
        RelativeLayout itemLayout;
        TextView nameText;
        ImageView iconView;

        public FooterViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            nameText = (TextView) itemView.findViewById(R.id.name);
            iconView = (ImageView) itemView.findViewById(R.id.icon);

            nameText.setText(context.getString(R.string.too_less_contact_me));

            // The feedback icon is a bundled drawable loaded through Picasso.
            Picasso.with(context).load(R.drawable.main_feedback).into(iconView);

            // register listener to open feedback session.
            itemLayout.setOnClickListener(new FeedbackClickListener(this, PhotoCategoryAdapter.this));
        }
    }

    /**
     * Holds the row layout, the name and the drawee icon view for a category row. They are looked
     * up once when the holder is created.
     */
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
