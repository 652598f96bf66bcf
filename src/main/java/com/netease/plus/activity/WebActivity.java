package com.netease.plus.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.netease.plus.R;
import com.netease.plus.api.ApiService;
import com.netease.plus.databinding.WebVideoBinding;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 独立网页页：打开 extra "url"，标题取 extra "title"，没有时用网页标题；
 * extra "isPay" 为 "1" 时是支付页（微信 H5 支付要带上来源页 Referer）。
 */
public class WebActivity extends BaseActivity2 {

    ApiService apiService;
    SharedPreferences prefs;
    ViewModelProvider.Factory viewModelFactory;

    WebVideoBinding binding;
    private String startUrl;
    private String fixedTitle;
    private boolean isPay;
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web);
        binding.setLifecycleOwner(this);

        startUrl = getIntent().getStringExtra("url");
        fixedTitle = getIntent().getStringExtra("title");
        isPay = "1".equals(getIntent().getStringExtra("isPay"));
        Timber.d("WebActivity url = %s, isPay = %s", startUrl, isPay);

        binding.setPageTitle(fixedTitle);
        binding.setShowProgress(true);
        binding.setPageItem(this::onBackPressed);
        binding.includedActionBar.actionBarClose.setOnClickListener(v -> finish());
        binding.reloadButton.setOnClickListener(v -> reload());

        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isPay && url != null && url.startsWith("https://wx.tenpay.com")) {
                    // 微信 H5 支付校验 Referer，须是发起支付的页面
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", startUrl);
                    view.loadUrl(url, headers);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                binding.progressBar.setVisibility(View.GONE);
                if (!loadFailed) {
                    binding.reloadLayout.setVisibility(View.GONE);
                    binding.webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request == null || request.isForMainFrame()) {
                    showLoadError();
                }
            }
        });
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                binding.progressBar.setProgress(newProgress);
                binding.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(fixedTitle) && title != null && !title.startsWith("http")) {
                    binding.setPageTitle(title);
                }
            }
        });

        if (!TextUtils.isEmpty(startUrl)) {
            binding.webView.loadUrl(startUrl);
        }
    }

    private void showLoadError() {
        loadFailed = true;
        binding.webView.setVisibility(View.GONE);
        binding.reloadLayout.setVisibility(View.VISIBLE);
    }

    private void reload() {
        binding.reloadLayout.setVisibility(View.GONE);
        binding.webView.setVisibility(View.VISIBLE);
        binding.webView.reload();
    }

    @Override
    public void onBackPressed() {
        if (binding != null && binding.webView.canGoBack()) {
            binding.webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (binding != null) {
            binding.webView.destroy();
        }
        super.onDestroy();
    }
}
