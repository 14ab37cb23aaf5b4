/*
 * Exercises HttpUtils against the test server: the line lists loaded at app start, plain post and
 * get, the post cache, the failure path without a network, and the server's token check. Each call
 * reports through an Answer, and post waits until the Answer holds either a body or a failure.
 */
package com.belmedor.areabusassistant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.belmedor.areabusassistant.TestAppContext;
import com.belmedor.areabusassistant.info.AllLineInfo;
import com.belmedor.areabusassistant.info.SpecialLineInfo;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** records what the last call answered */
	static class Answer implements HttpUtils.ResultCallBack {
		/**
		 * Both stay null until the call answers, and whichever is set first ends the wait in post.
		 */
		String body, failure;

		public void onStart() {
		}

		public void onSuccess(Object t) {
			body = t.toString();
		}

		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Error number and message joined by a space, so number 0 with an empty message gives
			// "0 ".
			failure = errorNo + " " + strMsg;
		}
	}

	private Answer post(String url, boolean isCache) {
		AjaxParams params = new AjaxParams();
		params.put("lineNo", "1");
		params.put("isUpDown", "0");
		final Answer answer = new Answer();
		HttpUtils.getSington(app).post(url, params, isCache, answer);
		TestAppContext.await(() -> answer.body != null || answer.failure != null);
		return answer;
	}

	@Test
	public void appStartFillsLinesAndComfortLines() {
		// Three lines, each name mapped to its number without the 路 suffix (for example "K3路" to
		// "K3"); the comfort list holds only 1路.
		TestAppContext.await(() -> AllLineInfo.alllines.size() == 3 && !SpecialLineInfo.specialLine.isEmpty());
		assertEquals("1", AllLineInfo.alllines.get("1路"));
		assertEquals("K3", AllLineInfo.alllines.get("K3路"));
		assertEquals("[1路]", SpecialLineInfo.specialLine.toString());
	}

	@Test
	public void postAndGetReachTheServer() {
		assertTrue(post(ServerURL.url_getLine, false).body.contains("火车站"));
		final Answer answer = new Answer();
		HttpUtils.getSington(app).get(ServerURL.url_getComfortLine, answer);
		TestAppContext.await(() -> answer.body != null);
		assertEquals("[\"1路\"]", answer.body.trim());
	}

	@Test
	public void cachedPostIsAnsweredWithoutTheServerForFiveMinutes() throws Exception {
		// After the data file is emptied, a cached post still returns the earlier body, while an
		// uncached one gets "[]".
		String first = post(ServerURL.url_getLine, true).body;
		Files.write(TestAppContext.SERVER_DATA.toPath(), new byte[0]);
		assertEquals(first, post(ServerURL.url_getLine, true).body);
		assertEquals("[]", post(ServerURL.url_getLine, false).body.trim());
	}

	@Test
	public void postWithoutNetworkFailsAtOnce() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Answer answer = new Answer();
		HttpUtils.getSington(app).post(ServerURL.url_getLine, new AjaxParams(), answer);
		// There is no wait here: without an active network, the failure must already be reported
		// when post returns.
		assertEquals("0 ", answer.failure);
	}

	@Test
	public void serverRefusesARequestWithoutAValidToken() throws Exception {
		// A raw request with the app's user agent but a made-up token must get HTTP 403.
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerURL.url_getAllLines).openConnection();
		connection.setRequestProperty("User-Agent", "BusXing/Android");
		connection.setRequestProperty("token", "1234");
		assertEquals(403, connection.getResponseCode());
	}
}
