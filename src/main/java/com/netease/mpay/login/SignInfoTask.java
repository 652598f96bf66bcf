/*
 * Loads the sign methods and the sign options for the current order in one background run and
 * returns them together as SignInfo. The constructor starts the task. fetchSignData sends both
 * requests with the same session token and order number, taken from request. SignInfo then lets
 * the caller drop one option or mark one as checked.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.OrderSignsRequest;
import com.netease.mpay.server.request.SignMethodsRequest;
import com.netease.mpay.server.response.OrderSigns;
import com.netease.mpay.server.response.SignMethods;

import java.util.Iterator;

public class SignInfoTask extends SignTaskBase {

    public SignInfoTask(Activity activity, String appKey, String appSecret, RequestCallback requestCallback) {
        super(activity, appKey, appSecret, requestCallback);
        execute();
    }

    @Override
    protected Object runInBackground(BaseTask.RequestContext ctx) throws ServerException {
        return fetchSignData(ctx);
    }

    protected SignInfo fetchSignData(BaseTask<SignInfo>.RequestContext ctx) throws ServerException {
        SignInfo si = new SignInfo();
        // The two requests run one after the other. If the first throws, the second is never sent
        // and no SignInfo is returned.
        si.signMethods = new ServerClient<SignMethods>(serverUrl, context, appKey).send(new SignMethodsRequest(ctx.get().sessionToken, request.orderNo));
        si.signInfo = new ServerClient<OrderSigns>(serverUrl, context, appKey).send(new OrderSignsRequest(ctx.get().sessionToken, request.productCode, request.orderNo));
        return si;
    }

    public static class SignInfo {
        public SignMethods signMethods;
        public OrderSigns signInfo;

        /**
         * Removes only the first option whose id matches, going through the iterator so the list
         * can change during the loop. With no list or no match, nothing changes.
         */
        public void removeSignItem(int sid) {
            if (signInfo == null || signInfo.signOptions == null) {
                return;
            }

            for (Iterator<OrderSigns.SignOption> iter = signInfo.signOptions.iterator(); iter.hasNext();) {
                OrderSigns.SignOption signOption = iter.next();
                if (signOption != null && signOption.id == sid) {
                    iter.remove();
                    return;
                }
            }
        }

        /**
         * Checks the option whose id equals sid and unchecks every other non-null option. An
         * unknown sid leaves all options unchecked.
         */
        public void selectSignItem(int sid) {
            if (signInfo != null && signInfo.signOptions != null) {
                for (OrderSigns.SignOption signOption: signInfo.signOptions) {
                    if (signOption != null) {
                        signOption.checked = (sid == signOption.id);
                    }
                }
            }
        }
    }
}
