/*
 * Drives a web page for the account flows. onCreate obtains the subclass's WebViewParams, which
 * startRequest and the login handling read later, so both need onCreate to have run. startRequest
 * either loads the page URL at once, or first runs RelogTask for the account and then loads the
 * URL with the ticket it returns. shouldOverrideUrlLoading watches for the login callback address;
 * when that carries a ticket, it runs TicketLoginTask instead of loading the page. The login
 * result goes to an AuthIntent or finishes the activity.
 */
package com.netease.mpay.widget.webview;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.R;
import com.netease.mpay.ServerUrls;
import com.netease.mpay.WebViewParams;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.login.RelogTask;
import com.netease.mpay.login.TicketLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.RequestCallback.ErrorCode2;
import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.server.response.LoginResponse3;

/**
 * Base of the service's web pages (web login, registration, account centre, real name, related
 * mobile): startRequest opens the page an ECardPayRequest names, with a ticket of the account's
 * session when the page acts for it. A login page ends by sending the browser to the login
 * callback with a ticket, which logs its account in here.
 */
public abstract class WebViewActivity extends WebViewBase {
    /**
     * Set in onCreate from createWebParams; its args supply the game id and user type for both
     * tasks.
     */
    private WebViewParams params;

    public WebViewActivity(FragmentActivity activity) {
        super(activity, R.layout.netease_mpay__login_battle_net, R.id.netease_mpay__login_web_page);
    }

    /** Where login pages send the ticket of the account that logged in. */
    public static String getLoginCallbackUrl() {
        // Built from ServerUrls on each call, so it follows the current server address.
        return ServerUrls.getMpayUrl() + "/web/login_done";
    }

    protected abstract WebViewParams createWebParams();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = createWebParams();
    }

    /** Opens the page at once, or once a ticket of the account's session is fetched. */
    protected void startRequest(final ECardPayRequest page) {
        if (!page.needsTicket()) {
            // Both branches pass the callback URL to pageUrl and differ only in the ticket, which
            // is null here.
            webView.loadUrl(page.pageUrl(getLoginCallbackUrl(), null));
            return;
        }
        // The stored account for page.accountId is looked up and handed to RelogTask along with
        // the id; the task's success result carries the ticket.
        new RelogTask(activity, params.args.gameId, page.accountId,
                new AccountManager(activity, params.args.gameId).getAccountStore().findAccount(page.accountId),
                new RequestCallback<AlipayOrderResponse>() {
                    @Override
                    public void onSuccess(AlipayOrderResponse result) {
                        // If the WebView is gone by the time the task answers, the ticket is
                        // dropped.
                        if (webView != null) {
                            webView.loadUrl(page.pageUrl(getLoginCallbackUrl(), result.ticket));
                        }
                    }

                    @Override
                    public void onFailure(ErrorCode2 code, String message) {
                        // On failure the message is shown and, by default, onErrorResult closes
                        // the activity.
                        toast(message);
                        onErrorResult(code);
                    }
                }).execute();
    }

    /** The page could not be opened. */
    protected void onErrorResult(ErrorCode2 error) {
        // The default ignores the error code and finishes the activity; subclasses may override
        // this.
        closeWindow();
    }

    @Override
    public void closeWindow() {
        activity.finish();
    }

    /**
     * Hook that runs before the login result is delivered; it is empty by default.
     */
    protected void onLoginSuccess() {
    }

    /** The login callback's ticket logs its account in; other addresses load in the page. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The callback URL with ?ticket=abc yields "abc". Any other URL, or the callback without a
        // ticket, yields null and loads normally.
        String ticket = url != null && url.startsWith(getLoginCallbackUrl()) ? Uri.parse(url).getQueryParameter("ticket") : null;
        if (TextUtils.isEmpty(ticket)) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        loginWithTicket(ticket);
        // Returning true stops the WebView from loading the callback address itself.
        return true;
    }

    private void loginWithTicket(String ticket) {
        final GameIntent.GameIntentArgs args = params.args;
        // Login options come from the AuthIntent's account info when the request is one, otherwise
        // defaults are used.
        new TicketLoginTask(activity, args.gameId, args.userType,
                request instanceof AuthIntent ? ((AuthIntent) request).toAccountInfo() : new BaseLoginTask.LoginOptions(),
                ticket, new BaseLoginTask.LoginCallback() {
            @Override
            public void onSuccess(String key, LoginResponse3 response) {
                onLoginSuccess();
                ResultLoginData result = new ResultLoginData(key, response);
                // An AuthIntent handles the result itself; otherwise the result finishes the
                // activity.
                if (request instanceof AuthIntent) {
                    ((AuthIntent) request).handleResult(activity, result);
                } else {
                    result.finishActivity(activity);
                }
            }

            @Override
            public void onFailure(ErrorCode2 error, String message) {
                // On failure only a toast is shown, and the page stays open.
                toast(message);
            }
        }).execute();
    }
}
