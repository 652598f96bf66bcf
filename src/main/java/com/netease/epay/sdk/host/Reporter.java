package com.netease.epay.sdk.host;

/**
 * Takes in warnings and builds them into a text report.
 */
public interface Reporter {
    String buildReport();

    /**
     * 收集故障，用于后续打印或上传
     * @param warning 故障信息，包含期望值，目前值等
     */
    void addWarning(CheckWarning warning);
}
