/*
 * Tests Api against TestBackend without any screen. Result records what reaches an AjaxCallBack
 * and sets done, so call() can wait for it with idleUntil. Raw records the plain strings a
 * CallBack gets. On the AjaxCallBack path, replies are unwrapped, and failures arrive as code 1
 * (server error text), 2 (a body that is not a JSON object) or 3 (a failed connection), each shown
 * as a toast. The CallBack path passes the raw body through. Two tests send requests elsewhere by
 * setting http.proxyPort to another local port.
 */
package com.alvalor.meenginephone.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.alvalor.meenginephone.TestBackend;
import com.alvalor.meenginephone.bean.Areas;
import com.alvalor.meenginephone.bean.Schools;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.function.Consumer;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

	@Rule
	public final TestBackend server = new TestBackend();

	private final Application app = RuntimeEnvironment.getApplication();

	/** What reaches an AjaxCallBack. */
	static class Result extends AjaxCallBack<Object> {
		Object success;
		Throwable error;
		int code;
		String message;
		/**
		 * done is set by both callbacks, so call() returns on success and on failure alike.
		 */
		boolean done;

		@Override
		public void onSuccess(Object t) {
			success = t;
			done = true;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			error = t;
			code = errorNo;
			message = strMsg;
			done = true;
		}
	}

	/** What reaches a CallBack. */
	static class Raw implements CallBack {
		String success;
		String failure;

		@Override
		public void onSuccess(String res) {
			success = res;
		}

		@Override
		public void onFailure(String msg) {
			failure = msg;
		}
	}

	private Result call(Consumer<Api> request) throws InterruptedException {
		Result r = new Result();
		request.accept(new Api(app, r));
		// call() waits until done is set, so it returns only after one of the two callbacks has
		// run.
		TestBackend.idleUntil(() -> r.done);
		return r;
	}

	@Test
	public void areaCascadeAndSchoolsArriveUnwrapped() throws Exception {
		Result provinces = call(api -> api.AreaQuery("0"));
		Areas areas = JSONUtils.fromJson(provinces.success.toString(), Areas.class);
		// The top-level area list begins with the 请选择 entry that the screens keep at index 0.
		assertEquals("[请选择, 北京市, 广东省]", areas.AREAS.toString());
		assertEquals("", areas.get(0).AREACODE);

		// A province code, here 440000, gives that province's cities, and a district code gives
		// its schools.
		Areas cities = JSONUtils.fromJson(call(api -> api.AreaQuery("440000")).success.toString(), Areas.class);
		assertEquals("[广州市, 深圳市]", cities.AREAS.toString());

		Schools schools = JSONUtils.fromJson(call(api -> api.SchoolQuery("110108")).success.toString(), Schools.class);
		assertEquals(1, schools.size());
		assertEquals("海淀实验中学", schools.get(0).SCHNAME);
	}

	@Test
	public void postSendsTheSignedCommonParameters() throws Exception {
		// before and the time read after the call bound the timestamp the request carries.
		long before = System.currentTimeMillis();
		call(api -> api.getCurrentTerm());
		Map<String, String> p = server.backend.lastParams;
		assertEquals("currentterm.query", p.get("method"));
		assertEquals("2.0", p.get("v"));
		assertEquals("androidPhone", p.get("source"));
		long timestamp = Long.parseLong(p.get("timestamp"));
		assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
		// Every device reports the same placeholder MAC, so the device id is the random one saved on first use.
		assertTrue(p.get("imei").startsWith("random_imei_"));
		assertEquals(PreferenceManager.getDefaultSharedPreferences(app).getString("imei", null), p.get("imei"));
		String secret = "YOUR_SECRET_CODE";
		// The sign is the MD5 of the secret, then each parameter name followed by its value in
		// name order (imei, method, source, timestamp, v) with no separators, then the secret
		// again.
		assertEquals(StringFormatters.md5(secret + "imei" + p.get("imei") + "methodcurrentterm.query"
				+ "sourceandroidPhone" + "timestamp" + timestamp + "v2.0" + secret), p.get("sign"));
	}

	@Test
	public void errorReplyGivesCode1WithTheServerText() throws Exception {
		// The backend does not know the method this call sends, so it answers with an error body.
		// That gives code 1 with the server's text, which is also shown as a toast.
		Result r = call(api -> api.test("13800000001", "7"));
		assertNull(r.success);
		assertEquals(1, r.code);
		assertEquals("未知的方法: getToken", r.message);
		assertEquals("未知的方法: getToken", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bodyThatIsNoJsonObjectGivesCode2() throws Exception {
		// Port 0 picks a free local port, and the server answers every path with an HTML page
		// instead of JSON.
		HttpServer odd = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		odd.createContext("/", ex -> {
			byte[] page = "<html>维护中</html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		odd.start();
		// Setting http.proxyPort to this server's port sends the request to it.
		System.setProperty("http.proxyPort", String.valueOf(odd.getAddress().getPort()));
		try {
			Result r = call(api -> api.AreaQuery("0"));
			assertEquals(2, r.code);
			assertEquals("额，好像收到了错误的格式", ShadowToast.getTextOfLatestToast());
		} finally {
			odd.stop(0);
		}
	}

	@Test
	public void refusedConnectionGivesCode3AndTheRawFailure() throws Exception {
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		// The port is bound and then closed at once, so a connection to it is refused.
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));

		Result r = call(api -> api.AreaQuery("0"));
		assertEquals(3, r.code);
		// On code 3 the message is the exception's own message, while the toast shows a fixed
		// text.
		assertEquals(r.error.getMessage(), r.message);
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());

		Raw raw = new Raw();
		// The plain CallBack path reports the same refused connection through onFailure and never
		// calls onSuccess.
		new Api(app, raw).uploadUserAvatar_new_1("100000000001", "http://pic.portal.example/img/cover.png");
		TestBackend.idleUntil(() -> raw.failure != null);
		assertNull(raw.success);
	}

	@Test
	public void callBackGetsTheRawBody() throws Exception {
		Raw raw = new Raw();
		new Api(app, raw).uploadUserAvatar_new_1("100000000001", "http://pic.portal.example/img/cover.png");
		TestBackend.idleUntil(() -> raw.success != null);
		// No envelope is unwrapped on this path, not even an error.
		assertEquals("{\"error\":\"未知的方法: user.header.modify\"}", raw.success);
		// A body that looks like an error still comes through onSuccess, so callers on this path
		// must inspect it themselves.
		assertNull(raw.failure);
	}
}
