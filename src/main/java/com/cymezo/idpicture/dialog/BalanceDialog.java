/*
 * Confirmation dialog that shows a balance string and a single OK button. The one-argument
 * constructor inflates the layout and binds the value text and the button. setBalance writes the
 * text, and the OK tap dismisses the dialog and then calls the BalanceListener, or logs a warning
 * if none was set.
 */
package com.cymezo.idpicture.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.DebugLog;

public class BalanceDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView balanceText;
    private BalanceListener listener;

    public BalanceDialog(Context context) {
        super(context, R.style.PhotoDialog);
        this.context = context;
        this.setContentView(R.layout.activity_paybill_balance_dialog);
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        balanceText = (TextView) findViewById(R.id.tv_value);
        btnOk.setOnClickListener(this);
    }

    public void setListener(BalanceListener listener) {
        this.listener = listener;
    }


    /**
     * setBalance needs the one-argument constructor, since this one inflates nothing and leaves
     * balanceText null.
     */
    public BalanceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BalanceDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The string is shown exactly as given, with no formatting applied.
     */
    public void setBalance(String price) {
        balanceText.setText(price);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismisses before calling onConfirm, so the listener runs after the dialog has
            // started closing.
            case R.id.btn_ok:
                this.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                } else {
                    DebugLog.logWarn("may be you forget set BalanceDialogListener !");
                }
                break;
        }
    }

    public interface BalanceListener {
        void onConfirm();
    }
}
