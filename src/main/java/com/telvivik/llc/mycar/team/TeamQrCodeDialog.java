/*
 * Shows a QR code image with a title and an optional message, all read in onCreateView from the
 * argument Bundle that newInstance fills. Because the values live in the arguments and not in
 * fields, the dialog can be rebuilt from that Bundle when the fragment is recreated.
 */
package com.telvivik.llc.mycar.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvivik.llc.R;

/**
 * Shows a QR code image (a "file:///" URI of an image made by QrCodeUtils) under a title, with an
 * optional message below. Tapping anywhere closes it.
 */
public class TeamQrCodeDialog extends DialogFragment {

	/**
	 * onCreateView reads back the same three keys, "title", "imageUri" and "message".
	 */
	public static TeamQrCodeDialog newInstance(String title, String imageUri, String message) {
		TeamQrCodeDialog dialog = new TeamQrCodeDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("imageUri", imageUri);
		args.putString("message", message);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle is called in onCreate, before the dialog is built, so that DialogTheme applies
		// to it.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_team_qrcode, container, false);
		((TextView) view.findViewById(R.id.title)).setText(getArguments().getString("title"));
		ImageLoader.getInstance().displayImage(getArguments().getString("imageUri"),
				(ImageView) view.findViewById(R.id.iv));
		// MyTeamActivity passes no message; the line is then hidden.
		String message = getArguments().getString("message");
		TextView messageText = (TextView) view.findViewById(R.id.content);
		if (TextUtils.isEmpty(message)) {
			messageText.setVisibility(View.GONE);
		} else {
			messageText.setText(message);
		}
		// The listener sits on the root view, so a tap on the title, the image or the message
		// dismisses the dialog alike.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
