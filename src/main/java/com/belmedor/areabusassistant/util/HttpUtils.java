/*
 * Wraps FinalHttp GET and POST calls behind one process-wide instance. Both can answer from an
 * ACache entry, and they add a generated token and a User-Agent header to requests for the app's
 * own server. A request first calls the caller's ResultCallBack.onStart. It then either returns a
 * cached body or sends the request and forwards FinalHttp's success or failure. Non-empty bodies
 * other than "[]" are cached under a key built from the URL, the params and the method, with a
 * lifetime value of 300. The class also reads a remote site's Date header as a network clock.
 */
package com.belmedor.areabusassistant.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 网络连接处理工具组件
 */
public class HttpUtils {

	/**
	 * Created on the first request that needs it and reused by every later GET and POST.
	 */
	private FinalHttp finalHttp;

	private ACache aCache;
	private Context context;
	private static HttpUtils httpUtils;

	private HttpUtils(Context context) {
		aCache = ACache.get(context);
		this.context = context;
	}

	/**
	 * Keeps the application context rather than the one passed in, so the singleton does not hold
	 * an Activity. Once the instance exists, later context arguments are ignored.
	 */
	public static HttpUtils getSington(Context context) {
		if (httpUtils == null) {
			httpUtils = new HttpUtils(context.getApplicationContext());
		}
		return httpUtils;
	}

	/**
	 * post请求
	 * 
	 * @param url
	 * @param params
	 * @param resultCallBack
	 */
	public void post(String url, AjaxParams params,
			final ResultCallBack resultCallBack) {
		post(url, params, false, resultCallBack);
	}

	/**
	 * post请求
	 * 
	 * 
	 * 
	 * @param url
	 * @param params
	 * @param isCache
	 *            是否需要缓存
	 * @param resultCallBack
	 */
	public void post(final String url, final AjaxParams params,
			final boolean isCache, final ResultCallBack resultCallBack) {
		// onStart runs before the cache lookup, so callers get it even for cached answers.
		// LocationUtil counts its attempts in this call.
		resultCallBack.onStart();
		// 启动请求获取数据前判断是否存在缓存并且在规定时间内
		if (isCache) {
			// The key must match the one used when writing below. For example, url "u" with null
			// params gives "upost".
			String cache = aCache.getAsString(getLabel(url, params, "post"));
			if (!TextUtils.isEmpty(cache)) {
				resultCallBack.onSuccess(cache);
				return;
			}
		}

		// Only the POST path checks connectivity. With no active network it reports errorNo 0 and
		// sends nothing.
		if (!isNetworkConnected(context)) {
			resultCallBack.onFailure(new Exception(""),
					0, "");
			return;
		}
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
		}
		// The token is recomputed from the current time on every request, and both headers are
		// added only when the URL starts with ServerURL.IP_MAIN.
		if (url.startsWith(ServerURL.IP_MAIN)) {
			finalHttp.addHeader("User-Agent", "BusXing/Android");
			finalHttp.addHeader("token", convertToken());
		}

		finalHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// An empty body counts as a failure with errorNo 0, so it is never delivered to
				// onSuccess and never cached.
				if (TextUtils.isEmpty(t.toString())) {
					resultCallBack.onFailure(new Exception(""), 0, "");
					return;
				}
				resultCallBack.onSuccess(t);
				// The body is cached only after the caller's onSuccess returns. A body of "[]"
				// (ignoring surrounding whitespace) is delivered but not stored, so an empty list
				// is fetched again next time.
				if (isCache) {
					if (!TextUtils.isEmpty(t.toString())
							&& !t.toString().trim().equals("[]")) {
						aCache.put(getLabel(url, params, "post"), t.toString(),
								300);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				resultCallBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * get请求
	 * 
	 * @param url
	 *            请求url
	 * @param params
	 *            请求参数
	 * @param resultCallBack
	 *            请求返回结果
	 */
	public void get(String url, AjaxParams params,
			final ResultCallBack resultCallBack) {
		get(url, params, false, resultCallBack);
	}

	/**
	 * get请求
	 * 
	 * @param url
	 *            请求url
	 * @param isCache
	 *            是否需要缓存
	 * @param resultCallBack
	 *            请求返回结果
	 */
	public void get(String url, boolean isCache,
			final ResultCallBack resultCallBack) {
		get(url, null, isCache, resultCallBack);
	}

	/**
	 * get请求
	 * 
	 * @param url
	 *            请求url
	 * @param resultCallBack
	 *            请求返回结果
	 */
	public void get(String url, final ResultCallBack resultCallBack) {
		get(url, null, false, resultCallBack);
	}

	/**
	 * get请求
	 * 
	 * @param url
	 *            请求url
	 * @param params
	 *            请求参数
	 * @param isCache
	 *            是否需要缓存
	 * @param resultCallBack
	 *            请求返回结果
	 */
	public void get(final String url, final AjaxParams params,
			final boolean isCache, final ResultCallBack resultCallBack) {
		resultCallBack.onStart();
		// 启动请求获取数据前判断是否存在缓存并且在规定时间内
		if (isCache) {
			String cache = aCache.getAsString(getLabel(url, params, "get"));
			if (!TextUtils.isEmpty(cache)) {
				resultCallBack.onSuccess(cache);
				return;
			}
		}
		// Unlike post, this path does not check connectivity first, so an offline request fails
		// through FinalHttp's onFailure.
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
		}
		if (url.startsWith(ServerURL.IP_MAIN)) {
			finalHttp.addHeader("token", convertToken());
			finalHttp.addHeader("User-Agent", "BusXing/Android");
		}

		finalHttp.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (TextUtils.isEmpty(t.toString())) {
					resultCallBack.onFailure(new Exception(""), 0, "");
					return;
				}
				resultCallBack.onSuccess(t);
				if (isCache) {
					if (!TextUtils.isEmpty(t.toString())
							&& !t.toString().trim().equals("[]")) {
						aCache.put(getLabel(url, params, "get"), t.toString(),
								300);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				resultCallBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 获取缓存的id标识
	 * 
	 * @param url
	 * @param params
	 * @param requestType
	 *            请求方式（get或者post）
	 * @return
	 */
	private String getLabel(String url, AjaxParams params, String requestType) {
		// Concatenates the URL, the params' toString and the method. For example, "u" plus params
		// text "a=1" plus "get" gives "ua=1get", so the same URL cached by GET and by POST uses
		// separate entries.
		StringBuffer str = new StringBuffer();
		str.append(url);
		if (params != null) {
			str.append(params.toString());
		}
		str.append(requestType);
		return str.toString();
	}

	/**
	 * 判断网络连接
	 * 
	 * @param context
	 *            上下文
	 * @return boolean true数据连接可用 false数据连接不可用
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network. Otherwise it
		// returns the active network's isAvailable flag.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 服务器数据返回接口
	 */
	public interface ResultCallBack {
		public void onStart();

		public void onSuccess(Object t);

		public void onFailure(Throwable t, int errorNo, String strMsg);
	}

	/* *
	 * 请求本服务器时需带 User-Agent（BusXing/Android）和 token 参数
	 * token 的计算规则：当前时间戳的每个字符与 0x75 异或
	 */
	public static String convertToken() {
		// Takes the epoch milliseconds as decimal text and XORs each digit. For example, '1'
		// (0x31) becomes 'D' (0x44) and '7' (0x37) becomes 'B' (0x42), so "17" maps to "DB".
		String inStr = new Date().getTime() + "";
		char[] a = inStr.toCharArray();// 无符号
		for (int i = 0; i < a.length; i++) {
			a[i] = (char) (a[i] ^ '\u0075');
		}
		return new String(a);
	}

	public void getBaiduDatetime(String format, ResultCallBack callback) {
		// Delegates to getNetDatetime, which uses that site's response Date header as the time
		// source.
		getNetDatetime("http://www.baidu.com", format, callback);
	}

	/**
	 * Connects synchronously on the calling thread and calls onSuccess or onFailure directly,
	 * without calling onStart first.
	 */
	public void getNetDatetime(String webUrl, String format,
			ResultCallBack callback) {
		try {
			URL url = new URL(webUrl);// 取得资源对象
			URLConnection uc = url.openConnection();// 生成连接对象
			uc.connect(); // 发出连接
			long ld = uc.getDate(); // 取得网站日期时间(时间戳)
			// URLConnection.getDate returns 0 when the response has no Date header, so the device
			// clock is used instead.
			if (ld == 0) {
				ld = new Date().getTime();
			}
			Date date = new Date(ld); // 转换为标准时间对象
			// With a format, onSuccess receives a String formatted in Locale.CHINA. Without one,
			// it receives a Long of epoch milliseconds.
			if (!TextUtils.isEmpty(format)) {
				SimpleDateFormat sdf = new SimpleDateFormat(format,
						Locale.CHINA);
				callback.onSuccess(sdf.format(date.getTime()));
			} else {
				callback.onSuccess(date.getTime());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			callback.onFailure(e, 0, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			callback.onFailure(e, 0, e.getMessage());
		}
	}

}
