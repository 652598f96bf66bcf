package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class PushExtObject {

    //0 消息 1 页面内弹框 2 启动页面 3订单 4奇遇卡详情
    @SerializedName("type")
    public String type;

    //SDPayload
    @SerializedName("data")
    public String data;

}
