/*
 * String constants naming role attributes. Most come in id/name pairs, for role type, gang,
 * menpai, region and host, alongside nickname, grade, vip, role id and capability.
 */
package com.netease.mpay;

/**
 * 角色信息相关的key
 */
public class RoleInfoKeys {
    /**
     * Each value is the exact lowercase key string shown, so editing a constant changes the string
     * that every user of it gets.
     */
    public static final String KEY_ROLE_NICKNAME = "nickname";
    public static final String KEY_ROLE_GRADE = "grade";
    public static final String KEY_ROLE_ID = "role_id";
    public static final String KEY_ROLE_TYPE_NAME = "type_name";
    public static final String KEY_ROLE_TYPE_ID = "type_id";
    public static final String KEY_GANG_NAME = "gang_name";
    public static final String KEY_GANG_ID = "gang_id";
    public static final String KEY_VIP = "vip";
    public static final String KEY_MENPAI_ID = "menpai_id";
    public static final String KEY_MENPAI_NAME = "menpai_name";
    public static final String KEY_REGION_NAME = "region_name";
    public static final String KEY_REGION_ID = "region_id";
    public static final String KEY_HOST_NAME = "host_name";
    public static final String KEY_HOST_ID = "host_id";
    public static final String KEY_CAPABILITY = "capability";
}
