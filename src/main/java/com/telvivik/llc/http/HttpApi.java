/*
 * Wraps the app's backend calls, each as a static method that turns a request bean into POST form
 * fields and sends them through one shared xUtils HttpUtils client. Each endpoint method resolves
 * a URL with ApiUrls.appUrl or ApiUrls.weixinUrl, flattens the bean with buildParams, and passes
 * both with the caller's callback to send. buildParams first stamps the bean with the language
 * code, user id and session id, then copies its non-null public fields into body parameters. send
 * wraps the callback so that start, progress, success, failure and cancel events reach it, logging
 * the URL along the way.
 */
package com.telvivik.llc.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.account.bean.FetchValidCodeRequest;
import com.telvivik.llc.account.bean.GetTokenRequest;
import com.telvivik.llc.account.bean.ThridLoginRsp;
import com.telvivik.llc.account.bean.UserLoginCodeRequest;
import com.telvivik.llc.account.bean.UserLoginCodeRsp;
import com.telvivik.llc.account.bean.UserLoginPwdRequest;
import com.telvivik.llc.account.bean.UserLoginPwdRsp;
import com.telvivik.llc.account.bean.UserRegisterRequest;
import com.telvivik.llc.account.bean.UserRegisterRsp;
import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.main.bean.BannerListRsp;
import com.telvivik.llc.main.bean.EventDateRequest;
import com.telvivik.llc.main.bean.EventLayerRequest;
import com.telvivik.llc.main.bean.TimeLayerRequest;
import com.telvivik.llc.main.bean.TimeLayerRsp;
import com.telvivik.llc.mycar.bean.AddPrimaryCarRequest;
import com.telvivik.llc.mycar.bean.AddPrimaryCarRsp;
import com.telvivik.llc.mycar.bean.AddSecondaryCarRequest;
import com.telvivik.llc.mycar.bean.BindingEquipmentRequest;
import com.telvivik.llc.mycar.bean.CancelShareRequest;
import com.telvivik.llc.mycar.bean.ChangeTrackPasswordStatusRsp;
import com.telvivik.llc.mycar.bean.CheckCarResponse;
import com.telvivik.llc.mycar.bean.CheckReportResponse;
import com.telvivik.llc.mycar.bean.EquipmentInfoRequest;
import com.telvivik.llc.mycar.bean.EquipmentInfoRsp;
import com.telvivik.llc.mycar.bean.GetControlStatusResponse;
import com.telvivik.llc.mycar.bean.HomePageRsp;
import com.telvivik.llc.mycar.bean.PeccancyListRsp;
import com.telvivik.llc.mycar.bean.QueryCarRequest;
import com.telvivik.llc.mycar.bean.QueryCarRsp;
import com.telvivik.llc.mycar.bean.ReleaseBoundRequest;
import com.telvivik.llc.mycar.bean.RelieveCarsRequest;
import com.telvivik.llc.mycar.bean.SelectOilCityRequest;
import com.telvivik.llc.mycar.bean.UpdateDefaultCarRequest;
import com.telvivik.llc.mycar.bean.UpdatePeccancyRequest;
import com.telvivik.llc.mycar.bean.UpdatePrimaryCarRequest;
import com.telvivik.llc.mycar.bind.bean.BindPhoneRequest;
import com.telvivik.llc.mycar.bind.bean.CheckCodeRequest;
import com.telvivik.llc.mycar.bind.bean.ContactAddRequest;
import com.telvivik.llc.mycar.bind.bean.ContactAddRsp;
import com.telvivik.llc.mycar.device.bean.UpdateDevicePasswordRequest;
import com.telvivik.llc.mycar.messages.bean.NewMessageInfoRequest;
import com.telvivik.llc.mycar.messages.bean.NewMessageInfoRsp;
import com.telvivik.llc.mycar.set.bean.LoginOutRequest;
import com.telvivik.llc.mycar.set.bean.ResetPasswordRequest;
import com.telvivik.llc.mycar.set.bean.SetUpInfoRequest;
import com.telvivik.llc.mycar.set.bean.SetUpInfoRsp;
import com.telvivik.llc.mycar.set.bean.TrackPasswordUpdateRequest;
import com.telvivik.llc.mycar.team.bean.AddGroupRequest;
import com.telvivik.llc.mycar.team.bean.CreateGroupRequest;
import com.telvivik.llc.mycar.team.bean.CreateGroupRsp;
import com.telvivik.llc.mycar.team.bean.DissolutionGroupRequest;
import com.telvivik.llc.mycar.team.bean.ExitGroupRequest;
import com.telvivik.llc.mycar.team.bean.GroupDetailRequest;
import com.telvivik.llc.mycar.team.bean.GroupDetailRsp;
import com.telvivik.llc.mycar.team.bean.GroupListRsp;
import com.telvivik.llc.mycar.team.bean.GroupPositonRequest;
import com.telvivik.llc.mycar.team.bean.GroupPositonRsp;
import com.telvivik.llc.mycar.team.bean.RemoveGroupRequest;
import com.telvivik.llc.mycar.team.bean.UpdateGroupInfoRequest;
import com.telvivik.llc.mycar.user.bean.CheckCouponsBean;
import com.telvivik.llc.mycar.user.bean.CheckCouponsRsp;
import com.telvivik.llc.mycar.user.bean.MemberPaymentRequest;
import com.telvivik.llc.mycar.user.bean.MemberPaymentRsp;
import com.telvivik.llc.mycar.user.bean.UpdateUserInfoRequest;
import com.telvivik.llc.mycar.user.bean.UserInfoRsp;
import com.telvivik.llc.tools.bean.AddLongRangeRsp;
import com.telvivik.llc.tools.bean.CancelTaskRequest;
import com.telvivik.llc.tools.bean.CurrentLocationRequest;
import com.telvivik.llc.tools.bean.GetAlarmSettingRsp;
import com.telvivik.llc.tools.bean.GetCarCurrentLocationAndTaskRsp;
import com.telvivik.llc.tools.bean.GetCarCurrentLocationRsp;
import com.telvivik.llc.tools.bean.GetPictureVideoRequest;
import com.telvivik.llc.tools.bean.GetPictureVideoRsp;
import com.telvivik.llc.tools.bean.GetShortLinkRsp;
import com.telvivik.llc.tools.bean.ReturnShortLinkRequest;
import com.telvivik.llc.tools.bean.SendAddressToDeviceRequest;
import com.telvivik.llc.tools.bean.ShotRequest;
import com.telvivik.llc.tools.bean.UpdateRangeByStateRequest;
import com.telvivik.llc.trace.bean.SelectTrackPasswordRequest;
import com.telvivik.llc.trace.bean.SelectTrackPasswordRsp;
import com.telvivik.llc.update.SysAppInfoRequest;
import com.telvivik.llc.update.SysAppInfoRsp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All members are static, so no instance is created; the only state is the shared client below.
 */
public class HttpApi {

    /**
     * Built once when the class loads and shared by every method here, so its timeouts, retry
     * count and thread pool apply to all requests.
     */
    private static HttpUtils httpUtils;

    static {
        // Connection timeout of 10 * 1000 = 10000 ms goes to the constructor; the next two lines
        // set the socket-read and general timeout to the same 10 s.
        httpUtils = new HttpUtils(10 * 1000);
        httpUtils.configSoTimeout(10 * 1000);
        httpUtils.configTimeout(10 * 1000);
        // Lets the library retry a failed request once.
        httpUtils.configRequestRetryCount(1);
        // Caps concurrent requests at 10 worker threads in the library's pool.
        httpUtils.configRequestThreadPoolSize(10);
        // Response text is decoded as UTF-8, the same charset buildParams uses for the request
        // body.
        httpUtils.configResponseTextCharset("UTF-8");
        // Cached responses expire after 5000 ms, that is 5 s.
        httpUtils.configCurrentHttpCacheExpiry(5000);
	}

	public static HttpHandler<String> fetchValidCode(Activity context, FetchValidCodeRequest req,
													 BaseRequestCallback<BaseResponseBean> cb) {
		// Same three steps as every endpoint method: resolve the URL from the endpoint name,
		// flatten the bean, and return send's handler so the caller can cancel the request.
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("FetchValidCode"), buildParams(context, req), cb);
	}

	public static HttpHandler<String> getToken(Activity context, GetTokenRequest req,
											   BaseRequestCallback<BaseResponseBean> cb) {
		// The server-side name is getTokenValue; only the string passed to appUrl decides which
		// endpoint is hit, not the method name.
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("getTokenValue"), buildParams(context, req), cb);
	}

	public static HttpHandler<String> userLoginCode(Activity context, UserLoginCodeRequest req,
													BaseRequestCallback<UserLoginCodeRsp> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("UserLoginCode"), buildParams(context,req),cb);
	}

	public static HttpHandler<String> userLoginPwd(Activity context, UserLoginPwdRequest req,
												   BaseRequestCallback<UserLoginPwdRsp> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("UserLoginPwd"), buildParams(context, req), cb);
	}

	public static HttpHandler<String> userRegister(Activity context, UserRegisterRequest req,
												   BaseRequestCallback<UserRegisterRsp> cb){
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("UserRegister"),buildParams(context,req),cb);
	}

	public static HttpHandler<String> getBannerList(Activity context, BaseRequestBean req,
													BaseRequestCallback<List<BannerListRsp>> cb){
		// Takes a plain BaseRequestBean, so what is posted is the three stamped fields plus any
		// public fields of the runtime subclass the caller passes.
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("BannerList"),buildParams(context, req), cb);
	}

	public static HttpHandler<String> refreshSessionId(Activity context, RefreshSessionidRequest req,
														   BaseRequestCallback<BaseResponseBean> cb) {
		// SessionId is overwritten from UserSession in buildParams, so the session id currently
		// stored on the device is the one sent here.
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("RefreshSessionid"), buildParams(context, req), cb);
	}

	public static HttpHandler<String> getEventDate(Activity context, EventDateRequest req,
													 BaseRequestCallback<List<String>> cb) {
		// The callback's type parameter only declares the expected payload, a list of strings;
		// send never decodes into it itself.
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("GetEventDate"), buildParams(context, req), cb);
	}
	public static HttpHandler<String> getEventByTime(Activity context, EventLayerRequest req,
													 BaseRequestCallback<List<Map<String , List<TimeLayerRsp>>>> cb) {
		// Expects a list of maps from a string key to TimeLayerRsp lists; as everywhere here,
		// turning the raw text into that type is up to cb.
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("GetEventByTime"), buildParams(context, req), cb);
	}
	public static HttpHandler<String> getTimeLayer(Activity context, TimeLayerRequest req,
												   BaseRequestCallback<ArrayList<TimeLayerRsp>> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("TimeLayer"), buildParams(context, req), cb);
	}
	//添加主爱车
	public static HttpHandler<String> addPrimaryCar(Activity context, AddPrimaryCarRequest req,
													BaseRequestCallback<AddPrimaryCarRsp> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("AddPrimaryCar"), buildParams(context, req), cb);
	}
    //添加次车
    public static HttpHandler<String> addSecondaryCar(Activity context, AddSecondaryCarRequest req,
                                                    BaseRequestCallback<BaseResponseBean> cb){
        return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("AddSecondaryCar"), buildParams(context, req), cb);
    }
	//绑定设备
	public static HttpHandler<String> bindEquipment(Activity context, BindingEquipmentRequest req,
													BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("BindingEquipment"), buildParams(context, req), cb);
	}
	//取消分享
	public static HttpHandler<String> cancelShare(Activity context, CancelShareRequest req,
												BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("CancelShare"), buildParams(context, req), cb);
	}
	//获取设备信息
	public static HttpHandler<String> getEquipmentInfo(Activity context, EquipmentInfoRequest req,
												BaseRequestCallback<EquipmentInfoRsp> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("EquipmentInfo"), buildParams(context, req), cb);
	}
	//查询爱车
	public static HttpHandler<String> queryCar(Activity context, QueryCarRequest req,
											   BaseRequestCallback<QueryCarRsp> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("QueryCar"), buildParams(context, req), cb);
	}
	//设备解绑
	public static HttpHandler<String> releaseBound(Activity context, ReleaseBoundRequest req,
												   BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("ReleaseBound"), buildParams(context, req), cb);
	}
	//取消关联爱车
	public static HttpHandler<String> relieveCars(Activity context, RelieveCarsRequest req,
												   BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("RelieveCars"), buildParams(context, req), cb);
	}
	//更新默认油城市
	public static HttpHandler<String> selectOilCity(Activity context, SelectOilCityRequest req,
												   BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("SelectOilCity"), buildParams(context, req), cb);
	}
	//更新默认爱车
	public static HttpHandler<String> updateDefaultCar(Activity context, UpdateDefaultCarRequest req,
													BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("UpdateDefaultCar"), buildParams(context, req), cb);
	}
	//更新违章信息
	public static HttpHandler<String> updatePeccancy(Activity context, UpdatePeccancyRequest req,
													 BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("UpdatePeccancy"), buildParams(context, req), cb);
	}
	//更新主爱车
	public static HttpHandler<String> updatePrimaryCar(Activity context, UpdatePrimaryCarRequest req,
													 BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("UpdatePrimaryCar"), buildParams(context, req), cb);
	}
	//绑定手机号
	public static HttpHandler<String> bindPhone(Activity context, BindPhoneRequest req,
													   BaseRequestCallback<BaseResponseBean> cb){
		// The endpoint string is spelled BandPhone; it has to keep that spelling, since it is what
		// selects the server endpoint.
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("BandPhone"), buildParams(context, req), cb);
	}
	//校验验证码
	public static HttpHandler<String> checkCode(Activity context, CheckCodeRequest req,
												BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("CheckCode"), buildParams(context, req), cb);
	}
	//添加联系人
	public static HttpHandler<String> addContact(Activity context, ContactAddRequest req,
												 BaseRequestCallback<ContactAddRsp> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("ContactAdd"), buildParams(context, req), cb);
	}
	//修改终端密码
	public static HttpHandler<String> updateDevicePassword(Activity context, UpdateDevicePasswordRequest req,
												 BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("UpdateDevicePassword"), buildParams(context, req), cb);
	}

	public static HttpHandler<String> getMessageList(Activity context, NewMessageInfoRequest req,
											 BaseRequestCallback<NewMessageInfoRsp> cb){
		// Unlike the other names, this one carries a leading slash and a version path segment; how
		// it joins the base address depends on ApiUrls.appUrl.
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("/V2_0_6/MessageList"), buildParams(context, req), cb);
	}
	//登出
	public static HttpHandler<String> loginOut(Activity context, LoginOutRequest req,
											 BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("LoginOut"), buildParams(context, req), cb);
	}

	//重置密码
	public static HttpHandler<String> resetPassword(Activity context, ResetPasswordRequest req,
											 BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("ResetPassword"), buildParams(context, req), cb);
	}
	//获取设置信息
	public static HttpHandler<String> setUpInfo(Activity context, SetUpInfoRequest req,
											 BaseRequestCallback<SetUpInfoRsp> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("SetUpInfo"), buildParams(context, req), cb);
	}
	//修改追踪密码
	public static HttpHandler<String> updateTrackPassword(Activity context, TrackPasswordUpdateRequest req,
											BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("TrackPasswordUpdate"), buildParams(context, req), cb);
	}
	//添加群组
	public static HttpHandler<String> addGroup(Activity context, AddGroupRequest req,
												   BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("AddGroup"), buildParams(context, req), cb);
	}
	//创建群组
	public static HttpHandler<String> createGroup(Activity context, CreateGroupRequest req,
											 BaseRequestCallback<CreateGroupRsp> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("CreateGroup"), buildParams(context, req), cb);
	}
	//解散群组
	public static HttpHandler<String> dissolveGroup(Activity context, DissolutionGroupRequest req,
											 BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("DissolutionGroup"), buildParams(context, req), cb);
	}
	//退群
	public static HttpHandler<String> exitGroup(Activity context, ExitGroupRequest req,
											 BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("ExitGroup"), buildParams(context, req), cb);
	}
	//获取群组详情
	public static HttpHandler<String> getGroupDetail(Activity context, GroupDetailRequest req,
											  BaseRequestCallback<GroupDetailRsp> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("GroupDetail"), buildParams(context, req), cb);
	}
	//获取群组位置
	public static HttpHandler<String> getGroupPosition(Activity context, GroupPositonRequest req,
													 BaseRequestCallback<List<GroupPositonRsp>> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("GroupPositon"), buildParams(context, req), cb);
	}
	//删除群成员
	public static HttpHandler<String> removeGroup(Activity context, RemoveGroupRequest req,
													 BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("RemoveGroup"), buildParams(context, req), cb);
	}
	//更新群信息
	public static HttpHandler<String> updateGroupInfo(Activity context, UpdateGroupInfoRequest req,
													  BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("UpdateGroupInfo"), buildParams(context, req), cb);
	}
	//检查优惠券
	public static HttpHandler<String> checkCoupons(Activity context, CheckCouponsBean req,
												   BaseRequestCallback<CheckCouponsRsp> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("CheckCoupons"), buildParams(context, req), cb);
	}
	//会员支付
	public static HttpHandler<String> memberPayment(Activity context, MemberPaymentRequest req,
													BaseRequestCallback<MemberPaymentRsp> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("MemberPayment"), buildParams(context, req), cb);
	}
	//更新用户信息
	public static HttpHandler<String> updateUserInfo(Activity context, UpdateUserInfoRequest req,
													 BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("UpdateUserInfo"), buildParams(context, req), cb);
	}
	//取消任务
	public static HttpHandler<String> cancelTask(Activity context, CancelTaskRequest req,
												 BaseRequestCallback<BaseResponseBean> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("CancelTask"), buildParams(context, req), cb);
	}
	//获得爱车当前位置
	public static HttpHandler<String> getCurrentLocation(Activity context, CurrentLocationRequest req,
												 BaseRequestCallback<GetCarCurrentLocationRsp> cb){
		return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("GetCurrentLocation"), buildParams(context, req), cb);
	}
    //获取终端上传的图片及视频
    public static HttpHandler<String> getPictureVideo(Activity context, GetPictureVideoRequest req,
                                                         BaseRequestCallback<GetPictureVideoRsp> cb){
        // Posts to LongRangeList, the same endpoint family as addLongRange and updateRangeByState
        // below.
        return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("LongRangeList"), buildParams(context, req), cb);
    }
    //获取短链接
    public static HttpHandler<String> returnShortLink(Activity context, ReturnShortLinkRequest req,
                                                      BaseRequestCallback<GetShortLinkRsp> cb){
        // Resolved with weixinUrl rather than appUrl, so it goes to the other base address;
        // getShortLink further down does the same.
        return send(HttpRequest.HttpMethod.POST, ApiUrls.weixinUrl("ReturnShortLink"), buildParams(context, req), cb);
    }
    //发送目的地到终端
    public static HttpHandler<String> sendAddressToDevice(Activity context, SendAddressToDeviceRequest req,
                                                      BaseRequestCallback<BaseResponseBean> cb){
        // The endpoint name is NavigationInstruction.
        return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("NavigationInstruction"), buildParams(context, req), cb);
    }

    /**
     * 远程拍照
     * @param context
     * @param req
     * @param cb
     * @return
     */
    public static HttpHandler<String> addLongRange(Activity context, ShotRequest req,
                                                             BaseRequestCallback<AddLongRangeRsp> cb){
        // The response is typed AddLongRangeRsp, which the caller's cb receives as raw text
        // through onSuccess(ResponseInfo).
        return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("AddLongRange"), buildParams(context, req), cb);
    }

    /**
     * 按状态更新远程任务
     * @param context
     * @param req
     * @param cb
     * @return
     */
    public static HttpHandler<String> updateRangeByState(Activity context, UpdateRangeByStateRequest req,
                                                   BaseRequestCallback<BaseResponseBean> cb){
        return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("UpdateRangeByState"), buildParams(context, req), cb);
    }

    public static HttpHandler<String> selectTrackPassword(Activity context, SelectTrackPasswordRequest req,
                                                         BaseRequestCallback<SelectTrackPasswordRsp> cb){
        return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("SelectTrackPassword"), buildParams(context, req), cb);
    }

    public static HttpHandler<String> getSysAppInfo(Activity context, SysAppInfoRequest req,
                                                          BaseRequestCallback<SysAppInfoRsp> cb){
        // The endpoint string is SysAppSec.
        return send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("SysAppSec"), buildParams(context, req), cb);
    }


    /**
     * 发送post请求
     *
     * @param method
     * @param url
     * @param params
     * @param cb
     * @return
     */
    private static <T> HttpHandler<String> send(HttpRequest.HttpMethod method, final String url, RequestParams params, final BaseRequestCallback<T> cb){
        // 请求体含会话和密码，只记录地址
        Log.i("测试", url);
        // Every request goes out as POST, which is also what every caller passes. The wrapper is
        // built from cb's activity and progress flag, with false as the third constructor
        // argument, and relays each library event to cb.
        return httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new BaseRequestCallback<T>(cb.getActivity(), cb.isProgressEnabled(), false) {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress is passed through unchanged; total and current are the library's byte
                // counts, and isUploading tells upload of the body from download of the response.
                cb.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(T result) {
                // 结果交由 cb.onSuccess(ResponseInfo) 处理
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("测试", url);
                // The raw response text reaches cb untouched; any status check or JSON decoding
                // happens there.
                cb.onSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Logs the URL with the library's message and prints the stack trace before
                // forwarding, so failures show in logcat whatever cb does with them.
                Log.i("测试", url + "--" + msg);
                error.printStackTrace();
                cb.onFailure(error, msg);
            }

            @Override
            public void onStart() {
                // Forwarded so cb can react when the request begins.
                cb.onStart();
            }

            @Override
            public void onCancelled() {
                // Forwarded when the caller cancels through the returned handler.
                cb.onCancelled();
            }
        });
    }

    /**
     * 构建http请求参数
     *
     * @param req
     */
    private static RequestParams buildParams(Context context, BaseRequestBean req){
        // Also the result of any exception below: the outer catch resets it to null and the method
        // returns that.
        RequestParams params = null;
        try {
            //固定参数
            params = new RequestParams("UTF-8");
            // The three common fields are written into req itself, overwriting anything the caller
            // set; being public, they are then picked up by getFields like any other field.
            req.Language = getLanguageCode(context);
            req.UserId =  UserSession.getUserID(context);
            req.SessionId = UserSession.getSessionID(context);
            try {
                // getFields returns public fields only, inherited ones included, so both the base
                // fields and the subclass's own public fields are sent; private and protected
                // fields never are. The JVM does not fix the order of the returned array, so
                // parameter order may vary.
                Field[] fields = req.getClass().getFields();
                for (Field field : fields) {
                    String name = field.getName();
                    // Public fields are already readable; this call does not add any field to what
                    // is sent.
                    field.setAccessible(true);
                    Object value = field.get(req);

                    // Null fields are skipped, so a field left null is absent from the request.
                    if (value != null) {
                        Class typeClass = field.getType();
                        if(typeClass == String.class)
                        {
                            // Strings are sent as they are, empty strings included.
                            params.addBodyParameter(name, value.toString());
                        }
                        else if(typeClass == int.class || typeClass == Integer.class)
                        {
                            // Zero is dropped: a field holding 0 is not sent, one holding 7 is
                            // sent as "7".
                            if (Integer.parseInt(value.toString()) != 0)params.addBodyParameter(name, value.toString());
                        }
                        else if(typeClass == float.class || typeClass == Float.class)
                        {
                            // Same rule for floats: 0.0 and -0.0 both compare equal to 0 and are
                            // omitted, while 2.5 is sent as "2.5".
                            if (Float.parseFloat(value.toString()) != 0)params.addBodyParameter(name, value.toString());
                        }
                        else if(typeClass == long.class || typeClass == Long.class)
                        {
                            // Same zero rule for longs, so 0L is omitted and 12345L is sent as
                            // "12345".
                            if (Long.parseLong(value.toString()) != 0)params.addBodyParameter(name, value.toString());
                        }
                        else{
                            // Any other type, such as boolean, double or a nested object, is sent
                            // as its string form with no zero check, so Boolean false goes out as
                            // "false" and a double 0.0 as "0.0".
                            params.addBodyParameter(name, value+"");
                        }
                    }
                }
                // Returned from inside the inner try; the inner catch only wraps a reflection or
                // parse failure in a RuntimeException, which the outer catch then handles.
                return params;
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        } catch (Exception e) {
            // Any failure, including one from UserSession or getLanguageCode, or a null req
            // failing at the first field write, is printed here, and null is returned as the
            // params that the caller hands to send.
            e.printStackTrace();
            params = null;
        }
        return params;
    }

    /**
     * 获取语言类别
     */
    public static String getLanguageCode(Context context)
    {
        // Takes the locale from the context's resource configuration rather than from
        // Locale.getDefault().
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Locale.TAIWAN is zh_TW, so this matches zh_TW and zh_HK and returns "2"; it has to come
        // before the next branch, which would otherwise catch every zh locale.
        if (language.equals(Locale.TAIWAN.getLanguage())
                && (country.equals(Locale.TAIWAN.getCountry()) || country.equals("HK")))
        {
            return "2"; // 繁体中文
        }
        else if (language.equals(Locale.CHINESE.getLanguage()) || language.equals(Locale.CHINA.getLanguage()))
        {
            // Reached by any other zh locale, e.g. zh_CN or zh_SG; Locale.CHINESE and Locale.CHINA
            // both have the language zh.
            return "0"; // 汉语
        }
        else if (language.equals(Locale.ENGLISH.getLanguage()) || language.equals(Locale.UK.getLanguage())
                || language.equals(Locale.US.getLanguage()))
        {
            // Locale.ENGLISH, UK and US all have the language en, so any English locale, e.g.
            // en_AU, gives "1".
            return "1"; // 英文
        }
        else { // 其他默认汉语
            // A locale such as ja_JP or fr_FR ends here with "0".
            return "0";
        }
    }
	//获得群组列表
	public static HttpHandler<String> getGroupList(Activity context, BaseRequestBean req,
								BaseRequestCallback<List<GroupListRsp>> cb){
		// This and the methods below take a plain BaseRequestBean, so callers pass a subclass
		// whose public fields buildParams reads by reflection, and the compiler does not check
		// which request type fits which endpoint.
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("GroupList"),buildParams(context, req), cb);
	}
	//获取好友帮助获取位置及任务
	public static HttpHandler<String> borrowFriends(Activity context, CurrentLocationRequest req,
								   BaseRequestCallback<GetCarCurrentLocationAndTaskRsp> cb){
		// Reuses CurrentLocationRequest but expects a response that carries task data along with
		// the location.
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("BorrowFriends"),buildParams(context, req), cb);
	}
	//获取用户信息
	public static HttpHandler<String> getUserInfo(Activity context, BaseRequestBean req,
								   BaseRequestCallback<UserInfoRsp> cb){
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("UserInfo"),buildParams(context, req), cb);
	}

	//获取防盗设置信息
	public static HttpHandler<String> getAntiStatus(Activity context, CurrentLocationRequest req,
								  BaseRequestCallback<GetAlarmSettingRsp> cb){
		// Also reuses CurrentLocationRequest, here to fetch the anti-theft settings.
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("GetAntiStatus"),buildParams(context, req), cb);
	}
	//获取首页信息
	public static HttpHandler<String> getHomePage(Activity context, BaseRequestBean req,
								  BaseRequestCallback<HomePageRsp> cb){
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("HomePage"),buildParams(context, req), cb);
	}
	//获取短链接
	public static HttpHandler<String> getShortLink(Activity context, CurrentLocationRequest req,
													 BaseRequestCallback<GetShortLinkRsp> cb){
		// Resolved with weixinUrl, like returnShortLink above, so it targets the same base address
		// as that call.
		return send(HttpRequest.HttpMethod.POST,ApiUrls.weixinUrl("GetShortLink"),buildParams(context, req), cb);
	}
	//忘记密码
	public static HttpHandler<String> forgetPassword(Activity context, BaseRequestBean req,
												   BaseRequestCallback<UserLoginPwdRsp> cb){
		// The endpoint string is ForGetPassword, and the reply is typed as a password-login
		// response.
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("ForGetPassword"),buildParams(context, req), cb);
	}
	//第三方绑定手机号码
	public static HttpHandler<String> bindThirdPhone(Activity context, BaseRequestBean req,
													 BaseRequestCallback<UserLoginPwdRsp> cb){
		// The endpoint string is ThirdBandPhone, and the reply is typed like a password login.
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("ThirdBandPhone"),buildParams(context, req), cb);
	}

	//第三方登陆
	public static HttpHandler<String> thirdLogin(Activity context, BaseRequestBean req,
													 BaseRequestCallback<ThridLoginRsp> cb){
		// The response type name ThridLoginRsp is used as it stands.
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("ThirdLogin"),buildParams(context, req), cb);
	}

	//设置防盗参数
	public static HttpHandler<String> setAntiTheft(Activity context, BaseRequestBean req,
												 BaseRequestCallback<BaseResponseBean> cb){
		// Only the three stamped fields plus whatever public fields the caller's subclass holds
		// make up the anti-theft settings sent.
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("SetAntiTheft"),buildParams(context, req), cb);
	}

	//检查设备状态
	public static HttpHandler<String> checkCar(Activity context, BaseRequestBean req,
												   BaseRequestCallback<CheckCarResponse> cb){
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("CheckCar"),buildParams(context, req), cb);
	}
	//控制车辆
	public static HttpHandler<String> controlCar(Activity context, BaseRequestBean req,
												   BaseRequestCallback<BaseResponseBean> cb){
		// Typed to BaseResponseBean, so cb gets no command-specific payload type from this
		// signature.
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("ControlCar"),buildParams(context, req), cb);
	}

	//检查体检报告
	public static HttpHandler<String> checkReport(Activity context, BaseRequestBean req,
												 BaseRequestCallback<CheckReportResponse> cb){
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("CheckReport"),buildParams(context, req), cb);
	}

	//获取车锁状态
	public static HttpHandler<String> getControlStatus(Activity context, BaseRequestBean req,
												  BaseRequestCallback<GetControlStatusResponse> cb){
		// Typed to GetControlStatusResponse; decoding into it is left to cb, like every other
		// response here.
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("GetControlStatus"),buildParams(context, req), cb);
	}

	//修改追踪密码状态
	public static HttpHandler<String> changePasswordStatus(Activity context, BaseRequestBean req,
													   BaseRequestCallback<ChangeTrackPasswordStatusRsp> cb){
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("ChangePasswordStatus"),buildParams(context, req), cb);
	}

	//获取违章信息
	public static HttpHandler<String> getPeccancyList(Activity context, BaseRequestBean req,
														   BaseRequestCallback<List<PeccancyListRsp>> cb){
		// Expects a list of PeccancyListRsp; an empty or malformed body is for cb to handle.
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("PeccancyList"),buildParams(context, req), cb);
	}

	//根据用户查询设备
	public static HttpHandler<String> selectEquipmentsByUserId(Activity context, BaseRequestBean req,
													  BaseRequestCallback<BaseResponseBean> cb){
		// The endpoint string is shortened to SelectEqsByUserId; UserId itself comes from
		// UserSession in buildParams, so the caller need not set it.
		return send(HttpRequest.HttpMethod.POST,ApiUrls.appUrl("SelectEqsByUserId"),buildParams(context, req), cb);
	}
}
