package com.netease.epay.sdk.host;

/**
 * One host check that adds a warning for each problem it finds.
 */
public interface Checker {
    /**
     * 执行检查并将检查结果传递给上层，供打印或上传
     * @param reporter 报告收集者
     */
    void check(Reporter reporter);
}
