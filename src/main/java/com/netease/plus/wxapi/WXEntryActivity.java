/*
 * Receives callbacks from the WeChat SDK. onCreate reads the Weixin app_id from the ntshare_data
 * asset and registers an IWXAPI with it, and onNewIntent hands each new intent to that api, which
 * calls back onReq or onResp on this activity. A ShowMessageFromWX request has its messageExt
 * turned into a URI and opened in UniDeepLinkActivity. Requests and responses also go to the
 * Weixin platform from ShareMgr when one is registered, and each callback finishes the activity.
 */
package com.netease.plus.wxapi;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.netease.mpay.auth.WeixinHandlerActivity;
import com.netease.ntsharesdk.Platform;
import com.netease.ntsharesdk.ShareMgr;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WXEntryActivity extends WeixinHandlerActivity {
	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The api is built and registered before super.onCreate runs, so it exists by the time any
		// intent reaches onNewIntent.
		String appID=readConfig();
		api=WXAPIFactory.createWXAPI(this, appID, false);
		api.registerApp(appID);
		super.onCreate(savedInstanceState);		
	}
	
	private String readConfig()
	{
		try  
        {  
			InputStream is = getAssets().open("ntshare_data",AssetManager.ACCESS_BUFFER); 
			// The buffer is sized from available() and filled by a single read call.
			byte []buffer = new byte[is.available()];
			is.read(buffer);   
		    String json = new String(buffer, "UTF-8");
		    Platform.dLog("ntshare_data json:"+json);
		    Object obj = new JSONTokener(json).nextValue();  
	        JSONObject jObj = (JSONObject) obj;  
	      //以assets目录下的ntshare_data文件为配置文件 
	        Object wxObj=(JSONObject)jObj.get("Weixin");
	        String appID=((JSONObject)wxObj).optString("app_id");
	        Platform.dLog("read ntshare_data weixin appid :"+appID);
			return appID;
        }  
        catch (IOException e)  
        {  
        	Platform.dLog("read ntshare_data error :"+e.getMessage());
        }
		catch (JSONException e) {
			Platform.dLog("read ntshare_data error :"+e.getMessage());
		}
		// Reached only after an IOException or JSONException, so registration goes ahead with an
		// empty id.
		return "";
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.v("ntsharesdk","onNewIntent");  
		super.onNewIntent(intent);
		// The new intent replaces the activity's intent before the api handles it.
		this.setIntent(intent);
		api.handleIntent(intent, this);		
	}
	
	@Override
	public void onReq(BaseReq req) {
		Log.v("ntsharesdk","onReq");
		if(req instanceof ShowMessageFromWX.Req){
			WXMediaMessage wxMsg = ((ShowMessageFromWX.Req)req).message;
			Log.d("ntsharesdk", "WXMediaMessage: " + wxMsg);
			String messageExt = wxMsg.messageExt;
			Log.d("ntsharesdk", "messageExt: " + messageExt);
			if (!TextUtils.isEmpty(messageExt) && !messageExt.contains("://")) {
				messageExt = "ntes://game.mobile/unisdk?" + messageExt;
			}
			
			// Only a null messageExt skips the deep-link launch; an empty one is still parsed and
			// started.
			if (messageExt != null) {
			Intent targetIntent = new Intent();
	        targetIntent.setClassName(getPackageName(), "com.netease.ntunisdk.base.deeplink.UniDeepLinkActivity");
	        targetIntent.setData(Uri.parse(messageExt));
	        startActivity(targetIntent);
	        // Zero animation IDs make the switch to the deep-link activity show no transition.
	        overridePendingTransition(0, 0);
			}
	        
		}
		Platform weixinPlatform= ShareMgr.getInst().getPlatform("Weixin");
		if(weixinPlatform!=null)
			weixinPlatform.handleRequest(req);
		// Finishes for every request type, after any deep link has been started.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.v("ntsharesdk","onResp");
		Platform weixinPlatform=ShareMgr.getInst().getPlatform("Weixin");
		if(weixinPlatform!=null)
			weixinPlatform.handleResponse(resp);
		// The platform sees the response before the superclass handles it.
		super.onResp(resp);
		finish();
	}
	
}
