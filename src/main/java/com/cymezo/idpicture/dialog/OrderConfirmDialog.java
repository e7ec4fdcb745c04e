/*
 * Wraps a non-cancelable dialog with up, down and middle buttons. Each button has its own listener
 * class, which reports to OrderConfirmListener and then dismisses the dialog. Both the context and
 * the listener are held weakly, and the dialog is built on the first showDialog and reused
 * afterwards.
 */
package com.cymezo.idpicture.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cymezo.idpicture.R;

import java.lang.ref.WeakReference;

public class OrderConfirmDialog {
    private WeakReference<Context> contextRef;
    WeakReference<OrderConfirmListener> listenerRef;
    Dialog dialog;

    public interface OrderConfirmListener {
        void onUpClicked();

        void onDownClicked();

        void onMiddleClicked();
    }

    public OrderConfirmDialog(Context context) {
        contextRef = new WeakReference<>(context);
        // The context itself must implement OrderConfirmListener, or this cast throws
        // ClassCastException.
        listenerRef = new WeakReference<>((OrderConfirmListener) context);
    }

    private void createDialog() {
        final Context context = contextRef.get();
        if (context != null) {
            dialog = new Dialog(context, R.style.PhotoDialog);
            dialog.setContentView(R.layout.dialog_confirm_order);
            // Not cancelable, so the back key does not close it; only the three buttons do.
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btn_up).setOnClickListener(new UpClickListener(this));
            dialog.findViewById(R.id.btn_down).setOnClickListener(new DownClickListener(this));
            dialog.findViewById(R.id.btn_middle).setOnClickListener(new MiddleClickListener(this));
        }
    }

    public void showDialog(boolean showMiddleButton) {
        if (dialog == null) {
            createDialog();
        }
        // Visibility is set again on every call because the same dialog instance is reused.
        dialog.findViewById(R.id.btn_middle).setVisibility(showMiddleButton ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
