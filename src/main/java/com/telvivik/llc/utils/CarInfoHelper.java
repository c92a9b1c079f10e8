/*
 * Fetches fuel prices for a stored province and the user's bound devices from the server, and
 * caches both through PrefCache. The device reply is parsed into a DeviceListBean whose four
 * has-flags drive setDefaultToolsSet, which rebuilds the cached tools set when the devices change.
 * After that, an "update_tools_visible" string is posted on EventBus so subscribers can refresh.
 * If the device request fails, an all-false device list is cached instead, which yields a tools
 * set where only the illegal-query entry is enabled.
 */
package com.telvivik.llc.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bean.DeviceListBean;
import com.telvivik.llc.mycar.bean.SelectOilCityRequest;
import com.telvivik.llc.mycar.bean.SelectOilCityRsp;
import com.telvivik.llc.tools.bean.ToolsSetBean;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoHelper {

	public static void getOilPrice(final Activity activity) {
		SelectOilCityRequest bean = new SelectOilCityRequest();
		// The province falls back to "广东" when none has been stored.
		bean.Province = PrefCache.getInstance(activity).getString("province","广东");
		HttpApi.selectOilCity(activity, bean,
				new BaseRequestCallback<BaseResponseBean>(activity, false,false) {
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The cached price is cleared before parsing, so a malformed reply leaves
						// no price cached rather than the previous one.
						PrefCache.getInstance(activity).clearOilCityRsp();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// "Data" is read as a string and parsed a second time, so the nested
							// object is rebuilt from its text form.
							String response = obj.getString("Data");
							JSONObject data = new JSONObject(response);

							SelectOilCityRsp rsp = new SelectOilCityRsp();
							// optDouble yields NaN for a missing grade. A missing UpdateTime,
							// however, makes getString throw, which skips the save entirely.
							rsp.Type0 = data.optDouble("0#");
							rsp.Type90 = data.optDouble("90#");
							rsp.Type93 = data.optDouble("93#");
							rsp.Type97 = data.optDouble("97#");
							rsp.UpdateTime = data.getString("UpdateTime");
							PrefCache.getInstance(activity).setSelectOilCityRsp(
									rsp);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// The typed callback does nothing; both replies are handled in the raw
					// ResponseInfo overload.
					@Override
					public void onSuccess(BaseResponseBean t) {

					}
				});
	}

	public static void getUserDeviceList(final Activity activity) {
		HttpApi.selectEquipmentsByUserId(activity,
				new BaseRequestBean(),
				new BaseRequestCallback<BaseResponseBean>(activity, false,false) {
					// On failure the stored device list is replaced with one that has every flag
					// false, so the tools set and listeners see a car with no devices.
					@Override
					public void onFailure(HttpException error, String msg) {

						//clear old configs
						PrefCache.getInstance(activity).clearDeviceList();
						//generate default tools
						DeviceListBean request = new DeviceListBean();
						request.hasHsj = false;
						request.hasDvr = false;
						request.hasObd = false;
						request.hasCenterControl = false;
						PrefCache.getInstance(getActivity()).setDeviceList(request);
						setDefaultToolsSet(getActivity(),request);
						EventBus.getDefault().post("update_tools_visible");
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(BaseResponseBean t) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						//generate new config
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String info = obj.getString("Data");
							JSONObject data = new JSONObject(info);

							DeviceListBean request = new DeviceListBean();

							// optString returns an empty string when the key is absent, which sets
							// the flag false. A present value must be JSON object text, otherwise
							// the JSONException aborts the whole reply. Keys 1001, 2001, 3001 and
							// 4001 fill the hsj, obd, center-control and dvr fields in turn.
							String hsj = data.optString("1001");
							if(!TextUtils.isEmpty(hsj) && hsj != null){
								request.hasHsj = true;
								JSONObject hsjObj = new JSONObject(hsj);
								request.hsjUUID = hsjObj.optString("uuid");
								// optInt gives 0 when front or rear is missing.
								request.hsjFront = hsjObj.optInt("front");
								request.hsjRear = hsjObj.optInt("rear");
							}else{
								request.hasHsj = false;
							}

							String obd = data.optString("2001");
							if(!TextUtils.isEmpty(obd) && obd != null){
								request.hasObd = true;
								JSONObject obdObj = new JSONObject(obd);
								request.obdUUID = obdObj.optString("uuid");
								request.obdFront = obdObj.optInt("front");
								request.obdRear = obdObj.optInt("rear");
							}else{
								request.hasObd = false;
							}

							String center = data.optString("3001");
							if(!TextUtils.isEmpty(center) && center != null){
								request.hasCenterControl = true;
								JSONObject centerObj = new JSONObject(center);
								request.centerControlUUID = centerObj.optString("uuid");
								request.centerFront = centerObj.optInt("front");
								request.centerRear = centerObj.optInt("rear");
							}else{
								request.hasCenterControl = false;
							}

							String dvr = data.optString("4001");
							if(!TextUtils.isEmpty(dvr) && dvr != null){
								request.hasDvr = true;
								JSONObject dvrObj = new JSONObject(dvr);
								request.dvrUUID = dvrObj.optString("uuid");
								request.dvrFront = dvrObj.optInt("front");
								request.dvrRear = dvrObj.optInt("rear");
							}else{
								request.hasDvr = false;
							}

							// The tools set is compared with the list stored before this reply, then the new list is stored.
							setDefaultToolsSet(getActivity(),request);
							PrefCache.getInstance(activity).setDeviceList(request);
							EventBus.getDefault().post("update_tools_visible");
						}catch (JSONException e) {
							//clear old configs
							PrefCache.getInstance(activity).clearDeviceList();
							e.printStackTrace();
						}

						// The base callback runs only after the caches are updated.
						super.onSuccess(responseInfo);
					}
				});
	}

	public static void setDefaultToolsSet(Activity activity, DeviceListBean request) {
		ToolsSetBean bean;
		// A null request clears the tools set and, because of the null check below, creates no
		// replacement.
		if ( null == request ){
			PrefCache.getInstance(activity).clearToolsSet();
		} else {
			// Compares Gson serializations, so any differing field, such as a changed uuid or rear
			// value, discards the existing tools set.
			if ( !GsonUtil.getGson().toJson(request).equals(GsonUtil.getGson().toJson(PrefCache.getInstance(activity).getDeviceType())) ){
				PrefCache.getInstance(activity).clearToolsSet();
			}

			// With no devices at all, the set is cleared as well and rebuilt below with only the
			// illegal query enabled.
			if ( !request.hasHsj && !request.hasObd && !request.hasCenterControl && !request.hasDvr ){
				PrefCache.getInstance(activity).clearToolsSet();
			}
		}
		
		// 若尚无工具设置,按已有设备创建默认数据
		if (null == PrefCache.getInstance(activity).getToolSet() && null != request){
			bean = new ToolsSetBean();
			bean.setIllegal(true);// 违章查询
			// Every count starts at 0. Each device's feature flags follow that device's has-flag,
			// so for example hasHsj false turns off all six HSJ entries.
			bean.setIllegalCount(0);

			bean.setOBD(request.hasObd);// 车况检测
			bean.setObdCount(0);

			// 行车视界
			bean.setHSJShot(request.hasHsj);// 拍照
			bean.setHsjShotCount(0);
			bean.setHSJCrash(request.hasHsj);// 碰撞预警
			bean.setHsjCrashCount(0);
			bean.setHSJNote(request.hasHsj);// 疲劳驾驶
			bean.setHsjNoteCount(0);
			bean.setHSJCloud(request.hasHsj);// 云视频
			bean.setHsjCloudCount(0);
			bean.setHSJFriend(request.hasHsj);// 我的亲友
			bean.setHsjFriendCount(0);
			bean.setHSJAntiTheft(request.hasHsj);// 车辆防盗
			bean.setHsjAntiTheftCount(0);

			// 中控屏
			bean.setZKShot(request.hasCenterControl);// 拍照
			bean.setZkShotCount(0);
			bean.setZKCrash(request.hasCenterControl);// 碰撞预警
			bean.setZkCrashCount(0);
			bean.setZKNote(request.hasCenterControl);// 疲劳驾驶
			bean.setZkNoteCount(0);
			bean.setZKCloud(request.hasCenterControl);// 云视频
			bean.setZkCloudCount(0);
			bean.setZKFriend(request.hasCenterControl);// 我的亲友
			bean.setZkFriendCount(0);
			bean.setZKAntiTheft(request.hasCenterControl);// 车辆防盗
			bean.setZkAntiTheftCount(0);

			// DVR
			bean.setDVRShot(request.hasDvr);// 拍照
			bean.setDvrShotCount(0);
			bean.setDVRCrash(request.hasDvr);// 碰撞预警
			bean.setDvrCrashCount(0);
			bean.setDVRNote(request.hasDvr);// 疲劳驾驶
			bean.setDvrNoteCount(0);
			bean.setDVRAntiTheft(request.hasDvr);// 车辆防盗
			bean.setDvrAntiTheftCount(0);

			PrefCache.getInstance(activity).setToolsSet(bean);
		}
	}

}
