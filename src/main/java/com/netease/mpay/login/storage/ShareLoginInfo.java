/*
 * Holds one shared login record and converts it to and from bytes through DataCodec. Each field is
 * stored in a string map under keys "0" to "5", in declaration order. fromBytes reverses toBytes
 * and returns null when the bytes are null or do not decode to a string-to-string HashMap.
 */
package com.netease.mpay.login.storage;

import com.netease.mpay.data.DataCodec;

import java.util.HashMap;

public class ShareLoginInfo {

    public String userId;
    public String loginType;
    public String token;
    public String nickname;
    public String gameId;
    public String deviceId;

    public ShareLoginInfo() {
    }

    public ShareLoginInfo(String userId, String loginType, String token, String nickname, String gameId, String deviceId) {
        this.userId = userId;
        this.loginType = loginType;
        this.token = token;
        this.nickname = nickname;
        this.gameId = gameId;
        this.deviceId = deviceId;
    }

    public static ShareLoginInfo fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        HashMap<String, String> map;
        try {
            Object rawValue = DataCodec.deserialize(bytes);

            // A decoded value that is not a HashMap makes this cast throw ClassCastException,
            // which the catch below turns into null.
            map = DataCodec.castMap((HashMap<?, ?>) rawValue, String.class, String.class);
            if (map == null) {
                return null;
            }
        } catch (ClassCastException e) {
            return null;
        }

        ShareLoginInfo info = new ShareLoginInfo();
        // A key missing from the map leaves its field null, so a record written without a nickname
        // comes back with nickname null.
        info.userId = map.remove("0");
        info.loginType = map.remove("1");
        info.token = map.remove("2");
        info.nickname = map.remove("3");
        info.gameId = map.remove("4");
        info.deviceId = map.remove("5");
        return info;
    }

    public byte[] toBytes() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("0", userId);
        map.put("1", loginType);
        map.put("2", token);
        map.put("3", nickname);
        map.put("4", gameId);
        map.put("5", deviceId);
        return DataCodec.serialize(map);
    }

    @Override
    public String toString() {
        // The token is not part of this text, and getLoginInfos logs whole lists through it.
        return "ShareLogin: " + userId + " " + loginType + " " + nickname + " " + gameId + " " + deviceId;
    }
}
