/*
 * Binds the PhotoOrder entries of an order screen to rows and runs their pay and cancel actions. A
 * row shows a composed photo from internal storage when a file named after the photo id exists;
 * otherwise ThumbnailLoader loads the mask, and ImageLoadCallback with WatermarkPostprocessor
 * builds, shows and caches the composed image. Unpaid rows show pay and cancel buttons. Pay is
 * forwarded to OnPhotoActionListener, while cancel opens a dialog from showCancelDialog whose
 * confirm button calls cancelOrder. cancelOrder shows loadingDialog and queues a
 * CancelOrderRequest; its success or error listener hides the dialog again, and on success it also
 * removes the row.
 */
package com.cymezo.idpicture.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.data.PhotoOrder;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * 订单中相片列表适配器
 */
public class OrderPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The package-visible fields are the state shared with the listener classes in this package.
     */
    final Context context;
    /**
     * Holds the caller's list itself, so a successful cancel removes the photo from the caller's
     * list too.
     */
    final ArrayList<PhotoOrder> photos;
    private LayoutInflater inflater;
    /**
     * cancelDialog stays null until the first cancel tap and is replaced on each tap.
     * loadingDialog is built once, in the constructor.
     */
    Dialog cancelDialog, loadingDialog;
    /**
     * May be null; the item and pay listeners check for null before forwarding.
     */
    OnPhotoActionListener listener;
    /**
     * Supplied by the caller and used only to post a message after a successful cancel.
     */
    Handler handler;

    public OrderPhotoAdapter(Context context, ArrayList<PhotoOrder> photos, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.photos = photos;
        this.handler = handler;
        // initLoadingDialog reads context, so it must run after that field is assigned.
        initLoadingDialog();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates PhotoViewHolder, so this cast always holds.
        bindPhoto(position, ((PhotoViewHolder) holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.order_photo_item, viewGroup, false);
        return new PhotoViewHolder(view);
    }

    /**
     * The operation row is hidden first and shown again only for unpaid photos, because recycled
     * holders keep the previous row's visibility. Listeners are recreated on every bind so they
     * capture the current position.
     */
    private void bindPhoto(int position, PhotoViewHolder holder) {
        String path = context.getFilesDir().getAbsolutePath()
                + "/" + photos.get(position).getId();
        try {
            // Any exception during the check counts as not cached, so the image is rebuilt.
            holder.imageExists = new File(path).exists();
        } catch (Exception e) {
            e.printStackTrace();
            holder.imageExists = false;
        }

        if (holder.imageExists) {
            Uri imageUri = Uri.parse("file://" + path);
            holder.photoImage.setImageURI(imageUri);
        } else {
            loadPhotoImage(holder, position);
        }

        holder.operationLayout.setVisibility(View.GONE);
        holder.backdropId = photos.get(position).getPhoto().getBackdropId();
        holder.nameView.setText(photos.get(position).getName());
        holder.timeView.setText(photos.get(position).getTime());
        holder.orderNumView.setText(photos.get(position).getOrderNumber());
        holder.position = position;
        holder.state = 0;
        holder.itemLayout.setOnClickListener(new ItemClickListener(this, position));
        if (!photos.get(position).isPaid()) {
            holder.operationLayout.setVisibility(View.VISIBLE);
            holder.payButton.setOnClickListener(new PayClickListener(this, position));
            holder.cancelButton.setOnClickListener(new CancelClickListener(this, position));
        }
    }

    /**
     * The photo's spec id must be in AppState's spec map, and getCaption must not return null.
     */
    private void loadPhotoImage(final PhotoViewHolder holder, int position) {
        // 加载原来的照片样式

        PhotoConfig config =
                AppState.getSpecMap().get(photos.get(position).getSpecId());
        String text = photos.get(position).getCaption();
        // Caption space goes below the photo only when the text is non-empty. For example, a 300
        // by 400 px spec with caption height 60 gives a 300 by 460 output in the postprocessor,
        // and 300 by 400 with an empty caption.
        int width = config.getWidthPx(),
                height = config.getHeightPx(),
                textSpace = text.isEmpty() ? 0 : config.getCaptionHeight();

        // ThumbnailLoader loads the mask URL, while the callback later requests the back URL from
        // the same photo.
        String url = photos.get(position).getPhoto().getMaskUrl();
        ThumbnailLoader.LoadCallback callback = new ImageLoadCallback(this, holder, width, height,
                textSpace, config, text, position);
        ThumbnailLoader loader = new ThumbnailLoader(context, url)
                .setSize(width, height).setCallback(callback);
        loader.start();
    }

    /**
     * Builds a new dialog on each call and stores it in cancelDialog without showing it;
     * CancelClickListener shows it afterwards. The button with id dialog_button_share serves as
     * the dismiss button here.
     */
    final void showCancelDialog(String title, String buttonConfirm, String buttonDismiss, int position) {
        cancelDialog = new Dialog(context, R.style.GetActivationCodeDialog);
        cancelDialog.setContentView(R.layout.dialog_normal);
        Button confirmButton = (Button) cancelDialog.findViewById(R.id.dialog_button_confirm);
        confirmButton.setText(buttonConfirm);
        Button dismissButton = (Button) cancelDialog.findViewById(R.id.dialog_button_share);
        dismissButton.setText(buttonDismiss);
        confirmButton.setOnClickListener(new ConfirmCancelClickListener(this, position));
        TextView titleView = (TextView) cancelDialog.findViewById(R.id.tv_dialog);
        titleView.setText(title);
        dismissButton.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * The loading dialog is shown first, so every path must hide it again: the offline branch
     * here, and the success and error listeners once the request finishes.
     */
    public void cancelOrder(final int order_id, final int position) {
        loadingDialog.show();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppUtils.showLongToast(context, context.getString(R.string.no_internet));
            loadingDialog.hide();
            return;
        }

        // For example, order 42 gives apiBaseUrl followed by orders/42/state/cancelled. The same
        // id is also sent in the JSON body.
        String url = ApiConfig.apiBaseUrl + "orders/" + order_id + "/state/cancelled";
        Log.d("wtf", "" + url);
        // Passed to the request, which reads the login token from these preferences when it builds
        // its headers.
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showRetryError(context);
        }

        // 2 为 PUT 请求
        CancelOrderRequest jsonRequest = new CancelOrderRequest(this, Request.Method.PUT, url, jsonObject,
                new CancelSuccessListener(this, position),
                new CancelErrorListener(this),
                preferences);

        // Queued on the application-wide request queue, so this method returns before any result
        // arrives.
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Both methods receive the adapter position captured when the row was bound.
     */
    public interface OnPhotoActionListener {
        void onItemClick(int position);

        void onPayClick(int position);
    }

    /**
     * thumbnail is written by ImageLoadCallback and overlay by WatermarkPostprocessor. The
     * postprocessor also reads backdropId when it draws the background.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView photoImage;
        TextView nameView;
        TextView timeView;
        TextView orderNumView;
        LinearLayout itemLayout;
        RelativeLayout operationLayout;
        Button payButton;
        Button cancelButton;
        Bitmap thumbnail = null;
        Bitmap overlay = null;
        boolean imageExists = false;
        int backdropId;
        int position, state;

        public PhotoViewHolder(View v) {
            super(v);
            photoImage = (SimpleDraweeView) v.findViewById(R.id.iv_my_photo_back);
            nameView = (TextView) v.findViewById(R.id.tv_my_photo_name);
            timeView = (TextView) v.findViewById(R.id.tv_my_photo_time);
            orderNumView = (TextView) v.findViewById(R.id.tv_my_photo_order_num);
            itemLayout = (LinearLayout) v.findViewById(R.id.ll_my_photo_item);
            operationLayout = (RelativeLayout) v.findViewById(R.id.rl_my_photo_operation);
            payButton = (Button) v.findViewById(R.id.btn_my_photo_pay);
            cancelButton = (Button) v.findViewById(R.id.btn_my_photo_cancel);
        }

    }

    public void setItemListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays up until code hides it. Its spinner
     * animation is started once, when the dialog is built.
     */
    private void initLoadingDialog() {
        loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setContentView(R.layout.loading_dialog_save);
        ImageView imageView = (ImageView) loadingDialog.findViewById(R.id.img_loading);
        imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
        TextView tipView = (TextView) loadingDialog.findViewById(R.id.tipTextView);
        tipView.setText(context.getString(R.string.cancelling_order));
        loadingDialog.setCancelable(false);
    }
}
