/*
 * Replacement for afinal's FinalHttp (the afinal library is not served): the download its callers
 * use, done over HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort apply) on a
 * background thread, reporting start, progress, success or failure on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {
	private static final int TIMEOUT = 15 * 1000;

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalHttp");
			thread.setDaemon(true);
			return thread;
		}
	});

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Downloads url into target. With isResume a part already in target is kept and only the rest
	 * is asked for; a server that sends the whole file anyway overwrites it.
	 */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		sExecutor.execute(new Runnable() {

			@Override
			public void run() {
				post(new Runnable() {
					public void run() {
						callBack.onStart();
					}
				});
				HttpURLConnection conn = null;
				try {
					File file = new File(target);
					long have = isResume && file.exists() ? file.length() : 0;
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (have > 0)
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					final int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
						final String msg = code + " " + conn.getResponseMessage();
						fail(callBack, new IOException("HTTP " + msg + ": " + url), code, msg);
						return;
					}
					boolean append = code == HttpURLConnection.HTTP_PARTIAL;
					long done = append ? have : 0;
					long length = conn.getContentLengthLong();
					final long count = length < 0 ? -1 : done + length;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buffer = new byte[8192];
						int n;
						int lastPercent = -1;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							done += n;
							// One report per whole percent, and the last one.
							if (count > 0) {
								int percent = (int) (done * 100 / count);
								if (percent != lastPercent) {
									lastPercent = percent;
									final long current = done;
									post(new Runnable() {
										public void run() {
											callBack.onLoading(count, current);
										}
									});
								}
							}
						}
					} finally {
						out.close();
						in.close();
					}
					if (count > 0 && done < count)
						throw new IOException("Connection closed after " + done + " of " + count + " bytes: " + url);
					final File result = file;
					post(new Runnable() {
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (Exception e) {
					fail(callBack, e, 0, e.getMessage());
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		});
	}

	private void fail(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo, final String msg) {
		post(new Runnable() {
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}
}
