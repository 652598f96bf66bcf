/*
 * Declares no fields, so Gson parsing yields an empty instance.
 */
package com.netease.plus.vo;

public class VipCardInfoAfter {
}
