/*
 * Holds one shared, mutable set of HTTP-DNS settings that HttpClient reads on each request. The
 * fields are volatile, so a value written on one thread is seen by request threads.
 */
package com.netease.mcount;

import android.content.Context;
import android.text.TextUtils;

/**
 * Process-wide settings of the HTTP-DNS lookup used by dns.HttpClient. The lookup is off until a
 * server list URL is set.
 */
public class SdkConfig {
	public static final SdkConfig config = new SdkConfig();

	/**
	 * Application context, for the DNS cache kept in preferences.
	 */
	public volatile Context context;
	/**
	 * Answers Base64 of {"mainland":[addresses of HTTP-DNS servers], ...}.
	 */
	public volatile String serverListUrl;
	/**
	 * Name the HTTP-DNS servers answer to, sent as Host and TLS server name.
	 */
	public volatile String httpDnsDomain;
	public volatile String authProject;
	public volatile String authToken;

	/**
	 * True only when context, serverListUrl and httpDnsDomain are all present. authProject and
	 * authToken are not checked, so they may still be null when the lookup runs.
	 */
	public boolean isHttpDnsEnabled() {
		return context != null && !TextUtils.isEmpty(serverListUrl) && !TextUtils.isEmpty(httpDnsDomain);
	}
}
