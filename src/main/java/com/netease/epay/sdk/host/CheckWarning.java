/*
 * Holds one host-check finding, with its type, expected value, current value and a suggestion, and
 * prints them as a block in toString.
 */
package com.netease.epay.sdk.host;

public class CheckWarning {
    //异常类型
    public String type;
    //期望值
    public String expected;
    //当前值
    public String current;
    //建议描述
    public String suggestion;

    @Override
    public String toString() {
        // Unset fields print as null.
        return "⚠ Warning!!! \n" +
                "{\n" +
                "   TYPE: " + type +
                ", \n   EXPECT: " + expected +
                ", \n   CURRENT: " + current +
                ", \n   SUGGESTION: " + suggestion +
                "\n}";
    }
}
