/*
 * Caches app data in the default SharedPreferences of the first Context given, through one
 * process-wide instance. The set methods turn objects and lists into JSON strings with Gson, and
 * the matching get methods parse them back from the same fixed key. The clear methods remove those
 * keys, while storePref, removePref and the typed getters reach any key directly. Every method
 * shares one preference namespace, so a raw key passed to storePref or removePref can overwrite or
 * delete a cached JSON entry. The JSON writes and clears use apply(), while storePref and
 * removePref use commit().
 */
package com.telvivik.llc.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvivik.llc.main.bean.BannerListRsp;
import com.telvivik.llc.main.bean.TimeLayerRsp;
import com.telvivik.llc.mycar.bean.DeviceListBean;
import com.telvivik.llc.mycar.bean.HomePageRsp;
import com.telvivik.llc.mycar.bean.SelectOilCityRsp;
import com.telvivik.llc.mycar.bind.bean.SmartDeviceBean;
import com.telvivik.llc.mycar.set.bean.SetUpInfoRsp;
import com.telvivik.llc.mycar.team.bean.GroupListRsp;
import com.telvivik.llc.mycar.user.bean.UserInfoRsp;
import com.telvivik.llc.tools.adapter.ShotListItem;
import com.telvivik.llc.tools.bean.RemotePictureVideo;
import com.telvivik.llc.tools.bean.ShotRequest;
import com.telvivik.llc.tools.bean.ToolsSetBean;

import java.util.ArrayList;
import java.util.List;

public class PrefCache {

    /**
     * Created lazily by getInstance and then returned to every caller, so all callers share one
     * preferences handle.
     */
    private static PrefCache instance;
    /**
     * Default preferences of the context given at construction; every read and write in this class
     * goes through it.
     */
    private SharedPreferences prefs;

    /**
     * Protected rather than private, so a subclass can build its own instance; each construction
     * looks up the default preferences again.
     */
    protected PrefCache(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Creates the instance on the first call and returns it afterwards. The context passed on
     * later calls is ignored, so the first caller's context decides which preferences back the
     * cache.
     */
    public static PrefCache getInstance(Context context) {
        if (instance == null) {
            instance = new PrefCache(context);
        }
        return instance;
    }

    /**
     * Returns the stored float, or the given default when the key is absent; a key stored as
     * another type makes SharedPreferences throw ClassCastException, and the same holds for
     * getInt, getString and getBoolean.
     */
    public float getFloat(String key, float value) {
        return prefs.getFloat(key, value);
    }

    public int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }


    /**
     * 获得Banner缓存的信息
     */
    public List<BannerListRsp> getBannerList() {
        // Reads the JSON that setBannerAcache writes under this key; null means nothing has been
        // stored.
        String json = prefs.getString("banner_list", null);
        // The result is always a fresh list, empty when no JSON is stored, so callers can change
        // it without touching the stored copy.
        List<BannerListRsp> list = new ArrayList<>();
        if (json != null) {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, which
            // Gson needs in order to build BannerListRsp objects rather than maps. Malformed
            // stored JSON makes Gson throw, and this method does not catch it.
            list.addAll(new Gson().fromJson(json, new TypeToken<List<BannerListRsp>>() {
            }.getType()));
        }
        return list;
    }

    public boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }

    /**
     * 获取事件地图缓存数据
     */
    public ArrayList<TimeLayerRsp> getEventMap() {

        // Paired with setEventMapAcache under event_map, with the same empty-list default as the
        // banner list.
        String json = prefs.getString("event_map", null);
        ArrayList<TimeLayerRsp> list = new ArrayList<>();
        if (json != null) {
            list.addAll(new Gson().fromJson(json, new TypeToken<ArrayList<TimeLayerRsp>>() {
            }.getType()));
        }
        return list;
    }

    /**
     * 获得照片缓存信息
     */
    public List<RemotePictureVideo> getPhotos() {
        // Photos and videos share an element type but use separate keys, range_photo and
        // range_video, so the two lists never mix.
        String string = prefs.getString("range_photo", null);
        List<RemotePictureVideo> list = new ArrayList<>();
        if (string != null) {
            list.addAll(new Gson().fromJson(string,
                    new TypeToken<ArrayList<RemotePictureVideo>>() {
                    }.getType()));
        }
        return list;
    }


    /**
     * 清除Banner缓存信息
     */
    public void clearBanner() {
        if (getBannerList() != null) {
            // One editor removes the key. apply() updates the in-memory map at once and writes to
            // disk in the background, so a read right after this already sees the key gone.
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("banner_list");
            editor.apply();
        }
    }

    /**
     * 清除设备列表信息
     */
    public void clearDeviceList() {
        if (getDeviceType() != null) {
            setDeviceList(null);
            SharedPreferences.Editor editor = prefs.edit();
            // device_type is the key that setDeviceList writes and getDeviceType reads.
            editor.remove("device_type");
            editor.apply();
        }
    }

    /**
     * 清除事件地图缓存信息
     */
    public void clearEventMap() {
        if (getEventMap() != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("event_map");
            editor.apply();
        }
    }

    /**
     * 清除群组列表信息
     */
    public void clearGroup() {
        if (getGroupList() != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("group");
            editor.apply();
        }

    }

    /**
     * 清除首页信息
     */
    public void clearHomePage() {
        if (getHomePage() != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("homepage");
            editor.apply();
        }
    }


    /**
     * 清除加油城市的信息
     */

    public void clearOilCityRsp() {
        if (getOilCityRsp() != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // Removes the key that setSelectOilCityRsp writes and getOilCityRsp reads.
            editor.remove("oil_price");
            editor.apply();
        }
    }

    /**
     * 清除照片信息
     */
    public void clearPhoto() {
        if (getPhotos() != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("range_photo");
            editor.apply();
        }
    }

    /**
     * 清除照片设置的信息
     */
    public void clearPhotoSetting() {
        if (getPhotoSetting() != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("photo_setting");
            editor.apply();
        }

    }

    /**
     * 清除搜索地址的历史信息
     */
    public void clearSearchHistory() {
        if (getSearchHistory() != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("search_history");
            editor.apply();
        }
    }

    /**
     * 清除设置的信息
     */
    public void clearSetupInfo() {
        if (getSetupInfo() != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // settings is the key shared by setSettings and getSetupInfo.
            editor.remove("settings");
            editor.apply();
        }
    }

    /**
     * 清除拍照的信息
     */

    public void clearShotInfo() {
        if (getShotInfo() != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("shotinfo");
            editor.apply();
        }

    }

    /**
     * 清除智能设备列表的信息
     */

    public void clearSmartDeviceList() {
        if (getSmartDeviceList() != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("smart_device_list");
            editor.apply();
        }
    }

    /**
     * 清除工具设置的信息
     */
    public void clearToolsSet() {
        if (getToolSet() != null) {
            setToolsSet(null);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("tool_set");
            editor.apply();
        }
    }

    /**
     * 清除用户信息
     */
    public void clearUserInfo() {
        if (getUserInfo()!=null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("userinfo");
            editor.apply();
        }

    }

    /**
     * 清除视频缓存信息
     */
    public void clearVideo() {
        if (getVideos() != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("range_video");
            editor.apply();
        }
    }

    /**
     * 清除视频设置的信息
     */
    public void clearVideoSetting() {
        if (getVideoSetting() != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("video_setting");
            editor.apply();
        }
    }

    /**
     * 获得视频缓存信息
     */
    public List<RemotePictureVideo> getVideos() {
        // Same parsing path as getPhotos, applied to the list stored by setVideoAcache.
        String string = prefs.getString("range_video", null);
        List<RemotePictureVideo> list = new ArrayList<>();
        if (string != null) {
            list.addAll(new Gson().fromJson(string,
                    new TypeToken<ArrayList<RemotePictureVideo>>() {
                    }.getType()));
        }
        return list;
    }

    /**
     * 获取加油城市的信息
     */
    public SelectOilCityRsp getOilCityRsp() {

        String json = prefs.getString("oil_price", null);
        // Starts from a default SelectOilCityRsp, so a missing key yields an empty object rather
        // than null; when JSON is present, the parsed object replaces it.
        SelectOilCityRsp cityRsp = new SelectOilCityRsp();
        if (json != null) {
            cityRsp = new Gson().fromJson(json, new TypeToken<SelectOilCityRsp>() {
            }.getType());
        }
        return cityRsp;

    }

    /**
     * 获得地址的搜索历史
     */
    public List<PoiInfo> getSearchHistory() {
        // Gson rebuilds the PoiInfo objects from the map SDK field by field, by reflection, from
        // the JSON that setSearchHistory stored.
        String string = prefs.getString("search_history", null);
        List<PoiInfo> list = new ArrayList<>();
        if (string != null) {
            list.addAll(new Gson().fromJson(string,
                    new TypeToken<ArrayList<PoiInfo>>() {
                    }.getType()));
        }
        return list;
    }

    /**
     * 获取设置信息
     */
    public SetUpInfoRsp getSetupInfo() {

        String json = prefs.getString("settings", null);
        // As with the oil city, a missing settings key returns a newly built SetUpInfoRsp.
        SetUpInfoRsp setUpInfoRsp = new SetUpInfoRsp();
        if (json != null) {
            setUpInfoRsp = new Gson().fromJson(json, new TypeToken<SetUpInfoRsp>() {
            }.getType());
        }
        return setUpInfoRsp;
    }

    /**
     * 获取用户信息
     */
    public UserInfoRsp getUserInfo() {
        // Reads the JSON that setUserInfo stores under userinfo.
        String json = prefs.getString("userinfo", null);
        UserInfoRsp userInfoRsp = new UserInfoRsp();
        if (userInfoRsp != null) {
            userInfoRsp = new Gson().fromJson(json, new TypeToken<UserInfoRsp>() {
            }.getType());
        }
        return userInfoRsp;
    }


    /**
     * 获取首页信息
     */
    public HomePageRsp getHomePage() {
        // Reads the JSON that setHomePage stores under homepage.
        String json = prefs.getString("homepage", null);
        HomePageRsp homePageRsp = new HomePageRsp();
        if (homePageRsp != null) {
            homePageRsp = new Gson().fromJson(json, new TypeToken<HomePageRsp>() {
            }.getType());
        }
        return homePageRsp;
    }

    /**
     * 获得群组列表的数据
     */
    public List<GroupListRsp> getGroupList() {
        // group is the key written by setGroup and removed by clearGroup.
        String string = prefs.getString("group", null);
        List<GroupListRsp> list = new ArrayList<>();
        if (string != null) {
            list.addAll(new Gson().fromJson(string,
                    new TypeToken<List<GroupListRsp>>() {
                    }.getType()));
        }
        return list;
    }

    /**
     * 获得拍照的信息
     */
    public List<ShotListItem> getShotInfo() {
        // shotinfo holds the list that setShotInfo wrote.
        String string = prefs.getString("shotinfo", null);
        List<ShotListItem> list = new ArrayList<>();
        if (string != null) {
            list.addAll(new Gson().fromJson(string,
                    new TypeToken<List<ShotListItem>>() {
                    }.getType()));
        }
        return list;
    }

    /**
     * 获取照片设置的信息
     */
    public ShotRequest getPhotoSetting() {
        // Photo and video settings are both ShotRequest objects but sit under separate keys, so
        // saving one never changes the other.
        String json = prefs.getString("photo_setting", null);
        ShotRequest shotRequest = new ShotRequest();
        if (shotRequest != null) {
            shotRequest = new Gson().fromJson(json, new TypeToken<ShotRequest>() {
            }.getType());
        }
        return shotRequest;
    }


    /**
     * 获取视频设置的信息
     */
    public ShotRequest getVideoSetting() {
        String json = prefs.getString("video_setting", null);
        ShotRequest shotRequest = new ShotRequest();
        if (shotRequest != null) {
            shotRequest = new Gson().fromJson(json, new TypeToken<ShotRequest>() {
            }.getType());
        }
        return shotRequest;
    }


    /**
     * 获取设备列表信息
     */
    public DeviceListBean getDeviceType() {
        // device_type holds the whole DeviceListBean written by setDeviceList, not just a single
        // type value.
        String string = prefs.getString("device_type", null);
        DeviceListBean list = new DeviceListBean();
        if (list != null) {
            list = new Gson().fromJson(string, new TypeToken<DeviceListBean>() {
            }.getType());
        }
        return list;
    }

    /**
     * 获取工具设置信息
     */
    public ToolsSetBean getToolSet() {
        // tool_set is the key written by setToolsSet.
        String json = prefs.getString("tool_set", null);
        ToolsSetBean toolsSetBean = new ToolsSetBean();
        if (toolsSetBean != null) {
            toolsSetBean = new Gson().fromJson(json, new TypeToken<ToolsSetBean>() {
            }.getType());
        }
        return toolsSetBean;
    }

    /**
     * 获取智能设备列表信息
     */
    public List<SmartDeviceBean> getSmartDeviceList() {
        // smart_device_list is the key written by setSmartDeviceList; a missing key yields an
        // empty list.
        String json = prefs.getString("smart_device_list", null);
        List<SmartDeviceBean> smartDeviceBeans = new ArrayList<>();
        if (json != null) {
            smartDeviceBeans.addAll(new Gson().fromJson(json, new TypeToken<List<SmartDeviceBean>>() {
            }.getType()));
        }
        return smartDeviceBeans;
    }

    /**
     * Deletes any key, typed or JSON. commit() writes synchronously on the calling thread, and its
     * success flag is discarded.
     */
    public void removePref(String pref_name) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(pref_name);
        editor.commit();
    }


    /**
     * 保存Banner缓存信息到本地
     */
    public void setBannerAcache(List<BannerListRsp> bannerAcache) {
        SharedPreferences.Editor editor = prefs.edit();
        // Gson writes the whole list as one JSON array: two banners become a string of the form
        // [{...},{...}], which getBannerList turns back into a two-element list. Each call
        // replaces the previous value.
        editor.putString("banner_list", new Gson().toJson(bannerAcache));
        editor.apply();
    }

    /**
     * 保存设备列表信息到本地
     */
    public void setDeviceList(DeviceListBean deviceList) {
        SharedPreferences.Editor editor = prefs.edit();
        // Shares device_type with getDeviceType; clearDeviceList also calls this with null before
        // removing the key.
        editor.putString("device_type", new Gson().toJson(deviceList));
        editor.apply();
    }

    /**
     * 保存事件地图缓存信息到本地
     */
    public void setEventMapAcache(ArrayList<TimeLayerRsp> eventMapAcache) {
        SharedPreferences.Editor editor = prefs.edit();
        // The ArrayList is written as a JSON array that getEventMap parses back into an ArrayList
        // of TimeLayerRsp.
        editor.putString("event_map", new Gson().toJson(eventMapAcache));
        editor.apply();
    }

    /**
     * 保存群组列表的信息到本地
     */
    public void setGroup(List<GroupListRsp> groupBean) {
        SharedPreferences.Editor editor = prefs.edit();
        // Overwrites the whole stored group list; entries are not merged with the earlier value.
        editor.putString("group", new Gson().toJson(groupBean));

        editor.apply();
    }

    /**
     * 保存首页缓存信息到本地
     */
    public void setHomePage(HomePageRsp homePageRsp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("homepage", new Gson().toJson(homePageRsp));
        editor.apply();
    }

    /**
     * 保存照片缓存信息到本地
     */
    public void setPhotoAcache(List<RemotePictureVideo> photoAcache) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stores under range_photo, which getPhotos reads and clearPhoto removes.
        editor.putString("range_photo", new Gson().toJson(photoAcache));
        editor.apply();
    }

    /**
     * 保存照片设置缓存信息到本地
     */
    public void setPhotoSetting(ShotRequest photoSetting) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("photo_setting", new Gson().toJson(photoSetting));
        editor.apply();
    }

    /**
     * 保存搜索历史的信息到本地
     */
    public void setSearchHistory(List<PoiInfo> searchHistory) {
        SharedPreferences.Editor editor = prefs.edit();
        // The full history list is rewritten on each call, so callers that add one entry must pass
        // the complete list.
        editor.putString("search_history", new Gson().toJson(searchHistory));
        editor.apply();
    }

    /**
     * 保存加油城市的信息到本地
     */
    public void setSelectOilCityRsp(SelectOilCityRsp selectOilCityRsp) {
        SharedPreferences.Editor editor = prefs.edit();
        // oil_price is read back by getOilCityRsp and removed by clearOilCityRsp.
        editor.putString("oil_price", new Gson().toJson(selectOilCityRsp));
        editor.apply();
    }

    /**
     * 保存设置的信息到本地
     */
    public void setSettings(SetUpInfoRsp settingsData) {
        SharedPreferences.Editor editor = prefs.edit();
        // Written under settings, the key that getSetupInfo parses into SetUpInfoRsp.
        editor.putString("settings", new Gson().toJson(settingsData));
        editor.apply();
    }

    /**
     * 保存拍照的信息到本地
     */

    public void setShotInfo(List<ShotListItem> shotInfo) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("shotinfo", new Gson().toJson(shotInfo));
        editor.apply();
    }

    /**
     * 保存智能设备列表的信息到本地
     */
    public void setSmartDeviceList(List<SmartDeviceBean> smartDeviceList) {
        SharedPreferences.Editor editor = prefs.edit();
        // The JSON array stored here is parsed by getSmartDeviceList into SmartDeviceBean objects.
        editor.putString("smart_device_list", new Gson().toJson(smartDeviceList));
        editor.apply();
    }

    /**
     * 保存工具设置的信息到本地
     */
    public void setToolsSet(ToolsSetBean toolsSet) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tool_set", new Gson().toJson(toolsSet));
        editor.apply();
    }

    /**
     * 保存用户信息到本地
     */

    public void setUserInfo(UserInfoRsp userInfoRsp) {
        SharedPreferences.Editor editor = prefs.edit();
        // userinfo is the key read by getUserInfo and removed by clearUserInfo.
        editor.putString("userinfo", new Gson().toJson(userInfoRsp));
        editor.apply();
    }

    /**
     * 保存视频缓存信息到本地
     */
    public void setVideoAcache(List<RemotePictureVideo> videoAcache) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stores under range_video, kept apart from the photo list under range_photo.
        editor.putString("range_video", new Gson().toJson(videoAcache));
        editor.apply();
    }

    /**
     * 保存视频设置缓存信息到本地
     */
    public void setVideoSetting(ShotRequest videoSetting) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("video_setting", new Gson().toJson(videoSetting));
        editor.apply();
    }


    /**
     * Writes synchronously with commit(), so the value is on disk when the call returns; the
     * boolean result is ignored. Read the value back with getInt, since another typed getter on
     * this key throws ClassCastException.
     */
    public void storePref(String pref_name, int pref_value) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(pref_name, pref_value);
        editor.commit();
    }

    /**
     * Stored as a long, so getInt or getFloat on the same key throws ClassCastException.
     */
    public void storePref(String pref_name, long pref_value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(pref_name, pref_value);
        editor.commit();
    }

    /**
     * The boxed Boolean is unboxed for putBoolean, so a null value throws NullPointerException;
     * pass a non-null value.
     */
    public void storePref(String pref_name, Boolean pref_value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(pref_name, pref_value);
        editor.commit();
    }

    /**
     * Same unboxing rule as the Boolean overload: a null Float throws NullPointerException before
     * anything is written.
     */
    public void storePref(String pref_name, Float pref_value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(pref_name, pref_value);
        editor.commit();
    }

    /**
     * Passing null as the value removes the key, as SharedPreferences.Editor.putString specifies,
     * so getString then returns the caller's default.
     */
    public void storePref(String pref_name, String pref_value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(pref_name, pref_value);
        editor.commit();
    }

}
