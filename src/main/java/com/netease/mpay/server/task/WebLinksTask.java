/*
 * Opens the web-links activity for a URL and waits for its verify callback to supply the task's
 * String result. handle launches the activity on the UI thread with game arguments built from
 * userId, token and that user's config. onSuccess and onFailure both set the url they receive, so
 * the result alone does not tell them apart.
 */
package com.netease.mpay.server.task;

import android.app.Activity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.ApiManager;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.WebLinkIntent;
import com.netease.mpay.login.ECardPayRequest;

public class WebLinksTask extends ServerTask<String, String> {


    public interface WebLinksCallback {
        void onCancel();
        void onSuccess(String url);
        void onFailure(String url);
    }

    public WebLinksTask(Activity caller, String userId, String token) {
        super(caller, userId, token);
    }

    @Override
    protected void handle(final String url) {
        resultHolder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityLauncher.launch(resultHolder,
                        ActivityLauncher.ActivityType.WebLinksActivity,
                        new WebLinkIntent(new GameIntent.GameIntentArgs(userId, token, ApiManager.getInstance().getConfig(userId)),
                                ECardPayRequest.ECardPayType.LINK_URL)
                                .withUrl(url)
                                .withVerifyCallback(new WebLinksCallback() {
                                    @Override
                                    public void onCancel() {
                                        // Cancellation reaches the caller as a null result, which
                                        // ServerTask.execute turns into ServerAbortException.
                                        setResult(null);
                                    }

                                    @Override
                                    public void onSuccess(String url) {
                                        setResult(url);
                                    }

                                    @Override
                                    public void onFailure(String url) {
                                        setResult(url);
                                    }
                                }),
                        null,
                        null);
            }
        });
    }
}
