/*
 * Lists fixed recharge amounts in a three-column grid, shows the account's balance and nickname,
 * and handles logout. Every onResume asks BalanceQuery for the balance, and onQueryResult fills
 * the labels from the JSON "purse" object. Picking an amount stores it and shows the agreement
 * dialog; only an accepted agreement opens PayBillActivity with that amount. A successful logout
 * leaves the screen.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.RechargeAdapter;
import com.cymezo.idpicture.dialog.AgreementDialog;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.layout.AutoHeightGridLayoutManager;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.BalanceQuery;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.PriceFormatter;

import java.util.ArrayList;

public class RechargeActivity extends SystemBarActivity implements RechargeAdapter.RechargeItemListener,
        AgreementDialog.AgreementListener, BalanceQuery.BalanceQueryListener {
    private ImageButton backButton;
    private TextView packMoneyText;
    private TextView accountNameText;
    private Button logoutButton;
    private AgreementDialog agreementDialog;
    private Context context;
    private ArrayList<Integer> moneyOptions;
    /**
     * Holds the picked amount between the item click and the agreement answer.
     */
    private int selectedMoney;
    private BalanceQuery balanceQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        context = this;
        // Must come before initView, which builds the grid adapter from this list.
        initMoneyOptions();
        initView();
        initData();
        // Created after the views are set up; onResume, which always follows onCreate, queries
        // with it.
        balanceQuery = new BalanceQuery(context);
        balanceQuery.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        balanceQuery.queryBalance();
    }

    @Override
    protected void initView() {
        backButton = (ImageButton) this.findViewById(R.id.RechargeActivity_Top_btn_back);
        packMoneyText = (TextView) this.findViewById(R.id.RechargeActivity_tv_packMoney);
        accountNameText = (TextView) this.findViewById(R.id.RechargeActivity_tv_accountName);
        logoutButton = (Button) this.findViewById(R.id.RechargeActivity_btn_logout);
        RecyclerView recycleView = (RecyclerView) this.findViewById(R.id.RechargeActivity_recycleView);
        recycleView.setLayoutManager(new AutoHeightGridLayoutManager(context, 3));
        RechargeAdapter adapter = new RechargeAdapter(context, moneyOptions);
        adapter.setOnItemClickListener(this);
        recycleView.setAdapter(adapter);
    }

    private void initMoneyOptions() {
        moneyOptions = new ArrayList<>();
        // Six fixed amounts in the grid's order, passed unchanged as recharge_money.
        moneyOptions.add(10000);
        moneyOptions.add(20000);
        moneyOptions.add(30000);
        moneyOptions.add(50000);
        moneyOptions.add(80000);
        moneyOptions.add(100000);
    }


    private void startPayBill(int money) {
        Intent intent = new Intent(context, PayBillActivity.class);
        // FROM_RECHARGE tells PayBillActivity which screen started the payment.
        intent.putExtra("order_from", PayBillActivity.FROM_RECHARGE);
        intent.putExtra("recharge_money", money);
        startActivityWithFade(intent);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.RechargeActivity_Top_btn_back:
                onBackPressed();
                break;
            case R.id.RechargeActivity_btn_logout:
                balanceQuery.logout();
                break;
        }
    }

    @Override
    public void onNeedLogin() {
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes moneyOptions directly, because the adapter was built from the same
        // list.
        selectedMoney = moneyOptions.get(position);
        DebugLog.logDebug(getString(R.string.order_yuan, moneyOptions.get(position)));
        agreementDialog = new AgreementDialog(context);
        agreementDialog.setListener(RechargeActivity.this);
        agreementDialog.show();
    }

    @Override
    public void onQueryResult(int status, String response) {
        switch (status) {
            // Only status 0 updates the labels; every other status is ignored.
            case 0:
                // 更新账户信息
                try {
                    org.json.JSONObject obj = new org.json.JSONObject(response);
                    org.json.JSONObject purse = obj.getJSONObject("purse");
                    // The balance is formatted with PriceFormatter; a missing purse, balance or
                    // nickname field lands in the catch and shows the balance error.
                    packMoneyText.setText(String.format(getString(R.string.balance_yuan), PriceFormatter.formatPrice(purse.getInt("balance"))));
                    accountNameText.setText(purse.getString("nickname"));
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    AppUtils.showLongToast(context, getString(R.string.balance_error));
                }
                break;
        }
    }

    @Override
    public void onLogoutSuccess() {
        DebugLog.logDebug("cancel success !");
        // After logout the screen closes through the normal back handling.
        onBackPressed();
    }

    @Override
    public void onProvisionResult(boolean isAgree) {
        // A declined agreement does nothing, and selectedMoney keeps the last pick.
        if (isAgree) {
            startPayBill(selectedMoney);
        }
    }
}
