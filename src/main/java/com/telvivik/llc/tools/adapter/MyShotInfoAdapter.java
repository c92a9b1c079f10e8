/*
 * Drives a swipe-menu list of shot records with two row layouts: finished shots show a thumbnail,
 * address and play icon, and pending uploads show a progress bar plus cancel and retry buttons
 * once interrupted. getView binds rows by view type, while updataItemData replaces an item and
 * posts its index to a Handler whose updateData edits the visible row in place to expand or
 * collapse its info panel. Cancel and retry call HttpApi and, on success, remove the item from the
 * shared list, resize the list view to fit all rows and prune the matching record from PrefCache.
 * The adapter keeps the caller's list reference, so every removal also changes the caller's list.
 */
package com.telvivik.llc.tools.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.tools.bean.AddLongRangeRsp;
import com.telvivik.llc.tools.bean.CancelTaskRequest;
import com.telvivik.llc.tools.bean.ShotRequest;
import com.telvivik.llc.utils.ViewStyles;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.CustomHorizontalProgressbar;
import com.telvivik.llc.view.MySwipeMenuListView;

import java.util.List;

public class MyShotInfoAdapter extends BaseAdapter {
    private Context context;
    private List<ShotListItem> shotItems;
    private LayoutInflater inflater;
    /**
     * Scratch view references that updateData reassigns on each call; they point only at the row
     * it last touched.
     */
    private ImageView videoPlayIcon;
    private TextView rateText;
    private LinearLayout photoInfoLayout, videoInfoLayout, photographerLayout;
    private TextView shotTimeText, photographerText, requestTimeText, durationText;
    /**
     * Used to find on-screen rows and to resize after removals; when null, updateData does
     * nothing.
     */
    private MySwipeMenuListView listView;
    /**
     * Passed unchanged into the retry request built by recoveryTask.
     */
    private String classify;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter, so
     * updateData runs there, one message per posted index in arg1.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            updateData(msg.arg1);
        }
    };

    /**
     * The list is stored by reference, so the removals made by cancelTask and recoveryTask also
     * appear in the caller's list.
     */
    public MyShotInfoAdapter(Context context, MySwipeMenuListView listView, List<ShotListItem> data, String classify) {
        this.context = context;
        this.listView = listView;
        this.shotItems = data;
        this.classify = classify;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps characters 5 to 15 and swaps dashes for slashes, so a value shaped "yyyy-MM-dd
     * HH:mm:ss" becomes "MM/dd HH:mm"; empty gives empty, and a non-empty string shorter than 16
     * characters throws StringIndexOutOfBoundsException.
     */
    private String formatTime(String time) {

        String timeStr = "";
        if (time.length() > 0) {
            timeStr = time.substring(5, 16).replace("-", "/");
        }
        return timeStr;
    }

    /**
     * Requires context to be an Activity because of the cast; sends the pending item's task and
     * user tokens, and failure is left to the base callback.
     */
    private void cancelTask(final ShotListItem item) {

        final Activity mActivity = (Activity) context;
        CancelTaskRequest request = new CancelTaskRequest();
        request.TaskToken = item.getUnPostShotInfo().getTaskToken();
        request.UserToken = item.getUnPostShotInfo().getUserToken();
        HttpApi.cancelTask(mActivity, request, new BaseRequestCallback<BaseResponseBean>(mActivity, false, true) {

            @Override
            public void onSuccess(BaseResponseBean responseBean) {
                // Removing, notifying and resizing together keep the list, its rows and the list
                // view's fixed height in step after the row disappears.
                shotItems.remove(item);
                notifyDataSetChanged();
                setListViewHeightBasedOnChildren(listView);

                //删除远程日志中的拍摄记录
                List<ShotListItem> list = PrefCache.getInstance(context).getShotInfo();
                // Cached records are matched by comparing their shot info's rangeId with this
                // item's task token; records without shot info are skipped, and the cache is
                // rewritten after each removal.
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getShotInfo() != null) {
                            if (list.get(i).getShotInfo().getRangeId().equals(item.getUnPostShotInfo().getTaskToken())) {
                                list.remove(i);
                                PrefCache.getInstance(context).setShotInfo(list);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }

        });
    }

    /**
     * isShown is true only when the view and all its ancestors are visible; INVISIBLE keeps the
     * panel's space so the row height does not jump.
     */
    private void hiddenLayout(LinearLayout layout) {
        if (layout.isShown()) {
            Animation rightToLeftAnim = AnimationUtils.loadAnimation(context, R.anim.anim_right_to_left);
            layout.startAnimation((AnimationSet) rightToLeftAnim);
            layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Task type "001" (photo, per getView's note) maps to request type "1" and any other type to
     * "2"; the old task token, classify and the device's ANDROID_ID go with the request.
     */
    private void recoveryTask(final ShotListItem item, String classify) {

        final Activity mActivity = (Activity) context;
        ShotRequest request = new ShotRequest();
        if (item.getUnPostShotInfo().getTaskType().equals("001")) {
            request.setType("1");
        } else {
            request.setType("2");
        }
        request.setClassify(classify);
        request.setOldTaskToken(item.getUnPostShotInfo().getTaskToken());
        request.setAppDeviceId(Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID));

        HttpApi.addLongRange(mActivity, request, new BaseRequestCallback<AddLongRangeRsp>(mActivity, true, true) {

            @Override
            public void onFailure(HttpException error, String msg) {
                // The progress dialog is dismissed on both paths before anything else, so it never
                // stays up after a response.
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                super.onFailure(error, msg);
            }

            @Override
            public void onSuccess(AddLongRangeRsp responseBean) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }

                // Same cleanup as cancelTask: drop the row, refresh, resize and prune cached
                // records whose rangeId equals the task token.
                shotItems.remove(item);
                notifyDataSetChanged();
                setListViewHeightBasedOnChildren(listView);

                //删除远程日志中的拍摄记录
                List<ShotListItem> list = PrefCache.getInstance(context).getShotInfo();
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getShotInfo() != null) {
                            if (list.get(i).getShotInfo().getRangeId().equals(item.getUnPostShotInfo().getTaskToken())) {
                                list.remove(i);
                                PrefCache.getInstance(context).setShotInfo(list);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Animates only when the panel is not already shown, so repeated expand calls do not replay
     * the slide.
     */
    private void showLayout(LinearLayout layout) {
        if (!layout.isShown()) {
            Animation leftToRightAnim = AnimationUtils.loadAnimation(context, R.anim.anim_left_to_right);
            layout.startAnimation((AnimationSet) leftToRightAnim);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Touches only the row currently on screen: child index is index minus the first visible
     * position, so index 7 with first visible 5 gives child 2. Items without shot info, such as
     * pending uploads, are ignored.
     */
    private void updateData(int index) {
        if(listView == null){
			return;
		}

        if (shotItems.size() > 0) {
            if (shotItems.get(index).getShotInfo() != null) {
                ShotListItem item = shotItems.get(index);
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                View view = listView.getChildAt(index - firstVisiblePosition);
                // the row is not on screen
                if (view == null) {
                    return;
                }
                videoPlayIcon = (ImageView) view.findViewById(R.id.iv_video_play);
                videoInfoLayout = (LinearLayout) view.findViewById(R.id.ll_shot_video_info);
                photoInfoLayout = (LinearLayout) view.findViewById(R.id.layout_shot_photo_info);
                // Type 1 rows use the photo panel; when carType is 1 the photographer goes into
                // the request-time field, otherwise the photographer row is hidden.
                if (item.getShotInfo().getType() == 1) {
                    shotTimeText = (TextView) view.findViewById(R.id.tv_shot_time);
                    photographerLayout = (LinearLayout) view.findViewById(R.id.ll_photographer1);
                    requestTimeText = (TextView) view.findViewById(R.id.tv_request_time);
                    rateText = (TextView) view.findViewById(R.id.tv_rate);
                    if (item.isShowInfo()) {
                        showLayout(photoInfoLayout);
                        shotTimeText.setText(formatTime(item.getShotInfo().getAddTime()));//显示添加时间
                        if (item.getCarType() == 1) {
                            requestTimeText.setText(item.getShotInfo().getPhotographer());//显示摄影师
                        } else {
                            photographerLayout.setVisibility(View.GONE);
                        }
                        // Definition "1" to "3" picks Rate[0] to Rate[2]; any other value falls
                        // back to Rate[0].
                        switch (item.getShotInfo().getDefinition()) {
                            case "1":
                                rateText.setText(context.getResources().getStringArray(R.array.Rate)[0]);
                                break;
                            case "2":
                                rateText.setText(context.getResources().getStringArray(R.array.Rate)[1]);
                                break;
                            case "3":
                                rateText.setText(context.getResources().getStringArray(R.array.Rate)[2]);
                                break;
                            default:
                                rateText.setText(context.getResources().getStringArray(R.array.Rate)[0]);
                                break;
                        }
                    } else {
                        hiddenLayout(photoInfoLayout);
                    }
                } else {
                    // For carType 1 the video panel's own views are used; otherwise the photo
                    // panel is reused, its label is replaced with the duration caption and the
                    // request-time field shows the duration.
                    if (item.getCarType() == 1) {
                        shotTimeText = (TextView) view.findViewById(R.id.tv_video_shot_time);
                        photographerLayout = (LinearLayout) view.findViewById(R.id.ll_photographer2);
                        requestTimeText = (TextView) view.findViewById(R.id.tv_video_request_time);
                        rateText = (TextView) view.findViewById(R.id.tv_video_rate);
                        durationText = (TextView) view.findViewById(R.id.tv_video_shot_duration);
                    } else {
                        shotTimeText = (TextView) view.findViewById(R.id.tv_shot_time);
                        photographerLayout = (LinearLayout) view.findViewById(R.id.ll_photographer1);
                        photographerText = (TextView) view.findViewById(R.id.tv_photograher);
                        durationText = (TextView) view.findViewById(R.id.tv_request_time);
                        rateText = (TextView) view.findViewById(R.id.tv_rate);
                        photographerText.setText(context.getResources().getString(R.string.remote_video_set_duration));
                    }
                    if (item.isShowInfo()) {
                        //远程录像，展开图标时数据显示
                        if (item.getCarType() == 1) {
                            showLayout(videoInfoLayout);
                            requestTimeText.setText(item.getShotInfo().getPhotographer());
                            shotTimeText.setText(formatTime(item.getShotInfo().getAddTime()));
                        } else {
                            showLayout(photoInfoLayout);
                            shotTimeText.setText(formatTime(item.getShotInfo().getAddTime()));//显示添加时间
                        }
                        //显示定格的分辨率
                        switch (item.getShotInfo().getDefinition()) {
                            case "1":
                                rateText.setText(context.getResources().getStringArray(R.array.Rate)[0]);
                                break;
                            case "2":
                                rateText.setText(context.getResources().getStringArray(R.array.Rate)[1]);
                                break;
                            case "3":
                                rateText.setText(context.getResources().getStringArray(R.array.Rate)[2]);
                                break;
                            default:
                                rateText.setText(context.getResources().getStringArray(R.array.Rate)[0]);
                                break;
                        }
                        //显示定格的录像时长
                        // Duration "1" to "3" picks Duration[0] to Duration[2]. Any other value
                        // falls back to Duration[0].
                        switch (item.getShotInfo().getDuration()) {
                            case "1":
                                durationText.setText(context.getResources().getStringArray(R.array.Duration)[0]);
                                break;
                            case "2":
                                durationText.setText(context.getResources().getStringArray(R.array.Duration)[1]);
                                break;
                            case "3":
                                durationText.setText(context.getResources().getStringArray(R.array.Duration)[2]);
                                break;
                            default:
                                durationText.setText(context.getResources().getStringArray(R.array.Duration)[0]);
                                break;
                        }
                    } else {
                        // Collapse hides the same panel that the expand branch for this car type
                        // would show.
                        if (item.getCarType() == 1) {
                            hiddenLayout(videoInfoLayout);
                        } else {
                            hiddenLayout(photoInfoLayout);
                        }
                    }
                }
                // The play icon stays hidden while the panel is expanded; collapsed, it shows only
                // for non-type-1 shots.
                if (item.isShowInfo()) {
                    videoPlayIcon.setVisibility(View.GONE);
                } else {
                    videoPlayIcon.setVisibility(item.getShotInfo().getType() == 1 ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return shotItems.size();
    }

    @Override
    public Object getItem(int position) {
        return shotItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows with shot info give 1 when state is 1 and 0 otherwise; rows without it give 2 for
     * shotType 1, 3 for shotType 2 and 0 for any other value.
     */
    @Override
    public int getItemViewType(int position) {
        if (shotItems.get(position).getShotInfo() != null) {
            int state = shotItems.get(position).getShotInfo().getState();
            if (state == 1) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (shotItems.get(position).getShotType() == 1) {
                return 2;
            } else if (shotItems.get(position).getShotType() == 2) {
                return 3;
            }
        }
        return 0;//无此状态
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取item
        final ShotListItem item = shotItems.get(position);
        // 获取type
        int type = getItemViewType(position);
        // Types 0 to 2 share one layout; since the list recycles views per type, a non-null
        // convertView here always carries a ShotViewHolder tag.
        switch (type) {
            case 0:
            case 1:
            case 2:
                final ShotViewHolder holder;
                // 如果convertView为空，需要重新生成缓存内存。否则，可以直接复用之前的缓存内存
                if (convertView == null) {
                    holder = new ShotViewHolder();
                    convertView = inflater.inflate(R.layout.swipe_menu_shot, null);
                    // ViewUtils fills the holder's @ViewInject fields from the inflated row, and
                    // the tag lets recycled rows skip the lookups.
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ShotViewHolder) convertView.getTag();
                }
                holder.address.setText(item.getShotInfo().getAddress());
                if (item.getShotInfo().getType() == 1) {
                    holder.videoPlay.setVisibility(View.GONE);
                } else {
                    holder.videoPlay.setVisibility(View.VISIBLE);
                }
                // Loads the small thumbnail through the disc-cached loader, with btn_gray_pressed
                // as the placeholder drawable.
                ViewStyles.displayImageDiscCache(item.getShotInfo().getSmallUrl(), holder.photo, R.drawable.btn_gray_pressed, 0);
                break;
            case 3:
                final PostViewHolder localHolder;
                if (convertView == null) {
                    localHolder = new PostViewHolder();
                    convertView = inflater.inflate(R.layout.swipe_menu_shot_post, null);
                    ViewUtils.inject(localHolder, convertView);
                    convertView.setTag(localHolder);
                } else {
                    localHolder = (PostViewHolder) convertView.getTag();
                }
                //如果为3，则表示传输状态，读取上传进度
                int progressLenght = (int) (Double.parseDouble(item.getUnPostShotInfo().getProgress()) * 100);
                // Status "1001" means uploading: colour bar, stage text by band (up to 25, 26 to
                // 50, above 50, so 37 shows remote_tips2), and buttons hidden.
                if (item.getUnPostShotInfo().getStatus().equals("1001")) {//上传进行中
                    localHolder.progressBar.setStartFillColor(context.getResources().getColor(R.color.startColor));
                    localHolder.progressBar.setMiddleFillColor(context.getResources().getColor(R.color.middleColor));
                    localHolder.progressBar.setEndFillColor(context.getResources().getColor(R.color.endColor));
                    localHolder.progressBar.setProgress(progressLenght);
                    if (progressLenght <= 25) {
                        localHolder.stateText.setText(context.getResources().getString(R.string.remote_tips1));
                    } else if (progressLenght > 25 && progressLenght <= 50) {
                        localHolder.stateText.setText(context.getResources().getString(R.string.remote_tips2));
                    } else {
                        localHolder.stateText.setText(context.getResources().getString(R.string.remote_tips3));
                    }
                    localHolder.buttonLayout.setVisibility(View.GONE);
                    if (item.getUnPostShotInfo().getTaskType().equals("001")) {//001照片，002视频
                        localHolder.reasonText.setText(context.getResources().getString(R.string.remote_tips4_photo)+"...");
                    } else {
                        localHolder.reasonText.setText(context.getResources().getString(R.string.remote_tips4_video)+"...");
                    }
                } else if (item.getUnPostShotInfo().getStatus().equals("3001")) {//上传中断
                    localHolder.progressBar.setStartFillColor(context.getResources().getColor(R.color.startColor_g));
                    localHolder.progressBar.setMiddleFillColor(context.getResources().getColor(R.color.middleColor_g));
                    localHolder.progressBar.setEndFillColor(context.getResources().getColor(R.color.endColor_g));
                    localHolder.progressBar.setProgress(progressLenght);
                    localHolder.stateText.setText(context.getResources().getString(R.string.remote_push_interrupt));
                    localHolder.buttonLayout.setVisibility(View.VISIBLE);
                    localHolder.reasonText.setText(item.getUnPostShotInfo().getReason());
                    localHolder.negativeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cancelTask(item);
                        }
                    });
                    localHolder.positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            recoveryTask(item, classify);
                        }
                    });
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Must cover every value getItemViewType returns, 0 through 3, or the list cannot recycle rows
     * correctly.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Measures every row with an unspecified spec and sums the heights plus one divider between
     * each pair, e.g. 3 rows of 100 px with a 2 px divider give 304. With no rows the result is
     * minus one divider height.
     */
    public void setListViewHeightBasedOnChildren(MySwipeMenuListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight();
            // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Replaces the item right away, but updateData runs later on the handler's thread; an
     * out-of-range index throws from List.set before anything is posted.
     */
    public void updataItemData(int index, ShotListItem item) {
        Message msg = new Message();
        shotItems.set(index, item);
        msg.arg1 = index;
        handler.sendMessage(msg);
    }

    /**
     * Holder for finished-shot rows; its fields are filled by ViewUtils.inject from the ids in the
     * annotations.
     */
    @SuppressWarnings("all")
    class ShotViewHolder {
        @ViewInject(R.id.iv_shot_photo)
        ImageView photo;
        @ViewInject(R.id.tv_shot_address)
        TextView address;
        @ViewInject(R.id.iv_video_play)
        ImageView videoPlay;
    }

    /**
     * Holder for pending-upload rows: progress bar, state text, the button container with cancel
     * and retry buttons, and the reason line.
     */
    @SuppressWarnings("all")
    class PostViewHolder {
        @ViewInject(R.id.progressBar)
        CustomHorizontalProgressbar progressBar;
        @ViewInject(R.id.tv_post_state)
        TextView stateText;
        @ViewInject(R.id.ll_btn)
        LinearLayout buttonLayout;
        @ViewInject(R.id.negative_btn)
        TextView negativeButton;
        @ViewInject(R.id.positive_btn)
        TextView positiveButton;
        @ViewInject(R.id.tv_bottom)
        TextView reasonText;
    }
}
