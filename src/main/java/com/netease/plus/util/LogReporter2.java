/*
 * Builds small JSON event payloads and sends them to the logging endpoint through
 * ApiService.logEvent. Every public entry point ends in uploadClickLog, which URL-encodes the JSON
 * and enqueues the call asynchronously. Results and failures are only logged, and nothing is
 * returned to callers.
 */
package com.netease.plus.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

import java.net.URLEncoder;

public class LogReporter2 {
  /**
   * Differs from reportButtonClick only in element_type being "auto". Both send under the event
   * name "AppClick".
   */
  public static void reportAutoClick(ApiService apiService, String elementId, String elementContent, String from) {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("element_id", elementId);
    jsonObject.addProperty("element_type", "auto");
    jsonObject.addProperty("element_content", elementContent);
    jsonObject.addProperty("screen_name", from);
    uploadClickLog(apiService, "AppClick", jsonObject);
  }

  public static void reportButtonClick(ApiService apiService, String elementId, String elementContent, String from) {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("element_id", elementId);
    jsonObject.addProperty("element_type", "button");
    jsonObject.addProperty("element_content", elementContent);
    jsonObject.addProperty("screen_name", from);
    uploadClickLog(apiService, "AppClick", jsonObject);
  }

  public static void uploadClickLog(ApiService apiService, String eventName, JsonObject params) {
    // A missing service, event name or payload makes the method skip the upload silently, apart
    // from a debug log.
    if (apiService == null || params == null || eventName == null) {
      Timber.d("clickLogUpload is null");
      return;
    }
    try {
      final Call<ApiResponse<Object>> clickLog;
      // The JSON text is URL-encoded as UTF-8 before it is passed to logEvent.
      clickLog = apiService.logEvent(eventName, URLEncoder.encode(params.toString(), "UTF-8"));
      // enqueue runs the request asynchronously, so this method returns before the upload
      // finishes.
      clickLog.enqueue(new Callback<ApiResponse<Object>>() {
        @Override
        public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
          Timber.i("clickLogUpload = %s", response);
        }
        @Override
        public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
          Timber.i("clickLogUpload onFailure = %s", t);
        }
      });
    } catch (Exception e) {
      Timber.i("clickLogUpload %s", e.getMessage());
    }
  }

  public static void uploadLaunchAd(ApiService apiService, String json) {
    // Gson returns null for empty input. Together with the size check, this means only a non-empty
    // JSON object is sent as a "LaunchAd" event.
    JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class);
    if (jsonObject != null && jsonObject.size() > 0) {
      uploadClickLog(apiService, "LaunchAd", jsonObject);
    }
  }

  public static void reportLaunch(ApiService apiService, String devStatus, String messageStatus, String messageMode,
      String messageResult) {
    JsonObject jsonObject = new JsonObject();
    // Null values for these three fields are still sent, as JSON nulls.
    jsonObject.addProperty("dev_status", devStatus);
    jsonObject.addProperty("message_status", messageStatus);
    jsonObject.addProperty("application_message", messageMode);
    // application_result is left out entirely when null, rather than sent as a JSON null.
    if (messageResult != null) {
      jsonObject.addProperty("application_result", messageResult);
    }
    uploadClickLog(apiService, "Launch", jsonObject);
  }
}
