/*
 * Builds the HTTP stack for ApiService: provideOkHttpClient makes an OkHttp client,
 * provideRetrofit wraps it with JSON and LiveData adapters, and provideApi creates the service
 * from that Retrofit. Every request passes through addCommonHeaders, which reads the stored
 * session id and SDK device properties and attaches them as the sessionId and client-info headers.
 * It then goes through a logging interceptor that writes to Timber.
 */
package com.netease.plus.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.plus.App;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.LiveDataCallAdapterFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import timber.log.Timber;

class NetworkModule {

    // Keeps only printable ASCII characters so the value can go into a header.
    private String stripControlChars(String str) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Codes 32 to 126 are kept, from space to tilde; a model string such as "A\tB" becomes
            // "AB".
            if (c > 31 && c < 127)
                result.append(c);
        }
        return result.toString();
    }

    private Response addCommonHeaders(Interceptor.Chain chain) throws IOException {
        // This is read on every request, so a newly saved session id takes effect on the next
        // call; if the key is absent the header carries "-1".
        SharedPreferences sp = App.getInstance().getSharedPreferences("plus-app", Context.MODE_PRIVATE);
        String sessionId = sp.getString("plus_sessionId", "-1");

        // The fixed part comes out as
        // os_name=android;origin=app;app_channel=examplecorp;app_ver=3.1.1, and each optional
        // field then adds ";key=value".
        StringBuffer sb = new StringBuffer();
        sb.append("os_name=android;");
        sb.append("origin=app;");
        sb.append("app_channel=examplecorp");
        sb.append(";app_ver=");
        sb.append("3.1.1");
        // Each optional field is added only when the SDK instance exists and the value is
        // non-empty, so a missing value leaves no bare key behind.
        if (SdkMgr.getInst() != null && !TextUtils.isEmpty(SdkMgr.getInst().getUdid())) {
            sb.append(";udid=");
            sb.append(SdkMgr.getInst().getUdid());
        }
        if (SdkMgr.getInst() != null && !TextUtils.isEmpty(UniSdkUtils.getUnisdkDeviceId(App.getInstance()))) {
            sb.append(";unisdk_deviceid=");
            sb.append(UniSdkUtils.getUnisdkDeviceId(App.getInstance()));
        }
        if (SdkMgr.getInst() != null && !TextUtils.isEmpty(SdkMgr.getInst().getPropStr("SDC_LOG_DEVICE_MODEL"))) {
            sb.append(";device_model=");
            // Only the device model is passed through stripControlChars before it goes into the
            // header.
            sb.append(stripControlChars(SdkMgr.getInst().getPropStr("SDC_LOG_DEVICE_MODEL")));
        }
        if (SdkMgr.getInst() != null && !TextUtils.isEmpty(SdkMgr.getInst().getPropStr("SDC_LOG_DEVICE_HEIGHT"))) {
            sb.append(";device_height=");
            sb.append(SdkMgr.getInst().getPropStr("SDC_LOG_DEVICE_HEIGHT"));
        }
        if (SdkMgr.getInst() != null && !TextUtils.isEmpty(SdkMgr.getInst().getPropStr("SDC_LOG_DEVICE_WIDTH"))) {
            sb.append(";device_width=");
            sb.append(SdkMgr.getInst().getPropStr("SDC_LOG_DEVICE_WIDTH"));
        }
        if (SdkMgr.getInst() != null && !TextUtils.isEmpty(SdkMgr.getInst().getPropStr("SDC_LOG_APP_NETWORK"))) {
            sb.append(";network=");
            sb.append(SdkMgr.getInst().getPropStr("SDC_LOG_APP_NETWORK"));
        }

        Timber.i("client-info = %s", sb.toString());

        // addHeader appends to a copy of the request, so a sessionId or client-info header already
        // set by the caller is kept rather than replaced.
        return chain.proceed(chain.request().newBuilder()
        .addHeader("sessionId", sessionId)
        .addHeader("client-info", sb.toString())
        .build());
    }

    OkHttpClient provideOkHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The headers are added before the logging interceptor runs, and OkHttp retries connection
        // failures.
        final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(this::addCommonHeaders)
            .addInterceptor(logging)
            .retryOnConnectionFailure(true)
            .build();
        return client;
    }

    Retrofit provideRetrofit(OkHttpClient client) {
        Retrofit.Builder build = new Retrofit.Builder();
        build.client(client);
        // Every ApiService path resolves against this base URL; the setting plus.api.base_url
        // (the stand-in server) replaces it.
        build.baseUrl(System.getProperty("plus.api.base_url", "https://api.example"));
        // Response bodies are parsed with Gson, and call results are adapted by
        // LiveDataCallAdapterFactory.
        build.addConverterFactory(GsonConverterFactory.create());
        build.addCallAdapterFactory(new LiveDataCallAdapterFactory());
        return build.build();
    }

    ApiService provideApi(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    class HttpLogger implements HttpLoggingInterceptor.Logger{

        @Override
        public void log(String message) {
            Timber.i(message);
        }
    }
}
