package com.cymezo.idpicture.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * WebInfo Activity 展示了一个 Web 页面
 */
public class WebInfoActivity extends SystemBarActivity {
    private Context context;

    TextView titleText;
    WebView webView;

    private TextView noInternetText;
    private ImageButton backButton;

    boolean  errorShown = false;

    String url = "";

    /**
     * Messages sent to this handler are processed by WebInfoMessageHandler, which is given this
     * activity.
     */
    Handler handler = new Handler(new WebInfoMessageHandler(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_info);

        context = this;
        initView();
        initData();
        reload();
    }

    @Override
    protected void initView() {
        noInternetText = (TextView) findViewById(R.id.tv_no_internet);
        hideNoInternetMessage();
        backButton = (ImageButton) findViewById(R.id.ib_web_info_back);
        webView = (WebView) findViewById(R.id.wv_web_info_title);
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // The WebView stays transparent and invisible until loadWebPage shows it, so nothing
        // appears while offline.
        webView.setVisibility(View.INVISIBLE);
        titleText = (TextView) findViewById(R.id.tv_web_info_title);
        // Callers must pass a "url" extra, because a missing one gives null and the startsWith
        // check below would throw.
        url = getIntent().getStringExtra("url");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
    }

    /**
     * 显示没有网络的界面
     */
    private void showNoInternetMessage() {
        noInternetText.setText(getString(R.string.web_info_no_internet));
        noInternetText.setVisibility(View.VISIBLE);
    }

    /**
     * 显示 404 、 URL Not Found 的信息
     */
    final void showPageNotFoundMessage() {
        noInternetText.setText(getString(R.string.web_info_page_not_found));
        noInternetText.setVisibility(View.VISIBLE);
    }

    /**
     * 显示其它错误信息
     */
    final void showOtherErrorMessage() {
        noInternetText.setText(getString(R.string.web_info_other));
        noInternetText.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏没有网络的界面
     */
    private void hideNoInternetMessage() {
        noInternetText.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        // The no-internet text also serves as a retry button, handled in onClick.
        noInternetText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_web_info_back:
                onBackPressed();
                break;
            case R.id.tv_no_internet:
                reload();
                break;
        }

    }


    /**
     * 加载网页的资源
     */
    private void loadWebPage() {
        showLoading(getString(R.string.loading_webInfo), true);
        new Thread(new WebInfoLoadTask(this)).start();
        webView.setWebViewClient(new WebInfoWebViewClient(this));
        webView.setVisibility(View.VISIBLE);
        WebSettings webSet = webView.getSettings();
        webSet.setJavaScriptEnabled(true);                                  //设置支持 JavaScript
        webSet.setCacheMode(WebSettings.LOAD_DEFAULT);                      //设置支持缓存
        webSet.setDatabaseEnabled(true);
        webSet.setAppCacheEnabled(true);
    }

    private void reload() {
        if (!NetworkUtils.isNetworkAvailable(context)) {      //没有网络时,显示 NO INTERNET
            // When errorShown is true, an offline reload changes nothing on screen: no toast and
            // no message.
            if(!errorShown){
                AppUtils.showLongToast(context, context.getString(R.string.no_internet));
                showNoInternetMessage();
            }
        } else {
            hideNoInternetMessage();
            // Any exception while starting the load hides the loading dialog and leaves the
            // activity through onBackPressed.
            try {
                loadWebPage();
            } catch (Exception e) {
                e.printStackTrace();
                hideLoading();
                onBackPressed();
            }
        }
    }

    /**
     * 从url请求数据，返回http响应状态码
     * @param url 要请求的资源路径
     * @return int（http响应状态码）
     */
    int fetchStatusCode(String url) {
        // If building or executing the HEAD request throws, 4 is returned unchanged instead of an
        // HTTP status.
        int stat = 4;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpHead head = new HttpHead(url);
            // execute blocks on the network, so this method has to be called off the main thread.
            HttpResponse response = httpClient.execute(head);
            stat = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection manager is shut down in finally, so each call's client is released
            // whether or not the request succeeded.
            httpClient.getConnectionManager().shutdown();
        }

        Log.d("wtf", "http response " + stat);
        return stat;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void goBack() {
        // Each back press moves one page back in the WebView's history. Only when there is no
        // history left does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        } else
            onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
