/*
 * Loads an avatar bitmap for a uid. If no image URL was passed in, fetchAvatar first sends an
 * AvatarRequest and keeps the returned URL in imageUrl. It then loads that URL through the account
 * manager's image loader. The task is built with a null callback: onTaskResult always passes its
 * own callback to the base class, which forwards the outcome to the BitmapListener. When no bitmap
 * comes back, the listener gets the URL instead.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.mpay.data.image.ImageLoader;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.TaskResult;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.AvatarRequest;
import com.netease.mpay.server.response.AlipayOrderResponse;

public class AvatarTask extends BaseTask {

    /**
     * Receives the outcome: onBitmap when the image loaded, onUrl when loading returned null, and
     * onError when the task failed.
     */
    public interface BitmapListener {
        void onBitmap(Bitmap bitmap);
        void onUrl(String url);
        void onError(RequestCallback.ErrorCode2 errorCode, String errorDesc);
    }

    private String uid;
    private String sessionId;
    private String cookie;
    private String imageUrl;
    private int size;
    private BitmapListener listener;

    public AvatarTask(Activity activity, String context, String commitId, String uid, String sessionId, String cookie,
                      String url, int size, BitmapListener listener) {
        super(activity, context, commitId, null);
        super.pauseTask();

        this.uid = uid;
        this.sessionId = sessionId;
        this.cookie = cookie;
        this.imageUrl = url;
        this.size = size;
        this.listener = listener;
    }

    /**
     * imageUrl is overwritten with the fetched URL, so onUrl later reports the URL that was
     * actually used. Example: an empty url leads to one AvatarRequest, response.url is stored, and
     * only then is the loader called.
     */
    protected Bitmap fetchAvatar(BaseTask<Bitmap>.RunContext context) throws ServerException {
        Bitmap result = null;
        if (TextUtils.isEmpty(imageUrl)) {
            ServerClient client = new ServerClient(this.context, this.config, this.environment);
            AlipayOrderResponse response = (AlipayOrderResponse) client.execute(new AvatarRequest(this.config, context.getUser().deviceId, this.uid, this.sessionId, this.cookie));
            imageUrl = response.url;
        }

        ImageLoader loader = context.accountManager.getImageLoader();
        result = loader.load(imageUrl);
        return result;
    }

    @Override
    protected void onTaskResult(TaskResult.Result status, RequestCallback callback) {
        super.onTaskResult(status, new RequestCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (listener == null) {
                    return;
                }

                // A null bitmap still counts as success; the listener gets the URL so it can show
                // or load the image itself.
                if (bitmap == null) {
                    listener.onUrl(imageUrl);
                } else {
                    listener.onBitmap(bitmap);
                }
            }

            @Override
            public void onError(RequestCallback.ErrorCode2 errorCode, String errorDesc) {
                if (listener != null) {
                    listener.onError(errorCode, errorDesc);
                }
            }
        });
    }

    @Override
    protected Object runInBackground(RunContext context) throws ServerException {
        return fetchAvatar(context);
    }
}
