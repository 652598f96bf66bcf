/*
 * Holds the list of earlier mobile accounts that the login parts share. The self-referencing type
 * parameter lets each subclass name itself.
 */
package com.netease.mpay.view.login2;

import com.netease.mpay.config.KeyValue;

import java.util.ArrayList;

/**
 * Data of a view part that offers the mobile accounts logged in before: each entry holds the
 * mobile number as key and its login token as value. T is the subclass itself.
 */
public abstract class AccountTypesData<T extends AccountTypesData<T>> {
    ArrayList<KeyValue> accountTypes;

    protected AccountTypesData(ArrayList<KeyValue> accountTypes) {
        this.accountTypes = accountTypes;
    }

    /**
     * The account shown for quick login, the most recent one; null when there is none.
     */
    KeyValue getRecentAccount() {
        // A null list and an empty list both give null, so callers only need to test the result.
        // Index 0 is taken as the most recent, so the list must arrive in that order.
        return null != accountTypes && accountTypes.size() > 0 ? accountTypes.get(0) : null;
    }
}
