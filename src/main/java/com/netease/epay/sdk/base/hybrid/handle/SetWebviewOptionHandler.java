/*
 * Handles a message from the web page that adjusts the hosting screen: it parses the JSON into a
 * message, then, if the activity shows a web view fragment in its layout container, optionally
 * hides the back and menu buttons and sets the title. The page always receives a success reply,
 * even when nothing could be changed.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.SetWebViewOptionMsg;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.WebViewFragment;

import org.json.JSONObject;

/**
 *@desc:隐藏顶部的返回菜单按钮和设置标题
 */
public class SetWebviewOptionHandler extends FinanceHandler<SetWebViewOptionMsg> {


    @Override
    protected SetWebViewOptionMsg buildMsgFromJson(JSONObject jsonObject) {
        return new SetWebViewOptionMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, SetWebViewOptionMsg msg, JsCallback jsCallback) {
        if (msg != null) {
            if (context instanceof FragmentActivity) {

                // Looks up whichever fragment occupies the shared layout container id; any other
                // fragment type, or a non-FragmentActivity context, is left untouched.
                Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(FragmentLayoutActivity.FRAGMENT_LAYOUT_ID);
                if (fragment instanceof WebViewFragment) {
                    if (msg.hideLeftBtns) {
                        ((WebViewFragment) fragment).hideActionMenuAndLostBackKey();
                    }
                    ((WebViewFragment) fragment).setTitleText(msg.title);
                }
            }
        }
        jsCallback.confirm(createRep(0, null));
    }
}
