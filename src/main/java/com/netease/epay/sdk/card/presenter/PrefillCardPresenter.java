/*
 * Presenter for the upgrade-to-real-name type. It adds no behavior and takes all form handling
 * from BasePrefillPresenter.
 */
package com.netease.epay.sdk.card.presenter;

import com.netease.epay.sdk.card.ui.AddCardSecondFragment;

/**
 * 绑卡升级实名的签约信息页：姓名与证件号总要填写（见该类型的AddCardConfig），其余与加卡相同
 */
public class PrefillCardPresenter extends BasePrefillPresenter {

    public PrefillCardPresenter(AddCardSecondFragment fragment) {
        super(fragment);
    }
}
