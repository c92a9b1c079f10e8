/*
 * Response payload for a message query: a message type plus a list of Message entries. Each entry
 * has an ID, a date, an integer NewsType and a nested MessageContent. MessageContent holds string
 * fields for trip figures (speed, gap, time, total, oil, kilometer), text, titles, image size and
 * URL. Both nested classes implement Serializable, so a whole entry can be serialized with its
 * content.
 */
package com.telvivik.llc.mycar.messages.bean;

import com.google.gson.annotations.SerializedName;
import com.telvivik.llc.base.BaseResponseBean;

import java.io.Serializable;
import java.util.List;

public class NewMessageInfoRsp extends BaseResponseBean {

	private static final long serialVersionUID = -3459371279411527047L;

	public String MessageType;
	public List<Message> Message;

	public static class Message implements Serializable {

		private static final long serialVersionUID = 6184844455359990076L;

		public String MessageId;
		public String MessageDate;
		/**
		 * Integer, unlike the other fields of the entry, which are all strings.
		 */
		public int NewsType;
		public MessageContent MessageContent;
	}

	public static class MessageContent implements Serializable {

		private static final long serialVersionUID = 7110807604206362166L;

		public String avgSpeed;
		public String gap;
		public String time;
		public String total;
		public String oil;
		public String text;
		// Named so that GsonUtil (UPPER_CAMEL_CASE, NewMessagesActivity) reads the same keys as the
		// plain Gson in MessageInfoActivity.
		@SerializedName("title")
		public String title;
		/**
		 * Image dimensions are kept as strings, like every other field of MessageContent.
		 */
		public String width;
		public String height;
		public String imageurl;
		public String kilometer;
		public String msgtitle;
		@SerializedName("url")
		public String url;

	}

}
