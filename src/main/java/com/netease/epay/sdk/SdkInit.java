/*
 * Collects one SDK entry's setup through Builder and applies it to the SDK's static state when
 * trigger runs. trigger resets cached data and sets the current business. It registers the exit
 * handler and the result callback, loads the controller manifest and optionally installs a
 * response parser. It also initialises the database and reads the stored cookie. Events that
 * ExitUtil later builds are tagged with the CoreData.biz set here and delivered to the callback
 * registered here.
 */
package com.netease.epay.sdk;

import android.content.Context;

import com.netease.epay.sdk.database.SdkDatabase;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.db.Database;
import com.netease.epay.sdk.base.db.DbHelper;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.model.EpayScenes;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParseCallback;
import com.netease.epay.sdk.base.util.CookieUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayCallBack;

import java.util.ArrayList;
import java.util.Map;

public class SdkInit {

    private EpayBiz biz;
    private EpayCallBack callBack;
    private Map<String, String> ctrlManifest;
    private IParseCallback responseParser;

    private SdkInit(Builder builder) {
        biz = builder.biz;
        callBack = builder.callBack;
        ctrlManifest = builder.ctrlManifest;
        responseParser = builder.responseParser;
    }

    /**
     * When a callback is set, biz must be non-null, because registerCallBack calls biz.type() on
     * it.
     */
    public void trigger(Context context) {
        // Cached data from any earlier flow is cleared before the new business is assigned.
        LogicUtil.resetCacheData();

        CoreData.biz = biz;

        SdkExitKeeper.setExitCallback(Constants.SDK_EXIT);

        ExitUtil.registerCallBack(biz, callBack);

        ControllerRouter.initCtrlManifest(ctrlManifest);

        // Without a parser, whatever parser HttpClient already holds stays in place.
        if (responseParser != null) {
            HttpClient.setParseCallback(responseParser);
        }

        // An anonymous ArrayList subclass whose initializer adds a single SdkDatabase.
        DbHelper.init(context, new ArrayList<Database>() {{
            add(new SdkDatabase());
        }});

        // clearAll later writes this cookie back as NTES_SESS when it is non-empty.
        BaseData.customCookie = CookieUtil.readNTESCookie(context);

    }

    /**
     * Each setter returns the same builder so calls can be chained. Fields never set stay null.
     */
    public static class Builder {
        private EpayBiz biz;
        private EpayScenes scenes;
        private EpayCallBack callBack;
        private Map<String, String> ctrlManifest;
        private IParseCallback responseParser;

        public SdkInit build() {
            return new SdkInit(this);
        }

        public Builder setBiz(EpayBiz biz) {
            this.biz = biz;
            return this;
        }


        public Builder setCallBack(EpayCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setCtrlManifest(Map<String, String> ctrlManifest) {
            this.ctrlManifest = ctrlManifest;
            return this;
        }

        public Builder setResponseParser(IParseCallback responseParser) {
            this.responseParser = responseParser;
            return this;
        }
    }
}
