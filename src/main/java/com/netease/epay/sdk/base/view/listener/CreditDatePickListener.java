/*
 * Callback from an expiry date picker that gives the date in both its displayed and its submitted
 * form.
 */
package com.netease.epay.sdk.base.view.listener;

/**
 * 信用卡有效期选择：dateText为显示的“MM/yy”，dateResult为提交的“MMyy”
 */
public interface CreditDatePickListener {
    void onDateSet(String dateText, String dateResult);
}
