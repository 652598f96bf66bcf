/*
 * Stand-in for the Huawei HMS API client type (only declared, never used, by the caller).
 */
package com.huawei.hms.api;

public class HuaweiApiClient {
}
