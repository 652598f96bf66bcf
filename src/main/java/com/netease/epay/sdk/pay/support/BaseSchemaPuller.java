/*
 * Pulls app-jump schemas for the online-bank entries in PayData.ebankInfo and announces each
 * result by local broadcast. pullEbankSchemas walks the ebanks and asks the subclass hooks
 * isSupportedBank and canPullSchema about each one. For each match it sends a
 * QueryEbankSchemaTicket, and the reply stores the schema on the Ebank before it is broadcast to
 * listeners such as EBankJumpController. Each Ebank's schema pull state is shared with those
 * listeners: 0 untried, 2 cannot pull, 1 and then 3 while the request runs, and 4 once a reply has
 * arrived.
 */
package com.netease.epay.sdk.pay.support;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.EBankSchema;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.pay.e.QueryEbankSchemaTicket;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

public class BaseSchemaPuller {

    /**
     * Taken from getApplicationContext, so it can still send broadcasts from network callbacks
     * that come after the activity is gone.
     */
    protected Context appContext;

    BaseSchemaPuller(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The base default refuses, so without an override every supported, untried bank is marked
     * state 2 and never queried.
     */
    protected boolean canPullSchema() {
        return false;
    }

    protected boolean isSupportedBank(String bankId, String bankName) {
        return true;
    }

    private void broadcastSchema(Context context, String schema) {
        Intent intent = new Intent("com.netease.epaysdk.EBANK_SCHEMA_QUERY");
        intent.putExtra("schema", schema);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Always uses CmbSchemaPuller; the activity is both its context and the owner of the network
     * requests.
     */
    public static void startPull(FragmentActivity activity) {
        new CmbSchemaPuller(activity).pullEbankSchemas(activity);
    }

    public void pullEbankSchemas(final FragmentActivity activity) {
        HomeData.EbankInfo ebankInfo = PayData.ebankInfo;
        if (ebankInfo == null || ebankInfo.ebanks == null) {
            return;
        }
        for (final HomeData.EbankInfo.Ebank ebank : ebankInfo.ebanks) {
            // Only untried banks (state 0) are handled, so calling this again does not re-query a
            // bank that is already pulled, refused or in flight.
            if (ebank.getSchemaPullState() != 0) {
                continue;
            }
            // Unsupported banks stay at state 0, so a later pull with another subclass could still
            // consider them.
            if (!isSupportedBank(ebank.availableAppBankId, ebank.bankName)) {
                continue;
            }
            if (!canPullSchema()) {
                ebank.setSchemaPullState(2);
                continue;
            }
            ebank.setSchemaPullState(1);
            Train.get(new QueryEbankSchemaTicket(ebank.availableAppBankId)).of(activity).exe(new IReceiver() {

                @Override
                protected void arrive(String broadcastTag) {
                    ebank.setSchemaPullState(4);
                    super.arrive(broadcastTag);
                }

                @Override
                protected void success(Object response) {
                    EBankSchema ebankSchema = (EBankSchema) response;
                    handleSchema(ebankSchema);
                }

                protected void handleSchema(EBankSchema schema) {
                    String schemaUrl = schema.schema;
                    // Stored before broadcasting so that a receiver can read the URL from this
                    // Ebank field.
                    ebank.sdk$SchemaJumpUrl = schemaUrl;
                    broadcastSchema(appContext, schemaUrl);
                }

                @Override
                protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
                    // A null schema tells listeners to fall back to the H5 bank page.
                    broadcastSchema(appContext, null);
                    return true;
                }
            });
            ebank.setSchemaPullState(3);
        }
    }
}
