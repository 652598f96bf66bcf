/*
 * Defines the numeric codes for each SDK business flow and pairs most of them with a shared
 * EpayBiz descriptor built from the code and two strings. The int constants come first because the
 * descriptors below reuse them as their first argument. The descriptors are static final
 * singletons, so every caller that reads one gets the same object.
 */
package com.netease.epay.sdk.model;

import com.netease.epay.sdk.base.model.EpayBiz;

public class BizType {
    /**
     * At -2 this sits apart from every positive code here and from the -1 that BIZ_WALLET passes,
     * so it cannot be mistaken for a real flow code.
     */
    public static final int ORIGINAL_BIZ_TYPE = -2;

    /**
     * Nothing checks that these values are unique, so a new code must not reuse an existing
     * number; the small values (1 to 3) sit apart from the 8xx and 9xx ranges.
     */
    public static final int Epay = 1;
    public static final int ADD_CARD_PAY = 802;
    public static final int ADD_CARD = 803;
    public static final int DEPOSIT = 2;
    public static final int WITHDRAW = 3;
    public static final int MODIFY_PWD = 901;//短密码修改
    public static final int SET_PWD = 902;//短密码设置
    public static final int FORGET_PWD = 903;//短密码重置
    public static final int CLOSE_GENERAL = 905;
    public static final int OPEN_FINGERPRINT = 906;
    public static final int CLOSE_FINGERPRINT = 907;
    public static final int QUERY_FINGERPRINT = 908;
    public static final int UPGRADE_IDENTITY = 909;
    public static final int IDENTIFY = 910;
    public static final int VERIFY_SHORT_PWD = 911;
    public static final int VERIFY_FACE = 912;
    public static final int RSA_CERTIFICATE = 913;
    public static final int CREDITPAY_ACTIVATE = 914;
    public static final int CREDITPAY_PAY = 915;
    public static final int CREDITPAY_POSTLOAN = 916;
    public static final int VERIFY_LONG_PWD = 917;
    public static final int VERIFY_SMS = 918;
    public static final int VERIFY_FINGER = 919;
    public static final int CREDITPAY_QUERY_ACCOUNT_STATUS = 920;
    public static final int CREDITPAY_ACTIVITY = 921;
    /**
     * H5ONLINEBANK is the one code in this list with no EpayBiz descriptor built below.
     */
    public static final int H5ONLINEBANK = 932;
    public static final int PRE_PAY = 933;
    public static final int CONID = 940;
    public static final int AUTO_PAY = 941;
    public static final int MODIFY_PHONE = 950;
    public static final int OPEN_H5 = 951;
    public static final int UNIVERSALPAY = 952;
    public static final int ABROADPAY = 953;

    /**
     * The middle string may repeat or be null: "order" is shared by BIZ_Epay, BIZ_ADD_CARD_PAY and
     * BIZ_UNIVERSALPAY. The last string is distinct in every descriptor here.
     */
    public static final EpayBiz BIZ_Epay = new EpayBiz(Epay, "order", "epay");
    /**
     * The wallet descriptor passes the literal -1 rather than a named constant, and a null middle
     * string.
     */
    public static final EpayBiz BIZ_WALLET = new EpayBiz(-1, null, "wallet");
    public static final EpayBiz BIZ_DEPOSIT = new EpayBiz(DEPOSIT, "charge", "deposit");
    public static final EpayBiz BIZ_WITHDRAW = new EpayBiz(WITHDRAW, "withdraw", "withdraw");
    public static final EpayBiz BIZ_ADD_CARD_PAY = new EpayBiz(ADD_CARD_PAY, "order", "add_card_pay");
    public static final EpayBiz BIZ_ADD_CARD = new EpayBiz(ADD_CARD, "quickPaySign", "add_card");
    /** shortPassword *****************************************************/
    public static final EpayBiz BIZ_MODIFY_PWD = new EpayBiz(MODIFY_PWD, "modifyPwd", "modify_pwd");
    /**
     * The set, modify and forget flows share the "modifyPwd" middle string and differ only in
     * their code and last string.
     */
    public static final EpayBiz BIZ_SET_PWD = new EpayBiz(SET_PWD, "modifyPwd", "set_pwd");
    public static final EpayBiz BIZ_FORGET_PWD = new EpayBiz(FORGET_PWD, "modifyPwd", "forget_pwd");

    public static final EpayBiz BIZ_CLOSE_GENERAL = new EpayBiz(CLOSE_GENERAL, null, "close_general");
    public static final EpayBiz BIZ_OPEN_FINGERPRINT = new EpayBiz(OPEN_FINGERPRINT, null, "open_fingerprint");
    public static final EpayBiz BIZ_CLOSE_FINGERPRINT = new EpayBiz(CLOSE_FINGERPRINT, null, "close_fingerprint");
    public static final EpayBiz BIZ_QUERY_FINGERPRINT = new EpayBiz(QUERY_FINGERPRINT, null, "query_fingerprint");
    public static final EpayBiz BIZ_UPGRADE_IDENTITY = new EpayBiz(UPGRADE_IDENTITY, "upgrade", "upgrade_identity");
    public static final EpayBiz BIZ_IDENTIFY = new EpayBiz(IDENTIFY, "login", "identify");
    public static final EpayBiz BIZ_VERIFY_SHORT_PWD = new EpayBiz(VERIFY_SHORT_PWD, null, "verify_short_pwd");
    public static final EpayBiz BIZ_VERIFY_FACE = new EpayBiz(VERIFY_FACE, null, "verify_face");
    public static final EpayBiz BIZ_RSA_CERTIFICATE = new EpayBiz(RSA_CERTIFICATE, null, "rsa_certificate");
    public static final EpayBiz BIZ_CREDITPAY_ACTIVATE = new EpayBiz(CREDITPAY_ACTIVATE, "apply_quhua", "creditpay_activate");
    public static final EpayBiz BIZ_CREDITPAY_PAY = new EpayBiz(CREDITPAY_PAY, null, "creditpay_pay");
    public static final EpayBiz BIZ_CREDITPAY_POSTLOAN = new EpayBiz(CREDITPAY_POSTLOAN, null, "creditpay_postloan");
    public static final EpayBiz BIZ_VERIFY_LONG_PWD = new EpayBiz(VERIFY_LONG_PWD, null, "verify_long_pwd");
    public static final EpayBiz BIZ_VERIFY_SMS = new EpayBiz(VERIFY_SMS, null, "verify_sms");
    public static final EpayBiz BIZ_VERIFY_FINGER = new EpayBiz(VERIFY_FINGER, null, "verify_finger");
    public static final EpayBiz BIZ_CREDITPAY_QUERY_ACCOUNT_STATUS = new EpayBiz(CREDITPAY_QUERY_ACCOUNT_STATUS, null, "creditpay_query_account_status");
    /**
     * The last string here, "creditpay_banner_activity", does not follow the constant's own name,
     * so searching by name will miss it.
     */
    public static final EpayBiz BIZ_CREDITPAY_ACTIVITY = new EpayBiz(CREDITPAY_ACTIVITY, null, "creditpay_banner_activity");
    public static final EpayBiz BIZ_PRE_PAY = new EpayBiz(PRE_PAY, null, "pre_pay");
    /**
     * CONID is paired with the last string "name_identity", not with a name derived from the
     * constant.
     */
    public static final EpayBiz BIZ_CONID = new EpayBiz(CONID, null, "name_identity");
    public static final EpayBiz BIZ_AUTO_PAY = new EpayBiz(AUTO_PAY, "auto_pay", "auto_pay");

    public static final EpayBiz BIZ_MODIFY_PHONE = new EpayBiz(MODIFY_PHONE, null, "modify_phone");
    public static final EpayBiz BIZ_OPEN_H5 = new EpayBiz(OPEN_H5, null, "open_h5");
    /**
     * These last two strings are camelCase, unlike the snake_case used elsewhere, so any code
     * matching them must copy the exact spelling.
     */
    public static final EpayBiz BIZ_UNIVERSALPAY = new EpayBiz(UNIVERSALPAY, "order", "universalPay");
    public static final EpayBiz BIZ_ABROADPAY = new EpayBiz(ABROADPAY, null, "abroadPay");
}
