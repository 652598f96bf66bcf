/*
 * Plain result holder with public fields and no logic.
 */
package com.netease.epay.sdk.base.event;

import android.os.Bundle;

/**
 * 业务结束时回调给宿主的事件
 */
public class EpayEvent {
    // 业务类型，见model.BizType
    public int biztype;
    public boolean isSucc;
    public String code;
    public String desp;
    public String quickPayId;
    public Object obj;
    public Bundle bundle;
}
