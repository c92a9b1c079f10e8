/*
 * Drives a home screen with a banner slider, a date header, a pull-to-refresh timeline of events
 * and a pop-up month calendar covering about 90 days back from today. On creation it injects the
 * views, sizes the layout from the screen width, builds 5-day date windows, and fetches the
 * calendar's event dates, the timeline and the banners; an EventBus registration lets car, VIP and
 * tab-switch events reload it. Timeline responses arrive as date-keyed maps, which are flattened
 * into event, empty-day and date rows in eventList. Neighbouring 5-day windows are prefetched into
 * cacheManager, so pulls and calendar taps can show them without waiting. Every path shares today,
 * selectedCalendar and currentCalendar: selectedCalendar is the window being fetched and
 * currentCalendar is the date in the header.
 */
package com.telvivik.llc.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.daimajia.slider.library.BaseSliderView;
import com.external.daimajia.slider.library.PagerIndicator;
import com.external.daimajia.slider.library.SliderLayout;
import com.external.daimajia.slider.library.g;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseFragment;
import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.main.bean.BannerListRsp;
import com.telvivik.llc.main.bean.CalendarDate;
import com.telvivik.llc.main.bean.EventDateRequest;
import com.telvivik.llc.main.bean.EventLayerRequest;
import com.telvivik.llc.main.bean.TimeLayerRsp;
import com.telvivik.llc.mycar.device.BindDeviceActivity;
import com.telvivik.llc.start.NoCarActivity;
import com.telvivik.llc.utils.CacheHelper;
import com.telvivik.llc.utils.DateFormats;
import com.telvivik.llc.utils.DateUtils;
import com.telvivik.llc.utils.GsonUtil;
import com.telvivik.llc.utils.ImageLoadHelper;
import com.telvivik.llc.utils.WebViewActivity;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.MyGridView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The slider and list-item callbacks it implements are passed as listeners below, but both bodies
 * are empty. Slides built from banner data get a second, per-banner click listener right after
 * this one.
 */
public class MainFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener, AdapterView.OnItemClickListener {
   
    /**
     * Each place that sets this field also sets dayText and yearText from the same Calendar, so
     * the three always show one date.
     */
    @ViewInject(R.id.tv_month)
    public TextView monthText;
    
    /***日**/
    @ViewInject(R.id.tv_day)
    public TextView dayText;
    
    /**年**/
    @ViewInject(R.id.tv_year)
    public TextView yearText;
    
    /**缩放按钮**/
    @ViewInject(R.id.btn_up)
    public ImageView expandButton;
    
    /**缩放状态**/
    private boolean expanded = false;
    
    /**事件listView**/
    @ViewInject(R.id.listview)
    private PullToRefreshListView listView;
    
    /**日历容器**/
    @ViewInject(R.id.ll_calendar)
    private View calendarLayout;
    
    /**中间time Line布局**/
    @ViewInject(R.id.listview_parent)
    private View listViewParent;
    
    /**Banner**/
    @ViewInject(R.id.slider)
    private SliderLayout slider;
    
    /**空页面1**/
    @ViewInject(R.id.empty_view1)
    private View emptyView1;
    
    /**空页面2**/
    @ViewInject(R.id.empty_view)
    private View emptyView;
    
    //--------------层id--------------------
    /**类型图片**/
    @ViewInject(R.id.iv_mainItem_type)
    private ImageView typeImage;
    
    /**事件箭头**/
    @ViewInject(R.id.iv_mainItem_leftInfo_arrow)
    private ImageView leftInfoArrow;
    
    /**事件**/
    @ViewInject(R.id.tv_mainItem_leftInfo_event)
    private TextView eventText;
    
    /**标题**/
    @ViewInject(R.id.tv_mainItem_leftInfo_location)
    private TextView locationText;
    
    /**类型图片1**/
    @ViewInject(R.id.iv_mainItem_type1)
    private ImageView typeImage1;
    
    //------------------下面日历布局-----------------------
    /**月份布局虚线的布局**/
    @ViewInject(R.id.rl_calendarview)
    private RelativeLayout calendarViewLayout;
    
    /**
     * initView sets its top margin to half the screen width, so the calendar starts halfway down
     * the square slider.
     */
    @ViewInject(R.id.rl_calendar_parent)
    private RelativeLayout calendarParent;
    
    
    /**月份**/
    @ViewInject(R.id.tv_select_month)
    private TextView selectMonthText;
    
    /***年**/
    @ViewInject(R.id.tv_select_year)
    private TextView selectYearText;
    
    /**上一个**/
    @ViewInject(R.id.iv_last)
    private ImageView  lastButton;
    
    /**下一个**/
    @ViewInject(R.id.iv_next)
    private ImageView nextButton;
    
    
    /**时间表格**/
    @ViewInject(R.id.gridview)
    private MyGridView gridView;
    
    /**设置Bind设备**/
    @ViewInject(R.id.tv_click_to_set)
    private TextView clickToSetText;
    
    
	/**Activity**/
    private Activity activity;
    
    /**EventListAdater**/
    private EventListAdapter eventAdapter;
    
    /**事件列表**/
    private ArrayList<TimeLayerRsp> eventList = new ArrayList<TimeLayerRsp>();
    
    /**未加载的广告**/
    private List<BannerListRsp> pendingBanners = new ArrayList<BannerListRsp>();
    
    /**已经加载的广告**/
    private List<BannerListRsp> loadedBanners = new ArrayList<BannerListRsp>();
    
    /**时间轴数据是否可用**/
    private boolean dataLoaded = false;
    
    /**缓存管理器**/
    private CacheHelper cacheManager;
    
    /**是否下拉刷新**/
    private boolean pullingDown = false;
    
    /**日历**/
    private Calendar selectedCalendar;
    
    /**今天的日历**/
    private Calendar today;
    
    /**当前日历**/
    private Calendar currentCalendar;
    
    /**时间段与其日期的映射**/
    private Map<String, List<String>> dateMap = new TreeMap<String, List<String>>();
    
    /**事件缓存**/
    private ArrayList<TimeLayerRsp> eventCache = new ArrayList<TimeLayerRsp>();
    
    /**日期列表**/
    private List<String> dateKeys = new ArrayList<String>();
    
    /**当前日历列表**/
    private List<CalendarDate> currentDates = new ArrayList<CalendarDate>();

   /**当月数据**/
    private List<CalendarDate> currentMonthDates = new ArrayList<CalendarDate>();
    
    /**前一个月数据**/
    private List<CalendarDate> previousMonthDates = new ArrayList<CalendarDate>();
    
    /**再前一个月数据**/
    private List<CalendarDate> olderMonthDates = new ArrayList<CalendarDate>();
    
    /**多余天数数据**/
    private List<CalendarDate> extraDates = new ArrayList<CalendarDate>();
    
    /**手势监听器**/
    private GestureDetector gestureDetector;
    
    /**月份数组**/
    private static final int[] monthNames = {R.string.January , R.string.February, R.string.March, 
    	                              R.string.April, R.string.May, R.string.June,
    	                              R.string.July, R.string.August, R.string.September,
    	                              R.string.October, R.string.November, R.string.December};
	
    /**屏幕宽度**/
    private int screenWidth;

	
	
	/**查找当前日期对应的position**/
	private int indexOfDate(Calendar calendar, ArrayList<TimeLayerRsp> list) {
		// Scans the whole list without breaking, so the result is the last DATE row for that day,
		// or 0 when none matches. Both callers add 1 to land on the row after it.
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			TimeLayerRsp lst = list.get(i);
			// Only DATE rows are compared, because the event and empty-day rows for a day carry
			// the same date string. For example, a day with two events gives three rows with that
			// date.
			if (lst.type == TimeLayerRsp.Type.DATE && lst.Date.equals(DateUtils.formatDate(calendar))) {
				index = i;
			} 
		}
		return index;
	}
	
    /**将string转为时间**/
    public static Calendar parseDate(String formateDate) {
		// On a parse failure the stack trace is printed and the Calendar keeps the current moment,
		// so callers get "now" instead of an exception.
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(DateFormats.fullDateFormat().parse(formateDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
    }
   
    /**根据天数加减日期**/
    private Calendar addDays(Calendar calendar, int days) {
        // Works on a new Calendar, so the passed one keeps its value. This matters because the
        // shared today and selectedCalendar are often passed in. A negative count steps back; for
        // example, -5 gives the previous window.
        Calendar cal = Calendar.getInstance();
       	cal.setTime(calendar.getTime());
       	cal.add(Calendar.DATE, days);
       	return cal;
    }
      
   /**首次进入进行刷新**/
   private void autoRefresh() {
	   // Runs 300 ms later on a Handler bound to the calling thread's looper. It then starts the
	   // list's refresh display, resets the header to today, and asks for 3 days, or 5 for VIP
	   // users.
	   new Handler().postDelayed(new Runnable() {
		   @Override
		   public void run() {
				listView.setRefreshing();
				// Both fields get the same today object on purpose. getTimeLayer compares
				// currentCalendar and selectedCalendar by reference and only scrolls to a date
				// when they differ.
				selectedCalendar=today;
				currentCalendar = selectedCalendar;
				monthText.setText(monthNames[currentCalendar.get(Calendar.MONTH)]);
				dayText.setText(currentCalendar.get(Calendar.DAY_OF_MONTH) + "");
				yearText.setText("- "+currentCalendar.get(Calendar.YEAR) + " -");
                if (!UserSession.isVIP(activity)) {
                	getTimeLayer(selectedCalendar, 3);
				}else{
					getTimeLayer(selectedCalendar, 5);
				}
		   }
	   }, 300);
   }
    
    /**计算日期月份列表**/
    private void caculateDateList(List<String> dateList) {
    	// All four month lists are cleared first, so a repeated calendar response rebuilds them
    	// instead of appending duplicates.
    	currentMonthDates.clear();
    	previousMonthDates.clear();
    	olderMonthDates.clear();
    	extraDates.clear();
    	// The months are built around today, not currentCalendar, so the grid's newest page is
    	// always today's month.
    	int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        
        //计算月份
        int maxDays = DateUtils.daysInMonth(year, month);
        for (int i = 1; i <= maxDays; i++) {
       	    Calendar dateCalendar = Calendar.getInstance();
        	dateCalendar.set(year, month, i);
        	CalendarDate date = new CalendarDate();
        	date.calendar = dateCalendar;
        	// Days after today in the current month are marked out of range. For example, on the
        	// 20th of a 30-day month, days 21 to 30 are.
        	if (i > day) {
        		date.isOutOfRange = true;
        	} 
        	// Matching is by exact string against DateUtils.formatDate output, so a server date
        	// only marks a day if it uses that same format.
        	if (dateList.contains(DateUtils.formatDate(dateCalendar))){
        		date.hasEvent = true;
        	}
        	currentMonthDates.add(date);
        }
        
        //计算上一个月
        int previousYear = year;
        int previousMonth = month == 1 ? 12 : month - 1;
        previousYear = month == 1 ? previousYear - 1: previousYear;
        int maxDaysPreviousMonth = DateUtils.daysInMonth(previousYear, previousMonth);
        for (int i = 1; i <= maxDaysPreviousMonth; i++) {
        	Calendar previousCalendar = Calendar.getInstance();
        	previousCalendar.set(previousYear, previousMonth, i);
        	CalendarDate date = new CalendarDate();
        	date.calendar = previousCalendar;
        	if (dateList.contains(DateUtils.formatDate(previousCalendar))) {
        		date.hasEvent = true;
        	}
        	previousMonthDates.add(date);
      
        }
        
        //计算再前一个月
        int olderYear = previousYear;
        int olderMonth = previousMonth == 1 ? 12 : previousMonth - 1;
        olderYear = previousMonth == 1 ? olderYear - 1: olderYear;
        int maxDaysOlderMonth = DateUtils.daysInMonth(olderYear, olderMonth);
        for (int i = 1; i <= maxDaysOlderMonth; i++) {
        	Calendar olderCalendar = Calendar.getInstance();
        	olderCalendar.set(olderYear, olderMonth, i);
        	CalendarDate date = new CalendarDate();
        	date.calendar = olderCalendar;
        	
        	// Budget of 90 days: days so far this month, plus the whole previous month, plus the
        	// whole older month. For example, day 30 with two 31-day months gives 92. The cutoff
        	// is 31 - (90 - 30 - 31) = 2, so days 1–2 of the older month fall out of range and 29
        	// + 31 + 30 = 90 days remain.
        	if (previousMonthDates.size() + day + maxDaysOlderMonth > 90) {
        		if (i <= maxDaysOlderMonth - (90 - day - previousMonthDates.size())) {
        			date.isOutOfRange = true;
        		} else {
        			date.isOutOfRange = false;
        		}
        	}
        	
        	if (dateList.contains(DateUtils.formatDate(olderCalendar))) {
        		date.hasEvent = true;
        	}
        	olderMonthDates.add(date);
        }
        
        // Below 90 days a fourth month is built; otherwise extraDates stays empty. rightGridView,
        // leftGridView, setCalendarView and clickCalendar all test that emptiness to decide where
        // the calendar stops.
        int totalDays = previousMonthDates.size() + day + olderMonthDates.size();
        
        if (totalDays < 90) {
            //不足90天时再计算前一个月
            int extraYear = olderYear;
            int extraMonth = olderMonth == 1 ? 12 : olderMonth - 1;
            extraYear = olderMonth == 1 ? extraYear - 1: extraYear;
            int maxDaysExtraMonth = DateUtils.daysInMonth(extraYear, extraMonth);
            for (int i = 1; i <= maxDaysExtraMonth; i++) {
            	Calendar extraCalendar = Calendar.getInstance();
            	extraCalendar.set(extraYear, extraMonth, i);
            	CalendarDate date = new CalendarDate();
            	date.calendar = extraCalendar;
            	// Marks the earliest surplus days so the four months add up to 90. For example,
            	// day 10 with 30- and 31-day months gives 71 days. A 31-day extra month then cuts
            	// at 31 - 19 = 12, leaving days 13–31, which are 19 days.
            	if (i <= maxDaysExtraMonth - (90 - totalDays)) {
        			date.isOutOfRange = true;
        		} else {
        			date.isOutOfRange = false;
        		}
            	
               	if (dateList.contains(DateUtils.formatDate(extraCalendar))) {
            		date.hasEvent = true;
            	}
            	
            	extraDates.add(date);
            }
            List<CalendarDate> allDates = new ArrayList<CalendarDate>();
            allDates.addAll(currentMonthDates);
            allDates.addAll(previousMonthDates);
            allDates.addAll(olderMonthDates);
            allDates.addAll(extraDates);
        }
    }
    
    //点击监听器
    @OnClick({R.id.iv_next, R.id.iv_last, R.id.rl_calendarview})
    public void onClick(View v) {
    	// Tapping the dashed month view closes it and brings back the compact header. The arrows
    	// page months exactly as a fling on the grid does.
    	switch (v.getId()) {
    	case R.id.rl_calendarview:
    		 calendarLayout.setVisibility(View.VISIBLE);
             calendarViewLayout.setVisibility(View.GONE);
    		break;
    	case R.id.iv_last:
    		 leftGridView();
    		break;
    	case R.id.iv_next:
    		 rightGridView();
    		break;
        default:
        	break;
    	}
    }
    
    /**点击日历**/
    @OnClick(R.id.ll_calendar)
    public void onCalendarClick(View v) {
    	// Nothing happens until a timeline response, a failure or a cache hit has set dataLoaded.
    	// Only VIP users can open the month grid.
    	if (dataLoaded) {
    		if(UserSession.isVIP(getActivity())){
    			// When the list is expanded, it first animates back. The grid opens 500 ms later,
    			// the animation's duration, so it appears after the collapse finishes.
    			if (this.expanded) {
        			this.expanded = false;
        			expandButton.setImageResource(R.drawable.btn_packup_nor);
        			// The header and the list move by the same translation, from half the screen
        			// width down to 1 px. For example, on a 1080 px wide screen that is 540 to 1.
        			ValueAnimator va = ValueAnimator.ofFloat(screenWidth / 2, 1);
        			va.setDuration(500);
        			va.setInterpolator(new DecelerateInterpolator());
        			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        				@Override
        				public void onAnimationUpdate(ValueAnimator animation) {
        					calendarLayout.setTranslationY((Float) animation.getAnimatedValue());
        					listViewParent.setTranslationY((Float) animation.getAnimatedValue());
        				}
        			});
        			va.start();
        			new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							clickCalendar();
						}
					}, 500);
        		} else {
        			clickCalendar();
        		}
    		}
    		
    	}
    }
    
    /**点击缩放**/
    @OnClick(R.id.btn_up)
    public void onExpandClick(View v) {
    	// Toggles expanded and slides the header and the list together by up to half the screen
    	// width over 500 ms. That is the same distance as the top margins initView gives them.
    	if (this.expanded) {
    		this.expanded = false;
    		expandButton.setImageResource(R.drawable.btn_packup_nor);
    		ValueAnimator va = ValueAnimator.ofFloat(screenWidth / 2, 1);
    		va.setDuration(500);
    		va.setInterpolator(new DecelerateInterpolator());
    		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
    			@Override
    			public void onAnimationUpdate(ValueAnimator animation) {
    				calendarLayout.setTranslationY((Float) animation.getAnimatedValue());
    				listViewParent.setTranslationY((Float) animation.getAnimatedValue());
    			}
    		});
    		va.start();
    	} else {
    		this.expanded = true;
    		expandButton.setImageResource(R.drawable.btn_expand_nor);
    		ValueAnimator va = ValueAnimator.ofFloat(0,  screenWidth / 2);
    		va.setDuration(500);
    		va.setInterpolator(new DecelerateInterpolator());
    		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
    			@Override
    			public void onAnimationUpdate(ValueAnimator animation) {
    				calendarLayout.setTranslationY((Float) animation.getAnimatedValue());
    				listViewParent.setTranslationY((Float) animation.getAnimatedValue());
    			}
    		});
    		va.start();
    	} 
    }
    
    /**下载广告图片**/
    private void downloadAdPics() {
    	// Loads banner images one at a time. Each completed load moves the head of pendingBanners
    	// into loadedBanners and calls this method again. When the queue is empty, the slider is
    	// rebuilt from the loaded banners. A failed or cancelled load calls nothing further, so
    	// the slider keeps what it had.
    	if (pendingBanners != null && !pendingBanners.isEmpty()) {
    		String url = pendingBanners.get(0).Imageurl;
    		ImageLoadHelper.loadImage(url, imageLoadingListener);
    	} else if (!loadedBanners.isEmpty()) {
    		updateSlider();
    	}
    }
    
    /**加载广告的监听器**/
    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		        // The head of the queue is the image that just finished, because this chain starts
		        // only one load at a time.
		        loadedBanners.add(pendingBanners.remove(0));
				downloadAdPics();
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
	
			}
    };
    
	/**开始获取广告数据**/
    private void startGetADFromNet() {
    	// On failure, the single local banner0 image is added as a slide and the slider is shown.
    	HttpApi.getBannerList(activity, new BaseRequestBean(), new BaseRequestCallback<List<BannerListRsp>>(activity, false, false) {
			@Override
			public void onFailure(HttpException exception, String errMsg) {
				super.onFailure(exception, errMsg);
				g sliderView = new g(activity);
				sliderView.a(R.drawable.banner0).setScaleType(ImageView.ScaleType.CENTER_CROP).setOnSliderClickListener(MainFragment.this);
				slider.addSlider(sliderView);
				slider.setVisibility(View.VISIBLE);
			}
			@Override
			 public void onSuccess(List<BannerListRsp> respList) {
			   // The whole response becomes the download queue, but downloading starts only when
			   // it differs from the banners cached in PrefCache. An unchanged list leaves the
			   // slider as initSlider built it from that cache.
			   pendingBanners = respList;
			   List<BannerListRsp> oldList = PrefCache.getInstance(activity).getBannerList();
			   List<String> respItem = new ArrayList<String>();
			   for (BannerListRsp item : respList) {
				   respItem.add(item.Imageurl);
			   }
			   List<String> oldItem = new ArrayList<String>();
    		   for (BannerListRsp item : oldList) {
    			    oldItem.add(item.Imageurl);
    		   }
			   // Different lengths count as a change. With equal lengths, the list counts as
			   // unchanged when every cached image URL appears among the new ones, for example the
			   // same URLs in a new order.
			   if (respList.size() != oldList.size()) {
				   PrefCache.getInstance(activity).clearBanner();
	               PrefCache.getInstance(activity).setBannerAcache(respList);
	               downloadAdPics();
				} else {
				   if (!(respItem.containsAll(oldItem))) {
					    PrefCache.getInstance(activity).clearBanner();
                        PrefCache.getInstance(activity).setBannerAcache(respList);
                        downloadAdPics();
				    } 
				}  
			}
		});
    }
    
    /**更新Slider**/
    private void updateSlider() {
    	// Every slide is removed first, so each rebuild starts clean. With no loaded banners the
    	// slider is left empty and its visibility is not touched.
    	slider.removeAllSliders();
    	if (loadedBanners == null || loadedBanners.size() <=0) {
    		return;
    	}
    	int count = loadedBanners.size();
		for (int i = 0; i < count; i++) {
			final BannerListRsp bannerListRsp = loadedBanners.get(i);
			g sliderView = new g(activity);
			sliderView.a(bannerListRsp.Url).b(bannerListRsp.Imageurl).setScaleType(ImageView.ScaleType.CENTER_CROP).setOnSliderClickListener(MainFragment.this);
			// A second click listener is set right after the first. It opens the banner's Url in
			// WebViewActivity when that Url is non-empty.
			sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
				
				@Override
				public void onSliderClick(BaseSliderView sliderItem) {
					if (bannerListRsp.Url != null && !TextUtils.isEmpty(bannerListRsp.Url)) {
						WebViewActivity.startActivity(getActivity(), bannerListRsp.Url, true, "");
					}
				}
			});
			slider.addSlider(sliderView);
		}
    	slider.setVisibility(View.VISIBLE);;
    }
    
    /**
     * 开始请求 时间轴上的数据
     * time 数据事件
     * days 请求的天数
     * **/
    private void getEventDate(Calendar time ,int days){
    	// For VIP users it first prefetches the neighbouring 5-day windows through saveEventData.
    	// It then serves the requested window from cacheManager when present and returns without a
    	// network call. On a cache miss, and for every non-VIP call, it goes to getTimeLayer.
    	if(UserSession.isVIP(activity)){
    		// This is a reference comparison. It holds only while selectedCalendar is the very
    		// today object, as set by autoRefresh or a clamped pull-down. Then only the older
    		// window is prefetched, since nothing lies after today.
    		if (selectedCalendar == today) {
    			saveEventData(addDays(today, -5));
			}else if (selectedCalendar == addDays(today, -85)) {
				saveEventData(addDays(addDays(today, -85), 5));
			}else {
				// Prefetches the windows on both sides. saveEventData skips any window outside
				// today back to today-90 and any window already cached.
				saveEventData(addDays(selectedCalendar, -5));
				saveEventData(addDays(selectedCalendar, 5));
			}
    		
    		 eventList.clear();
    		 String date = DateUtils.formatDate(time);
    		 // On a cache hit the data counts as loaded. The list gets a new adapter, unless the
    		 // activity is finishing, and is shown over both empty views.
    		 if (cacheManager.get(date)!= null) {
    			  dataLoaded = true;
                  eventList = (ArrayList<TimeLayerRsp>) cacheManager.get(DateUtils.formatDate(selectedCalendar));
                  if (!activity.isFinishing()) {
	                  // The adapter gets today-90 as a formatted date; only the 3-day fresh load
	                  // passes today-3 instead.
	                  listView.setAdapter(new EventListAdapter(eventList,DateUtils.formatDate(addDays(today, -90)), activity));
                  }
                  listView.setVisibility(View.VISIBLE);
                  emptyView1.setVisibility(View.GONE);
                  emptyView.setVisibility(View.GONE);
			    	return;
				}
			}
        getTimeLayer(time, days);
    	
    }
    
    /**
     *获取时间轴数据
     *days 请求的天数
     *time 请求的日期
     *
     **/
   private void getTimeLayer(Calendar time ,final int days) {
	   // The request carries the day count and the DateUtils.formatDate string of time.
	   EventLayerRequest layerRequest = new EventLayerRequest();
	   layerRequest.days = days;
	   layerRequest.Time = DateUtils.formatDate(time);
	   if (currentCalendar == selectedCalendar) {
	   }
	   // The callback is an anonymous subclass with a concrete generic type argument, so the
	   // reflection in onSuccess can read List<Map<String, List<TimeLayerRsp>>> back for Gson.
	   final BaseRequestCallback<List<Map<String, List<TimeLayerRsp>>>> callBack = new BaseRequestCallback<List<Map<String, List<TimeLayerRsp>>>>(activity, false, true) {

		@Override
		public void onFailure(HttpException exception, String errMsg) {
			
				//获取time层数据失败
				if (listView.f()) {
					listView.onRefreshComplete();
				}
				// A failure still marks the data loaded and shows the list, so the calendar can
				// open and any rows already there stay visible.
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
				dataLoaded = true;
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				emptyView1.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(List<Map<String, List<TimeLayerRsp>>> arg) {
		   
		}

		@Override
		public void onSuccess(ResponseInfo<String> respInfo) {
			// An answer that arrives after the screen has gone is dropped.
			if (!isAdded()) {
				return;
			}
			// -1 means the response carried no CarType. Only a value of 0 hides the set-up link
			// and disables typeImage1 in the 1002 branch.
			int carType = -1;
			// The value is kept before onRefreshComplete runs, and it decides later in this method
			// whether loadFinish is called.
			boolean refreshing = listView.f();
			if (refreshing) {
				listView.onRefreshComplete();
			}
			if (progressDialog != null && progressDialog.isDialogShowing()) {
				progressDialog.dismiss();
			}
			try {
				JSONObject jsonResp = new JSONObject(respInfo.result);
				// Data is read as a string and parsed again as its own object, from which CarType
				// and List are taken.
				String dataText = jsonResp.getString("Data");
				int code = jsonResp.getInt("Code");
				JSONObject dataJson = new JSONObject(dataText);
				if (!dataJson.isNull("CarType")) {
					carType = dataJson.getInt("CarType");
				}
				// Code 1 fills the timeline. 1001 opens NoCarActivity and finishes the host. 1002
				// shows the bind-device prompt. 0 goes to the base callback. Any other code
				// changes nothing beyond the refresh and dialog handling above.
				if (code == 1) {
					JSONArray jsonArray = new JSONArray(dataJson.getString("List"));
					// getClass() here is the anonymous callback, so the first type argument of its
					// generic superclass is the nested list-of-maps type that Gson needs.
					Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
					List<Map<String, List<TimeLayerRsp>>> listRep = GsonUtil.getGson().fromJson(jsonArray.toString(), type);
					eventList.clear();
                    // bind_device is stored as true on success and as false on codes 1001 and
                    // 1002.
                    PrefCache.getInstance(getHostContext()).removePref("bind_device");
                    PrefCache.getInstance(getHostContext()).storePref("bind_device",(true));
					//事件列表
					boolean toggle = true;
	          	    for (Map<String, List<TimeLayerRsp>> event : listRep) {	
						for (Map.Entry<String, List<TimeLayerRsp>> info : event.entrySet()) {
							String date = info.getKey();
							List<TimeLayerRsp> list = info.getValue();
							// Each server key is shifted back one day, and every row for that key
							// takes the shifted date. For example, a key for the 11th yields rows
							// dated the 10th; the header later adds the day back.
							date = DateUtils.formatDate(addDays(parseDate(date), -1));
							// A day with events yields its event rows; a day without yields one
							// NOEVENT row. Either way a DATE row follows, so each day ends with
							// its date marker.
							if (list.size() != 0) {
								for (int i = 0; i < list.size(); i ++) {
								   TimeLayerRsp eventItem = list.get(i);
								   if(toggle){
									   eventItem.setEventPosition(TimeLayerRsp.EventPosition.RIGHT);
									   toggle = false;
								   }else{
									   eventItem.setEventPosition(TimeLayerRsp.EventPosition.LEFT);
									   toggle = true;
								   }
								   eventItem.setDate(date);
								   eventItem.setType(TimeLayerRsp.Type.HASEVENT);
								   eventList.add(eventItem);
								   // eventCache gathers events from all responses, skipping ones
								   // already present by equals. It is saved to PrefCache after the
								   // loop.
								   if (!eventCache.contains(eventItem)) {
							           eventCache.add(eventItem);
						           }
								}
							}  else {
								TimeLayerRsp data = new TimeLayerRsp();
								data.setEventPosition(TimeLayerRsp.EventPosition.MIDDLE);
								data.setType(TimeLayerRsp.Type.NOEVENT);
								data.setDate(date);
								eventList.add(data);
							}
							//日期
							TimeLayerRsp data = new TimeLayerRsp();
							data.setDate(date);
							data.setEventPosition(TimeLayerRsp.EventPosition.MIDDLE);
							data.setType(TimeLayerRsp.Type.DATE);
							eventList.add(data);
						}
					}
                  	PrefCache.getInstance(getHostContext()).setEventMapAcache(eventCache);
					//初始化ListView
					dataLoaded = true;
                	   if (!activity.isFinishing()) {
                		   // days == 3 is the non-VIP request, whose adapter gets today-3; every
                		   // other request gets today-90.
                		   if (days == 3) {
                			   listView.setAdapter(new EventListAdapter(eventList, DateUtils.formatDate(addDays(today, -3)), activity));
						   } else {
							   listView.setAdapter(new EventListAdapter(eventList, DateUtils.formatDate(addDays(today, -90)), activity));
						   }
      					
                   }
                	listView.setVisibility(View.VISIBLE);
                	emptyView.setVisibility(View.GONE);
                	emptyView1.setVisibility(View.GONE);
                    // This is a reference comparison. Once a calendar tap or a scroll has given
                    // currentCalendar its own object, the list jumps to the row after that date's
                    // DATE row.
                    if (currentCalendar != selectedCalendar) {
                 	   listView.getRefreshableView().setSelection(indexOfDate(currentCalendar, eventList) + 1);
					}
                    // A pull whose window was not cached ends here, now that the rows are in.
                    if (refreshing) {
                    	loadFinish();
                    }
				}   else if(code == 1001){
					// The host activity is finished after NoCarActivity starts. car_bind_status
					// records 1001 here and 1002 in the next branch.
					PrefCache.getInstance(getHostContext()).removePref("bind_device");
                    PrefCache.getInstance(getHostContext()).storePref("bind_device",(false));
				    dataLoaded = false;
					listView.setVisibility(View.INVISIBLE);
					PrefCache.getInstance(activity).storePref("car_bind_status", 1001);
					startActivity(new Intent(activity, NoCarActivity.class));
					hostActivity.overridePendingTransition(R.anim.anim_show, 0);
					hostActivity.finish();
				}else if (code == 1002) {//未绑定
					PrefCache.getInstance(getHostContext()).removePref("bind_device");
                    PrefCache.getInstance(getHostContext()).storePref("bind_device",(false));
					 dataLoaded = false;
					listView.setVisibility(View.INVISIBLE);
					PrefCache.getInstance(activity).storePref("car_bind_status", 1002);
					emptyView1.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					// Restyles the empty view's sample item and makes typeImage not clickable. The
					// set-up link and typeImage1 both open BindDeviceActivity with the stored
					// Primary_carId, which defaults to an empty string.
					typeImage.setImageResource(R.drawable.ic_main_ok);
					leftInfoArrow.setImageResource(R.drawable.event1_r);
					eventText.setTextColor(getResources().getColor(R.color.common_SecondColor_green));
					locationText.setTextColor(getResources().getColor(R.color.common_SecondColor_green));
					typeImage.setClickable(false);
					clickToSetText.setVisibility(carType == 0 ? View.GONE : View.VISIBLE);
					typeImage1.setEnabled(carType == 0 ? false : true);
					//点击未绑定的事件
					clickToSetText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						  Intent intent = new Intent(activity, BindDeviceActivity.class);
						  intent.putExtra("car_id", PrefCache.getInstance(activity).getString("Primary_carId", ""));
						  startActivity(intent);
						}
					});

					typeImage1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(activity, BindDeviceActivity.class);
							intent.putExtra("car_id", PrefCache.getInstance(activity).getString("Primary_carId", ""));
							startActivity(intent);

						}
					});
				}  else if (code == 0) {
					// Code 0 is handed to the base class's raw-response handler.
					super.onSuccess(respInfo);
				}  
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  
			}
	};
	
	HttpApi.getEventByTime(activity, layerRequest, callBack);
  }
    
    
    /**
     * Positions the list and header after a pull. A pull-down selects the last row and reads the
     * date five rows from the end. A pull-up selects the first row and reads the first visible
     * row. Either date gets one day added back, undoing the shift made when rows were built.
     */
    private void loadFinish() {
		// Without rows the window is still being fetched; its answer ends the refresh.
		if (eventList.size()>0) {
			listView.onRefreshComplete();
			if(pullingDown){
				listView.getRefreshableView().setSelection(eventList.size() - 1);
				// eventList.size() - 5 is the row five from the end; for example, 20 rows give
				// index 15.
				currentCalendar = addDays(parseDate(eventList.get(eventList.size() - 5).getDate()), 1);
			}else{
				listView.getRefreshableView().setSelection(0);
				int first = listView.getRefreshableView().getFirstVisiblePosition();
				currentCalendar = addDays(parseDate(eventList.get(first).getDate()), 1);
			}
			monthText.setText(monthNames[currentCalendar.get(Calendar.MONTH)]);
			dayText.setText(currentCalendar.get(Calendar.DAY_OF_MONTH) + "");
			yearText.setText("- "+currentCalendar.get(Calendar.YEAR) + " -");
		}
	}
    
    /**尝试刷新数据**/
   private void refreshData() {
	   // Both branches clear eventList and request from currentCalendar. The VIP branch also
	   // fetches the calendar's event dates and asks for 5 days instead of 3.
	   if (!UserSession.isVIP(activity)) {
		    eventList.clear();
			getEventDate(currentCalendar, 3);
       } else {
    	   eventList.clear();
    	   getCalendarData();
    	   getEventDate(currentCalendar, 5);
	    } 
   }
   
   /**日历数据**/
   private void getCalendarData() {
	   // Asks for a 90-day span anchored at today. The returned date strings feed
	   // caculateDateList. A failure leaves the month lists as they were, so clickCalendar stays
	   // inert until data arrives.
	   EventDateRequest request = new EventDateRequest();
	   request.Days = 90;
	   request.Time = DateUtils.formatDate(today);
	   HttpApi.getEventDate(activity, request, new BaseRequestCallback<List<String>>(activity, false, false) {
			@Override
			public void onFailure(HttpException exception, String errMsg) {
				super.onFailure(exception, errMsg);
			}

			@Override
			public void onSuccess(List<String> respItem) {
				caculateDateList(respItem);
			}
		});
   }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters. Views must be injected before initView uses them. initDate must set today
		// and currentCalendar before initListView and refreshData read them. The EventBus
		// registration is undone in onDestroyView.
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		ViewUtils.inject(this, view);
		activity = getActivity();
		cacheManager = CacheHelper.getInstance(activity);
		initView();
		initSlider();
		initDate();
		initListView();
        // refreshData fetches now. The autoRefresh scheduled in initListView sends another request
        // 300 ms later, with selectedCalendar reset to today.
        refreshData();
		startGetADFromNet();
		EventBus.getDefault().register(this);
		return view;
	}
	
	/**初始化基础UI**/
    private void initView() {
    	WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);   
        Point outSize = new Point();   
        wm.getDefaultDisplay().getSize(outSize);
        // screenWidth is the display width in pixels and sizes the slider, the margins and the
        // expand animation.
        screenWidth = outSize.x / 1;
        //动态改变Slider的高度
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth);
    	// The slider is made square, as tall as the screen is wide. The list and calendar parent
    	// below start halfway down it.
    	slider.setLayoutParams(lp);
    	
    	//动态改listViewParent的topMargin
    	ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) listViewParent.getLayoutParams();
    	linearParams.topMargin = screenWidth/ 2;
    	listViewParent.setLayoutParams(linearParams);
    	
    	ViewGroup.MarginLayoutParams calendarParentLp = (ViewGroup.MarginLayoutParams) calendarParent.getLayoutParams();
    	calendarParentLp.topMargin = screenWidth /2;
    	calendarParent.setLayoutParams(calendarParentLp);
    	
    	//滑动手势
    	gestureDetector =  new GestureDetector(getActivity(), new FlingListener());
    	//触摸监听器
    	gridView.setGestureDetector(gestureDetector);
    	
    }
    
    /**初始化日期**/
    private void initDate() {
    	// Rebuilds all date state from scratch, which is why the EventBus handler calls it before
    	// reloading.
    	dateKeys.clear();
    	dateMap.clear();
    	today = Calendar.getInstance();
        // today is set to midnight, so day-level comparisons, such as saveEventData's range check,
        // line up with the other midnight dates built here.
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),0,0,0);	
		currentCalendar = Calendar.getInstance();
		currentCalendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		monthText.setText(monthNames[currentCalendar.get(Calendar.MONTH)]);
        dayText.setText(currentCalendar.get(Calendar.DAY_OF_MONTH) + "");
        yearText.setText("- "+currentCalendar.get(Calendar.YEAR) + " -");
        
        // Window keys are today and every fifth day back (0, 5, …, 85 days ago), which makes 18
        // keys.
        for (int i = 0; i < 90; i+=5) {
        	if (i == 0) {
        		dateKeys.add(DateUtils.formatDate(today));
        	} else {
                dateKeys.add(DateUtils.formatDate(addDays(today, -i)));
        	}
        }  
        // Each key maps to itself and the four days before it, so the 18 windows tile the 90 days
        // up to today. For example, the key for 5 days ago covers 5 to 9 days ago. onDateClick
        // uses this map to find a tapped day's window.
        for (int i = 0; i < dateKeys.size(); i++) {
         	List<String> windowDays = new ArrayList<String>();
         	Calendar calendar = parseDate(dateKeys.get(i));
         	windowDays.add(dateKeys.get(i));
         	windowDays.add(DateUtils.formatDate(addDays(calendar, -1)));
         	windowDays.add(DateUtils.formatDate(addDays(calendar, -2)));
         	windowDays.add(DateUtils.formatDate(addDays(calendar, -3)));
         	windowDays.add(DateUtils.formatDate(addDays(calendar, -4)));
         	dateMap.put(dateKeys.get(i), windowDays);
		}
        // selectedCalendar shares currentCalendar's object here, so getTimeLayer sees them as
        // equal and does not scroll.
        selectedCalendar = currentCalendar;
    }
    
    /**初始化Slider**/
    private void initSlider() {
    	// Cached banners are shown at once, so the slider is not blank while startGetADFromNet
    	// checks the server; with no cache, the single local image is used. The indicator is made
    	// visible here and hidden at the end, so it ends up invisible.
    	slider.setDuration(3000);
    	slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
    	
    	List<BannerListRsp> respList = PrefCache.getInstance(activity).getBannerList();
		if (respList.size() > 0) {
			for (int i = 0; i < respList.size(); i++) {
				final BannerListRsp item = respList.get(i);
				g sliderView = new g(activity);
				sliderView.a(item.Url).b(item.Imageurl).setScaleType(ImageView.ScaleType.CENTER_CROP).setOnSliderClickListener(MainFragment.this);
				sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
					@Override
					public void onSliderClick(BaseSliderView sliderItem) {
					    if (item.Url != null && !TextUtils.isEmpty(item.Url)) {
							WebViewActivity.startActivity(getActivity(), item.Url, true, "");
						}
					}
				});
				slider.addSlider(sliderView);
			}
		}  else {
			g sliderView = new g(activity);
			sliderView.a(R.drawable.banner0).setScaleType(ImageView.ScaleType.CENTER_CROP).setOnSliderClickListener(MainFragment.this);
			slider.addSlider(sliderView);
		}
		slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

    }
    
	/**初始化ListView**/
    private void initListView() {
		// autoRefresh is only scheduled here. It runs 300 ms later, after the pull mode and
		// listeners below are set.
		autoRefresh();
		// Non-VIP users cannot pull in either direction. VIP users pull both ways to move through
		// 5-day windows.
		if (!UserSession.isVIP(activity)) {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}else{
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// A pull-down moves five days toward today. A step past today clamps back to
					// the shared today object and ends the refresh without a request.
					pullingDown=true;
					selectedCalendar=addDays(selectedCalendar, 5);	
					if (today.before(selectedCalendar)) {
		    			selectedCalendar = today;
		    			listView.onRefreshComplete();
		    			return;
		    		}  
					getEventDate(selectedCalendar,5); 
					// After a cache hit, eventList is already filled, so the list is positioned at
					// once. After a network fetch, the response takes care of it.
					loadFinish();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					pullingDown=false;
					// A pull-up moves five days back. The last row's date shows whether the list
					// already reaches today-90.
					selectedCalendar=addDays(selectedCalendar, -5);
					Calendar oldestDay=addDays(today, -90);
					if (eventList.size() > 0) {
				    	// The last row is a DATE row, so this matches when the oldest loaded day,
				    	// already shifted back one, equals today-90.
				    	if (!(eventList.get(eventList.size()-1).Date.equals(DateUtils.formatDate(oldestDay)))) {
					   	   getEventDate(selectedCalendar,5);
						   loadFinish();
					   }else{
						   // At the limit, selectedCalendar is pinned to today-85, the oldest
						   // window key, and no request is made.
						   selectedCalendar = addDays(oldestDay, 5);	
			    		   listView.onRefreshComplete();
			    		   return;
					   }
				    } else {
				    	// No rows to check the 90-day limit against: the window stays.
				    	selectedCalendar = addDays(selectedCalendar, 5);
				    	listView.onRefreshComplete();
				    }
				}
			});
       }
		
		// 上拉加载模式
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(false, true);
		// These three labels belong to the end (bottom) loading layout only and are emptied, so
		// the pull-up shows no text.
		startLabels.setPullLabel("");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("");// 刷新时
		startLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
		
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling settles or a fling starts, the header shows the first visible
				// row's date plus one day. This is the same shift back to the server's key that
				// loadFinish uses.
				int currentItem = listView.getRefreshableView().getFirstVisiblePosition();
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || 
						scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
	                   // With no rows, the header is rewritten from the unchanged currentCalendar.
	                   if ( eventList.size() > 0) {
	                	   currentCalendar = addDays(parseDate(eventList.get(currentItem).getDate()), 1);
					   }
					monthText.setText(monthNames[currentCalendar.get(Calendar.MONTH)]);
					dayText.setText(currentCalendar.get(Calendar.DAY_OF_MONTH) + "");
					yearText.setText("- " + currentCalendar.get(Calendar.YEAR) + " -");
				
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
		
			}
		});	
        
        // This first adapter wraps the same eventList object that later requests clear and refill,
        // until a response or cache hit installs a new adapter.
        eventAdapter = new EventListAdapter(eventList, DateUtils.formatDate(addDays(today, -90)),activity);
        listView.setOnItemClickListener(this);
		listView.setAdapter(eventAdapter);
		
		
	}

	/**处理EventBus事件**/
	public void onEventMainThread(String event) { 
		// Delivered on the main thread. A car or VIP change resets the dates through initDate and
		// reloads straight from the network, bypassing getEventDate's cache check. A tab switch
		// scrolls to the top and re-runs autoRefresh.
		if ("default_car_change".equals(event) || "VIP".equals(event)) {
			initDate();
			eventList.clear();
			if (!UserSession.isVIP(activity)) {
				getTimeLayer(currentCalendar, 3);
			}else{
				getCalendarData();
				getTimeLayer(currentCalendar, 5);
			}
		}else if ("switch_tab_llc".equals(event)) {
			if (eventList.size() > 0) {
				listView.getRefreshableView().setSelection(0);
			}
			autoRefresh();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
    
    /**手势滑动切换**/
    private class FlingListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on the down event lets GestureDetector go on to report the fling.
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A swipe counts when it travels more than 120 px horizontally at over 200 px/s.
			// Right-to-left shows a newer month, left-to-right an older one.
			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				rightGridView();
				return true;
			} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200){
				leftGridView();
				return true;
			}
			return false;
		}
	}
    
    /**滑动右GridView**/
    private void rightGridView() {
    	  // Steps toward the current month: extraDates → olderMonthDates → previousMonthDates →
    	  // currentMonthDates. olderMonthDates holds the month before previousMonthDates, as built
    	  // in caculateDateList.
    	  if (extraDates.size() > 0) {
    		 if (currentDates == extraDates ) {
    			 setCalendarView(olderMonthDates);
    		 } else if (currentDates == olderMonthDates) {
    			 setCalendarView(previousMonthDates);
    		 } else if (currentDates == previousMonthDates) {
    			 setCalendarView(currentMonthDates);
    		 } 
    	  } else {
    		    // Without an extra month, olderMonthDates is the oldest page. On
    		    // currentMonthDates, both branches leave the page as it is.
    		    if (currentDates == olderMonthDates) {
      			   setCalendarView(previousMonthDates);
      		    } else if (currentDates == previousMonthDates) {
      			   setCalendarView(currentMonthDates);
      		    } 
    	  }
      
    }
    
    /**滑动左GridView**/
    private void leftGridView() {
    	// Steps toward older months. It stops at extraDates when it exists, otherwise at
    	// olderMonthDates.
    	if (currentDates == currentMonthDates) {
			 setCalendarView(previousMonthDates);
		} else if (currentDates == previousMonthDates){
			 setCalendarView(olderMonthDates);
		}  else if (currentDates == olderMonthDates  && extraDates.size() > 0){
			 setCalendarView(extraDates);
		} 
    }
    
    /**设置日历**/
    private void setCalendarView(final List<CalendarDate> calendarDates) {
    	// currentDates holds the list object itself, so the arrow and fling handlers can tell the
    	// page by reference.
    	currentDates = calendarDates;
    	if (calendarDates == currentMonthDates) {
    	   // The right arrow is grey on the current month. The left arrow is grey on the oldest
    	   // page, which is extraDates when it has days and olderMonthDates otherwise.
    	   nextButton.setImageResource(R.drawable.ic_right_arrow_gray);
    	} else {
    	   nextButton.setImageResource(R.drawable.ic_right_arrow);
    	}
    	if (extraDates.size() > 0) {
	        if (calendarDates == extraDates) {
	        	lastButton.setImageResource(R.drawable.ic_left_arrow_gray);
	     	} else {
	     		lastButton.setImageResource(R.drawable.ic_left_arrow);
	     	}
    	} else {
	        if (calendarDates == olderMonthDates) {
	        	lastButton.setImageResource(R.drawable.ic_left_arrow_gray);
	     	} else {
	     		lastButton.setImageResource(R.drawable.ic_left_arrow);
	     	}
    	}
    	// The page must hold at least one day, since month and year are read from its first entry.
    	selectMonthText.setText(monthNames[calendarDates.get(0).calendar.get(Calendar.MONTH)]);
        selectYearText.setText("一" + calendarDates.get(0).calendar.get(Calendar.YEAR) + "一");
        CalendarAdapter calendarAdapter = new CalendarAdapter(calendarDates, currentCalendar ,1);
        gridView.setAdapter(calendarAdapter);
        calendarAdapter.setOnItemListener(new CalendarAdapter.DateClickListener() {
			
			@Override
			public void onDateClick(Calendar calendar) {
				// The tapped date becomes the header date. The 5-day window holding it is then
				// found in dateMap and becomes selectedCalendar.
				currentCalendar = calendar;
				monthText.setText(monthNames[currentCalendar.get(Calendar.MONTH)]);
				dayText.setText(currentCalendar.get(Calendar.DAY_OF_MONTH) + "");
				yearText.setText("- " + currentCalendar.get(Calendar.YEAR) + " -");
				//根据日期获得所属时间段
				String date = null;
				// Every key is checked without stopping. The windows from initDate do not overlap,
				// so at most one key matches.
				for (String item : dateMap.keySet()) {
					if (dateMap.get(item).contains(DateUtils.formatDate(currentCalendar))) {
						date = item;
					} 
				} 
				selectedCalendar = parseDate(date);
				// This is a reference comparison, so it holds only for the very today object. Any
				// other tap loads the window from the cache or the network.
				if (currentCalendar == today) {
					listView.getRefreshableView().setSelection(0);
				} else {
					eventList.clear();
					// A cached window is shown at once and scrolled to the row after the tapped
					// day's DATE row, and its events are merged into eventCache and saved.
					// Otherwise getEventDate prefetches the neighbours and fetches the window.
					if (cacheManager.get(date) != null) {
			            eventList = (ArrayList<TimeLayerRsp>) cacheManager.get(date);
						listView.setAdapter(new EventListAdapter(eventList, DateUtils.formatDate(addDays(today, -90)), activity));
					   listView.getRefreshableView().setSelection(indexOfDate(currentCalendar, eventList) + 1);
						for (TimeLayerRsp item : eventList) {
							if(item.type == TimeLayerRsp.Type.HASEVENT && !(eventCache.contains(item))){
								eventCache.add(item);
							}
						}
                        PrefCache.getInstance(getActivity()).setEventMapAcache(eventCache);
					} else {
		        		getEventDate(selectedCalendar, 5);
		        	}
				}
				// Any tap closes the month grid and brings back the compact header.
				calendarLayout.setVisibility(View.VISIBLE);
				calendarViewLayout.setVisibility(View.GONE);
			}
		});
    }
    
    /**点击日历**/
  private void clickCalendar() {
	  // Opens the grid only after the calendar response has filled the month lists. It picks the
	  // page whose month matches currentCalendar.
	  if (currentMonthDates.size() > 0) {
		  calendarLayout.setVisibility(View.INVISIBLE);
    	  calendarViewLayout.setVisibility(View.VISIBLE);
    	  //根据当前日历获得数据集合
          int currentMonth = currentCalendar.get(Calendar.MONTH);
          int thisMonth = currentMonthDates.get(0).calendar.get(Calendar.MONTH);
          int previousMonth = previousMonthDates.get(0).calendar.get(Calendar.MONTH);
          int olderMonth = olderMonthDates.get(0).calendar.get(Calendar.MONTH);
          int extraMonth = 0;
          if (extraDates.size() > 0) {
        	  extraMonth = extraDates.get(0).calendar.get(Calendar.MONTH);
          }
          if (currentMonth == thisMonth) {
       	     setCalendarView(currentMonthDates);
          } else if (currentMonth == previousMonth) {
       	     setCalendarView(previousMonthDates);
          } else if (currentMonth == olderMonth) {
       	     setCalendarView(olderMonthDates);
          } else if (currentMonth == extraMonth && extraDates.size() > 0) {
       	     setCalendarView(extraDates);
          } 
	  }
  }

  /**保存数据**/
  private void saveEventData(final Calendar windowStart) {
	  // Only windows from today back to today-90, inclusive at both ends, are fetched, and only
	  // when cacheManager has no entry for the window's date. That makes repeated prefetches free.
	  if (!windowStart.after(today) && !windowStart.before(addDays(today, -90))) {
		  //判断是否有缓存
		  String date=DateUtils.formatDate(windowStart);
		  if (cacheManager.get(date)== null) {
			    EventLayerRequest layerRequest = new EventLayerRequest();
			    layerRequest.days = 5;
			    layerRequest.Time = DateUtils.formatDate(windowStart);
			    final BaseRequestCallback<List<Map<String, List<TimeLayerRsp>>>> callBack = new BaseRequestCallback<List<Map<String, List<TimeLayerRsp>>>>(activity, false, false) {

				@Override
				public void onFailure(HttpException exception, String errMsg) {
					
					// A failed prefetch still marks data loaded and shows the list, touching the
					// same views as the main fetch.
					if (progressDialog != null && progressDialog.isDialogShowing()) {
						progressDialog.dismiss();
					}
					dataLoaded = true;
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				
				@Override
				public void onSuccess(List<Map<String, List<TimeLayerRsp>>> arg0) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> respInfo) {
					
				 try {
					JSONObject jsonResp = new JSONObject(respInfo.result);
					String dataText = jsonResp.getString("Data");
					int code = jsonResp.getInt("Code");
					String msg = jsonResp.getString("Msg");
					// Builds rows the same way as getTimeLayer, but into a local datalist, so the
					// visible eventList is untouched. Only code 0 shows the server's Msg in a
					// toast.
					if (code == 1) {
						JSONObject dataJson = new JSONObject(dataText);
						JSONArray jsonArray = new JSONArray(dataJson.getString("List"));
						Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
						List<Map<String, List<TimeLayerRsp>>> listRep = GsonUtil.getGson().fromJson(jsonArray.toString(), type);
						
						ArrayList<TimeLayerRsp> datalist=new ArrayList<TimeLayerRsp>();
						boolean toggle = true;
						for (Map<String, List<TimeLayerRsp>> event : listRep) {	
							for (Map.Entry<String, List<TimeLayerRsp>> info : event.entrySet()) {
								String date = info.getKey();
								List<TimeLayerRsp> list = info.getValue();
								date = DateUtils.formatDate(addDays(parseDate(date), -1));
								if (list.size() != 0) {
									for (int i = 0; i < list.size(); i ++) {
									   TimeLayerRsp eventItem = list.get(i);
									   if(toggle){
										   eventItem.setEventPosition(TimeLayerRsp.EventPosition.RIGHT);
										   toggle = false;
									   }else{
										   eventItem.setEventPosition(TimeLayerRsp.EventPosition.LEFT);
										   toggle = true;
									   }
									   eventItem.setDate(date);
									   eventItem.setType(TimeLayerRsp.Type.HASEVENT);
									   datalist.add(eventItem);
									   if (!eventCache.contains(eventItem)) {
								           eventCache.add(eventItem);
							           }
									}
								}  else {
									TimeLayerRsp data = new TimeLayerRsp();
									data.setEventPosition(TimeLayerRsp.EventPosition.MIDDLE);
									data.setType(TimeLayerRsp.Type.NOEVENT);
									data.setDate(date);
									datalist.add(data);
								}
								//日期
								TimeLayerRsp data = new TimeLayerRsp();
								data.setDate(date);
								data.setEventPosition(TimeLayerRsp.EventPosition.MIDDLE);
								data.setType(TimeLayerRsp.Type.DATE);
								datalist.add(data);
							}
						}
						// eventCache is saved, then the rows are stored in cacheManager under the
						// window's date string, the key that getEventDate and onDateClick look up.
						PrefCache.getInstance(activity).setEventMapAcache(eventCache);
						 //事件列表
						cacheManager.put(DateUtils.formatDate(windowStart), datalist); 
					} else if (code == 0) {
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}
	
				} catch (JSONException e) {
					e.printStackTrace();
				}

				}
			};

			HttpApi.getEventByTime(activity, layerRequest, callBack);
		  }
		 
	  }
	  
  }

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

  @Override
  public void onDestroyView() {
  	super.onDestroyView();
  	// Pairs with the registration in onCreateView, so a recreated view can register again.
  	EventBus.getDefault().unregister(this);
  }

	/**
	 * Fallback banner0 slides have only this listener, so tapping them does nothing.
	 */
	@Override
	public void onSliderClick(BaseSliderView arg0) {
		
	}
 
}
