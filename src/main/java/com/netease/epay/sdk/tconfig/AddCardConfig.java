/*
 * Builds the page settings for one add-card flow. The second-page title is the same for every
 * type, and the type chooses the first-page texts and the display switches. Any type other than 4
 * or 8 gets the default add-card settings.
 */
package com.netease.epay.sdk.tconfig;

/**
 * 一次加卡的页面配置，按业务类型给出：3 加卡（默认），4 绑卡升级实名，8 重新签约已绑的卡
 */
public class AddCardConfig {
    public int type;
    public String titleFirstPage;
    public String tipsFirstPage;
    public String titleSecondPage;
    // 首页显示持卡人姓名（已知时）
    public boolean isShowNameFirstPage;
    // 显示步骤条
    public boolean isShowStepView = true;
    // 第二页总是要求填写姓名与证件号
    public boolean isAlwaysShowNameInputSecondPage;

    // 埋点的ext_label
    public String getDCExtLabel() {
        return String.valueOf(type);
    }

    /**
     * Type 8 turns the step bar off and leaves both name switches false. Type 4 always asks for
     * name and ID on page two, but does not show the name on page one.
     */
    public static AddCardConfig getAddCardConfigByType(int type) {
        AddCardConfig config = new AddCardConfig();
        config.type = type;
        config.titleSecondPage = "填写银行卡信息";
        if (type == 4) {
            config.titleFirstPage = "升级实名认证";
            config.tipsFirstPage = "添加本人银行卡，完成实名升级";
            config.isAlwaysShowNameInputSecondPage = true;
        } else if (type == 8) {
            config.titleFirstPage = "重新签约";
            config.tipsFirstPage = "请输入该银行卡的完整卡号，重新签约后可继续使用";
            config.isShowStepView = false;
        } else {
            config.titleFirstPage = "添加银行卡";
            config.tipsFirstPage = "请添加持卡人本人的银行卡";
            config.isShowNameFirstPage = true;
            config.isAlwaysShowNameInputSecondPage = true;
        }
        return config;
    }
}
