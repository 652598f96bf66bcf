/*
 * Base for a request description run by Train: subclasses supply the endpoint url, the request
 * body and the Train that carries them. The fluent setters here configure bizType, the home-url
 * flag and the loading UI, and each returns this so calls can be chained. getReq passes the
 * subclass body through one shared JsonBuilder, so bizType settings must be made before the
 * request is built.
 */
package com.netease.epay.sdk.train;

import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public abstract class BaseTicket {

    private JsonBuilder jsonBuilder;
    protected boolean isHome;
    protected int loadMsg;
    /**
     * Starts at 1, so the loading animation shows unless loadingConfig(0) or loading(false) is
     * called.
     */
    protected int loadingConfig = 1;
    /**
     * Handed to the network callback as the class the server response is parsed into.
     */
    protected Class responseClass;

    public BaseTicket(Class responseClass) {
        jsonBuilder = new JsonBuilder();
        this.responseClass = responseClass;
    }

    public BaseTicket addBizType(boolean addBizType) {
        jsonBuilder.addBizType(addBizType);
        return this;
    }

    public BaseTicket bizType(CustomerDataBus bus) {
        jsonBuilder.bus(bus);
        return this;
    }

    public BaseTicket bizType(String bizType) {
        jsonBuilder.setBizType(bizType);
        return this;
    }

    protected abstract JSONObject buildJson();

    protected JSONObject getReq() {
        JSONObject src = buildJson();
        // The subclass body, which may be null as in the body-less tickets, is finished by the
        // JsonBuilder configured through the bizType setters.
        return jsonBuilder.build(src);
    }

    protected abstract Train getTargetTrain();

    public BaseTicket homeUrl() {
        isHome = true;
        return this;
    }

    /**
     * 加载中文字
     */
    public BaseTicket loadingMsg(int loadMsg) {
        this.loadMsg = loadMsg;
        return this;
    }

    /**
     * 加载中动画
     * 0为不显示
     */
    public BaseTicket loadingConfig(int loadingConfig) {
        this.loadingConfig = loadingConfig;
        return this;
    }

    protected abstract String url();

    @Deprecated
    public BaseTicket loading(boolean loading) {
        // Maps the old boolean form onto loadingConfig: true gives 1 and false gives 0.
        loadingConfig = loading ? 1 : 0;
        return this;
    }
}
