// Stand-in for the Alipay auth SDK (com.alipay.sdk.app.OpenAuthTask, not served): no Alipay app here,
// so an auth request answers 4000 (not authorised) unless a test set the next result first; 9000
// (authorised) hands back an auth code made from the app_id of the request's url.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

public class OpenAuthTask {
    private static final int OK = 9000;
    private static final int SYS_ERR = 4000;

    private static volatile Integer nextCode;

    public enum BizType {
        AccountAuth
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    public OpenAuthTask(Activity activity) {
    }

    /** Test hook: the result code the next execute answers (e.g. OK). */
    public static void setNextResult(int resultCode) {
        nextCode = resultCode;
    }

    /**
     * Calls back at once, on the calling thread, before execute returns; the SDK answers later,
     * once the Alipay app or page returns.
     */
    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback,
                        boolean isShowLoading) {
        Integer code = nextCode;
        nextCode = null;
        Bundle bundle = new Bundle();
        String appId = params == null || params.get("url") == null ? null
                : Uri.parse(params.get("url")).getQueryParameter("app_id");
        if (code != null && code == OK && appId != null) {
            bundle.putString("app_id", appId);
            bundle.putString("auth_code", Integer.toHexString((scheme + appId).hashCode()) + System.nanoTime());
            callback.onResult(OK, "authorised", bundle);
        } else {
            callback.onResult(code != null && code != OK ? code : SYS_ERR, "not authorised", bundle);
        }
    }
}
