package com.netease.plus.util;

import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;

import g.b_2;
import g.d_2;
import g.r;

import h.a.a_2;

/**
 * Fire-and-forget reporting calls whose responses and failures are only logged.
 */
public class LogReporter {
    public static void downloadLog(ApiService service, long gameId){
        service.getGameDownload(gameId).G(new d_2<ApiResponse<Object>>() {
            @Override
            public void L(b_2<ApiResponse<Object>> call, r<ApiResponse<Object>> response) {
                a_2.d("downloadLog = %s",response);
            }

            @Override
            public void v(b_2<ApiResponse<Object>> call, Throwable t) {
                a_2.d("downloadLog onFailure = %s",t);
            }
        });
    }

    /**
     * Requests the given url through the api service; the outcome does not reach the caller.
     */
    public static void reportDrpf(ApiService service, String url) {
        service.fetchUrl(url).G(new d_2<ApiResponse<Object>>() {
            @Override
            public void L(b_2<ApiResponse<Object>> call, r<ApiResponse<Object>> response) {
                a_2.d("drpf onResponse %s", response);
            }

            @Override
            public void v(b_2<ApiResponse<Object>> call, Throwable t) {
                a_2.d("drpf onFailure %s", t);
            }
        });
    }
}
