package com.telvivik.llc.mycar.messages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivik.llc.R;
import com.telvivik.llc.mycar.messages.bean.NewMessageInfoRsp;
import com.telvivik.llc.utils.ImageLoadHelper;
import com.telvivik.llc.utils.WebViewActivity;

import java.util.List;

/**
 * Builds one row per message, with a layout chosen by message type and NewsType. It holds the
 * caller's list itself, not a copy made here.
 */
public class NewMessageAdapter extends BaseAdapter {

    private List<NewMessageInfoRsp.Message> messages;

    private Context context;

    private String messageType;

    public NewMessageAdapter(Context context, List<NewMessageInfoRsp.Message> messages, String messageType) {
        this.context = context;
        this.messageType = messageType;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int arg0) {
        return messages.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewMessageInfoRsp.Message message = messages.get(position);
        // Every branch inflates a fresh view. A system message whose NewsType is not 1 or 2 shows
        // as text.
        View view = convertView;
        // "0" is system, "1" is feedback, and any other type renders as plain text just like
        // feedback.
        switch (messageType) {
            case "0":
                switch (message.NewsType) {
                    // Driving summary. The format strings take kilometer, time, avgSpeed and oil.
                    // The footer takes total and gap.
                    case 1:
                        view = View.inflate(context, R.layout.msg_com, null);

                        TextView tvTime = (TextView) view.findViewById(R.id.time);
                        tvTime.setText(message.MessageDate);

                        TextView tvComMessageTime = (TextView) view.findViewById(R.id.tv_comMessage_time);
                        TextView tvComMessageDistance = (TextView) view.findViewById(R.id.tv_distance);
                        TextView tvComMessageTime2 = (TextView) view.findViewById(R.id.tv_time);
                        TextView tvComMessageSpeed = (TextView) view.findViewById(R.id.tv_speed);
                        TextView tvComMessageOil = (TextView) view.findViewById(R.id.tv_oil);
                        TextView tvComMessageFooter = (TextView) view.findViewById(R.id.tv_msg_footer);
                        tvComMessageTime.setText(message.MessageDate);
                        tvComMessageDistance.setText(context.getString(R.string.msg_drive_distance, message.MessageContent.kilometer));
                        tvComMessageTime2.setText(context.getString(R.string.msg_drive_time, message.MessageContent.time));
                        tvComMessageSpeed.setText(context.getString(R.string.msg_drive_speed, message.MessageContent.avgSpeed));
                        tvComMessageOil.setText(context.getString(R.string.msg_drive_oil, message.MessageContent.oil));
                        tvComMessageFooter.setText(context.getString(R.string.msg_footer, message.MessageContent.total, message.MessageContent.gap));
                        break;
                    case 2:
                        // Image message. A tap opens the url only when it is non-empty, and the
                        // image only loads when imageurl is non-empty.
                        view = View.inflate(context, R.layout.msg_image, null);

                        TextView tvNews = (TextView) view.findViewById(R.id.time);
                        tvNews.setText(message.MessageDate);

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(message.MessageContent.url)) {
                                    WebViewActivity.startActivity(v.getContext(), message.MessageContent.url, true, "");
                                }
                            }
                        });

                        if (!TextUtils.isEmpty(message.MessageContent.imageurl)) {
                            ImageLoadHelper.loadBigImage(context, message.MessageContent.imageurl, (ImageView) view.findViewById(R.id.iv), null);
                        }


                        break;
                    case 3:
                    default:
                        // Plain text message showing MessageDate and MessageContent.text.
                        view = View.inflate(context, R.layout.msg_text, null);

                        TextView tvTextTime = (TextView) view.findViewById(R.id.time);
                        tvTextTime.setText(message.MessageDate);
                        TextView tvText = (TextView) view.findViewById(R.id.text);
                        tvText.setText(message.MessageContent.text);
                        break;
                }

                break;
            case "1":
                view = View.inflate(context, R.layout.msg_text, null);
                TextView tvTime = (TextView) view.findViewById(R.id.time);
                tvTime.setText(message.MessageDate);
                TextView tvText = (TextView) view.findViewById(R.id.text);
                tvText.setText(message.MessageContent.text);
                break;
            default:
                view = View.inflate(context, R.layout.msg_text, null);
                TextView tvTime2 = (TextView) view.findViewById(R.id.time);
                tvTime2.setText(message.MessageDate);
                TextView tvText2 = (TextView) view.findViewById(R.id.text);
                tvText2.setText(message.MessageContent.text);
                break;
        }
        return view;
    }
}
