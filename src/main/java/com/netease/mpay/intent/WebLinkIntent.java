/*
 * Carries a web link target plus an optional URL, login URL and uid, guest-bind flag, module and
 * outgoing strings, and a verification callback to a web link activity. The sender builds it from
 * a target and chains the with methods, each returning this; putExtras then writes the fields and
 * the Intent constructor reads them back under the same keys. The callback travels as a key:
 * putExtras registers it in ApiManager's sessionCallbacks and the receiver fetches it by that key.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.ApiManager;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.server.task.WebLinksTask;

public class WebLinkIntent extends GameIntent {
    public ECardPayRequest.ECardPayType webLinkTarget;
    public String url;
    public String webLoginUrl;
    public String uid;
    public boolean isGuestBind;
    public WebLinksTask.WebLinksCallback verifyCallback;
    public String webLinkModule;
    public String webLinkOutgoing;

    public WebLinkIntent(Intent intent) {
        super(intent);
        // The target travels as its enum ordinal, and fromOrdinal turns the int back into an
        // ECardPayType, so reordering that enum changes what a stored number means.
        webLinkTarget = ECardPayRequest.ECardPayType.fromOrdinal(getInt(intent, ExtraKey.WEB_LINK_TARGET));
        url = getString(intent, ExtraKey.URL);
        webLinkOutgoing = getString(intent, ExtraKey.WEB_LINK_OUTGOING);
        webLinkModule = getString(intent, ExtraKey.WEB_LINK_MODULE);
        webLoginUrl = getString(intent, ExtraKey.WEB_LOGIN_URL);
        uid = getString(intent, ExtraKey.UID);
        isGuestBind = getBoolean(intent, ExtraKey.IS_GUEST_BIND);

        long verifyCallbackKey = getLong(intent, ExtraKey.WEB_VERIFY_CALLBACK);
        // Only a positive key triggers a lookup in sessionCallbacks; zero or a negative key leaves
        // verifyCallback null.
        if (verifyCallbackKey > 0) {
            verifyCallback = ApiManager.getInstance().sessionCallbacks.get(verifyCallbackKey);
        }
    }

    /**
     * Sets only the target; every other field stays at its default until a with method fills it.
     */
    public WebLinkIntent(GameIntentArgs gameIntentArgs, ECardPayRequest.ECardPayType target) {
        super(gameIntentArgs);
        webLinkTarget = target;
    }

    /**
     * Builder-style setter; like the other with methods it returns this so calls can chain after
     * the constructor.
     */
    public WebLinkIntent withVerifyCallback(WebLinksTask.WebLinksCallback callback) {
        verifyCallback = callback;
        return this;
    }

    public WebLinkIntent withUrl(String url) {
        this.url = url;
        return this;
    }

    public WebLinkIntent withLoginUrlAndUid(String url, String uid, boolean isGuestBind) {
        this.webLoginUrl = url;
        this.uid = uid;
        this.isGuestBind = isGuestBind;
        return this;
    }

    public WebLinkIntent withWebLinkModule(String webLinkModule) {
        this.webLinkModule = webLinkModule;
        return this;
    }

    public WebLinkIntent withWebLinkOutgoing(String webLinkOutgoing) {
        this.webLinkOutgoing = webLinkOutgoing;
        return this;
    }

    @Override
    protected void putExtras(Bundle bundle) {
        // A null target writes no WEB_LINK_TARGET extra.
        if (webLinkTarget != null)
            putInt(bundle, ExtraKey.WEB_LINK_TARGET, webLinkTarget.ordinal());
        putString(bundle, ExtraKey.URL, url);
        putString(bundle, ExtraKey.WEB_LINK_OUTGOING, webLinkOutgoing);
        putString(bundle, ExtraKey.WEB_LOGIN_URL, webLoginUrl);
        putString(bundle, ExtraKey.WEB_LINK_MODULE, webLinkModule);
        putString(bundle, ExtraKey.UID, uid);
        putBoolean(bundle, ExtraKey.IS_GUEST_BIND, isGuestBind);
        // The callback object itself is not put into the Bundle; sessionCallbacks.add runs on
        // every putExtras call, and the key it returns is written in its place.
        if (verifyCallback != null) {
            putLong(bundle, ExtraKey.WEB_VERIFY_CALLBACK, ApiManager.getInstance().sessionCallbacks.add(verifyCallback));
        }
    }

}
