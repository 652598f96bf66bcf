// Stands in for the Yixin open SDK's im.yixin.sdk.api.SendAuthToYX (not served): the sign-in request.
package im.yixin.sdk.api;

public class SendAuthToYX {
    public static class Req extends BaseReq {
        public String state;
    }
}
