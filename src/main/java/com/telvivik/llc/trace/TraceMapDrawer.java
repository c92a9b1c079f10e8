/*
 * Draws overlays onto a Baidu TextureMapView: a current-location pin, team member markers, a trip
 * trace with event icons, a single event card, and violation markers. Every draw method first
 * clears the map, then adds markers built from drawable resources or from inflated layouts. Most
 * methods collect the points in a LatLngBounds builder and then animate the camera, either to fit
 * them or to zoom on one point. Two static lists hold one boolean per marker index, deciding
 * whether a team member or violation shows its full card or just an icon. The reset methods size
 * those lists, and the toggle methods flip one entry; the lists must be sized before the draw
 * methods that read them.
 */
package com.telvivik.llc.trace;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.main.bean.TimeLayerRsp;
import com.telvivik.llc.mycar.bean.HomePageRsp.IllegalList;
import com.telvivik.llc.mycar.team.bean.GroupPositonRsp;
import com.telvivik.llc.utils.DensityUtils;
import com.telvivik.llc.utils.validate.NotEmptyValidate;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹地图绘图工具
 */
@SuppressLint("InflateParams")
public class TraceMapDrawer {

	/**
	 * One entry per team member index: true draws the inflated card, false draws only the member
	 * icon. drawGroupViewMarkers reads get(i) for every member, so the list must hold at least as
	 * many entries as there are members.
	 */
	public static ArrayList<Boolean> groupViewShown = new ArrayList<Boolean>();
	/**
	 * One entry per violation index, read only on the homepage branch of drawPeccancyMarkers; it
	 * needs at least as many entries as violations there.
	 */
	public static ArrayList<Boolean> peccancyViewShown = new ArrayList<Boolean>();

	/**
	 * Indexed by EventType - 1, so types 1 to 8 map to entries 0 to 7; for example, type 3 uses
	 * R.color.event3.
	 */
	private static int[] eventColorIds = new int[] { R.color.event1, R.color.event2, R.color.event3, R.color.event4, R.color.event5, R.color.event6, R.color.event7,
			R.color.event8, };

	/**
	 * Out-of-range positions return silently; for example, with 3 entries, position 3 is ignored.
	 * Flipping only changes the list, and the map shows it on the next drawGroupViewMarkers call.
	 */
	public static void changeGroupViewToImage(int position) {
		if (position > groupViewShown.size() - 1 || position < 0) {
			return;
		}
		groupViewShown.set(position, !groupViewShown.get(position));
	}

	/**
	 * Same bounds check as the group toggle; the new value is shown on the next homepage
	 * drawPeccancyMarkers call.
	 */
	public static void changePeccancyToImage(int position) {
		if (position > peccancyViewShown.size() - 1 || position < 0) {
			return;
		}
		peccancyViewShown.set(position, !peccancyViewShown.get(position));
	}

	/**
	 * Clearing first leaves this pin as the only overlay; anchor (0.5, 1) puts the bottom centre
	 * of the inflated view on the coordinate.
	 */
	public static void drawCurrentLocation(LatLng currentLocation, TextureMapView textureMapView) {
		textureMapView.getMap().clear();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		View markers = LayoutInflater.from(textureMapView.getContext()).inflate(R.layout.item_my_location, null);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markers);
		textureMapView.getMap().addOverlay(
				new MarkerOptions().position(currentLocation).icon(bitmapDescriptor).zIndex(18).draggable(false).anchor(0.5f, 1f));
		// The bounds hold a single point, so the animation centres the map on it.
		builder.include(currentLocation);
		textureMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	/**
	 * Same pin as drawCurrentLocation, but with the label row of the layout shown and filled with
	 * the address.
	 */
	public static void drawCurrentLocationAddress(LatLng currentLocation, String address, TextureMapView textureMapView) {
		textureMapView.getMap().clear();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		View markers = LayoutInflater.from(textureMapView.getContext()).inflate(R.layout.item_my_location, null);
		LinearLayout linearLayout = (LinearLayout) markers.findViewById(R.id.ll_location);
		TextView tvLocation = (TextView) markers.findViewById(R.id.tv_location);
		// The label row is made visible even when the address fails validation, in which case the
		// text keeps whatever the layout sets.
		linearLayout.setVisibility(View.VISIBLE);
		if (new NotEmptyValidate().checkValidate(address)) {
			tvLocation.setText(address);
		}

		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markers);

		textureMapView.getMap().addOverlay(
				new MarkerOptions().position(currentLocation).icon(bitmapDescriptor).zIndex(18).draggable(false).anchor(0.5f, 1f));
		builder.include(currentLocation);
		textureMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	/**
	 * Icon-only team markers, with no cards and no use of groupViewShown.
	 */
	public static void drawGroupImageMarkers(List<GroupPositonRsp> positionTeamRsps, TextureMapView textureMapView) {
		textureMapView.getMap().clear();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		for (int i = 0; i < positionTeamRsps.size(); i++) {
			int drawableId = -1;
			// Status 1 shows the driving icon and 2 the park icon. Every other value shows the unknown icon.
			switch (positionTeamRsps.get(i).SpeedStatus) {
			case 1:
				drawableId = R.drawable.ic_event_driving;
				break;
			case 2:
				drawableId = R.drawable.ic_state_park;
				break;
			default:
				drawableId = R.drawable.ic_state_unknown;
				break;
			}
			// The extra info lets whoever reads a marker recover its list index and the response
			// object.
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			bundle.putSerializable("info", positionTeamRsps.get(i));
			// Coordinates arrive as strings; a null or non-numeric value throws out of the loop,
			// leaving the markers already added on the map.
			LatLng ll = new LatLng(Double.parseDouble(positionTeamRsps.get(i).Latitude), Double.parseDouble(positionTeamRsps.get(i).Longitude));
			BitmapDescriptor bitmapDescriptor = null;
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(drawableId);
			textureMapView.getMap().addOverlay(
					new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(9).extraInfo(bundle).draggable(false).anchor(0.5f, 0.99f));
			builder.include(ll);
		}
		// A single member zooms to level 15 over 500 ms, because bounds around one point have no
		// extent to fit. Several members fit the bounds, and an empty list leaves the camera
		// alone.
		if (positionTeamRsps.size() > 0) {
			if (positionTeamRsps.size() == 1) {
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
						new LatLng(Double.parseDouble(positionTeamRsps.get(0).Latitude), Double.parseDouble(positionTeamRsps.get(0).Longitude)), 15.0f);
				textureMapView.getMap().animateMapStatus(mapStatusUpdate, 500);
			} else {
				textureMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
			}
		}
	}

	@SuppressLint("InflateParams")
	public static void drawGroupViewMarkers(List<GroupPositonRsp> positionRsps, TextureMapView textureMapView, boolean autoFit) {
		textureMapView.getMap().clear();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < positionRsps.size(); i++) {
			int stateMessageId;
			int drawableId;
			switch (positionRsps.get(i).SpeedStatus) {
			case 1:
				stateMessageId = R.string.common_driving;
				drawableId = R.drawable.ic_event_driving;
				break;
			case 2:
				stateMessageId = R.string.common_park;
				drawableId = R.drawable.ic_state_park;
				break;
			default:
				stateMessageId = R.string.common_unknown;
				drawableId = R.drawable.ic_state_unknown;
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			bundle.putSerializable("info", positionRsps.get(i));
			LatLng ll = new LatLng(Double.parseDouble(positionRsps.get(i).Latitude), Double.parseDouble(positionRsps.get(i).Longitude));
			BitmapDescriptor bitmapDescriptor = null;
			View markers = LayoutInflater.from(textureMapView.getContext()).inflate(R.layout.item_trace_team, null);
			ImageView image = (ImageView) markers.findViewById(R.id.iv_traceTeamItem);
			ImageView icon = (ImageView) markers.findViewById(R.id.iv_traceLocation);
			TextView state = (TextView) markers.findViewById(R.id.tv_traceTeamItem_state);
			TextView name = (TextView) markers.findViewById(R.id.tv_traceTeamItem_name);
			final View layDetail = markers.findViewById(R.id.r1);
			View layout = markers.findViewById(R.id.r2);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (layDetail.getVisibility() == View.VISIBLE) {
						layDetail.setVisibility(View.GONE);
					} else {
						layDetail.setVisibility(View.VISIBLE);
					}
				}
			});

			// The current user gets item_me_1 and others get item_other; the same drawable serves
			// as the whole marker when the card is collapsed.
			int memberIcon;
			if (UserSession.isSameUser(textureMapView.getContext(), positionRsps.get(i).MemberId)) {
				icon.setImageResource(R.drawable.item_me_1);
				memberIcon = R.drawable.item_me_1;
			} else {
				icon.setImageResource(R.drawable.item_other);
				memberIcon = R.drawable.item_other;
			}
			image.setImageResource(drawableId);
			state.setText(stateMessageId);
			name.setText(positionRsps.get(i).NickName);

			// True renders the whole inflated card as the marker bitmap; false uses only the
			// compact member drawable.
			if (groupViewShown.get(i)) {
				bitmapDescriptor = BitmapDescriptorFactory.fromView(markers);
			} else {
				bitmapDescriptor = BitmapDescriptorFactory.fromResource(memberIcon);
			}
			textureMapView.getMap().addOverlay(
					new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(9).extraInfo(bundle).draggable(false).anchor(0.5f, 1f));

			builder.include(ll);
		}
		// With autoFit false, markers are redrawn without moving the camera. Otherwise it uses the
		// same one-versus-many camera rule as drawGroupImageMarkers.
		if (autoFit && positionRsps.size() > 0) {
			if (positionRsps.size() == 1) {
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
						new LatLng(Double.parseDouble(positionRsps.get(0).Latitude), Double.parseDouble(positionRsps.get(0).Longitude)), 15.0f);
				textureMapView.getMap().animateMapStatus(mapStatusUpdate, 500);
			} else {
				textureMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
			}
		}
	}

	/**
	 * Splits entries into event icons and trace points. An entry with a non-empty EventId and
	 * EventType 1 to 8 becomes a small icon centred on its point; every other entry becomes a
	 * vertex of the polyline, in list order.
	 */
	public static void drawLinesAndMarkers(List<TimeLayerRsp> lineAndMarkerEvents, TextureMapView textureMapView) {
		textureMapView.getMap().clear();
		List<LatLng> TrajectoryPoint = new ArrayList<LatLng>();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		for (int i = 0; i < lineAndMarkerEvents.size(); i++) {
			// Stays -1 for types outside 1 to 8. Together with the empty-EventId override below,
			// this sends such entries to the trace. For example, type 3 with an empty EventId
			// becomes a trace point.
			int drawableId = -1;
			switch (lineAndMarkerEvents.get(i).EventType) {
			case 1:
				drawableId = R.drawable.event1_small;
				break;
			case 2:
				drawableId = R.drawable.event2_small;
				break;
			case 3:
				drawableId = R.drawable.event3_small;
				break;
			case 4:
				drawableId = R.drawable.event4_small;
				break;
			case 5:
				drawableId = R.drawable.event5_small;
				break;
			case 6:
				drawableId = R.drawable.event6_small;
				break;
			case 7:
				drawableId = R.drawable.event7_small;
				break;
			case 8:
				drawableId = R.drawable.event8_small;
				break;
			}
			if (TextUtils.isEmpty(lineAndMarkerEvents.get(i).EventId)) {
				drawableId = -1;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			bundle.putSerializable("info", lineAndMarkerEvents.get(i));
			LatLng ll = new LatLng(Double.parseDouble(lineAndMarkerEvents.get(i).Latitude), Double.parseDouble(lineAndMarkerEvents.get(i).Longitude));
			BitmapDescriptor bitmapDescriptor = null;
			// Resource ids are positive, so > 0 separates a chosen icon from the -1 sentinel.
			if (drawableId > 0) {
				bitmapDescriptor = BitmapDescriptorFactory.fromResource(drawableId);
				textureMapView.getMap().addOverlay(
						new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(9).extraInfo(bundle).draggable(false).anchor(0.5f, 0.5f));
			} else {
				TrajectoryPoint.add(ll);
			}
			// Event icons are included in the bounds too, so the fitted view covers both icons and
			// trace.
			builder.include(ll);
		}
		// A polyline needs at least two points; its width is 4 dp converted to pixels.
		if (TrajectoryPoint.size() > 1) {
			PolylineOptions mOverlayOptions = new PolylineOptions().width(DensityUtils.dip2px(textureMapView.getContext(), 4.0f)).color(textureMapView.getResources().getColor(R.color.common_primaryColor_blue))
				.points(TrajectoryPoint);
			textureMapView.getMap().addOverlay(mOverlayOptions);
		}
		// The camera moves only when at least one trace point exists; a list of only event icons
		// leaves it unmoved even though the bounds were collected.
		if (TrajectoryPoint.size() > 0) {
			textureMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}

	@SuppressLint("InflateParams")
	public static void drawMarkerEvent(TimeLayerRsp markerEvent, TextureMapView textureMapView) {
		textureMapView.getMap().clear();
		LatLng ll = new LatLng(Double.parseDouble(markerEvent.Latitude), Double.parseDouble(markerEvent.Longitude));
		BitmapDescriptor bitmapDescriptor = null;
		View markers = LayoutInflater.from(textureMapView.getContext()).inflate(R.layout.item_events, null);
		TextView tv_time = (TextView) markers.findViewById(R.id.tv_time);
		tv_time.setText(markerEvent.getTime("yyyy-MM-dd HH:mm:ss"));
		TextView tv_address = (TextView) markers.findViewById(R.id.tv_address);
		tv_address.setText(markerEvent.Address);
		TextView tv_event = (TextView) markers.findViewById(R.id.tv_event);
		tv_event.setText(textureMapView.getContext().getResources().getStringArray(R.array.EventType)[markerEvent.EventType - 1]);
		tv_event.setTextColor(textureMapView.getContext().getResources().getColor(eventColorIds[markerEvent.EventType - 1]));
		bitmapDescriptor = BitmapDescriptorFactory.fromView(markers);
		textureMapView.getMap().addOverlay(
				new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(9).draggable(false).anchor(0.5f, 0.99f));
		// Zooms to level 15 on the event over 500 ms.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
				new LatLng(Double.parseDouble(markerEvent.Latitude), Double.parseDouble(markerEvent.Longitude)), 15.0f);
		textureMapView.getMap().animateMapStatus(mapStatusUpdate, 500);
	}

	@SuppressLint("InflateParams")
	public static void drawPeccancyMarkers(List<IllegalList> illegalLists, TextureMapView textureMapView, boolean isHomepage, boolean isResume) {
		textureMapView.getMap().clear();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// One card view is reused for all entries: each iteration overwrites its texts before
		// fromView makes the bitmap, so the snapshot must follow that entry's setText calls.
		View markers = LayoutInflater.from(textureMapView.getContext()).inflate(R.layout.item_error_parks, null);
		TextView tvType = (TextView) markers.findViewById(R.id.tv_error_park_type);
		TextView tvScore = (TextView) markers.findViewById(R.id.tv_error_park_score);
		TextView tvFined = (TextView) markers.findViewById(R.id.tv_error_park_pay);
		ImageView image = (ImageView) markers.findViewById(R.id.iv_park);
		for (int i = 0; i < illegalLists.size(); i++) {
			IllegalList item = illegalLists.get(i);
			tvType.setText(illegalLists.get(i).PeccancyEvent);
			tvScore.setText(markers.getContext().getString(R.string.expected_points, illegalLists.get(i).DeductionScore));
			tvFined.setText(markers.getContext().getString(R.string.expected_fines, illegalLists.get(i).Fined));

			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			bundle.putSerializable("info", illegalLists.get(i));
			LatLng ll = new LatLng(Double.parseDouble(illegalLists.get(i).Latitude), Double.parseDouble(illegalLists.get(i).Longitude));
			BitmapDescriptor bitmapDescriptor = null;
			if (!isHomepage) {
				// This is a reference comparison, so the first entry and any later entry that is
				// the same object get the full card.
				if (item == illegalLists.get(0)) {
					bitmapDescriptor = BitmapDescriptorFactory.fromView(markers);
				} else {
					// Renders only the park icon child of the card, without the texts.
					bitmapDescriptor = BitmapDescriptorFactory.fromView(image);
				}
				textureMapView.getMap().addOverlay(
					new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(9).extraInfo(bundle).draggable(false).anchor(0.5f, 1.0f));
			} else {
				bitmapDescriptor = BitmapDescriptorFactory.fromView(image);
				// Needs peccancyViewShown sized by resetAllShowPeccancyView; its default expands
				// only the first entry.
				if (peccancyViewShown.get(i)) {
					bitmapDescriptor = BitmapDescriptorFactory.fromView(markers);
				} else {
					bitmapDescriptor = BitmapDescriptorFactory.fromView(image);
				}

				textureMapView.getMap().addOverlay(
					new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(12).extraInfo(bundle).draggable(false).anchor(0.5f, 1.0f));
			}
			builder.include(ll);
		}

		if (illegalLists.size() > 0) {
			if (!isHomepage) {
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
						new LatLng(Double.parseDouble(illegalLists.get(0).Latitude), Double.parseDouble(illegalLists.get(0).Longitude)), 9.0f);
				textureMapView.getMap().animateMapStatus(mapStatusUpdate, 500);
			} else {
				// With isResume set, markers are redrawn without moving the camera.
				if (!isResume) {
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
							new LatLng(Double.parseDouble(illegalLists.get(0).Latitude), Double.parseDouble(illegalLists.get(0).Longitude)), 12.0f);
					textureMapView.getMap().animateMapStatus(mapStatusUpdate, 500);
				}
			}
		}
	}


	/**
	 * Marks every member expanded, so the next drawGroupViewMarkers shows all cards. An nSize of 0
	 * or less leaves the list empty.
	 */
	public static void resetAllShowGroupView(int nSize) {
		groupViewShown.clear();
		for (int i = 0; i < nSize; i++) {
			groupViewShown.add(true);
		}
	}

	/**
	 * Expands only index 0, matching the off-homepage rule in drawPeccancyMarkers where only the
	 * first violation shows its card. For example, nSize 3 gives true, false, false.
	 */
	public static void resetAllShowPeccancyView(int nSize) {
		peccancyViewShown.clear();
		for (int i = 0; i < nSize; i++) {
			if (i == 0) {
				peccancyViewShown.add(true);
			} else {
				peccancyViewShown.add(false);
			}
		}
	}
}
