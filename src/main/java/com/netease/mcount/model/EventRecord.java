/*
 * Carries one event's key, times, network details and custom properties. All values except
 * segmentation are fixed at construction and read through getters.
 */
package com.netease.mcount.model;

import org.json.JSONObject;

/**
 * One logged event waiting for upload. The timestamp is in seconds, the install time in
 * milliseconds (ApiClient converts it).
 */
public class EventRecord {
	private String key;
	private long timestamp;
	private String carrier;
	private String networkType;
	private String vpn;
	private long installTime;
	/**
	 * Public and non-final, unlike the other fields, so callers may replace or change it after
	 * construction. It may be null.
	 */
	public JSONObject segmentation;

	public EventRecord(String key, long timestamp, String carrier, String networkType, String vpn, long installTime, JSONObject segmentation) {
		this.key = key;
		this.timestamp = timestamp;
		this.carrier = carrier;
		this.networkType = networkType;
		this.vpn = vpn;
		this.installTime = installTime;
		this.segmentation = segmentation;
	}

	public String getKey() {
		return key;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getCarrier() {
		return carrier;
	}

	public String getNetworkType() {
		return networkType;
	}

	public String getVpn() {
		return vpn;
	}

	public long getInstallTime() {
		return installTime;
	}

	public JSONObject getSegmentation() {
		return segmentation;
	}
}
