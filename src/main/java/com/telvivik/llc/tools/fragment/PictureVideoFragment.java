package com.telvivik.llc.tools.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.adapter.CommonAdapter;
import com.telvivik.llc.adapter.ViewHolder;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.push.NoticeTypeEvent;
import com.telvivik.llc.tools.activity.VideoDetailActivity;
import com.telvivik.llc.tools.bean.AddLongRangeRsp;
import com.telvivik.llc.tools.bean.GetPictureVideoRequest;
import com.telvivik.llc.tools.bean.GetPictureVideoRsp;
import com.telvivik.llc.tools.bean.GetShortLinkRsp;
import com.telvivik.llc.tools.bean.RemotePictureVideo;
import com.telvivik.llc.tools.bean.ReturnShortLinkRequest;
import com.telvivik.llc.tools.bean.ShotRequest;
import com.telvivik.llc.utils.ViewStyles;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PictureVideoFragment extends Fragment {
    @ViewInject(R.id.btn_takePicture)
    private Button takePictureButton;
    private PictureVideoAdapter adapter;
    @ViewInject(R.id.lv)
    private PullToRefreshListView listView;
    /**
     * This is the adapter's backing list and is also used to look up clicked rows. It is cleared
     * and refilled in place by the network replies.
     */
    private List<RemotePictureVideo> videos = new ArrayList<>();
    /**
     * This value is the number of items requested per page, and it also drives the page arithmetic
     * in getNextPage.
     */
    private final int pageSize = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroy, so events reach this fragment
        // for its whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_picture_or_recode_video, container, false);
        ViewUtils.inject(this, view);

        takePictureButton.setText(getString(R.string.activity_title_remote_camera));
        // When the cache has items, they are shown at once and page 1 is fetched without a dialog.
        // A successful reply replaces both the cache and the shown list.
        if (PrefCache.getInstance(getActivity()).getVideos().size() > 0) {
            adapter = new PictureVideoAdapter(getActivity(), PrefCache.getInstance(getActivity()).getVideos());
            videos = PrefCache.getInstance(getActivity()).getVideos();
            adapter.setmDatas(videos);
            GetPictureVideoRequest request = new GetPictureVideoRequest("2", 1, pageSize);

            HttpApi.getPictureVideo(getActivity(), request, new BaseRequestCallback<GetPictureVideoRsp>(getActivity(), false, false) {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (progressDialog != null && progressDialog.isDialogShowing()) {
                        progressDialog.dismiss();
                    }
                    listView.onRefreshComplete();
                    Gson gson = new Gson();
                    GetPictureVideoRsp rsp = gson.fromJson(responseInfo.result, GetPictureVideoRsp.class);
                    if (rsp != null) {
                        if (rsp.Code == 1) {
                            // The list and the cache are cleared only after a reply with Code 1,
                            // so a failed or rejected request leaves the cached rows on screen.
                            videos.clear();
                            PrefCache.getInstance(getContext()).clearVideo();
                            List<RemotePictureVideo> list = gson.fromJson(gson.toJson(rsp.getData()), new TypeToken<List<RemotePictureVideo>>() {}.getType());
                            videos.addAll(list);
                            PrefCache.getInstance(getContext()).setVideoAcache(list);
                            adapter.setmDatas(videos);
                        }
                    }
                }

                @Override
                public void onSuccess(GetPictureVideoRsp data) {

                }

                @Override
                public void onFailure(HttpException e, String errorMsg) {
                    if (progressDialog != null && progressDialog.isDialogShowing()) {
                        progressDialog.dismiss();
                    }
                    super.onFailure(e, errorMsg);
                }
            });
        } else {
            // With an empty cache the adapter starts on the empty list. The reply fills that same
            // list later.
            getVideoList(1, pageSize);
            adapter = new PictureVideoAdapter(getActivity(), videos);
        }

        // This call must come after the adapter is assigned, because the adapter is handed to the
        // list view there.
        initView();

        return view;
    }

    /**
     * 根据已加载的条数计算下一页的页码
     *
     * @param list
     * @return
     */
    private <T> int getNextPage(List<T> list) {
        // Worked example with pageSize 5: 12 loaded rows give 12 / 5 + 1 = 3. A null list gives
        // page 1.
        int result;

        if (list == null) {
            result = 1;
        } else {
            result = list.size() / pageSize + 1;
        }

        return result;
    }



    private void initView() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        View emptyView = View.inflate(getActivity(), R.layout.emptyview_no_picture_video, null);

        listView.setEmptyView(emptyView);

        // The pull-down handler avoids the network when cached items exist; only pull-up and an
        // empty cache fetch from the server.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (PrefCache.getInstance(getActivity()).getVideos().size() > 0) {
                    adapter.setmDatas(PrefCache.getInstance(getActivity()).getVideos());

                    // No request is made on this path, so the refresh indicator has to be stopped
                    // here or it keeps spinning.
                    listView.onRefreshComplete();
                } else {
                    getVideoList(1, pageSize);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull-up handler requests the page getNextPage reports for the rows already
                // loaded.
                getVideoList(getNextPage(videos), pageSize);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The pull-to-refresh list counts its own refresh header as row 0, so the adapter
                // index is one less than the clicked position.
                RemotePictureVideo video = videos.get(position - 1);
                Intent i = new Intent(getActivity(), VideoDetailActivity.class);
                i.putExtra("id", video.getRangeId());
                startActivity(i);
            }
        });
    }

    @OnClick({R.id.btn_takePicture})
    @SuppressLint("NewApi")
    private void onTakeVideoClick(View view) {
        takePictureOrRecordVideo();
        takePictureButton.setEnabled(false);
        takePictureButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_gray_selector));
    }

    /**
     * 拍照或者录像
     */
    private void takePictureOrRecordVideo() {
        ShotRequest request = new ShotRequest("2");
        HttpApi.addLongRange(getActivity(), request, new BaseRequestCallback<AddLongRangeRsp>(getActivity(), true, true) {
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                // 90000 ms is 90 seconds. The gray background set on click is swapped back to red
                // when the button is enabled again.
                new Handler().postDelayed(new Runnable() {
                    @SuppressLint("NewApi")
                    public void run() {
                        if (getContext() == null) return;
                        takePictureButton.setEnabled(true);
                        takePictureButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_red_selector));
                    }

                }, 90000);
                super.onFailure(e, errorMsg);
            }

            @Override
            public void onSuccess(AddLongRangeRsp data) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }

                Toast.makeText(getContext(), getString(R.string.send_message_success), Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {

                    @SuppressLint("NewApi")
                    public void run() {
                        if (getContext() == null) return;
                        takePictureButton.setEnabled(true);
                        takePictureButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_red_selector));
                    }

                }, 90000);
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The event bus calls this method by its name and delivers the event on the main thread. Only
     * notices of type 2 are handled.
     */
    public void onEventMainThread(NoticeTypeEvent noticeTypeEvent) {
        if (noticeTypeEvent.getType() == 2) {
            if (PrefCache.getInstance(getActivity()).getVideos().size() > 0) {
                adapter.setmDatas(PrefCache.getInstance(getActivity()).getVideos());
            } else {
                getVideoList(1, pageSize);
            }
        }
    }

    /**
     * This holds the most recent link returned by getShortLink. showShare reads it, so it must be
     * set before the share sheet opens.
     */
    private String shortLink;

    public void showShare(final RemotePictureVideo video) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.setSilent(false);
        oks.disableSSOWhenAuthorize();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Each platform gets its own field set. WeChat targets receive the link as a URL,
                // QQ and QZone as the title URL, and Weibo inside the text.
                if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName()) || WechatFavorite.NAME.equals(platform.getName())) {
                    paramsToShare.setText(getString(R.string.remote_video_share_content));
                    paramsToShare.setTitle(getString(R.string.tools_remote_take_picture));
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setImagePath(video.getSmallUrl());
                    paramsToShare.setImageUrl(video.getSmallUrl());
                    paramsToShare.setUrl(shortLink);
                } else if (QQ.NAME.equals(platform.getName())) {
                    paramsToShare.setText(getString(R.string.remote_video_share_content));
                    paramsToShare.setTitle(getString(R.string.tools_remote_take_picture));
                    paramsToShare.setTitleUrl(shortLink);
                    paramsToShare.setImageUrl(video.getSmallUrl());
                } else if (QZone.NAME.equals(platform.getName())) {
                    paramsToShare.setText(getString(R.string.remote_video_share_content));
                    paramsToShare.setTitle(getString(R.string.tools_remote_take_picture));
                    paramsToShare.setTitleUrl(shortLink);
                    paramsToShare.setImageUrl(video.getSmallUrl());
                    paramsToShare.setImagePath(video.getSmallUrl());
                    paramsToShare.setSite(getString(R.string.app_name));
                    paramsToShare.setSiteUrl("http://app-download.example/app/appdownload.html");
                } else if (SinaWeibo.NAME.equals(platform.getName())) {
                    // Weibo has no separate link field here, so the short link is appended to the
                    // share text.
                    paramsToShare.setText(getString(R.string.remote_video_share_content) + shortLink);
                    paramsToShare.setImagePath(video.getSmallUrl());
                    paramsToShare.setImageUrl(video.getSmallUrl());
                }
            }
        });
        oks.show(getActivity());
    }

    class PictureVideoAdapter extends CommonAdapter<RemotePictureVideo> {
        public PictureVideoAdapter(Context context, List<RemotePictureVideo> mDatas) {
            super(context, mDatas);
        }

        /**
         * This count must match the two values returned by getItemViewType. Otherwise a recycled
         * header row could be handed to a normal row.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first row uses the head layout.
            return position == 0 ? 0 : 1;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (getItemViewType(position) == 0) {
                holder = ViewHolder.get(context, convertView, parent, R.layout.item_picture_video_head, position);
            } else {
                holder = ViewHolder.get(context, convertView, parent, R.layout.item_picture_video, position);
            }
            holder.getView(R.id.video).setVisibility(View.VISIBLE);
            ImageView iv = (ImageView) holder.getView(R.id.iv);
            RemotePictureVideo picture = datas.get(position);
            holder.setText(R.id.tv_address, picture.getAddress());
            holder.setText(R.id.tv_time, picture.getAddTime());
            ViewStyles.displayImageDiscCache(picture.getSmallUrl(), iv, R.drawable.video_default,0);
            // The click looks up the item by the captured position when it fires, not when the row
            // was bound.
            holder.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getShortLink(datas.get(position));
                }
            });
            return holder.getRootView();
        }
    }

    private void getShortLink(final RemotePictureVideo remotePictureVideo) {
        final ReturnShortLinkRequest returnShortLinkRequest = new ReturnShortLinkRequest();
        returnShortLinkRequest.url = (remotePictureVideo.getUrl());

        HttpApi.returnShortLink(getActivity(), returnShortLinkRequest, new BaseRequestCallback<GetShortLinkRsp>(getActivity(), false, false) {

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                super.onFailure(e, errorMsg);
            }

            @Override
            public void onSuccess(GetShortLinkRsp rsp) {
                // The link is stored before showShare runs, because every platform branch reads
                // the field.
                shortLink = rsp.ShortLink;
                showShare(remotePictureVideo);
            }
        });
    }

    private void getVideoList(final int page, int count) {
        GetPictureVideoRequest request = new GetPictureVideoRequest("2", page, count);

        HttpApi.getPictureVideo(getActivity(), request, new BaseRequestCallback<GetPictureVideoRsp>(getActivity(), false, true) {
            // Parsing happens in this raw-string overload. The typed overload below only closes
            // the dialog.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                listView.onRefreshComplete();
                Gson gson = new Gson();
                GetPictureVideoRsp rsp = gson.fromJson(responseInfo.result, GetPictureVideoRsp.class);

                if (rsp != null) {
                    if (rsp.Code == 1) {
                        // Page 1 is a refresh and replaces the rows. Any other page is appended to
                        // them.
                        if (page == 1) {
                            videos.clear();
                        }

                        List<RemotePictureVideo> list = gson.fromJson(gson.toJson(rsp.getData()), new TypeToken<List<RemotePictureVideo>>() {}.getType());
                        // A page fetched again (pull-up after a short last page) replaces its rows instead of adding them twice.
                        videos.subList(Math.min(videos.size(), (page - 1) * pageSize), videos.size()).clear();
                        videos.addAll(list);
                        // The cache is written only from a first page and only while the cache is
                        // empty. Later pages never reach it.
                        if (page == 1 && PrefCache.getInstance(getContext()).getVideos().size() <= 0) {//当为刷新列表时，如果本地未有图片，则缓存到本地
                            PrefCache.getInstance(getContext()).setVideoAcache(list);
                        }
                        adapter.setmDatas(videos);
                    } else {
                        // Any Code other than 1 is treated as a server-side refusal, and the
                        // server's own message is shown.
                        Toast.makeText(getContext(), rsp.Msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onSuccess(GetPictureVideoRsp data) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                // The refresh indicator is stopped on failure too, otherwise a failed pull leaves
                // it running.
                listView.onRefreshComplete();
                super.onFailure(e, errorMsg);
            }
        });
    }
}
