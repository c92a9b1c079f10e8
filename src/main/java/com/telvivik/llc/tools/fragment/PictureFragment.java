/*
 * Lists the user's remote photos five per page in a pull-to-refresh list and lets the user request
 * a new remote shot. The list first fills from the cached photos, then getPhotoList(1) replaces
 * them. Pulling down refetches page 1, pulling up requests the page after the rows already held,
 * and a type-1 notice on the event bus also refetches page 1. The photos list is shared by the
 * adapter, the paging arithmetic and item clicks. The shot button is disabled while a request runs
 * and comes back 10 s after success or failure.
 */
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
import com.telvivik.llc.tools.activity.ScannerImageActivity;
import com.telvivik.llc.tools.bean.AddLongRangeRsp;
import com.telvivik.llc.tools.bean.GetPictureVideoRequest;
import com.telvivik.llc.tools.bean.GetPictureVideoRsp;
import com.telvivik.llc.tools.bean.RemotePictureVideo;
import com.telvivik.llc.tools.bean.ShotRequest;
import com.telvivik.llc.utils.ViewStyles;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote photos: the photo twin of PictureVideoFragment (Type "1", cache "range_photo").
 */
public class PictureFragment extends Fragment {
    @ViewInject(R.id.btn_takePicture)
    private Button takePictureButton;
    @ViewInject(R.id.lv)
    private PullToRefreshListView listView;
    private PictureAdapter adapter;
    /**
     * One list shared with the adapter: getPhotoList edits it in place, and item clicks index into
     * it.
     */
    private List<RemotePictureVideo> photos = new ArrayList<>();
    /**
     * Sent as the page size, and also used to work out which page comes next from the number of
     * rows held.
     */
    private final int pageSize = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered in onCreate and unregistered in onDestroy, so the subscription lasts for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_picture_or_recode_video, container, false);
        ViewUtils.inject(this, view);

        // The button label is set in code here, not taken from the layout.
        takePictureButton.setText(getString(R.string.tools_remote_take_picture));
        // Cached photos show at once; page 1 is fetched either way.
        photos.addAll(PrefCache.getInstance(getActivity()).getPhotos());
        adapter = new PictureAdapter(getActivity(), photos);
        initView();
        getPhotoList(1);
        return view;
    }

    private void initView() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEmptyView(View.inflate(getActivity(), R.layout.emptyview_no_picture_video, null));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPhotoList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: 10 rows held gives 10 / 5 + 1 = 3; 7 rows (a short page 2) gives 7 / 5
                // + 1 = 2, so page 2 is asked for again.
                getPhotoList(photos.size() / pageSize + 1);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Row 0 is the list's refresh header.
                RemotePictureVideo photo = photos.get(position - 1);
                ArrayList<String> paths = new ArrayList<String>();
                paths.add(photo.getUrl());
                Intent i = new Intent(getActivity(), ScannerImageActivity.class);
                i.putStringArrayListExtra("picturePaths", paths);
                i.putExtra("url", photo.getUrl());
                startActivity(i);
            }
        });
    }

    @OnClick({R.id.btn_takePicture})
    @SuppressLint("NewApi")
    private void onTakePictureClick(View view) {
        // Disabled and grayed at once, so the button cannot be tapped again until enableLater
        // restores it.
        takePictureButton.setEnabled(false);
        takePictureButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_gray_selector));
        // The same "1" is the type that getPhotoList sends.
        HttpApi.addLongRange(getActivity(), new ShotRequest("1"), new BaseRequestCallback<AddLongRangeRsp>(getActivity(), true, true) {
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                enableLater();
                super.onFailure(e, errorMsg);
            }

            @Override
            public void onSuccess(AddLongRangeRsp data) {
                // This override dismisses the progress dialog itself before the toast; both this
                // path and onFailure end in enableLater.
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getContext(), getString(R.string.send_message_success), Toast.LENGTH_SHORT).show();
                enableLater();
            }
        });
    }

    /** A photo takes about 10 s; the button comes back after that. */
    private void enableLater() {
        new Handler().postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            public void run() {
                // The restore runs 10 s later, when the fragment may no longer be attached; a null
                // context skips it.
                if (getContext() == null) return;
                takePictureButton.setEnabled(true);
                takePictureButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_red_selector));
            }
        }, 10000);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A photo notice (type 1) reloads page 1. */
    public void onEventMainThread(NoticeTypeEvent noticeTypeEvent) {
        // Notices of any other type are ignored.
        if (noticeTypeEvent.getType() == 1) {
            getPhotoList(1);
        }
    }

    class PictureAdapter extends CommonAdapter<RemotePictureVideo> {
        public PictureAdapter(Context context, List<RemotePictureVideo> datas) {
            super(context, datas);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 uses the head layout and every other row the normal layout; with
            // getViewTypeCount at 2, each kind is recycled only into its own kind.
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(context, convertView, parent,
                    position == 0 ? R.layout.item_picture_video_head : R.layout.item_picture_video, position);
            // The video and share views are hidden because every row here is a photo.
            holder.getView(R.id.video).setVisibility(View.GONE);
            holder.getView(R.id.iv_share).setVisibility(View.GONE);
            RemotePictureVideo picture = datas.get(position);
            holder.setText(R.id.tv_address, picture.getAddress());
            holder.setText(R.id.tv_time, picture.getAddTime());
            ViewStyles.displayImageDiscCache(picture.getSmallUrl(), (ImageView) holder.getView(R.id.iv), R.drawable.video_default, 0);
            return holder.getRootView();
        }
    }

    private void getPhotoList(final int page) {
        GetPictureVideoRequest request = new GetPictureVideoRequest("1", page, pageSize);
        // This overrides the raw-response onSuccess and parses the JSON itself; the typed
        // onSuccess below is left empty.
        HttpApi.getPictureVideo(getActivity(), request, new BaseRequestCallback<GetPictureVideoRsp>(getActivity(), false, false) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The refresh indicator is stopped first, so it ends even when parsing returns
                // early on a null response.
                listView.onRefreshComplete();
                Gson gson = new Gson();
                GetPictureVideoRsp rsp = gson.fromJson(responseInfo.result, GetPictureVideoRsp.class);
                if (rsp == null) return;
                // Code 1 is success; any other code shows the server's Msg and leaves the list
                // unchanged.
                if (rsp.Code == 1) {
                    // getData() is turned back into JSON and parsed again to get a typed
                    // List<RemotePictureVideo>.
                    List<RemotePictureVideo> list = gson.fromJson(gson.toJson(rsp.getData()), new TypeToken<List<RemotePictureVideo>>() {}.getType());
                    // Only page 1 clears the list and is written to the cache through
                    // setPhotoAcache.
                    if (page == 1) {
                        photos.clear();
                        PrefCache.getInstance(getContext()).setPhotoAcache(list);
                    }
                    // A page fetched again (pull-up after a short last page) replaces its rows instead of adding them twice.
                    photos.subList(Math.min(photos.size(), (page - 1) * pageSize), photos.size()).clear();
                    // Example: 7 rows held, page 2 refetched with 3 rows: subList(5, 7) is
                    // cleared, which leaves 5 rows, and adding 3 gives 8.
                    photos.addAll(list);
                    // The adapter is handed the same list after each change.
                    adapter.setmDatas(photos);
                } else {
                    Toast.makeText(getContext(), rsp.Msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(GetPictureVideoRsp data) {
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                // A failure also stops the refresh indicator before the base class handles the
                // error.
                listView.onRefreshComplete();
                super.onFailure(e, errorMsg);
            }
        });
    }
}
