/*
 * Sends report requests through ApiService asynchronously; each response or failure is only
 * logged, so callers get no result back and errors never reach them.
 */
package com.netease.plus.util;

import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public class LogReporter {
    public static void downloadLog(ApiService service, long gameId){
        // enqueue returns at once; the callback runs later and only logs the outcome.
        service.getGameDownload(gameId).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                Timber.d("downloadLog = %s",response);
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                Timber.d("downloadLog onFailure = %s",t);
            }
        });
    }

    public static void reportDrpf(ApiService service, String url) {
        // The url goes to fetchUrl as given, so the caller must build the full address, query
        // included.
        service.fetchUrl(url).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                Timber.d("drpf onResponse %s", response);
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                Timber.d("drpf onFailure %s", t);
            }
        });
    }
}
