package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2's HttpUtils: downloads a URL to a file with HttpURLConnection (the JVM's
 * proxy settings apply) on its own thread, calling back on the main thread: onStart, onLoading
 * after each block, then onSuccess with the file or onFailure.
 */
public class HttpUtils {

	public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> callBack.onStart());
		new Thread(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				int status = conn.getResponseCode();
				if (status >= 300) {
					throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
				}
				final long total = conn.getContentLengthLong();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(target);
				byte[] buf = new byte[8192];
				long current = 0;
				int n;
				while (!handler.isCancelled() && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					final long loaded = current;
					// A callback is posted after every read, one per block. xUtils instead spaces
					// onLoading calls by its callback's rate.
					main.post(() -> callBack.onLoading(total, loaded, false));
				}
				in.close();
				out.close();
				if (!handler.isCancelled()) {
					main.post(() -> callBack.onSuccess(new ResponseInfo<File>(new File(target))));
				}
			} catch (IOException e) {
				if (!handler.isCancelled()) {
					main.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
				}
			}
		}).start();
		return handler;
	}
}
