/*
 * Plain holder for login parameters; with no SerializedName, Gson uses each field name, such as
 * sdk_version, as its JSON key.
 */
package com.netease.plus.vo;

public class SauthObject {
	public String step;
	public String  sdk_version; 
	public String  udid; 
	public String  deviceid; 
	public String  gameid; 
	public String  sessionid; 
	public String  sdkuid; 
	public String  login_channel; 
	public String  platform; 
	public String  app_channel; 
	public String  is_unisdk_guest; 
}
