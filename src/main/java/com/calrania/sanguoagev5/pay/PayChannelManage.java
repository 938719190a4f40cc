/*
 * Requests an order number from a recharge server on a background thread and returns it through
 * the caller's callback. Each attempt appends the payment and card fields as a query string, sends
 * it through the shared Sanguo http helper and parses the whole reply as JSON. An error reply only
 * broadcasts a message. No response or an exception waits five seconds, then calls
 * sendCreateOrderNo again, counting retries in trytime.
 */
package com.calrania.sanguoagev5.pay;

import android.util.Log;

import com.calrania.sanguoagev5.Sanguo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class PayChannelManage {

	public static final int ZHIFUBAO = 1;

	/**
	 * 请求失败时的最大重试次数
	 */
	private static final int submitRetryNum = 3;
	/**
	 * Retry counter shared by every attempt on this instance; reset to 0 only after a successful
	 * order reply.
	 */
	public int trytime = 0;

	/**
	 * 向服务器请求订单号，成功后通过回调返回订单号
	 */
	public void sendCreateOrderNo(String url, String channel, String playerid,
			int paytype, int amount, String cardno, String cardpass,
			int cardtype, int cardmianzhi, String des,
			final IPaySanguoCallBack callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				long curtime=System.currentTimeMillis();
				if (callback != null) {
					try {
						// The shared helper's model is 0 during the send and set to 1 after it
						// returns; if send throws, it stays 0.
						Sanguo.instance.http.model=0;
						String urls = url;

						urls += "?serverType=recharge&eventID=1&payType="
								+ paytype + "&channel=" + channel + "&playerID="
								+ playerid + "&amount=" + amount + "&cardno="
								+ cardno + "&cardpass=" + cardpass
								+ "&cardtype=" + cardtype + "&cardmianzhi="
								+ cardmianzhi + "&desc=" + des;
						// 日志中隐藏卡密
						Log.i("baijie", "send url = " + urls.replace("&cardpass=" + cardpass, "&cardpass=***"));
						HttpResponse response = Sanguo.instance.http
								.send(urls);
						Sanguo.instance.http.model=1;
						if (response != null) {
							StringBuilder sb = new StringBuilder();
							BufferedReader bf = new BufferedReader(new InputStreamReader(
									response.getEntity().getContent()));
							String line = bf.readLine();
							while (line != null) {
								sb.append(line);
								line = bf.readLine();
							}
							JSONObject res = new JSONObject(sb
									.toString());
							// An error value of "0" means success; any other value broadcasts a
							// failure message and is not retried.
							if (res.getString("error").equals("0")) {
								String orderId = res.getJSONObject("result")
										.getString("orderID");
								callback.getOrderNo(paytype, orderId, res);
								
								trytime=0;
							}else{
								Sanguo.instance.startBroadCast("获取订单失败，请重新尝试");
							}
						}else{//无响应，等待后重试
							// Polls every 100 ms until five seconds have passed since this attempt
							// began, so quick failures still space retries apart.
							while(System.currentTimeMillis()-curtime<5000){
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Starting from 0, trytime reaches 3 after three retries, so one call
							// makes at most four attempts, each on a new thread.
							if(trytime<submitRetryNum){
								trytime++;
								sendCreateOrderNo( url,  channel,  playerid,
										 paytype,  amount,  cardno,  cardpass,
										 cardtype,  cardmianzhi,  des,
										callback);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// JSON parse errors and missing fields land here too and get the same
						// delay and retry.
						while(System.currentTimeMillis()-curtime<5000){
							try {
								Thread.sleep(100);
							} catch (InterruptedException e2) {
								e2.printStackTrace();
							}
						}
						if(trytime<submitRetryNum){
							trytime++;
							sendCreateOrderNo( url,  channel,  playerid,
									 paytype,  amount,  cardno,  cardpass,
									 cardtype,  cardmianzhi,  des,
									callback);
						}
					}
				}

			}
		}).start();

	}
}
