/*
 * Checks HttpUtils against the GameServer's statistics endpoint, which records each request's
 * query as a map. It covers the encoding of names and values, parameters kept per thread, and null
 * when the server is down.
 */
package com.calrania.sanguoagev5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calrania.sanguoagev5.host.GameServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest extends AppTestBase {

	private static final String URL = GameServer.ADDRESS + "/statistics";

	@Test
	public void theParamsGoUrlEncoded() throws Exception {
		HttpUtils http = new HttpUtils();
		// The space and the & belong to the value; without encoding the server would see a second
		// step parameter.
		http.setHttpParam("name", "刘 备&step=9");
		http.setHttpParam("step", "1");

		assertEquals(200, http.send(URL).getStatusLine().getStatusCode());
		Map<String, String> sent = new HashMap<String, String>();
		sent.put("name", "刘 备&step=9");
		sent.put("step", "1");
		assertEquals(sent, server.statistics.get(0));
	}

	@Test
	public void paramsGoOnlyWithTheRequestsOfTheThreadThatSetThem() throws Exception {
		final HttpUtils http = new HttpUtils();
		http.setHttpParam("step", "ui");

		// The worker thread starts with its own empty list, so the clean and set here never touch
		// the main thread's "ui" parameter.
		Thread worker = new Thread(() -> {
			http.cleanHttpParam();
			http.setHttpParam("step", "worker");
			http.send(URL);
		});
		// as a pay request does: model 0 while its URL, which carries its own query, goes
		Thread pay = new Thread(() -> {
			http.model = 0;
			// The pay thread never sets parameters, so its URL goes out unchanged with only
			// step=pay.
			http.send(URL + "?step=pay");
		});
		worker.start();
		worker.join();
		pay.start();
		pay.join();
		// This send runs last on the main thread, whose list still holds step=ui after the other
		// threads' sends.
		http.send(URL);

		// The joins make the three requests arrive in this order, at indexes 0 to 2.
		assertEquals(Collections.singletonMap("step", "worker"), server.statistics.get(0));
		assertEquals(Collections.singletonMap("step", "pay"), server.statistics.get(1));
		assertEquals(Collections.singletonMap("step", "ui"), server.statistics.get(2));
	}

	@Test
	public void noAnswerGivesNull() {
		// With the server stopped the connection fails, and send returns null instead of throwing.
		server.stop();
		assertNull(new HttpUtils().send(URL));
	}
}
