/*
 * Shows a vehicle's daily route on a map and, in a second mode, the live positions of a chosen
 * team, switching between the two with groupMode. Route data arrives per day from
 * HttpApi.getTimeLayer. getCurrentEventList clamps selectedDate against today, reads or fills a
 * day-keyed ToolsCache, and hands the lists to showEventList for drawing. VIP users pick a day
 * from a paged month calendar that caculateDateList builds from server event dates; other users
 * pick one of three radio days. Team data flows from getGroupList or EventBus events into
 * showGroup, which RefreshTimer reruns on a countdown, while a password overlay can cover
 * everything until the stored route password is typed.
 */
package com.telvivik.llc.trace;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.base.BaseFragment;
import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.linepasswordview.LinePasswordView;
import com.telvivik.llc.linepasswordview.PasswordInputPad;
import com.telvivik.llc.main.bean.CalendarDate;
import com.telvivik.llc.main.bean.EventDateRequest;
import com.telvivik.llc.main.bean.TimeLayerRequest;
import com.telvivik.llc.main.bean.TimeLayerRsp;
import com.telvivik.llc.main.fragment.CalendarAdapter;
import com.telvivik.llc.mycar.set.bean.SetUpInfoRequest;
import com.telvivik.llc.mycar.set.bean.SetUpInfoRsp;
import com.telvivik.llc.mycar.team.bean.GroupListRsp;
import com.telvivik.llc.mycar.team.bean.GroupPositonRequest;
import com.telvivik.llc.mycar.team.bean.GroupPositonRsp;
import com.telvivik.llc.trace.bean.SelectTrackPasswordRequest;
import com.telvivik.llc.trace.bean.SelectTrackPasswordRsp;
import com.telvivik.llc.utils.DateFormats;
import com.telvivik.llc.utils.DateUtils;
import com.telvivik.llc.utils.NetworkUtils;
import com.telvivik.llc.utils.ToolsCache;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.MyGridView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registered by setUpMap as the map's click, load, status and marker listener, and by initPassword
 * as the password view's listener. The public onEventMainThread methods receive EventBus posts
 * only after onCreateView registers the fragment.
 */
public class TraceFragment extends BaseFragment implements
		BaiduMap.OnMapClickListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener,
		BaiduMap.OnMarkerClickListener, LinePasswordView.PasswordChangedListener {
	/**
	 * String resources indexed by Calendar.MONTH, so 0 gives January and 11 gives December.
	 */
	private static final int[] monthNames = { R.string.January,
			R.string.February, R.string.March, R.string.April, R.string.May,
			R.string.June, R.string.July, R.string.August, R.string.September,
			R.string.October, R.string.November, R.string.December };
	/**
	 * Inflated overlay that holds the route password pad; initPassword creates it and adds it on
	 * top of the fragment layout.
	 */
	private View passwordView;
	private BaiduMap baiduMap;
	@ViewInject(R.id.btn_traceFragment_teamTitle)
	public Button teamTitleButton;
	@ViewInject(R.id.linearLayout_date)
	public LinearLayout dateLayout;
	@ViewInject(R.id.listview)
	public ListView teamListView;
	@ViewInject(R.id.bmapView)
	private TextureMapView mapView;
	@ViewInject(R.id.btn_traceFragment_previous)
	private Button previousButton;
	@ViewInject(R.id.btn_traceFragment_next)
	private Button nextButton;
	@ViewInject(R.id.btn_traceFragment_location)
	private Button locationButton;
	@ViewInject(R.id.btn_traceFragment_wholeTeam)
	private Button wholeTeamButton;
	@ViewInject(R.id.radioGroup_date)
	private RadioGroup dateRadioGroup;
	@ViewInject(R.id.radio0)
	private RadioButton radioTwoDaysAgo;
	@ViewInject(R.id.radio1)
	private RadioButton radioYesterday;
	@ViewInject(R.id.radio2)
	private RadioButton radioToday;
	@ViewInject(R.id.radioGroup_right)
	private RadioGroup rightRadioGroup;
	@ViewInject(R.id.tv_traceFragment_date)
	private TextView dateText;

	@ViewInject(R.id.ll_calendarview)
	private LinearLayout calendarLayout;
	@ViewInject(R.id.iv_last)
	private ImageView lastArrow;
	@ViewInject(R.id.iv_next)
	private ImageView nextArrow;
	@ViewInject(R.id.gridview)
	private MyGridView calendarGrid;
	@ViewInject(R.id.title_parent)
	private LinearLayout titleLayout;
	@ViewInject(R.id.tv_date_title)
	private TextView dateTitleText;
	@ViewInject(R.id.tv_month)
	private TextView monthText;

	/**
	 * Reassigned to each response list or cache hit rather than filled in place; onLocationClick
	 * reads it to find the latest event.
	 */
	protected List<TimeLayerRsp> eventList = new ArrayList<>();// 当前显示事件list
	/**
	 * Starts at midnight after initDate; getCurrentEventList clamps it into the allowed window,
	 * and calendar clicks replace the object outright.
	 */
	private Calendar selectedDate = Calendar.getInstance();// 用户选择日期
	private Calendar today = Calendar.getInstance();// 当前日期
	protected List<GroupListRsp> groupList = new ArrayList<>();
	protected List<GroupPositonRsp> groupPositions = new ArrayList<>();

	/**
	 * True while the team view is shown and set only by changeTitle; it decides what refreshes,
	 * the timer and the location button do.
	 */
	private boolean groupMode = false;
	private InfoWindow infoWindow;
	/**
	 * Shared formatter whose output string serves as both the cache key and the day-equality test
	 * throughout the fragment.
	 */
	private SimpleDateFormat dateFormat = DateFormats.fullDateFormat();
	private ToolsCache traceCache;
	/**
	 * Ten-minute countdown that refreshes team positions; restartCounter swaps this field for a
	 * new instance.
	 */
	private RefreshTimer refreshTimer = new RefreshTimer();
	/**
	 * Set by the location button in team mode and consumed by the next successful position load,
	 * which then centers the map on the user's own member.
	 */
	private boolean pendingLocate = false;
	private GestureDetector gestureDetector;
	/**
	 * Kept across list reloads by matching GroupId.
	 */
	private GroupListRsp selectedGroup;
	/**
	 * Indexed by EventType - 1, as is the EventType string array in showInfoWindow.
	 */
	private int[] eventIcons = new int[] { R.drawable.event1_trace,
			R.drawable.event2_trace, R.drawable.event3_trace,
			R.drawable.event4_trace, R.drawable.event5_trace,
			R.drawable.event6_trace, R.drawable.event7_trace,
			R.drawable.event8_trace };
	/**
	 * Date strings in DateUtils.toDateString form; caculateDateList marks a day as having events
	 * when its string appears in this list.
	 */
	private List<String> eventDates = new ArrayList<String>();// 日期事件列表
	private List<CalendarDate> currentDays = new ArrayList<CalendarDate>();// 当前显示的月份日期
	private List<CalendarDate> monthDays = new ArrayList<CalendarDate>();// 当前月显示的日期
	private List<CalendarDate> prevMonthDays = new ArrayList<CalendarDate>();// 上个月显示的日期
	private List<CalendarDate> prevPrevMonthDays = new ArrayList<CalendarDate>();// 上上个月显示的日期
	/**
	 * Fourth page, filled only when the three newer pages hold fewer than 90 days and empty
	 * otherwise, which is why the paging code checks its size.
	 */
	private List<CalendarDate> oldestMonthDays = new ArrayList<CalendarDate>();// 最老月显示的日期
	private RelativeLayout passwordLayout;//密码布局
	private LinePasswordView passwordInput;
	/**
	 * Both flags go back to true after each showTraceDate response, so default_car_change silences
	 * only the next request for today.
	 */
	private boolean showTodayProgress = true;//今日轨迹请求是否显示进度
	private boolean showTodayErrors = true;//今日轨迹请求是否提示错误

	/***其他***/
	//格式化日期
	private String formatDate(Calendar c){
		// Compares days without their time-of-day fields: two Calendars on the same date format to
		// the same string.
		return dateFormat.format(c.getTime());
	}
	//添加日期
	private Calendar addDays(Calendar c, int days) {
		// Works on a copy and leaves the argument unchanged; for example addDays(today, -1) gives
		// yesterday while today keeps its value.
		Calendar result = Calendar.getInstance();
		result.setTime(c.getTime());
		result.add(Calendar.DAY_OF_MONTH, days);
		return result;
	}

    /**
     * Rebuilds the calendar pages in place. The same list objects are cleared and refilled, so the
     * identity checks in leftGridView, rightGridView and setCalendarView keep matching. The
     * in-range days add up to at most 90, counted backwards from today through the earlier months.
     */
    private void caculateDateList(List<String> list) {
        int i, j;
        this.currentDays.clear();
        this.monthDays.clear();
        this.prevMonthDays.clear();
        this.prevPrevMonthDays.clear();
        this.oldestMonthDays.clear();
        int year = this.today.get(Calendar.YEAR);
        int month = this.today.get(Calendar.MONTH);
        int day = this.today.get(Calendar.DAY_OF_MONTH);
        int mt = DateUtils.getDaysInMonth(year, month);
        for (i = 1; i <= mt; i++) {
            Calendar thisDay = Calendar.getInstance();
            thisDay.set(year, month, i);
            CalendarDate newDay = new CalendarDate();
            newDay.calendar = thisDay;
            // Days after today are out of range on the current month page; today itself stays
            // selectable.
            if (i > day) {
                newDay.isOutOfRange = true;
            }
            // Runs a linear search for each day, so building a page costs its day count times the
            // number of event dates.
            if (list.contains(DateUtils.toDateString(thisDay))) {
                newDay.hasEvent = true;
            }
            this.monthDays.add(newDay);
        }
        int pmYear, pmMonth;
        if (month == 1) {
            pmYear = year - 1;
            pmMonth = 12;
        } else {
            pmYear = year;
            pmMonth = month - 1;
        }
        int pmMt = DateUtils.getDaysInMonth(pmYear, pmMonth);
        for (i = 1; i <= pmMt; i++) {
            Calendar thisDay = Calendar.getInstance();
            thisDay.set(pmYear, pmMonth, i);
            CalendarDate newDay = new CalendarDate();
            newDay.calendar = thisDay;
            if (list.contains(DateUtils.toDateString(thisDay))) {
                newDay.hasEvent = true;
            }
            this.prevMonthDays.add(newDay);
        }
        int pmPreYear, pmPreMonth;
        if (pmMonth == 1) {
            pmPreYear = year - 1;
            pmPreMonth = 12;
        } else {
            pmPreYear = pmYear;
            pmPreMonth = pmMonth - 1;
        }
        int pmPreMt = DateUtils.getDaysInMonth(pmPreYear, pmPreMonth);
        for (i = 1; i <= pmPreMt; i++) {
            Calendar thisDay = Calendar.getInstance();
            thisDay.set(pmPreYear, pmPreMonth, i);
            CalendarDate newDay = new CalendarDate();
            newDay.calendar = thisDay;
            // Trims the second-oldest page when the three pages exceed 90 days. With today the
            // 30th, a 31-day previous month and a 30-day month before it, 31 + 30 + 30 = 91. Days
            // up to 30 - (90 - 30 - 31) = 1 are then out of range, and days 2 to 30, 29 of them,
            // complete the 90.
            if (this.prevMonthDays.size() + day + pmPreMt > 90) {
                if (i <= pmPreMt - (90 - day - this.prevMonthDays.size())) {
                    newDay.isOutOfRange = true;
                } else {
                    newDay.isOutOfRange = false;
                }
            }
            if (list.contains(DateUtils.toDateString(thisDay))) {
                newDay.hasEvent = true;
            }
            this.prevPrevMonthDays.add(newDay);
        }
        // Adds a fourth page when the three pages hold fewer than 90 days. With today the 10th, a
        // 31-day previous month and a 30-day month before it, 90 - 31 - 10 - 30 = 19, so in a
        // 31-day oldest month days 1 to 12 are out of range and days 13 to 31 remain. At exactly
        // 90 neither trimming branch applies.
        if (this.prevMonthDays.size() + day + this.prevPrevMonthDays.size() < 90) {
            int pmPrePreYear, pmPrePreMonth;
            if (pmPreMonth == 1) {
                pmPrePreYear = year - 1;
                pmPrePreMonth = 12;
            } else {
                pmPrePreYear = pmPreYear;
                pmPrePreMonth = pmPreMonth - 1;
            }
            int pmPrePreMt = DateUtils.getDaysInMonth(pmPrePreYear, pmPrePreMonth);
            for (j = 1; j <= pmPrePreMt; j++) {
                Calendar thisDay = Calendar.getInstance();
                thisDay.set(pmPrePreYear, pmPrePreMonth, j);
                CalendarDate newDay = new CalendarDate();
                newDay.calendar = thisDay;
                if (j <= pmPrePreMt - (90 - this.prevMonthDays.size() - day - this.prevPrevMonthDays.size())) {
                    newDay.isOutOfRange = true;
                } else {
                    newDay.isOutOfRange = false;
                }
                if (list.contains(DateUtils.toDateString(thisDay))) {
                    newDay.hasEvent = true;
                }
                this.oldestMonthDays.add(newDay);
            }
        }
    }
	//切换轨迹/群组标题栏
	private void changeTitle(boolean traceMode) {
		// Only toggles visibility and, for trace mode, stops the refresh timer; it loads no data
		// itself, and team loads call it each time they arrive.
		groupMode = !traceMode;
		if (!traceMode) {
			teamTitleButton.setVisibility(View.VISIBLE);
			dateRadioGroup.setVisibility(View.GONE);
			dateLayout.setVisibility(View.GONE);
			wholeTeamButton.setVisibility(View.VISIBLE);

		} else {
			// VIP users get the date label layout; other users get the three-day radio group.
			if (UserSession.isVIP(getActivity())) {
				teamTitleButton.setVisibility(View.GONE);
				dateRadioGroup.setVisibility(View.GONE);
				dateLayout.setVisibility(View.VISIBLE);
				teamListView.setVisibility(View.GONE);
				wholeTeamButton.setVisibility(View.GONE);
				setDateVIPText();
				refreshTimer.cancel();
			} else {
				teamTitleButton.setVisibility(View.GONE);
				dateRadioGroup.setVisibility(View.VISIBLE);
				dateLayout.setVisibility(View.GONE);
				teamListView.setVisibility(View.GONE);
				wholeTeamButton.setVisibility(View.GONE);
				refreshTimer.cancel();
			}
		}
	}
    //显示日历
	private void clickCalendar() {
        // Offline, or before the event dates have arrived, the calendar does not open at all.
        if(NetworkUtils.isNetworkAvailable(getContext()) && this.monthDays.size() > 0) {
            // The title shows the selected day, and the page shown is the one whose month matches
            // it.
            this.dateTitleText.setText(this.dateFormat.format(this.selectedDate.getTime()));
            this.monthText.setText(monthNames[this.selectedDate.get(Calendar.MONTH)]);
            this.locationButton.setVisibility(View.INVISIBLE);
            this.rightRadioGroup.setVisibility(View.INVISIBLE);
            this.titleLayout.setVisibility(View.INVISIBLE);
            this.calendarLayout.setVisibility(View.VISIBLE);
            // Pages are matched by month number alone; when none matches, no adapter is set and
            // the grid keeps its previous one.
            int selectedMonth = this.selectedDate.get(Calendar.MONTH);
            // get(0) on each page requires caculateDateList to have filled the lists, which the
            // check above ensures.
            int monthMonth = this.monthDays.get(0).calendar.get(Calendar.MONTH);
            int prevMonth = this.prevMonthDays.get(0).calendar.get(Calendar.MONTH);
            int prevPreMonth = this.prevPrevMonthDays.get(0).calendar.get(Calendar.MONTH);
            // Without a fourth page, the branch below is skipped.
            int oldestMonth = 0;
            if (this.oldestMonthDays.size() > 0) {
                oldestMonth = this.oldestMonthDays.get(0).calendar.get(Calendar.MONTH);
            }
            if (selectedMonth == monthMonth) {
                setCalendarView(this.monthDays);
            } else if (selectedMonth == prevMonth) {
                setCalendarView(this.prevMonthDays);
            } else if (selectedMonth == prevPreMonth) {
                setCalendarView(this.prevPrevMonthDays);
            } else if (selectedMonth == oldestMonth && this.oldestMonthDays.size() > 0) {
                setCalendarView(this.oldestMonthDays);
            }
        }
	}
	//获取有事件的日期
	private void getCalendarData() {
		// Cleared before the request, but the pages are rebuilt only on success; setCalendarView
		// also rebuilds from this field later.
		eventDates.clear();
		EventDateRequest bean = new EventDateRequest();
		// Asks for the 90 days ending today, the same span the calendar pages cover.
		bean.Days = 90;
		bean.Time = DateUtils.toDateString(today);
		HttpApi.getEventDate(getActivity(), bean, new BaseRequestCallback<List<String>>(
				getActivity(), false, false) {
			@Override
			public void onFailure(HttpException e, String data) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				super.onFailure(e, data);
			}

			@Override
			public void onSuccess(List<String> rsp) {
				// Replaces the list object; setCalendarView later reads this field, not the
				// callback parameter.
				eventDates = rsp;
				caculateDateList(eventDates);
			}
		});
	}
	//判定日期并更新轨迹，并获取相对天数/验证VIP状态,还有就是缓存逻辑//
	private void getCurrentEventList() {
		// A date after today is pulled back to today and only the label is refreshed; nothing
		// loads in this call.
		if (selectedDate.after(today)) {
			selectedDate.setTime(new Date(today.getTimeInMillis()));
			setDateVIPText();
		} else {
			// The VIP window is today plus 89 earlier days, 90 in all. An earlier date is clamped
			// to the window's first day, a toast is shown, and nothing loads.
			if (UserSession.isVIP(getActivity())) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(today.getTimeInMillis()));
				calendar.add(Calendar.DAY_OF_MONTH, -89);
				if (selectedDate.before(calendar)) {
					selectedDate = calendar;
					Toast.makeText(getActivity(),
							getString(R.string.VIP_Date_Error),
							Toast.LENGTH_SHORT).show();
					setDateVIPText();
					return;
				}
			} else {
				// Non-VIP users reach back two days, matching the three radio buttons; an earlier
				// date is clamped to two days ago without loading.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(today.getTimeInMillis()));
				calendar.add(Calendar.DATE, -2);
				if (calendar.after(selectedDate)) {
					Toast.makeText(getActivity(),
							getString(R.string.VIP_Date_Error),
							Toast.LENGTH_SHORT).show();
					selectedDate = calendar;
					setDateVIPText();
					return;
				}
			}
			// Old lines and markers are cleared before any draw, so an empty response leaves a
			// blank map.
			baiduMap.clear();
			// Today is fetched each time and never put in the cache. The fetch uses the progress
			// and error flags, which default_car_change may have lowered, and VIP users then
			// prefetch the three previous days.
			if (formatDate(selectedDate).equals(formatDate(today))) {
				showTraceDate(today, false, showTodayProgress, showTodayErrors);
				if (UserSession.isVIP(getActivity())) {
					storeTraceData(addDays(today, -1));
					storeTraceData(addDays(today, -2));
					storeTraceData(addDays(today, -3));
				}
			} else if (formatDate(selectedDate).equals(
					formatDate(addDays(today, -1)))) {
				if (UserSession.isVIP(getActivity())) {
					// A cache hit draws at once; a miss fetches with caching on and the progress
					// flag off.
					if (traceCache.get(formatDate(selectedDate)) != null) {
						eventList.clear();
						eventList = (ArrayList<TimeLayerRsp>) traceCache
								.get(formatDate(selectedDate));
						showEventList(eventList);
					} else {
						showTraceDate(selectedDate, true, false, true);
					}
					// Prefetches the two days before, so stepping back with the day arrow can hit
					// the cache.
					storeTraceData(addDays(selectedDate, -1));
					storeTraceData(addDays(selectedDate, -2));
				} else {
					showTraceDate(selectedDate, true, true, true);
				}
			} else {
				if (UserSession.isVIP(getActivity())) {
					if (traceCache.get(formatDate(selectedDate)) != null) {
						eventList.clear();
						eventList = (ArrayList<TimeLayerRsp>) traceCache
								.get(formatDate(selectedDate));
						showEventList(eventList);
					} else {
						showTraceDate(selectedDate, true, false, true);
					}
					// Keeps a sliding window in the cache by prefetching one day on either side
					// and dropping entries two days away. For example, selecting the 10th
					// prefetches the 9th and 11th and evicts the 8th and 12th.
					storeTraceData(addDays(selectedDate, -1));
					storeTraceData(addDays(selectedDate, 1));
					if (traceCache.get(formatDate(addDays(selectedDate, -2))) != null) {
						traceCache.remove(formatDate(addDays(selectedDate, -2)));
					}
					if (traceCache.get(formatDate(addDays(selectedDate, 2))) != null) {
						traceCache.remove(formatDate(addDays(selectedDate, 2)));
					}
				} else
					showTraceDate(selectedDate, true, true, true);
			}
		}
	}
	//获取群组信息
	private void getGroupList() {
		// Both flags are on here; each outcome either clears or rebuilds the team state.
		HttpApi.getGroupList(getActivity(), new BaseRequestBean(),
				new BaseRequestCallback<List<GroupListRsp>>(getActivity(),
						true, true) {
					@Override
					public void onFailure(HttpException e, String data) {
						super.onFailure(e, data);
						// After a failure no group stays selected, so onWholeTeamClick and the
						// timer call showGroup with null, which does nothing.
						groupList.clear();
						selectedGroup = null;
						teamTitleButton.setText("");
					}

					@Override
					public void onSuccess(List<GroupListRsp> rsp) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Clears route drawings before showGroup draws team markers.
						baiduMap.clear();
						groupList = rsp;
						// An empty list leaves no selection and shows the no-team text. Otherwise
						// the selected group is kept when still listed, else the first is selected and shown.
						if (groupList.size() == 0) {
							changeTitle(false);
							teamTitleButton.setText(R.string.no_team);
							selectedGroup = null;
						} else {
							changeTitle(false);
							List<String> list = new ArrayList<String>();
							for (int i = 0; i < rsp.size(); i++)
								list.add(groupList.get(i).GroupName);
							teamListView.setAdapter(new ArrayAdapter<String>(
									getContext(),
									R.layout.simple_whitetext_text, list));
							// Defaults to the first group, then switches to one whose GroupId
							// matches the previous selection if it is listed. For example, with
							// groups A and B and B selected before, B stays selected.
							GroupListRsp shown = groupList.get(0);
							for (GroupListRsp group : groupList)
								if (selectedGroup != null && group.GroupId.equals(selectedGroup.GroupId))
									shown = group;
							showGroup(shown);
							selectedGroup = shown;
							Drawable drawable = ContextCompat.getDrawable(getContext(),
                                    R.drawable.arrow_down_s);
							drawable.setBounds(0, 0,
									drawable.getMinimumWidth(), //获取Drawable宽度
									drawable.getMinimumHeight());//获取Drawable高度

						}
					}
				});
	}
    //获取密码
	private void getTrackPassword() {
		SelectTrackPasswordRequest bean = new SelectTrackPasswordRequest();
		HttpApi.selectTrackPassword(getActivity(), bean,
				new BaseRequestCallback<SelectTrackPasswordRsp>(getActivity(),
						false, false) {
					@Override
					public void onFailure(HttpException e, String data) {
						super.onFailure(e, data);
					}

					@Override
					public void onSuccess(SelectTrackPasswordRsp rsp) {
						// An empty reply keeps whatever password is already stored; a non-empty
						// one replaces it.
						if (!TextUtils.isEmpty(rsp.TrackPassword)) {
							UserSession.clearTracePWD(getContext());
							UserSession.setTracePWD(getContext(),
									rsp.TrackPassword);
						}
					}
				});
	}
    //获取轨迹密码状态
	private void getTrackPasswordStatus() {
		// Cached settings are used only once they carry a UserId, which onSuccess below stamps on
		// them; until then the server is asked on every call.
		SetUpInfoRsp setup = PrefCache.getInstance(getActivity())
				.getSetupInfo();
		if (!TextUtils.isEmpty(setup.UserId)) {
			// Statu 1 shows the overlay and raises it above the map and its sibling views.
			if (setup.Statu == 1) {
				passwordView.setVisibility(View.VISIBLE);
				passwordLayout.setVisibility(View.VISIBLE);
				passwordView.bringToFront();
			} else {
				passwordView.setVisibility(View.GONE);
				passwordLayout.setVisibility(View.GONE);
			}
		} else {
			HttpApi.setUpInfo(getActivity(), new SetUpInfoRequest(),
					new BaseRequestCallback<SetUpInfoRsp>(getActivity(),
							false, false) {
						@Override
						public void onFailure(HttpException e, String data) {
							// On failure, default settings are stored; the overlay stays on while a
							// route password is stored. UserId stays empty, so the next call asks
							// the server again.
							SetUpInfoRsp rsp = new SetUpInfoRsp();
							rsp.SystemNotice = 1;
							if (!UserSession.isVIP(getContext())) {
								rsp.SmsNotice = 0;
							} else {
								rsp.SmsNotice = 1;
							}
							rsp.MessageNotice = 1;
							rsp.Statu = 0;
							PrefCache.getInstance(getContext()).setSettings(
									rsp);

							// With no stored password the overlay is hidden; otherwise it is shown
							// even though Statu was stored as 0.
							int visibility = TextUtils.isEmpty(UserSession.getTracePWD(getContext())) ? View.GONE : View.VISIBLE;
							passwordView.setVisibility(visibility);
							passwordLayout.setVisibility(visibility);
							super.onFailure(e, data);
						}

						@Override
						public void onSuccess(SetUpInfoRsp rsp) {
							// Stamping the UserId marks the cache as filled, so later calls skip
							// the request.
							rsp.UserId = UserSession.getUserID(getContext());
							PrefCache.getInstance(getContext()).setSettings(
									rsp);
							if (rsp.Statu == 1) {
								passwordView.setVisibility(View.VISIBLE);
								passwordLayout.setVisibility(View.VISIBLE);
								passwordView.bringToFront();
							} else {
								passwordView.setVisibility(View.GONE);
								passwordLayout.setVisibility(View.GONE);
							}
						}
					});
		}
	}
    //初始化时间
	private void initDate() {
		// 初始化为初始日期
		today = Calendar.getInstance();
		// Hour, minute and second are zeroed so that today and selectedDate start at midnight; day
		// equality elsewhere still goes through formatDate.
		today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// 初始化为默认日期
		selectedDate = Calendar.getInstance();
		selectedDate.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		setDateVIPText();
	}
	//密码对话框
	private void initPassword(LayoutInflater inflater, ViewGroup container) {
		passwordView = inflater.inflate(R.layout.dialog_fragment_trace_pwd,
				container, false);
		passwordLayout = (RelativeLayout) passwordView
				.findViewById(R.id.rl_password);
		// Consumes every touch, so nothing beneath the overlay reacts while it is visible.
		passwordView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		PasswordInputPad pad = (PasswordInputPad) passwordView
				.findViewById(R.id.pip_traceInputPassword_inputpad);
		passwordInput = (LinePasswordView) passwordView
				.findViewById(R.id.gridpasswordview_traceInputPassword_password);
		// The pad's keys feed the line view, whose full-length input reaches onMaxLength.
		pad.setGridPasswordView(passwordInput);
		passwordInput.setOnPasswordChangedListener(this);
		// Added as the last child, so it draws over the map and the controls.
		container.addView(passwordView, container.getChildCount());
		// Visibility is decided here, possibly only after a settings request completes.
		getTrackPasswordStatus();
	}
    //初始化界面文本信息
	private void initView() {
		//重置按钮颜色
		resetRadioTextColor();
		// Today is the default radio, so its label starts out black.
		radioToday.setTextColor(Color.BLACK);
		// The cache must exist before getCurrentEventList runs in onCreateView.
		traceCache = ToolsCache.getInstance(getActivity());
		locationButton.setVisibility(View.VISIBLE);
		gestureDetector = new GestureDetector(getActivity(),
				new FlingListener());
		calendarGrid.setGestureDetector(gestureDetector);
		dateRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Resets to today before subtracting the offset, so repeated checks never
						// accumulate. radio0 means two days ago, radio1 means yesterday, and any
						// other id means today.
						selectedDate.setTime(new Date(today.getTimeInMillis()));
						resetRadioTextColor();
						if (checkedId == R.id.radio0) {
							selectedDate.add(Calendar.DAY_OF_MONTH, -2);
							radioTwoDaysAgo.setTextColor(Color.BLACK);
						} else if (checkedId == R.id.radio1) {
							selectedDate.add(Calendar.DAY_OF_MONTH, -1);
							radioYesterday.setTextColor(Color.BLACK);
						} else {
							radioToday.setTextColor(Color.BLACK);
						}
						getCurrentEventList();
					}

				});
		previousButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
	}
	//日历左翻页
	private void leftGridView() {
		// Moves to the next older page by comparing references with currentDays. The oldest built
		// page stops the move, and the fourth page is used only when it exists.
		if (currentDays == monthDays) {
			setCalendarView(prevMonthDays);
		} else if (currentDays == prevMonthDays) {
			setCalendarView(prevPrevMonthDays);
		} else if (currentDays == prevPrevMonthDays && oldestMonthDays.size() > 0) {
			setCalendarView(oldestMonthDays);
		}
	}
	//刷新时间数据
	private void refreshData() {
		if (UserSession.isVIP(getActivity()))
			getCalendarData();
	}
    //重置Radio文本颜色
	private void resetRadioTextColor() {
		radioTwoDaysAgo.setTextColor(Color.WHITE);
		radioYesterday.setTextColor(Color.WHITE);
		radioToday.setTextColor(Color.WHITE);
	}
	//日历向右翻页
	private void rightGridView() {
		// Moves to the next newer page and stops at the current month page; which chain applies
		// depends on whether a fourth page exists.
		if (oldestMonthDays.size() > 0) {
			if (currentDays == oldestMonthDays) {
				setCalendarView(prevPrevMonthDays);
			} else if (currentDays == prevPrevMonthDays) {
				setCalendarView(prevMonthDays);
			} else if (currentDays == prevMonthDays) {
				setCalendarView(monthDays);
			}
		} else {
			if (currentDays == prevPrevMonthDays) {
				setCalendarView(prevMonthDays);
			} else if (currentDays == prevMonthDays) {
				setCalendarView(monthDays);
			}
		}
	}
	//日历显示
    private void setCalendarView(List<CalendarDate> list) {
        // Rebuilds all pages from eventDates before showing one; because the lists are refilled in
        // place, the list argument is already the refreshed page.
        caculateDateList(this.eventDates);
        // The month label comes from the page's first day, so the list must not be empty.
        this.monthText.setText(monthNames[list.get(0).calendar.get(Calendar.MONTH)]);
        this.currentDays = list;
        // The _g arrow images mark the ends: the right arrow on the current month page and the
        // left arrow on the oldest built page.
        if (list == this.monthDays) {
            this.nextArrow.setImageResource(R.drawable.ic_right_arrow_track_g);
        } else {
            this.nextArrow.setImageResource(R.drawable.ic_right_arrow_track_w);
        }
        if (this.oldestMonthDays.size() > 0) {
            if (list == this.oldestMonthDays) {
                this.lastArrow.setImageResource(R.drawable.ic_left_arrow_track_g);
            } else {
                this.lastArrow.setImageResource(R.drawable.ic_left_arrow_track_w);
            }
        } else if (list == this.prevPrevMonthDays) {
            this.lastArrow.setImageResource(R.drawable.ic_left_arrow_track_g);
        } else {
            this.lastArrow.setImageResource(R.drawable.ic_left_arrow_track_w);
        }
        CalendarAdapter calendarAdapter = new CalendarAdapter(list, this.selectedDate, 2);
        this.calendarGrid.setAdapter(calendarAdapter);
        calendarAdapter.setOnItemListener(new CalendarAdapter.DateClickListener() {
            @Override
            public void onDateClick(Calendar date) {
                // The clicked Calendar object replaces selectedDate, so later day-arrow changes
                // mutate that object.
                TraceFragment.this.selectedDate = date;
                TraceFragment.this.setDateVIPText();
                int yearSelected = date.get(Calendar.YEAR);
                int yearToday = TraceFragment.this.today.get(Calendar.YEAR);
                int monthSelected = date.get(Calendar.MONTH);
                int monthToday = TraceFragment.this.today.get(Calendar.MONTH);
                int daySelected = date.get(Calendar.DAY_OF_MONTH);
                int dayToday = TraceFragment.this.today.get(Calendar.DAY_OF_MONTH);
                // Today is fetched directly, bypassing getCurrentEventList, so no map clear or
                // prefetch runs; the callback draws only while the fragment is still attached.
                if (yearSelected == yearToday && monthSelected == monthToday && daySelected == dayToday) {
                    TraceFragment.this.eventList.clear();
                    TimeLayerRequest bean = new TimeLayerRequest();
                    // The server takes the time in seconds; for example, 1,000,000 ms becomes
                    // 1000.
                    bean.Time = TraceFragment.this.today.getTimeInMillis() / 1000;
                    HttpApi.getTimeLayer(TraceFragment.this.getActivity(), bean, new BaseRequestCallback<ArrayList<TimeLayerRsp>>(TraceFragment.this.getActivity(), false, true) {
                        @Override
                        public void onFailure(HttpException e, String data) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            TraceFragment.this.eventList.clear();
                        }

                        @Override
                        public void onSuccess(ArrayList<TimeLayerRsp> rsp) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (TraceFragment.this.isAdded()) {
                                TraceFragment.this.eventList = rsp;
                                TraceFragment.this.showEventList(TraceFragment.this.eventList);
                            }
                        }
                    });
                } else {
                    TraceFragment.this.getCurrentEventList();
                }
                // Closes the calendar and restores the controls it hid, whichever branch ran.
                TraceFragment.this.locationButton.setVisibility(View.VISIBLE);
                TraceFragment.this.rightRadioGroup.setVisibility(View.VISIBLE);
                TraceFragment.this.titleLayout.setVisibility(View.VISIBLE);
                TraceFragment.this.calendarLayout.setVisibility(View.GONE);
            }
        });
    }
	//设置并显示日期
	private void setDateText() {
		// Labels the three radio buttons with today and the two prior days in short form.
		SimpleDateFormat sdf = DateFormats.shortDateFormat();
		radioToday.setText(sdf.format(today.getTime()));
		radioYesterday.setText(sdf.format(addDays(today, -1).getTime()));
		radioTwoDaysAgo.setText(sdf.format(addDays(today, -2).getTime()));
	}
    //VIP时间设置
	private void setDateVIPText() {
		// Label of the VIP date layout; it needs refreshing after every change to selectedDate.
		dateText.setText(dateFormat.format(selectedDate.getTime()));
	}
    //地图设置
	private void setUpMap() {
		// Reuses the map handle across calls, since several EventBus events call this method
		// again.
		if (baiduMap == null) {
			baiduMap = mapView.getMap();
		}
		baiduMap.setOnMapLoadedCallback(this);
		baiduMap.setOnMapStatusChangeListener(this);
		// Rotation is off, zoom gestures stay on, and the zoom buttons are hidden.
		baiduMap.getUiSettings().setRotateGesturesEnabled(false);
		baiduMap.getUiSettings().setZoomGesturesEnabled(true);
		baiduMap.setOnMarkerClickListener(this);
		baiduMap.setOnMapClickListener(this);
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mapView.showZoomControls(false);
	}
	//显示轨迹
	private void showEventList(List<TimeLayerRsp> list) {
		Log.i("i", "" + list.size());
		// Non-empty lists go to TraceMapDrawer, while an empty list clears the map.
		if (list.size() != 0) {
			TraceMapDrawer.drawLinesAndMarkers(list, mapView);
		} else {
			baiduMap.clear();
		}
	}
    //显示群组成员位置
	private void showGroup(GroupListRsp group) {
		// A null group does nothing, not even restarting the timer.
		if (group != null) {
			teamTitleButton.setText(group.GroupName);
			GroupPositonRequest request = new GroupPositonRequest();
			if (group != null)
				request.GroupId = group.GroupId;
			// Both flags are on, and the dialog is dismissed by hand in each branch.
			HttpApi.getGroupPosition(getActivity(), request,
					new BaseRequestCallback<List<GroupPositonRsp>>(
							getActivity(), true, true) {
						@Override
						public void onFailure(HttpException e, String data) {
							super.onFailure(e, data);
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							groupPositions.clear();
						}

						@Override
						public void onSuccess(List<GroupPositonRsp> rspList) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							groupPositions = rspList;
							// Drawer state is reset to the new member count before the markers are
							// drawn.
							TraceMapDrawer
									.resetAllShowGroupView(groupPositions
											.size());
							TraceMapDrawer.drawGroupViewMarkers(
									groupPositions, mapView, true);
							// Runs only after a location-button press. It centers at zoom 15 on
							// the first member whose MemberId is the signed-in user, or shows a
							// hint when the team is empty. Success always clears pendingLocate,
							// while a failed load leaves it set for the next success.
							if (pendingLocate) {
								if (groupPositions == null
										|| groupPositions.isEmpty()) {
									Toast.makeText(
											getContext(),
											getString(R.string.trace_no_team_hint),
											Toast.LENGTH_SHORT).show();
								} else {
									for (GroupPositonRsp pos : groupPositions) {
										if (UserSession.isSameUser(
												getContext(), pos.MemberId)) {
											MyLocationData locData = new MyLocationData.Builder()
													.latitude(
															Double.parseDouble(pos.Latitude))
													.longitude(
															Double.parseDouble(pos.Longitude))
													.build();
											baiduMap.setMyLocationData(locData);
											MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
													.newLatLngZoom(
															new LatLng(
																	locData.latitude,
																	locData.longitude),
															15);
											baiduMap.animateMapStatus(
													mapStatusUpdate, 500);
											break;
										}
									}
								}
								pendingLocate = false;
							}
							pendingLocate = false;
						}
					});
			// Runs at once, before the request returns: hides the team list and restarts the
			// refresh countdown.
			teamListView.setVisibility(View.GONE);
			refreshTimer.restartCounter();
		}
	}
	/**
	 * Builds a one-off window view for an event, and tapping that view hides the window. EventType
	 * is 1-based, so 1 selects the first type name and the first icon.
	 */
	@SuppressLint("InflateParams")
    //显示信息窗口
	private void showInfoWindow(LatLng latLng, TimeLayerRsp info) {
		// Hides any open window first, so only one shows at a time.
		baiduMap.hideInfoWindow();
		View view;
		LayoutInflater inflater = LayoutInflater.from(getActivity());

        view = inflater.inflate(R.layout.item_trace_event, null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onInfoWindowClick();

            }
        });
		String[] eventTypes = getResources().getStringArray(
				R.array.EventType);
		TextView content = (TextView) view
				.findViewById(R.id.tv_traceEventItem_content);
		content.setText(eventTypes[info.EventType - 1] + " ( "
				+ info.getTime("HH:mm:ss") + " )");
		int drawId = eventIcons[info.EventType - 1];
		((ImageView) view.findViewById(R.id.iv_event)).setImageResource(drawId);
		// Anchored at the point with no vertical offset.
		infoWindow = new InfoWindow(view, latLng, 0);
		baiduMap.showInfoWindow(infoWindow);
	}
    //显示轨迹日期内容
	private void showTraceDate(final Calendar date, final boolean cache,
			final boolean showProgress, final boolean showError) {
		// Cleared up front, so a location press during the request finds no events.
		eventList.clear();
		TimeLayerRequest bean = new TimeLayerRequest();
		// The server takes seconds since the epoch, so the milliseconds are divided by 1000.
		bean.Time = date.getTimeInMillis() / 1000;
		// The selected date's parts are captured so the callbacks can tell whether the request was
		// for today.
		final int yearSelected = date.get(Calendar.YEAR);
		int yearToday = today.get(Calendar.YEAR);
		final int monthSelected = date.get(Calendar.MONTH);
		int monthToday = today.get(Calendar.MONTH);
		final int daySelected = date.get(Calendar.DAY_OF_MONTH);
		int dayToday = today.get(Calendar.DAY_OF_MONTH);
		HttpApi.getTimeLayer(getActivity(), bean,
				new BaseRequestCallback<ArrayList<TimeLayerRsp>>(
						getActivity(), showProgress, showError) {
					@Override
					public void onFailure(HttpException e, String data) {
						// Restores the default flags on any outcome, so a suppressed request
						// affects only itself.
						showTodayProgress = true;
						showTodayErrors = true;
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// For today, a failure centers the map at zoom 16 on the stored Latitude
						// and Longitude, using 0 when none is stored.
						if (yearSelected == yearToday
								&& monthSelected == monthToday
								&& daySelected == dayToday) {
							float lat = PrefCache.getInstance(getContext())
									.getFloat(
											"Latitude", 0f);
							float lng = PrefCache.getInstance(getContext())
									.getFloat(
											"Longitude", 0f);
							MyLocationData locData = new MyLocationData.Builder()
									.latitude(lat).longitude(lng).build();
							baiduMap.setMyLocationData(locData);
							MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
									.newLatLngZoom(
											new LatLng(locData.latitude,
													locData.longitude), 16);
							baiduMap
									.animateMapStatus(mapStatusUpdate, 500);
							eventList.clear();
						}
						super.onFailure(e, data);
					}
					@Override
					public void onSuccess(ArrayList<TimeLayerRsp> rspList) {
						showTodayProgress = true;
						showTodayErrors = true;
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Drawing and caching happen only while the fragment is attached.
						if (isAdded()) {
							// An empty result for today falls back to the stored coordinates, and
							// the empty list then clears the map.
							if ((rspList == null || rspList.size() == 0)
									&& yearSelected == yearToday
									&& monthSelected == monthToday
									&& daySelected == dayToday) {
								float lat = PrefCache.getInstance(
										getContext()).getFloat("Latitude", 0f);
								float lng = PrefCache.getInstance(
										getContext()).getFloat("Longitude", 0f);
								MyLocationData locData = new MyLocationData.Builder()
										.latitude(lat).longitude(lng).build();
								baiduMap.setMyLocationData(locData);
								MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
										.newLatLngZoom(
												new LatLng(locData.latitude,
														locData.longitude),
												16);
								baiduMap.animateMapStatus(mapStatusUpdate,
										500);
							}
							eventList = rspList;
							showEventList(eventList);
							// Stored under the formatted day when cache is set, so
							// getCurrentEventList can later draw it without a request.
							if (cache) {
								traceCache.put(formatDate(date),
										rspList);
							}
							// For today with events, recenters at zoom 16 on the first event in
							// the list.
							if (yearSelected == yearToday
									&& monthSelected == monthToday
									&& daySelected == dayToday) {
								if (eventList.size() > 0) {
									TimeLayerRsp event = eventList
											.get(0);
									MyLocationData locData = new MyLocationData.Builder()
											.
											latitude(Double.parseDouble(event.Latitude)).
											longitude(Double.parseDouble(event.Longitude)).
										build();
									baiduMap.setMyLocationData(locData);
									MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
											.newLatLngZoom(
													new LatLng(
															locData.latitude,
															locData.longitude),
													16);
									baiduMap.animateMapStatus(mapStatusUpdate,
											500);
								}
							}
						}
					}
				});
	}
    //预先缓存某日轨迹数据
	private void storeTraceData(final Calendar day) {
		// Requests only when the day is missing from the cache; failures are ignored, so a later
		// call simply tries again.
		if (traceCache.get(formatDate(day)) == null) {
			TimeLayerRequest bean = new TimeLayerRequest();
			bean.Time = day.getTimeInMillis() / 1000;
			HttpApi.getTimeLayer(getActivity(), bean,
					new BaseRequestCallback<ArrayList<TimeLayerRsp>>(
							getActivity(), false, false) {
						@Override
						public void onFailure(HttpException e, String data) {
						}

						@Override
						public void onSuccess(ArrayList<TimeLayerRsp> rspList) {
							if (isAdded()) {
								traceCache.put(
										formatDate(day), rspList);
							}
						}
					});

		}
	}

	/**
	 * Partial input needs no action; only full-length input is checked, in onMaxLength.
	 */
	@Override
	public void onChanged(String text) {
	}
    //“组”点击事件
	@OnCompoundButtonCheckedChange(R.id.radio_right_team)
	public void onCheck(RadioButton v, boolean checked) {
		// Checked means trace mode; changeTitle runs first so groupMode is set before either load
		// starts.
		changeTitle(checked);
		baiduMap.clear();
		if (checked) {
			getCurrentEventList();
		} else {
			getGroupList();
		}
	}

	@OnClick({ R.id.ll_calendarview, R.id.iv_last, R.id.iv_next })
	public void onClick(View view) {
        // While offline, taps on the calendar and its arrows do nothing.
        if(NetworkUtils.isNetworkAvailable(getContext())) {
            switch (view.getId()) {
                case R.id.iv_last:
                    leftGridView();
                    break;
                case R.id.iv_next:
                    rightGridView();
                    break;
                // Tapping the calendar background closes it and restores the controls it hid.
                case R.id.ll_calendarview:
                    this.locationButton.setVisibility(View.VISIBLE);
                    this.rightRadioGroup.setVisibility(View.VISIBLE);
                    this.titleLayout.setVisibility(View.VISIBLE);
                    this.calendarLayout.setVisibility(View.GONE);
                    break;
            }
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.fragment_trace, container, false);
		// Injection must come first, because every later step uses the injected views.
		ViewUtils.inject(this, view);
		// The map handle must exist before getCurrentEventList clears the map.
		setUpMap();
		initDate();
		initView();
		refreshData();
		getTrackPassword();
		// Needs the inflated root as its container; the overlay becomes that root's last child.
		initPassword(inflater, view);
		getCurrentEventList();
		// Runs after the first load; in trace mode it cancels the refresh timer and picks the VIP
		// or radio date controls.
		changeTitle(true);
		setDateText();
		// Registered last, so events arrive only once views and state are ready; onDestroyView
		// unregisters.
		EventBus.getDefault().register(this);
		return view;
	}

	@OnClick(R.id.tv_date_title)
	public void onDateTitleClick(View view) {
		// The calendar opens only in trace mode, for VIP users whose bind_device preference is
		// true.
		boolean isBind = PrefCache.getInstance(getActivity()).getBoolean("bind_device",
				false);
		if (!groupMode && UserSession.isVIP(getActivity()) && isBind) {
			clickCalendar();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The map view receives its lifecycle calls here and in onPause and onResume, hidden while
		// paused or destroyed.
		mapView.setVisibility(View.INVISIBLE);
		mapView.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		// Stops the countdown so it cannot go on calling showGroup after the views are gone.
		refreshTimer.cancel();
	}

	/**
	 * A group posted elsewhere switches the screen to team mode and shows that group.
	 */
	public void onEventMainThread(GroupListRsp rsp) {
		((RadioButton) rightRadioGroup.getChildAt(1)).setChecked(true);
		changeTitle(false);
		teamTitleButton.setText(rsp.GroupName);
		selectedGroup = rsp;
		showGroup(selectedGroup);
	}

	public void onEventMainThread(String type) {
		// trace_password_state_change rechecks the overlay only once it exists. switch_tab_track,
		// default_car_change and VIP reload either the team positions or the route.
		// default_car_change also lowers the today flags, so that reload shows no progress or
		// errors.
		if ("trace_password_state_change".equals(type)) {
			setUpMap();
			if (passwordView != null) {
				getTrackPasswordStatus();
			}
		} else if ("switch_tab_track".equals(type)) {
			showTodayProgress = true;
			showTodayErrors = true;
			if (groupMode) {
				showGroup(selectedGroup);
			} else {
				setUpMap();
				initDate();
				refreshData();
				getCurrentEventList();
			}
		} else if ("default_car_change".equals(type)) {
			showTodayProgress = false;
			showTodayErrors = false;
			if (groupMode) {
				showGroup(selectedGroup);
			} else {
				setUpMap();
				initDate();
				refreshData();
				getCurrentEventList();
			}
		} else if ("VIP".equals(type)) {
			if (groupMode) {
				showGroup(selectedGroup);
			} else {
				setUpMap();
				initDate();
				refreshData();
				getCurrentEventList();
			}
			// After a VIP change the screen returns to trace mode, with date controls that fit the
			// new status.
			changeTitle(true);
		}
	}

	/**
	 * Replaces the list and adapter in either mode but reselects only in team mode, and only when
	 * the old selection's GroupId is gone. An empty list then shows the no-team text; otherwise
	 * the first group is shown.
	 */
	public void onEventMainThread(List<GroupListRsp> list) {
		if (list != null) {
			List<String> strList = new ArrayList<String>();
			for (GroupListRsp rsp : list) {
				strList.add(rsp.GroupName);
			}
			groupList = list;
			teamListView.setAdapter(new ArrayAdapter<String>(getActivity(),
					R.layout.simple_whitetext_text, strList));
			if (!groupMode) {

			} else {
				boolean exists = false;
				for (GroupListRsp rsp : list) {
					if (selectedGroup != null && rsp.GroupId.equals(selectedGroup.GroupId)) {
						exists = true;
					}
				}
				if (!exists) {
					if (list.isEmpty()) {
						baiduMap.clear();
						changeTitle(false);
						teamTitleButton.setText(R.string.no_team);
						selectedGroup = null;
					} else {
						selectedGroup = groupList.get(0);
						showGroup(selectedGroup);
					}
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	public void onInfoWindowClick() {
		baiduMap.hideInfoWindow();
	}

	@OnItemClick(R.id.listview)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes groupList, which has to stay in step with the adapter set beside
		// it.
		showGroup(groupList.get(position));
		selectedGroup = groupList.get(position);
	}

	@OnClick(R.id.btn_traceFragment_location)
	public void onLocationClick(View view) {
		teamListView.setVisibility(View.GONE);
		// In team mode the centering happens in showGroup's callback; with no group the flag stays
		// set.
		if (groupMode) {
			pendingLocate = true;
			if (selectedGroup == null) {
				Toast.makeText(getContext(),
						getString(R.string.trace_no_team_hint),
						Toast.LENGTH_SHORT).show();
			} else {
				showGroup(selectedGroup);
			}
		} else {
			if (eventList == null || eventList.isEmpty()) {
				Toast.makeText(getContext(),
						getString(R.string.trace_no_event_hint),
						Toast.LENGTH_SHORT).show();
			} else {
				// Finds the event with EventType above 0 and the largest EventTime; on a tie the
				// earlier one in the list wins, since the test is strict.
				TimeLayerRsp last = null;
				for (TimeLayerRsp event : eventList) {
					if (event.EventType > 0
							&& (last == null || last.EventTime < event.EventTime)) {
						last = event;
					}
				}
				// Centers at zoom 15 on that event and opens its info window.
				if (last != null) {
					MyLocationData locData = new MyLocationData.Builder()
							.latitude(Double.parseDouble(last.Latitude))
							.longitude(Double.parseDouble(last.Longitude))
							.build();
					baiduMap.setMyLocationData(locData);
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
							.newLatLngZoom(new LatLng(locData.latitude,
									locData.longitude), 15);
					baiduMap.animateMapStatus(mapStatusUpdate, 500);
					showInfoWindow(
							new LatLng(locData.latitude, locData.longitude),
							last);
				}
			}
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A map tap closes the team list and any open info window.
		teamListView.setVisibility(View.GONE);
		baiduMap.hideInfoWindow();
	}

	@Override
	public void onMapLoaded() {
		// Fallback coordinates are used when no location is stored, shown at zoom 15.
		float lat = PrefCache.getInstance(getActivity()).getFloat(
				"Latitude", 39.932907f);
		float lng = PrefCache.getInstance(getActivity()).getFloat(
				"Longitude", 116.469734f);
		MyLocationData locData = new MyLocationData.Builder().latitude(lat)
				.longitude(lng).build();
		baiduMap.setMyLocationData(locData);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newLatLngZoom(new LatLng(lat, lng), 15);
		baiduMap.animateMapStatus(mapStatusUpdate, 500);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.getExtraInfo() != null) {

			// Route markers open an info window and consume the click. Team markers swap their
			// view at the stored position index and are redrawn, but still return false.
			if (marker.getExtraInfo().getSerializable("info") instanceof TimeLayerRsp
					&& (TimeLayerRsp) marker.getExtraInfo()
							.getSerializable("info") != null) {
				showInfoWindow(marker);
				return true;
			} else if (marker.getExtraInfo().getSerializable("info") instanceof GroupPositonRsp
					&& (GroupPositonRsp) marker.getExtraInfo()
							.getSerializable("info") != null) {
				TraceMapDrawer.changeGroupViewToImage(marker.getExtraInfo()
						.getInt("position"));
				TraceMapDrawer.drawGroupViewMarkers(groupPositions, mapView,
						false);
			}
		}
		return false;
	}

	@Override
	public void onMaxLength(String input) {
		// The input is cleared before the check, so a wrong attempt starts fresh; a match hides
		// the overlay.
		passwordInput.clearPassword();
		if (input.equals(UserSession.getTracePWD(getActivity()))) {
			passwordView.setVisibility(View.GONE);
		} else {
			Toast.makeText(getActivity(), getString(R.string.error_input),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
	}

	@OnClick({ R.id.btn_trace_next, R.id.btn_calendar_last })
	public void onDayArrowClick(View v) {
		// btn_calendar_last steps back one day and the other button steps forward one;
		// getCurrentEventList then clamps the result and may reset it.
		if (R.id.btn_calendar_last == v.getId()) {
			selectedDate.add(Calendar.DAY_OF_MONTH, -1);
			getCurrentEventList();
		} else {
			selectedDate.add(Calendar.DAY_OF_MONTH, 1);
			getCurrentEventList();
		}
		setDateVIPText();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
	}

	@OnClick(R.id.btn_traceFragment_teamTitle)
	public void onTeamTitleClick(Button view) {
		// Toggles the dropdown list of teams.
		if (teamListView.getVisibility() == View.VISIBLE) {
			teamListView.setVisibility(View.GONE);
		} else {
			teamListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击整组按钮
	 */
	@OnClick(R.id.btn_traceFragment_wholeTeam)
	public void onWholeTeamClick(View v) {
		// Hides the list and redraws the current team; with no selected group nothing is redrawn.
		teamListView.setVisibility(View.GONE);
		showGroup(selectedGroup);
	}

	public void showInfoWindow(Marker marker) {
		// Expects the marker's extras to hold a TimeLayerRsp under info, which onMarkerClick
		// checks before calling.
		showInfoWindow(marker.getPosition(),
				(TimeLayerRsp) marker.getExtraInfo().getSerializable("info"));
	}

	/**
	 * Turns horizontal swipes on the calendar grid into page turns.
	 */
	private class FlingListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Claims the gesture from its first touch.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Needs more than 120 px of travel and more than 200 px/s of horizontal speed. A
			// right-to-left swipe goes to the newer page, and left-to-right goes to the older one.
			if (e1.getX() - e2.getX() > 120
					&& Math.abs(velocityX) > 200) {
				rightGridView();
				return true;
			} else if (e2.getX() - e1.getX() > 120
					&& Math.abs(velocityX) > 200) {
				leftGridView();
				return true;
			}
			return false;
		}

	}

	/**
	 * An inner class, so restartCounter works on the fragment's refreshTimer field and can replace
	 * the running instance.
	 */
	class RefreshTimer extends CountDownTimer {

		public RefreshTimer() {
			// Ten minutes in total, with one tick per minute.
			super(10 * 60 * 1000, 60 * 1000);
		}

		/**
		 * Cancels whatever instance the field holds, then starts a fresh one in its place.
		 */
		private void restartCounter() {
			refreshTimer.cancel();
			refreshTimer = new RefreshTimer();
			refreshTimer.start();
		}

		@Override
		public void onFinish() {
			// Refreshes the team in team mode, then starts a new countdown in either mode.
			if (groupMode) {
				showGroup(selectedGroup);
			}
			restartCounter();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Log.i("i", "millisUntilFinished" + millisUntilFinished);
			// With under a minute left, the refresh and restart happen here instead of waiting for
			// onFinish.
			if (millisUntilFinished < 60 * 1000) {
				if (groupMode) {
					showGroup(selectedGroup);
				}
				restartCounter();
			}
		}

	}

}
