/*
 * Lists the label of every spec in AppState's spec list and hands row clicks to a
 * SpecsItemClickListener; the back button leaves the screen. onCreate must call showSpecList
 * before initData, because initData attaches the click listener to the adapter that showSpecList
 * creates.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.SpecsAdapter;
import com.cymezo.idpicture.decoration.DividerDecoration;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.layout.AutoHeightLinearLayoutManager;

import java.util.ArrayList;

public class SpecsItemActivity extends SystemBarActivity {

    RecyclerView recyclerView;
    ImageButton backButton;
    Context context;
    SpecsAdapter adapter;
    ArrayList<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specs_item);
        context = this;
        initView();
        showSpecList();
        initData();
    }

    private void showSpecList() {
        names = new ArrayList<>();
        // Labels are copied in list order, so a row's position equals the index of its spec in
        // AppState.getSpecList().
        for (int i = 0; i < AppState.getSpecList().size(); i++) {
            names.add(AppState.getSpecList().get(i).getLabel());
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerDecoration());
        recyclerView.getItemAnimator().setAddDuration(200);
        recyclerView.getItemAnimator().setRemoveDuration(200);
        // The layout manager is given the item count up front and is built only once. The list
        // therefore shows the specs as they were when the screen opened.
        AutoHeightLinearLayoutManager layoutManager = new AutoHeightLinearLayoutManager(this, names.size());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SpecsAdapter(context, names);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.lv_specs_item_list);
        backButton = (ImageButton) findViewById(R.id.ib_specs_item_back);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        adapter.setOnItemClickListener(new SpecsItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_specs_item_back:
                onBackPressed();
                break;
        }
    }
}
