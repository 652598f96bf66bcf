/*
 * Opens the appeal web page in the SDK's web view. The page is chosen by the source number in the
 * intent, and its address comes from the stored server config.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.SourceIntent;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.widget.webview.WebViewActivity;

/**
 * Loads the service's appeal web page: the e-mail (URS) account appeal for source 1, the mobile
 * account appeal for source 2, at the addresses of the stored server config.
 */
public class AppealWebHandler extends WebViewActivity {

    public AppealWebHandler(final FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config is read from storage each time the screen is created.
        ServerConfig config = new ConfigLoader(activity).load();
        // Source 2 loads the mobile appeal address. Every other value, 1 included, loads the URS
        // appeal address.
        startRequest(new ECardPayRequest(activity, request.getGameId(), request.getUserType(), ECardPayRequest.ECardPayType.LINK_URL)
                .withUrl(((SourceIntent) request).from == 2 ? config.serviceYdAppeal : config.serviceUrsAppeal));
    }

    @Override
    protected GameIntent parseIntent(final Intent request) {
        return new SourceIntent(request);
    }

    @Override
    protected WebViewParams createWebParams() {
        return new WebViewParams(request.getArgs());
    }
}
