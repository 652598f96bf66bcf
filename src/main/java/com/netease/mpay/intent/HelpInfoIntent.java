/*
 * Adds a ticket, a help text and a list of related accounts to the mobile login data. The account
 * objects cannot go into extras as they are, so putExtras splits them into three parallel lists of
 * names, types and ids, and the Intent constructor joins them back by index. Both constructors
 * make sure the list is never null.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.config.AccountInfo;

import java.util.ArrayList;

/**
 * The accounts related to a mobile number: the mobile login it came from, the ticket for logging
 * into one of them, a help text and the related accounts.
 */
public class HelpInfoIntent extends MobileLoginIntent {

    public String ticket;
    public String helpText;
    public ArrayList<AccountInfo.Option> accountList;

    public HelpInfoIntent(Intent intent) {
        super(intent);
        ticket = getString(intent, ExtraKey.TICKET);
        helpText = getString(intent, ExtraKey.GUIDE_TEXT);
        accountList = new ArrayList<AccountInfo.Option>();
        ArrayList<String> names = intent.getStringArrayListExtra(ExtraKey.RELATED_ACCOUNT_NAMES.toKeyString());
        ArrayList<Integer> types = intent.getIntegerArrayListExtra(ExtraKey.RELATED_ACCOUNT_TYPES.toKeyString());
        ArrayList<String> ids = intent.getStringArrayListExtra(ExtraKey.RELATED_ACCOUNT_IDS.toKeyString());
        // If any of the three lists is missing, the result is an empty account list rather than a
        // partial one.
        if (names != null && types != null && ids != null) {
            // The lists are parallel: index i of each describes one account, because putExtras
            // writes them at equal length and in the same order.
            for (int i = 0; i < names.size(); i++) {
                accountList.add(new AccountInfo.Option(names.get(i), types.get(i), ids.get(i)));
            }
        }
    }

    public HelpInfoIntent(MobileLoginIntent mobileLogin, String ticket, String helpText,
                          ArrayList<AccountInfo.Option> accountList) {
        // Takes the mobile number, flow and switches of mobileLogin through the protected copy
        // constructor.
        super(mobileLogin);
        this.ticket = ticket;
        this.helpText = helpText;
        this.accountList = accountList != null ? accountList : new ArrayList<AccountInfo.Option>();
    }

    @Override
    protected void putExtras(Bundle output) {
        super.putExtras(output);
        putString(output, ExtraKey.TICKET, ticket);
        putString(output, ExtraKey.GUIDE_TEXT, helpText);
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Integer> types = new ArrayList<Integer>();
        ArrayList<String> ids = new ArrayList<String>();
        for (AccountInfo.Option option : accountList) {
            names.add(option.username);
            types.add(option.loginType);
            ids.add(option.relationId);
        }
        output.putStringArrayList(ExtraKey.RELATED_ACCOUNT_NAMES.toKeyString(), names);
        output.putIntegerArrayList(ExtraKey.RELATED_ACCOUNT_TYPES.toKeyString(), types);
        output.putStringArrayList(ExtraKey.RELATED_ACCOUNT_IDS.toKeyString(), ids);
    }
}
