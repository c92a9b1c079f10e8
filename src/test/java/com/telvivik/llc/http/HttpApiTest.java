/*
 * Checks two parts of HttpApi. buildParams is private and reached by reflection; it turns a
 * request bean into form fields, skipping empty ones, and stamps the stored UserId, SessionId and
 * language. ApiUrls must build https addresses when the "llc.api" property is absent.
 */
package com.telvivik.llc.http;

import android.app.Application;

import com.lidroid.xutils.http.RequestParams;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.account.bean.FetchValidCodeRequest;
import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.mycar.user.bean.UpdateUserInfoRequest;

import com.telvivik.llc.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

	@Before
	public void freshPrefs() {
		Screens.freshPrefs();
	}

	/** The body fields buildParams makes of a request, by name. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> params(BaseRequestBean req) throws Exception {
		// Copies RequestParams' private bodyParams, a list of name-value pairs, into a map keyed
		// by field name.
		Method build = HttpApi.class.getDeclaredMethod("buildParams", android.content.Context.class, BaseRequestBean.class);
		build.setAccessible(true);
		RequestParams params = (RequestParams) build.invoke(null, RuntimeEnvironment.getApplication(), req);
		Field body = RequestParams.class.getDeclaredField("bodyParams");
		body.setAccessible(true);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Object[] p : (List<Object[]>) body.get(params)) out.put((String) p[0], p[1]);
		return out;
	}

	@Test
	public void buildParamsLeavesOutEmptyFieldsAndStampsTheSession() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// buildParams reads UserId and SessionId from here.
		UserSession.setUserID(app, "U7");
		UserSession.setSessionID(app, "S7");

		UpdateUserInfoRequest info = new UpdateUserInfoRequest();
		info.NickName = "Bo";
		// The bean's own UserId is overwritten by the stored one, as the expected map shows.
		info.UserId = "someone else";
		Map<String, Object> p = params(info);
		Map<String, Object> expected = new LinkedHashMap<String, Object>();
		expected.put("NickName", "Bo");
		expected.put("Language", "1"); // Robolectric runs in English
		expected.put("UserId", "U7");
		expected.put("SessionId", "S7");
		// Compared as TreeMaps so field order does not matter; fields left null, such as Birthday
		// and Sex here, must be absent.
		assertEquals(new TreeMap<String, Object>(expected), new TreeMap<String, Object>(p));

		// Number fields are sent as their decimal strings.
		info.Birthday = 86400L;
		info.Sex = 2;
		p = params(info);
		assertEquals("86400", p.get("Birthday"));
		assertEquals("2", p.get("Sex"));

		// public static constants are sent too, a zero Type is not
		FetchValidCodeRequest code = new FetchValidCodeRequest();
		code.Phone = "13800000001";
		code.BizType = 8001;
		p = params(code);
		assertEquals("8001", p.get("BizType"));
		assertEquals("8002", p.get("TYPE_NEW_LOGIN"));
		assertEquals(false, p.containsKey("Type"));
	}

	@Test
	public void urlsDefaultToHttps() {
		// clearProperty returns the old value, which the finally block puts back so later tests
		// keep their API address.
		String api = System.clearProperty("llc.api");
		try {
			assertTrue(ApiUrls.appUrl("UserInfo").startsWith("https://"));
			assertTrue(ApiUrls.weixinUrl("GetShortLink").startsWith("https://"));
		} finally {
			if (api != null) System.setProperty("llc.api", api);
		}
	}
}
