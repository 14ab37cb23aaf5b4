// Stand-in for the afinal library's FinalHttp: real HTTP (HttpURLConnection) on daemon threads, results on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, String> headers = new LinkedHashMap<>();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("POST", url, params == null ? "" : params.getParamString(), callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("GET", params == null ? url : url + (url.contains("?") ? "&" : "?") + params.getParamString(), null, callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(String method, String url, String body, AjaxCallBack<? extends Object> callBack) {
		AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		Map<String, String> h = new LinkedHashMap<>(headers);
		Handler main = new Handler(Looper.getMainLooper());
		cb.onStart();
		POOL.execute(() -> {
			int code = 0;
			String text;
			Throwable err = null;
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
				con.setConnectTimeout(10000);
				con.setReadTimeout(10000);
				con.setRequestMethod(method);
				for (Map.Entry<String, String> e : h.entrySet())
					con.setRequestProperty(e.getKey(), e.getValue());
				if (body != null) {
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = con.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
				}
				code = con.getResponseCode();
				boolean ok = code >= 200 && code < 300;
				text = read(ok ? con.getInputStream() : con.getErrorStream());
				con.disconnect();
				if (!ok) {
					err = new IOException("HTTP " + code);
					if (text.isEmpty())
						text = "HTTP " + code;
				}
			} catch (IOException e) {
				code = 0;
				err = e;
				text = e.toString();
			}
			int c = code;
			String t = text;
			Throwable ex = err;
			main.post(() -> {
				if (ex == null)
					cb.onSuccess(t);
				else
					cb.onFailure(ex, c, t);
			});
		});
	}

	private static String read(InputStream in) throws IOException {
		if (in == null)
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
