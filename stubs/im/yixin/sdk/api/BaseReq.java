// Stands in for the Yixin open SDK's im.yixin.sdk.api.BaseReq (not served).
package im.yixin.sdk.api;

public abstract class BaseReq {
    public String transaction;
}
