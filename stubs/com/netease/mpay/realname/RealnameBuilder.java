/*
 * Stand-in for the optional real-name SDK's builder: holds the game, server and channel and hands out
 * the stand-in RealnameApi.
 */
package com.netease.mpay.realname;

public class RealnameBuilder {
    private final String gameId;
    private final String serverId;
    private final String channel;

    public RealnameBuilder(String gameId, String serverId, String channel) {
        this.gameId = gameId;
        this.serverId = serverId;
        this.channel = channel;
    }

    public RealnameApi getApi() {
        return new RealnameApi();
    }
}
