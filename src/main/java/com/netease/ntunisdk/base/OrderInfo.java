/*
 * Holds one pay order's product, user, server, channel and billing-reply fields, mostly through
 * plain getters and setters. A private static table maps product id to a template OrderInfo.
 * regProduct fills it, and the pid constructor copies name, description, prices, channel and SDK
 * pid map from the matching entry. All access to the table is synchronized on the map itself,
 * because products may be registered from the HTTP reply while orders are being built elsewhere.
 * Status moves through the ORDER_STATUS_* ints set with setOrderStatus. JfGas.reportOrder sends
 * that int as the order's status.
 */
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.Map;

/**
 * One pay order. Products known to the SDK (filled by JfGas.queryProduct) are kept in a static
 * table by product id; a new order for a known product copies its name, price and channel.
 */
public class OrderInfo {
    // 订单状态
    public static final int ORDER_STATUS_NONE = 0;
    /**
     * The status ints are stored in orderStatus, which starts at NONE (0) for every new order.
     */
    public static final int ORDER_STATUS_CHECKING = 1;
    public static final int ORDER_STATUS_CHECK_OK = 2;
    public static final int ORDER_STATUS_CHECK_ERR = 3;

    /**
     * Each template entry is created only inside regProduct and never handed out, so copying its
     * fields outside the lock sees values that no longer change.
     */
    private static final Map<String, OrderInfo> products = new HashMap<String, OrderInfo>();

    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private float productPrice = 0f;
    private float productCurrentPrice = 0f;
    /**
     * Defaults to 1 and is sent as "count" in JfGas.checkOrder; nothing here checks it for zero or
     * negative values.
     */
    private int count = 1;
    private String orderId = "";
    private int orderStatus = ORDER_STATUS_NONE;
    private String orderErrReason = "";
    private String orderEtc = "";
    private String orderChannel = "";
    /**
     * Empty by default, which makes getCurOrderChannel fall back to orderChannel.
     */
    private String curOrderChannel = "";
    private String orderCurrency = "";
    private String sdkOrderId = "";
    private String signature = "";
    private String uid = "";
    private String userName = "";
    private String serverId = "";
    private String aid = "";
    private String jfExtInfo = "";
    private String payGameQuery = "";
    private String qrCodeParams = "";
    private String extendJson = "";
    private boolean webPayment = false;
    private boolean cartOrder = false;
    /**
     * The order's own map; the pid constructor copies a product's entries into it rather than
     * sharing the product's map.
     */
    private Map<String, String> sdkPids = new HashMap<String, String>();
    private int jfCode;
    private int jfSubCode;
    private String jfMessage = "";
    /**
     * Starts at -1, so it differs from a code of 0 reported by the server.
     */
    private int jfAasFfCode = -1;
    private String jfAasFfRule = "";

    public OrderInfo() {
    }

    /**
     * An unknown pid, null included, leaves every field but productId at its default, such as an
     * empty name, a price of 0 and a count of 1.
     */
    public OrderInfo(String pid) {
        productId = pid;
        OrderInfo product;
        // Only the lookup is locked; the fields are copied after the lock is released.
        synchronized (products) {
            product = products.get(pid);
        }
        if (product != null) {
            productName = product.productName;
            productDesc = product.productDesc;
            productPrice = product.productPrice;
            // Both prices come from the template, and regProduct sets them to the same value, so a
            // fresh order starts with equal prices.
            productCurrentPrice = product.productCurrentPrice;
            orderChannel = product.orderChannel;
            sdkPids.putAll(product.sdkPids);
        }
    }

    // 注册商品，供下单时补全商品信息
    static void regProduct(String pid, String name, float price, String channel) {
        // Registering a pid again replaces the earlier entry, and a null pid is stored as a
        // HashMap null key.
        OrderInfo product = new OrderInfo();
        product.productId = pid;
        product.productName = name;
        product.productPrice = price;
        product.productCurrentPrice = price;
        product.orderChannel = channel;
        synchronized (products) {
            products.put(pid, product);
        }
    }

    public static boolean hasProduct(String pid) {
        synchronized (products) {
            // A null pid returns false before the lookup, so a product registered under a null key
            // is never reported.
            return pid != null && products.containsKey(pid);
        }
    }

    public static boolean hasProduct(OrderInfo info) {
        // A null order counts as not known.
        return info != null && hasProduct(info.getProductId());
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getProductPrice() {
        // The cast truncates toward zero, so a registered 6.99f returns 6. getProductCurrentPrice
        // keeps the fraction.
        return (int) productPrice;
    }

    public float getProductCurrentPrice() {
        return productCurrentPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }

    public String getOrderEtc() {
        return orderEtc;
    }

    public void setOrderEtc(String orderEtc) {
        this.orderEtc = orderEtc;
    }

    public String getOrderChannel() {
        return orderChannel;
    }

    public void setOrderChannel(String orderChannel) {
        this.orderChannel = orderChannel;
    }

    // 实际下单的渠道，未单独设置时与订单渠道相同
    public String getCurOrderChannel() {
        // Null and empty both count as unset: with orderChannel "a" and curOrderChannel "", this
        // returns "a"; with curOrderChannel "b", it returns "b".
        return curOrderChannel == null || curOrderChannel.length() == 0 ? orderChannel : curOrderChannel;
    }

    public void setCurOrderChannel(String curOrderChannel) {
        this.curOrderChannel = curOrderChannel;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getJfExtInfo() {
        return jfExtInfo;
    }

    public void setJfExtInfo(String jfExtInfo) {
        this.jfExtInfo = jfExtInfo;
    }

    public String getPayGameQuery() {
        return payGameQuery;
    }

    public String getQrCodeParams() {
        return qrCodeParams;
    }

    public String getExtendJson() {
        return extendJson;
    }

    public boolean isWebPayment() {
        return webPayment;
    }

    public void setWebPayment(boolean webPayment) {
        this.webPayment = webPayment;
    }

    public boolean isCartOrder() {
        return cartOrder;
    }

    public Map<String, String> getSdkPids() {
        // Returns the live map, so a caller's changes alter this order's SDK pids directly.
        return sdkPids;
    }

    public void setJfCode(int jfCode) {
        this.jfCode = jfCode;
    }

    public int getJfCode() {
        return jfCode;
    }

    public void setJfSubCode(int jfSubCode) {
        this.jfSubCode = jfSubCode;
    }

    public void setJfMessage(String jfMessage) {
        this.jfMessage = jfMessage;
    }

    public String getJfMessage() {
        return jfMessage;
    }

    public void setJfAasFfCode(int jfAasFfCode) {
        this.jfAasFfCode = jfAasFfCode;
    }

    public void setJfAasFfRule(String jfAasFfRule) {
        this.jfAasFfRule = jfAasFfRule;
    }
}
