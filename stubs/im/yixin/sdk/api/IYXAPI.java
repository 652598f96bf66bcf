// Stands in for the Yixin open SDK's im.yixin.sdk.api.IYXAPI (not served).
package im.yixin.sdk.api;

public interface IYXAPI {
    boolean registerApp();

    boolean sendRequest(BaseReq req);
}
