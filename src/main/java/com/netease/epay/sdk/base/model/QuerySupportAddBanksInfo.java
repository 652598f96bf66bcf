/*
 * Holds the list of banks a user can add a card for, plus shared agreement entries and a help
 * address. getCombinedSupportBanks copies the agreements and help address onto each bank in that
 * list.
 */
package com.netease.epay.sdk.base.model;

import java.util.ArrayList;

/**
 * 所有可添加银行卡信息，其中包括签约协议信息SignAgreementInfo及所有银行卡
 */
public class QuerySupportAddBanksInfo {
    public ArrayList<SignAgreementInfo> signAgreementInfos;
    public ArrayList<SupportAddBank> supportBanks;
    public String helpAddress;// 客服热线

    /**
     * 将signAgreementInfos和helpAddress放到每个SupportAddBank中去
     *
     * @return 每个SupportAddBank中都有SignAgreementInfo列表的信息
     */
    public ArrayList<SupportAddBank> getCombinedSupportBanks() {
        // Copying happens only when at least one agreement exists; otherwise helpAddress is not
        // copied either. Every bank shares the same agreement list instance, and the original list
        // is returned, changed in place, or null.
        if (signAgreementInfos != null && !signAgreementInfos.isEmpty()) {
            for (int i = 0; supportBanks != null && i < supportBanks.size(); i++) {
                supportBanks.get(i).agreementInfos = signAgreementInfos;
                supportBanks.get(i).helpAddress = helpAddress;
            }
        }
        return supportBanks;
    }
}
