/*
 * Feeds a list of tool tiles from NewToolBean items, binding each row's background, icon, title
 * and subtitle. It also draws a corner label naming the device family when the cached device
 * record shows at least two device kinds. Each tile's background gets its own
 * NewToolsClickListener. That listener first sends unbound users to UnbindDeviceActivity, then
 * adds one to a per-tool usage counter in the ToolsSetBean kept by PrefCache and opens the
 * matching screen or web page. The tool's type string drives both the label choice in getView and
 * the destination in onClick, so a new type must be added to both switches.
 */
package com.telvivik.llc.tools.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bean.DeviceListBean;
import com.telvivik.llc.mycar.device.ObdDetailActivity;
import com.telvivik.llc.tools.activity.CloundNavigationActivity;
import com.telvivik.llc.tools.activity.IntelligentAlarmActivity;
import com.telvivik.llc.tools.activity.MeetFriendsActivity;
import com.telvivik.llc.tools.activity.NewRemoteCameraActivity;
import com.telvivik.llc.tools.activity.UnbindDeviceActivity;
import com.telvivik.llc.tools.bean.NewToolBean;
import com.telvivik.llc.tools.bean.ToolsSetBean;
import com.telvivik.llc.utils.NetworkUtils;
import com.telvivik.llc.utils.WebViewActivity;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.LabelImageView;

import java.util.List;

public class NewToolsAdapter extends BaseAdapter{
	/**
	 * Passed to every click listener, which starts screens from it and reads PrefCache through it;
	 * getView also uses it for colors and strings.
	 */
	private Activity activity;
	/**
	 * Stored as given rather than copied, so changes made to the caller's list show up once the
	 * adapter is notified.
	 */
	private List<NewToolBean> tools;

	public NewToolsAdapter(Activity activity,List<NewToolBean> tools) {
		this.activity = activity;
		this.tools = tools;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if the adapter was built with a null list.
		return this.tools.size();
	}

	@Override
	public Object getItem(int position) {
		return this.tools.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so its child views are not
		// looked up again.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Passing false keeps the inflated row detached, because the list view adds it itself;
			// the parent is still used to build layout params.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tools_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		NewToolBean toolBean = this.tools.get(position);
		holder.backgroundImage.setImageResource(toolBean.getBackgroundResId());
		holder.iconImage.setImageResource(toolBean.getDrawableResId());
		holder.titleText.setText(toolBean.getTitle());
		holder.subtitleText.setText(toolBean.getSubTitle());
		// A new listener is set on every bind so that a recycled row never keeps the previous
		// tool's click target; only the background view reacts to taps.
		holder.backgroundImage.setOnClickListener(new NewToolsClickListener(activity,toolBean));
		//标签设置
		DeviceListBean data = PrefCache.getInstance(activity).getDeviceType();
		// The four clauses together hold when at least two of hasHsj, hasCenterControl and hasDvr
		// are true. For example, hasHsj and hasDvr true with hasCenterControl false matches the
		// last clause, while any single flag alone hides the label.
		if (data != null && (( data.hasHsj && data.hasCenterControl && data.hasDvr )
				|| ( data.hasHsj && data.hasCenterControl )
				|| ( data.hasCenterControl && data.hasDvr )
				|| ( data.hasHsj && data.hasDvr ))) {
			holder.backgroundImage.setLabelVisual(true);
			// The type must not be null, since a switch on a null String throws
			// NullPointerException.
			String type = toolBean.getType();
			// The prefix picks the label: every hsj_ type gets label_hsj with tools_hsj, every
			// dvr_ type gets label_dvr with mycar_device_ydvr, and every zk_ type gets label_zk
			// with tools_zk.
			switch (type) {
				case "hsj_shot":
				case "hsj_antiTheft":
				case "hsj_friend":
				case "hsj_cloud":
				case "hsj_crash":
				case "hsj_event":
					holder.backgroundImage.setLabelBackgroundColor(activity.getResources().getColor(R.color.label_hsj));
					holder.backgroundImage
							.setLabelText(activity.getResources().getString(R.string.tools_hsj));
					break;
				case "dvr_shot":
				case "dvr_crash":
				case "dvr_event":
				case "dvr_antiTheft":
					holder.backgroundImage.setLabelBackgroundColor(activity.getResources().getColor(R.color.label_dvr));
					holder.backgroundImage
							.setLabelText(activity.getResources().getString(R.string.mycar_device_ydvr));
					break;
				case "zk_shot":
				case "zk_crash":
				case "zk_event":
				case "zk_antiTheft":
				case "zk_friend":
				case "zk_cloud":
					holder.backgroundImage.setLabelBackgroundColor(activity.getResources().getColor(R.color.label_zk));
					holder.backgroundImage
							.setLabelText(activity.getResources().getString(R.string.tools_zk));
					break;
				// Types without a device prefix, such as obd and illegal, get no label even when
				// several devices exist.
				default:
					holder.backgroundImage.setLabelVisual(false);
			}
		} else {
			// Hiding the label explicitly matters because a recycled row may still show a label
			// set for an earlier tool.
			holder.backgroundImage.setLabelVisual(false);
		}
		return convertView;
	}
	
	/**
	 * Bound to one tool when the row is bound; it holds the activity that starts the target
	 * screen.
	 */
	class NewToolsClickListener implements View.OnClickListener{
		NewToolBean toolBean;
		Activity activity;

		public NewToolsClickListener(Activity activity,NewToolBean toolBean) {
			this.activity = activity;
			this.toolBean = toolBean;
		}

		@Override
		public void onClick(View view) {
			// 未绑定设备时跳转到绑定提示页
			if (!NetworkUtils.isDeviceBound(activity)) {
				// Returning here means no counter is incremented for taps made while no device is
				// bound.
				activity.startActivity(new Intent(activity, UnbindDeviceActivity.class));
				return;
			}

			// Types ending in _shot open NewRemoteCameraActivity, _antiTheft opens
			// IntelligentAlarmActivity, _friend opens MeetFriendsActivity and _cloud opens
			// CloundNavigationActivity, while _crash and _event open a web page. The classify
			// extra or Classify parameter is 1001 for hsj, 3001 for zk and 4001 for dvr.
			switch (toolBean.getType()) {
			case "hsj_shot":
				// Each case reads a fresh ToolsSetBean, adds one to its own counter and writes it
				// back before launching, so the new count is stored before the next screen starts.
				ToolsSetBean bean1 = PrefCache.getInstance(activity).getToolSet();
				bean1.setHsjShotCount(bean1.getHsjShotCount()+1);
				PrefCache.getInstance(activity).setToolsSet(bean1);
				Intent intent2 = new Intent(activity, NewRemoteCameraActivity.class);
				intent2.putExtra("classify","1001");
				activity.startActivity(intent2);
				break;
			case "dvr_shot":
				ToolsSetBean bean6 = PrefCache.getInstance(activity).getToolSet();
				bean6.setDvrShotCount(bean6.getDvrShotCount()+1);
				PrefCache.getInstance(activity).setToolsSet(bean6);
				Intent intent4 = new Intent(activity, NewRemoteCameraActivity.class);
				intent4.putExtra("classify","4001");
				activity.startActivity(intent4);
				break;
			case "zk_shot":
				ToolsSetBean bean3 = PrefCache.getInstance(activity).getToolSet();
				bean3.setZkShotCount(bean3.getZkShotCount()+1);
				PrefCache.getInstance(activity).setToolsSet(bean3);
				Intent intent = new Intent(activity, NewRemoteCameraActivity.class);
				intent.putExtra("classify","3001");
				activity.startActivity(intent);
				break;
			case "obd":
				ToolsSetBean bean4 = PrefCache.getInstance(activity).getToolSet();
				bean4.setObdCount(bean4.getObdCount()+1);
				PrefCache.getInstance(activity).setToolsSet(bean4);
				activity.startActivity(new Intent(activity, ObdDetailActivity.class));
				break;
			case "dvr_crash":
				ToolsSetBean bean7 = PrefCache.getInstance(activity).getToolSet();
				bean7.setDvrCrashCount(bean7.getDvrCrashCount()+1);
				PrefCache.getInstance(activity).setToolsSet(bean7);
				// The web page gets type=0 for crash videos and type=1 for the event notepad.
				// These are followed by the user token, language code, user id and session id, all
				// read at tap time.
				String url = "https://wx.carservice.example/webapp/app/author.do" + "?type=0&userToken=" + UserSession.getUserToken(activity) + "&Language=" + HttpApi.getLanguageCode(activity)
						+ "&UserId=" + UserSession.getUserID(activity) + "&SessionId=" + UserSession.getSessionID(activity)
						+ "&Classify=4001";
				// The title shown here is tools_set_videos; the event cases pass
				// tools_set_eventNotepad instead.
				WebViewActivity.startActivity(activity, url, true, activity.getString(R.string.tools_set_videos));
				break;
			case "dvr_event":
				ToolsSetBean bean8 = PrefCache.getInstance(activity).getToolSet();
				bean8.setDvrNoteCount(bean8.getDvrNoteCount()+1);
				PrefCache.getInstance(activity).setToolsSet(bean8);
				String url2 = "https://wx.carservice.example/webapp/app/author.do" + "?type=1&userToken=" + UserSession.getUserToken(activity) + "&Language=" + HttpApi.getLanguageCode(activity)
						+ "&UserId=" + UserSession.getUserID(activity) + "&SessionId=" + UserSession.getSessionID(activity)
						+ "&Classify=4001";
				WebViewActivity.startActivity(activity, url2, true, activity.getString(R.string.tools_set_eventNotepad));
				break;
			case "zk_antiTheft":
				ToolsSetBean bean5 = PrefCache.getInstance(activity).getToolSet();
				bean5.setZkAntiTheftCount(bean5.getZkAntiTheftCount()+1);
				PrefCache.getInstance(activity).setToolsSet(bean5);
				Intent intent3 = new Intent(activity, IntelligentAlarmActivity.class);
				intent3.putExtra("classify","3001");
				activity.startActivity(intent3);
				break;
			case "hsj_antiTheft":
				ToolsSetBean bean2 = PrefCache.getInstance(activity).getToolSet();
				bean2.setHsjAntiTheftCount(bean2.getHsjAntiTheftCount()+1);
				PrefCache.getInstance(activity).setToolsSet(bean2);
				Intent intent5 = new Intent(activity, IntelligentAlarmActivity.class);
				intent5.putExtra("classify","1001");
				activity.startActivity(intent5);
				break;
			case "dvr_antiTheft":
				ToolsSetBean bean9 = PrefCache.getInstance(activity).getToolSet();
				bean9.setDvrAntiTheftCount(bean9.getDvrAntiTheftCount()+1);
				PrefCache.getInstance(activity).setToolsSet(bean9);
				Intent intent7 = new Intent(activity, IntelligentAlarmActivity.class);
				intent7.putExtra("classify","4001");
				activity.startActivity(intent7);
				break;
			case "hsj_friend" :
				ToolsSetBean bean12 = PrefCache.getInstance(activity).getToolSet();
				bean12.setHsjFriendCount(bean12.getHsjFriendCount() + 1);
				PrefCache.getInstance(activity).setToolsSet(bean12);
				Intent intent1 = new Intent(activity, MeetFriendsActivity.class);
				intent1.putExtra("classify","1001");
				activity.startActivity(intent1);
				break;
			case "zk_cloud" :
				ToolsSetBean bean11 = PrefCache.getInstance(activity).getToolSet();
				bean11.setZkCloudCount(bean11.getZkCloudCount() + 1);
				PrefCache.getInstance(activity).setToolsSet(bean11);
				Intent intent6 = new Intent(activity, CloundNavigationActivity.class);
				intent6.putExtra("classify", "3001");
				activity.startActivity(intent6);
				break;
			case "zk_crash" :
				ToolsSetBean bean14 = PrefCache.getInstance(activity).getToolSet();
				bean14.setZkCrashCount(bean14.getZkCrashCount() + 1);
				PrefCache.getInstance(activity).setToolsSet(bean14);
				String url3 = "https://wx.carservice.example/webapp/app/author.do" + "?type=0&userToken=" + UserSession.getUserToken(activity) + "&Language=" + HttpApi.getLanguageCode(activity)
						+ "&UserId=" + UserSession.getUserID(activity) + "&SessionId=" + UserSession.getSessionID(activity)
						+ "&Classify=3001";
				WebViewActivity.startActivity(activity, url3, true, activity.getString(R.string.tools_set_videos));
				break;
			case "zk_event" :
				ToolsSetBean bean13 = PrefCache.getInstance(activity).getToolSet();
				bean13.setZkNoteCount(bean13.getZkNoteCount() + 1);
				PrefCache.getInstance(activity).setToolsSet(bean13);
				String url4 = "https://wx.carservice.example/webapp/app/author.do" + "?type=1&userToken=" + UserSession.getUserToken(activity) + "&Language=" + HttpApi.getLanguageCode(activity)
						+ "&UserId=" + UserSession.getUserID(activity) + "&SessionId=" + UserSession.getSessionID(activity)
						+ "&Classify=3001";
				WebViewActivity.startActivity(activity, url4, true, activity.getString(R.string.tools_set_eventNotepad));
				break;
			case "zk_friend" :
				ToolsSetBean bean15 = PrefCache.getInstance(activity).getToolSet();
				bean15.setZkFriendCount(bean15.getZkFriendCount() + 1);
				PrefCache.getInstance(activity).setToolsSet(bean15);
				Intent intent8 = new Intent(activity, MeetFriendsActivity.class);
				intent8.putExtra("classify","3001");
				activity.startActivity(intent8);
				break;
			case "illegal":
				ToolsSetBean bean17 = PrefCache.getInstance(activity).getToolSet();
				bean17.setIllegalCount(bean17.getIllegalCount() + 1);
				PrefCache.getInstance(activity).setToolsSet(bean17);
				// Unlike the crash and event pages, this page gets no user or session parameters.
				String url5 ="http://wx.carservice.example/portal/weizhang.html" ;
				WebViewActivity.startActivity(activity, url5, true,activity.getString(R.string.mycar_illegal_query));
				break;
			case "hsj_cloud" :
				ToolsSetBean bean16 = PrefCache.getInstance(activity).getToolSet();
				bean16.setHsjCloudCount(bean16.getHsjCloudCount() + 1);
				PrefCache.getInstance(activity).setToolsSet(bean16);
				Intent intent9 = new Intent(activity, CloundNavigationActivity.class);
				intent9.putExtra("classify", "1001");
				activity.startActivity(intent9);
				break;
			case "hsj_crash" :
				ToolsSetBean bean10 = PrefCache.getInstance(activity).getToolSet();
				bean10.setHsjCrashCount(bean10.getHsjCrashCount() + 1);
				PrefCache.getInstance(activity).setToolsSet(bean10);
				String url6 = "https://wx.carservice.example/webapp/app/author.do" + "?type=0&userToken=" + UserSession.getUserToken(activity) + "&Language=" + HttpApi.getLanguageCode(activity)
						+ "&UserId=" + UserSession.getUserID(activity) + "&SessionId=" + UserSession.getSessionID(activity)
						+ "&Classify=1001";
				WebViewActivity.startActivity(activity, url6, true, activity.getString(R.string.tools_set_videos));
				break;
			case "hsj_event" :
				ToolsSetBean bean18 = PrefCache.getInstance(activity).getToolSet();
				bean18.setHsjNoteCount(bean18.getHsjNoteCount() + 1);
				PrefCache.getInstance(activity).setToolsSet(bean18);
				String url7 = "https://wx.carservice.example/webapp/app/author.do" + "?type=1&userToken=" + UserSession.getUserToken(activity) + "&Language=" + HttpApi.getLanguageCode(activity)
						+ "&UserId=" + UserSession.getUserID(activity) + "&SessionId=" + UserSession.getSessionID(activity)
						+ "&Classify=1001";
				WebViewActivity.startActivity(activity, url7, true, activity.getString(R.string.tools_set_eventNotepad));
				break;
			// Any type without a case does nothing after the binding check, and no counter
			// changes.
			default:
				break;
			}
		}
	}

	/**
	 * Caches the four child views of one row, so getView does not search the layout on each bind.
	 */
	class ViewHolder {
		@ViewInject(R.id.iv_background)
		LabelImageView backgroundImage;
		@ViewInject(R.id.iv_icon)
		ImageView iconImage;
		@ViewInject(R.id.tv_title)
		TextView titleText;
		@ViewInject(R.id.tv_subtitle)
		TextView subtitleText;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
