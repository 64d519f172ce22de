package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Stand-in for the afinal library's FinalHttp: posts with HttpURLConnection (the JVM's proxy
 * settings apply) and downloads to a file, each on its own thread. The callback runs on the main
 * thread: onStart, then onSuccess with the response text (post) or the file (download), or
 * onFailure with the HTTP status as errorNo (0 when no status came).
 */
public class FinalHttp {

	private int timeout = 30 * 1000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public <T> void post(String url, AjaxCallBack<T> callBack) {
		post(url, new AjaxParams(), callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		request(url, params == null ? new AjaxParams() : params, null, callBack);
	}

	/**
	 * This returns nothing and cannot be stopped, so a download always runs to its end. afinal's
	 * download returns a handler that can stop it, and it has overloads that resume a partial
	 * file.
	 */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		request(url, null, target, callBack);
	}

	public static String getUrlWithQueryString(String url, AjaxParams params) {
		return params == null ? url : url + "?" + params.toString();
	}

	@SuppressWarnings("unchecked")
	private <T> void request(final String url, final AjaxParams params, final String target,
			final AjaxCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		final int timeout = this.timeout;
		main.post(() -> callBack.onStart());
		new Thread(() -> {
			int status = 0;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				if (params != null) {
					conn.setRequestMethod("POST");
					params.writeTo(conn);
				}
				status = conn.getResponseCode();
				if (status >= 300) {
					throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
				}
				InputStream in = conn.getInputStream();
				OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
				final Object result = target == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : new File(target);
				main.post(() -> callBack.onSuccess((T) result));
			} catch (IOException e) {
				final int errorNo = status;
				main.post(() -> callBack.onFailure(e, errorNo, e.getMessage()));
			}
		}).start();
	}
}
