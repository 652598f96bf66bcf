/*
 * Models the cashier home response: the order amounts inherited from GetPayAmount, plus the
 * account's balance, bound cards, online banks, new-card entry and limit-raise entry. Ebank,
 * EbankListItem and PromoteLimitDto all implement IPayChooser, so one payment-method list can
 * render banks, the more-banks row and the face-verify limit entry through the same usability,
 * label, icon, title and description calls. Each of them returns the same default bank icon
 * resource.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.R;
import com.netease.epay.sdk.train.model.NewBindCardInfo;

import java.util.ArrayList;

/**
 * get_pay_method.htm的返回：订单金额和账户可用的支付方式
 */
public class HomeData extends GetPayAmount {
    // 账户状态，NOT_ACTIVE 未激活
    public String accountState;
    public boolean hasShortPwd;
    public String mainAccountId;
    public BalanceInfo balanceInfo;
    public ArrayList<PayCard> cardInfos;
    public EbankInfo ebankInfo;
    public NewBindCardInfo newBindCardInfo;
    public PromoteLimitDto promoteLimitDto;

    /**
     * Online-bank section of the response. isDisplay and ebanks come straight from the server, and
     * ebankListUrl is the page behind the more-banks row.
     */
    public static class EbankInfo {
        public boolean isDisplay;
        // 全部网银列表的H5页
        public String ebankListUrl;
        public ArrayList<Ebank> ebanks;

        public static class Ebank implements IPayChooser {
            public String bankId;
            public String bankName;
            // 有银行客户端可拉起时的银行id
            public String availableAppBankId;
            public String ebankUrl;
            public String useable;
            public String iconUrl;
            public String msg;
            // 拉取到的银行客户端跳转地址
            public String sdk$SchemaJumpUrl;
            // 0 未拉取，1/3 拉取中，2 不支持，4 已拉取
            private transient int schemaPullState;

            /**
             * The pull state lives only in memory. The field is transient, so Gson with default
             * settings neither reads nor writes it, and a freshly parsed bank starts at 0.
             */
            public int getSchemaPullState() {
                return schemaPullState;
            }

            public void setSchemaPullState(int schemaPullState) {
                this.schemaPullState = schemaPullState;
            }

            @Override
            public boolean isUsable() {
                // Only the exact value "USEABLE" counts as usable; a null or any other value makes
                // the bank unusable.
                return "USEABLE".equals(useable);
            }

            @Override
            public String getLabel() {
                // Banks never show a corner label.
                return null;
            }

            @Override
            public String getIconUrl() {
                return iconUrl;
            }

            @Override
            public int getIconDefaultRes() {
                return R.drawable.epaysdk_icon_bankdefault;
            }

            @Override
            public String getTitle() {
                return bankName;
            }

            @Override
            public String getDesp() {
                return msg;
            }
        }

        // “更多网银”入口
        public static class EbankListItem implements IPayChooser {
            @Override
            public boolean isUsable() {
                // The more-banks row is always selectable. It has no icon URL, so only the default
                // resource is available for it.
                return true;
            }

            @Override
            public String getLabel() {
                return null;
            }

            @Override
            public String getIconUrl() {
                return null;
            }

            @Override
            public int getIconDefaultRes() {
                return R.drawable.epaysdk_icon_bankdefault;
            }

            @Override
            public String getTitle() {
                // The title comes from a string resource rather than from the response.
                return LogicUtil.getStringByRes(R.string.epaysdk_more_ebank);
            }

            @Override
            public String getDesp() {
                return null;
            }
        }
    }

    // 提升支付额度（刷脸）入口
    public static class PromoteLimitDto implements IPayChooser {
        /**
         * code is kept from the response but is not exposed through IPayChooser, so callers that
         * need it read the field directly.
         */
        public String code;
        public String title;
        public String desp;

        @Override
        public boolean isUsable() {
            // Always usable; the title and description are the server's text as received.
            return true;
        }

        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public int getIconDefaultRes() {
            return R.drawable.epaysdk_icon_bankdefault;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDesp() {
            return desp;
        }
    }
}
