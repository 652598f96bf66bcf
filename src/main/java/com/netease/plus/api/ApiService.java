/*
 * Declares the app's server endpoints for Retrofit, which builds the implementation at runtime
 * from these annotations. Every path starts with a slash, so it resolves from the host root of the
 * base URL and drops any path the base URL carries. Replies are parsed into ApiResponse envelopes
 * with a typed data field. The exceptions are the push subscription calls and downloadUrl, which
 * return the raw ResponseBody.
 */
package com.netease.plus.api;

import androidx.lifecycle.LiveData;

import com.netease.plus.vo.Address;
import com.netease.plus.vo.AddressResponse;
import com.netease.plus.vo.Ads;
import com.netease.plus.vo.ChooseAddressBody;
import com.netease.plus.vo.CommentBody;
import com.netease.plus.vo.ConfirmAddress;
import com.netease.plus.vo.Dots;
import com.netease.plus.vo.EditInfo;
import com.netease.plus.vo.HeadFrame;
import com.netease.plus.vo.HeadFrameReq;
import com.netease.plus.vo.HeadIconCustomReq;
import com.netease.plus.vo.HeadIconReq;
import com.netease.plus.vo.HeadIconSet;
import com.netease.plus.vo.JdAddress;
import com.netease.plus.vo.JdAddressReq;
import com.netease.plus.vo.LoginResponse;
import com.netease.plus.vo.Nickname;
import com.netease.plus.vo.NoticeInfo;
import com.netease.plus.vo.PointRechargeTips;
import com.netease.plus.vo.PrizeInfo;
import com.netease.plus.vo.PromotionInfo;
import com.netease.plus.vo.ProtocolInfo;
import com.netease.plus.vo.SauthResponse;
import com.netease.plus.vo.SupremeOwnInfo;
import com.netease.plus.vo.UnconfirmedAdd;
import com.netease.plus.vo.UserInfo;
import com.netease.plus.vo.UserSvip;
import com.netease.plus.vo.VersionControl;
import com.netease.plus.vo.VipConfigInfo;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Posts with no body or parameters.
     */
    @POST("/jf-mall-api/api/login/callback")
    Call<ApiResponse<LoginResponse>> loginCallback();

    /**
     * The fixed device query parameter is written into the path string, so it is sent unchanged on
     * every call.
     */
    @GET("/jf-mall-api/api/app/init/version?device=2")
    LiveData<ApiResponse<VersionControl>> getVersionControl();

    /**
     * Same fixed device parameter as the version check, but returned as a Call the caller must
     * run.
     */
    @GET("/jf-mall-api/api/app/init/startup?device=2")
    Call<ApiResponse<Ads>> getStartupAds();

    /**
     * The data field is a plain string.
     */
    @GET("/jf-mall-api/api/alipay/appId")
    Call<ApiResponse<String>> getAlipayAppId();

    /**
     * Takes a prebuilt RequestBody, so the caller sets both the content and its media type.
     */
    @POST("/jf-mall-api/api/gas3/sauth")
    Call<ApiResponse<SauthResponse>> requestSauth(@Body RequestBody body);

    /**
     * The int position is sent as a query parameter.
     */
    @GET("/jf-mall-api/api/user/base")
    LiveData<ApiResponse<UserInfo>> getUserInfo(@Query("position") int position);

    /**
     * 获取用户收货地址
     */
    @GET("/jf-mall-api/api/user/list_address")
    LiveData<ApiResponse<List<Address>>> getAddresses();

    @GET("/jf-mall-api/api/user/dots")
    LiveData<ApiResponse<Dots>> getDots();

    /**
     * Both ids go in the query string, as order_id and draw_lottery_goods_id.
     */
    @GET("/jf-mall-api/api/user/draw_lottery_luck/detail")
    LiveData<ApiResponse<PrizeInfo>> getDrawPrizeDetail(
            @Query("order_id") long orderId, @Query("draw_lottery_goods_id") long goodsId);

    /**
     * Like the draw-prize lookup, but keyed by rob_goods_id and also sending display_period.
     */
    @GET("/jf-mall-api/api/user/rob_luck/detail")
    LiveData<ApiResponse<PrizeInfo>> getRobPrizeDetail(
            @Query("order_id") long orderId, @Query("rob_goods_id") long goodsId,
            @Query("display_period") long period);

    /**
     * 更新用户收货地址
     */
    @POST("/jf-mall-api/api/user/save_address")
    LiveData<ApiResponse<Integer>> saveAddress(@Body Address address);

    /**
     * Sends the whole Address as the request body, just like saveAddress, and gets an Integer
     * back.
     */
    @POST("/jf-mall-api/api/user/delete_address")
    LiveData<ApiResponse<Integer>> deleteAddress(@Body Address address);

    /**
     * Posts only the comment body; photos go through the separate multipart upload.
     */
    @POST("/jf-mall-api/api/topic/save_comment")
    Call<ApiResponse<Integer>> saveComment(@Body CommentBody body);

    /**
     * 上传评论图片
     */
    @Multipart
    @POST("/jf-mall-api/api/topic/save_comment/photo")
    Call<ApiResponse<Integer>> uploadCommentPhotos(@PartMap Map<String, RequestBody> map,
                                                    @Part MultipartBody.Part[] files);

    /**
     * 获取uptoken
     */
    @GET("/jf-mall-api/api/upload/token")
    LiveData<ApiResponse<String>> getUploadToken();

    /**
     * 获取已绑定手机号
     */
    @GET("/jf-mall-api/api/phone/get")
    LiveData<ApiResponse<String>> getPhone();

    /**
     * 校验是否首次绑定手机号
     */
    @GET("/jf-mall-api/api/phone/first")
    LiveData<ApiResponse<Boolean>> checkFirstPhone();

    /**
     * 获取之前的手机号
     */
    @GET("/jf-mall-api/api/phone/urs/number")
    LiveData<ApiResponse<String>> getUrsNumber();

    /**
     * 验证之前手机号对应的验证码
     */
    @POST("/jf-mall-api/api/phone/check/code")
    LiveData<ApiResponse<Boolean>> checkCode(@Query("code") String code);
    /**
     * 绑定验证中验证码已验证，绑定新手机号
     */
    @POST("/jf-mall-api/api/phone/binding/urs")
    LiveData<ApiResponse<Boolean>> bindUrs(@Query("code") String code);

    /**
     * 解绑验证码已验证，解绑手机号
     */
    @POST("/jf-mall-api/api/phone/del")
    LiveData<ApiResponse<Boolean>> deletePhone(@Query("code") String code);

    /**
     * 请求绑定验证码
     */
    @POST("/jf-mall-api/api/phone/get/code")
    LiveData<ApiResponse<Boolean>> sendCode();

    /**
     * 请求修改验证码
     */
    @POST("/jf-mall-api/api/phone/get/modify_code")
    LiveData<ApiResponse<Boolean>> sendModifyCode();

    /**
     * 校验原手机号修改验证码
     */
    @POST("/jf-mall-api/api/phone/modify/check")
    LiveData<ApiResponse<Boolean>> checkModifyCode(@Query("code") String code);

    /**
     * 请求解绑验证码
     */
    @POST("/jf-mall-api/api/phone/get/del_code")
    LiveData<ApiResponse<Boolean>> sendDelCode();

    /**
     * 请求已绑定用户申诉验证码
     */
    @POST("/jf-mall-api/api/phone/get/urs_code")
    LiveData<ApiResponse<Boolean>> sendUrsCode();

    /**
     * 通用请求短信验证码
     *
     * @param type 路径中的请求类型
     * @return 是否发送成功
     */
    @POST("/jf-mall-api/api/phone/{type}")
    LiveData<ApiResponse<Boolean>> sendPhoneCodeByType(@Path("type") String type, @Query("phone_number") String phoneNumber);

    /**
     * 获取已有昵称
     */
    @GET("/jf-mall-api/api/login/query_user_nickname")
    LiveData<ApiResponse<String>> getNickname();

    /**
     * 确认提交用户昵称
     */
    @POST("/jf-mall-api/api/login/confirm_user_info")
    LiveData<ApiResponse<Integer>> confirmUserInfo(@Body Nickname body);

    /**
     * 确认提交用户收货地址
     */
    @POST("/jf-mall-api/api/user/confirmed_address")
    LiveData<ApiResponse<Integer>> confirmAddress(@Body ConfirmAddress body);

    /**
     * Unlike the save, delete and confirm address calls, the reply carries an AddressResponse
     * instead of an Integer.
     */
    @POST("/jf-mall-api/api/user/choose_address")
    LiveData<ApiResponse<AddressResponse>> chooseAddress(@Body ChooseAddressBody body);

    /**
     * 获取编辑后的用户资料
     */
    @GET("/jf-mall-api/api/user/edit_info")
    LiveData<ApiResponse<EditInfo>> getEditInfo();

    /**
     * 保存编辑后的用户资料
     */
    @POST("/jf-mall-api/api/user/save_info")
    LiveData<ApiResponse<Integer>> saveUserInfo(@Body EditInfo editInfo);

    /**
     * Posts a JdAddressReq body and gets a single JdAddress back.
     */
    @POST("/jf-mall-api/api/mall/spu/address/get_jd_address")
    LiveData<ApiResponse<JdAddress>> getJdAddress(@Body JdAddressReq req);

    /**
     * 确认提交选择的头像
     */
    @POST("/jf-mall-api/api/icon/set")
    LiveData<ApiResponse<Integer>> setHeadIcon(@Body HeadIconReq iconReq);

    /**
     * 确认提交选择自定义头像
     */
    @POST("/jf-mall-api/api/icon/set_custom")
    LiveData<ApiResponse<Integer>> setCustomIcon(@Body HeadIconCustomReq req);

    /**
     * 获取所有头像框列表
     */
    @GET("/jf-mall-api/api/icon/frame/all_list")
    LiveData<ApiResponse<List<HeadFrame>>> getHeadFrames();

    /**
     * 确认提交选择的头像框
     */
    @POST("/jf-mall-api/api/icon/frame/set")
    LiveData<ApiResponse<Integer>> setHeadFrame(@Body HeadFrameReq req);

    /**
     * 获取未确认用户的奖品
     */
    @GET("/jf-mall-api/api/user/prize/unconfirmed")
    LiveData<ApiResponse<List<UnconfirmedAdd>>> getUnconfirmedPrizes();

    /**
     * 最新通知
     */
    @GET("/jf-mall-api/api/common/notice")
    LiveData<ApiResponse<List<NoticeInfo>>> getNotices();

    /**
     * 获取所有头像列表
     */
    @GET("/jf-mall-api/api/icon/all_list")
    LiveData<ApiResponse<List<HeadIconSet>>> getHeadIconSets();

    /**
     * 充值积分档位
     */
    @GET("/jf-mall-api/api/point/recharge/grade")
    LiveData<ApiResponse<Long>> getRechargeGrade();

    /**
     * 识别推广口令
     */
    @GET("/jf-mall-api/api/vip/promotion/token/recognize")
    LiveData<ApiResponse<PromotionInfo>> recognizePromotionToken(@Query("content") String content);

    /**
     * 获取会员配置
     */
    @GET("/jf-mall-api/api/svip/config")
    LiveData<ApiResponse<VipConfigInfo>> getVipConfig();

    /**
     * Supreme尊享权益列表
     */
    @GET("/jf-mall-api/api/supreme/own_info_list")
    LiveData<ApiResponse<List<SupremeOwnInfo>>> getSupremeOwnList();

    /**
     * 获取用户会员信息
     */
    @GET("/jf-mall-api/api/svip/user")
    LiveData<ApiResponse<UserSvip>> getUserSvip();

    /**
     * 获取充值提示
     */
    @GET("/jf-mall-api/api/point/recharge/tips")
    LiveData<ApiResponse<PointRechargeTips>> getRechargeTips();

    /**
     * 上报log
     */
    @GET("/jf-mall-api/api/log")
    Call<ApiResponse<Object>> logEvent(@Query("op") String op, @Query("d") String d);

    /**
     * 应用协议
     */
    @GET("/jf-mall-api/api/protocol/config")
    Call<ApiResponse<ProtocolInfo>> getProtocol();

    /**
     * 获取游戏包下载地址
     */
    @GET("/jf-mall-api/api/game_platform/download/app")
    Call<ApiResponse<Object>> getGameDownload(@Query("game_id") long gameId);

    /**
     * 订阅消息推送
     */
    @GET("/jf-mall-api/api/ng-push/subscribe")
    Call<ResponseBody> subscribePush(@Query("regid") String regid);

    /**
     * 取消订阅消息推送
     */
    @GET("/jf-mall-api/api/ng-push/unsubscribe")
    Call<ResponseBody> unsubscribePush(@Query("regid") String regid);

    /**
     * 直接获取内容fetch一个url
     */
    @GET
    Call<ApiResponse<Object>> fetchUrl(@Url String url);

    /**
     * 下载一个url
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadUrl(@Url String url);
}
