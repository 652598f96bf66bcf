/*
 * Hosts a web page inside the SDK page. onCreateView sets the title's visibility and text, turns
 * on JavaScript and chooses how to load. Form data is POSTed to postUrl, or to url as fallback;
 * with neither address, the form data itself is rendered as HTML. Without form data, url is
 * loaded. onBackPressed returns true when it consumed the press and false when the caller may
 * close. File-chooser results reach the chrome client through onActivityResult.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.BaseWebView;

import java.nio.charset.StandardCharsets;

/**
 * 网页容器：打开url，或以表单数据POST打开（没有地址时表单数据就是页面）；页面的命令经BaseWebView交给Hybrid
 */
public class WebViewFragment extends FullSdkFragment {
    private BaseWebView webView;
    /**
     * Kept so activity results can be forwarded to it.
     */
    private SdkWebChromeClient chromeClient;
    private TextView titleView;
    /**
     * Set by hideActionMenuAndLostBackKey and never cleared, so afterwards every back press is
     * consumed.
     */
    private boolean backKeyLost;

    public static WebViewFragment newInstance(boolean isNeedTitle, String titleName, boolean isNeedSecondTitle, boolean isNeedBack,
                                              String helpAddress, String url, String postFormData, String postUrl, String extra) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putBoolean("isNeedTitle", isNeedTitle);
        args.putString("titleName", titleName);
        args.putBoolean("isNeedBack", isNeedBack);
        args.putString("url", url);
        args.putString("postFormData", postFormData);
        args.putString("postUrl", postUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.epaysdk_frag_webview, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        titleView = findV(R.id.tv_title);
        // The title shows when the argument is missing (default true).
        titleView.setVisibility(args.getBoolean("isNeedTitle", true) ? View.VISIBLE : View.GONE);
        setTitleText(args.getString("titleName"));
        webView = findV(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        chromeClient = new SdkWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        String url = args.getString("url");
        String postFormData = args.getString("postFormData");
        if (!TextUtils.isEmpty(postFormData)) {
            // A non-empty postUrl wins; otherwise url is used, e.g. url "u" with no postUrl posts
            // to "u".
            String postUrl = TextUtils.isEmpty(args.getString("postUrl")) ? url : args.getString("postUrl");
            if (TextUtils.isEmpty(postUrl)) {
                // The form data is treated as an HTML page with no base URL.
                webView.loadDataWithBaseURL(null, postFormData, "text/html", "utf-8", null);
            } else {
                // The form data is sent as the UTF-8 request body.
                webView.postUrl(postUrl, postFormData.getBytes(StandardCharsets.UTF_8));
            }
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 网页选择文件的结果
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setTitleText(String title) {
        // A null title is ignored and the current text kept.
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    // 隐藏左侧按钮，返回键不再关闭页面
    public void hideActionMenuAndLostBackKey() {
        backKeyLost = true;
    }

    public boolean onBackPressed() {
        // Order: the block flag, then web history, then the page's close prompt.
        if (backKeyLost) {
            return true;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        final String prompt = webView != null ? webView.getPageClosePrompt() : null;
        // No prompt means false: the caller handles back normally.
        if (prompt == null) {
            return false;
        }
        // 页面要求关闭前提示：确定后才关闭
        LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(new TwoBtnFragCallback() {
            @Override
            public String getMsg() {
                return prompt;
            }

            // Only the right button is overridden: confirming finishes the activity, and the left
            // button keeps the callback's default.
            @Override
            public void rightClick() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }), getActivity());
        return true;
    }
}
