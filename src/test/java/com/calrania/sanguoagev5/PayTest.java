/*
 * Drives delta, the payment call, against the GameServer's recharge endpoint and reads the log
 * tags the app writes for the order request, the billing request and the result. It covers a
 * normal order, a different server token, an empty second argument and a server that does not
 * answer.
 */
package com.calrania.sanguoagev5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrania.sanguoagev5.host.GameServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTestBase {

	private static final String RECHARGE = GameServer.ADDRESS + "/recharge";

	private static List<LogItem> logs(String tag) {
		return ShadowLog.getLogsForTag(tag);
	}

	@Test
	public void payTakesAnOrderFromTheServerAndAsksTheBillingService() throws Exception {
		Sanguo sanguo = startSanguo();

		sanguo.delta(RECHARGE, "1001", 1, "30", "card", "secret", 2, "30", "desc");

		waitFor(() -> !logs("payexample").isEmpty());
		// With the server's default answer the order number is 10001, and the logged billing
		// result is a failure.
		assertEquals("支付失败,单号为：10001", logs("payexample").get(0).msg);
		String request = logs("PayUtil").get(0).msg;
		// Each field is matched with its trailing space, so that chargePoint=8 cannot also match
		// chargePoint=80.
		assertTrue(request, request.contains("chargePoint=8 ") && request.contains("price=30 ")
				&& request.contains("exOrderNo=10001"));
		// The logged order request hides the card password as ***.
		assertTrue(logs("baijie").get(0).msg.contains("&cardpass=***"));
	}

	@Test
	public void otherChargePointsArePricedZeroAndServerErrorsAreShown() throws Exception {
		Sanguo sanguo = startSanguo();
		// With the server's token set to 5, the billing request carries chargePoint=5 and the
		// price drops to 0.
		server.token = "5";

		sanguo.delta(RECHARGE, "1001", 1, "30", "card", "secret", 2, "30", "desc");
		waitFor(() -> !logs("PayUtil").isEmpty());
		String request = logs("PayUtil").get(0).msg;
		assertTrue(request, request.contains("chargePoint=5 ") && request.contains("price=0 "));

		// An empty second argument gives the order-failure toast and no second billing request, so
		// PayUtil still has only one entry.
		sanguo.delta(RECHARGE, "", 1, "30", "card", "secret", 2, "30", "desc");
		waitFor(() -> "获取订单失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, logs("PayUtil").size());
	}

	@Test
	public void withoutAnswerTheOrderIsAskedForAtMostThreeTimesMore() throws Exception {
		Sanguo sanguo = startSanguo();
		server.stop();

		sanguo.delta(RECHARGE, "1001", 1, "30", "card", "secret", 2, "30", "desc");

		// Four order requests are made: the first one and at most three more.
		waitFor(() -> logs("baijie").size() == 4);
		// Waiting 6 s more shows that no fifth request comes, and without an order no billing
		// request is logged.
		Thread.sleep(6000);
		assertEquals(4, logs("baijie").size());
		assertTrue(logs("PayUtil").isEmpty());
	}
}
