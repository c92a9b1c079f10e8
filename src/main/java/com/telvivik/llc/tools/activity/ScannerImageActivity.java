/*
 * Shows the images from the "picturePaths" extra in a swipeable pager of zoomable views. The
 * download button fetches the "url" extra on a background thread and writes it to "download" under
 * the external storage root, using a random 10-character .jpg name. The thread reports success
 * through a main-thread Handler that shows a toast. Any failure is only printed, so the user sees
 * nothing.
 */
package com.telvivik.llc.tools.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.utils.ViewStyles;
import com.telvivik.llc.view.zoom.PhotoView;
import com.telvivik.llc.view.zoom.ViewPagerFixed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScannerImageActivity extends FragmentActivity
{

	private ViewPagerFixed viewPager;
	private List<String> picturePaths = new ArrayList<String>();

	/**
	 * Builds a string of the given length by drawing each character uniformly from the 62 letters
	 * and digits, since nextInt(62) returns 0 to 61. A length of 0 returns an empty string.
	 */
	public static String randomString(int length)
	{
		String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++)
		{
			int number = random.nextInt(62);
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * Created when the activity is constructed on the main thread, so the toast runs on the UI
	 * thread. Message 0, sent only after the file is fully written, is the only value handled.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				Toast.makeText(ScannerImageActivity.this, getString(R.string.remote_picture_save_success), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void initView()
	{
		viewPager = (ViewPagerFixed) findViewById(R.id.vp);
		viewPager.setAdapter(new ImagePagerAdapter(this, picturePaths));
	}

	@OnClick({ R.id.tv_picture_download })
	private void onClick(View v)
	{
		// The network and file work runs off the main thread. The result reaches the UI only
		// through handler.
		new Thread()
		{
			public void run()
			{
				try
				{
					URL url = new URL(getIntent().getStringExtra("url"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// The 6000 ms limit applies only to connecting, not to reading the body.
					conn.setConnectTimeout(6000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						InputStream is = conn.getInputStream();
						String name = randomString(10);
						String path = Environment.getExternalStorageDirectory() + "/download";
						File dir = new File(path);
						if (!dir.exists())
						{
							dir.mkdirs();
						}

						// The leading "/" in the child name still resolves under dir, giving a
						// path like download/aB3xY9kQ1z.jpg.
						ScannerImageActivity.readAsFile(is, new File(path, "/" + name + ".jpg"));
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);

					}
					else
					{
						// A non-200 response is thrown and caught just below, so no message is
						// sent and no toast appears.
						throw new RuntimeException("请求url失败");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	@OnClick({ R.id.iv_picture_close })
	private void onCloseClick(View v)
	{
		finish();
	}

	/**
	 * Copies is into newFile in 1024-byte chunks until read returns -1. Both streams are closed,
	 * also when a read or write throws.
	 */
	public static void readAsFile(InputStream is, File newFile) throws Exception
	{
		try (InputStream in = is; FileOutputStream fos = new FileOutputStream(newFile))
		{
			int len = 0;
			byte[] buf = new byte[1024];
			while ((len = is.read(buf)) != -1)
			{
				fos.write(buf, 0, len);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// May be null. The adapter treats null as zero pages. It must be set before initView,
		// because the adapter keeps this list reference.
		picturePaths = getIntent().getStringArrayListExtra("picturePaths");
		setContentView(R.layout.activity_scanner_image);
		ViewUtils.inject(this);
		initView();
	}

	class ImagePagerAdapter extends PagerAdapter
	{

		List<String> imagePaths;
		Context context;

		public ImagePagerAdapter(Context context, List<String> imagePaths)
		{
			this.context = context;
			this.imagePaths = imagePaths;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The cast matches instantiateItem, which always returns the PhotoView it added.
			container.removeView((PhotoView) object);
		}

		@Override
		public int getCount()
		{
			return imagePaths == null ? 0 : imagePaths.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// A new PhotoView is created for each position and loaded from the image path, with
			// picture_default as the placeholder.
			PhotoView photoView = new PhotoView(context);
			ViewStyles.displayImageDiscCache(imagePaths.get(position), photoView, R.drawable.picture_default, 0);
			container.addView(photoView);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// The page key is the view itself, as returned by instantiateItem.
			return view == object;
		}
	}
}
