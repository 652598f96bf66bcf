/*
 * Single-method callback that receives a routed controller's result when it exits.
 */
package com.netease.epay.sdk.controller;

/**
 * Controller结束时把结果交给路由方
 */
public abstract class ControllerCallback {
    public abstract void dealResult(ControllerResult result);
}
