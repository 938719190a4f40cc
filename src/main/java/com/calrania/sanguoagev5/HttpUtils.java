/*
 * Each send builds a new client with 15-second connect and read timeouts, appends the calling
 * thread's parameter list as a UTF-8 query and runs one blocking GET. Send never empties the list,
 * so parameters pile up on a thread until cleanHttpParam is called.
 */
package com.calrania.sanguoagev5;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 同步 GET 请求，把本线程用 setHttpParam 设置的参数附加到网址后。model 为 0 时网址自带参数，
 * 该线程不设置参数。参数按线程分开保存，所以一个线程设置的 model 不会让别的线程丢掉参数。
 */
public class HttpUtils {

	private static final int TIMEOUT = 15000;

	public int model = 1;

	/**
	 * Each thread first gets its own empty ArrayList, so setHttpParam and cleanHttpParam touch
	 * only the calling thread's list.
	 */
	private ThreadLocal<List<NameValuePair>> params = new ThreadLocal<List<NameValuePair>>() {
		@Override
		protected List<NameValuePair> initialValue() {
			return new ArrayList<NameValuePair>();
		}
	};

	public void cleanHttpParam() {
		params.get().clear();
	}

	public void setHttpParam(String name, String value) {
		params.get().add(new BasicNameValuePair(name, value));
	}

	/** 无响应时返回 null */
	public HttpResponse send(String url) {
		if (!params.get().isEmpty()) {
			// Names and values are escaped, so for name "a b&c" this appends ?name=a+b%26c, and a
			// space or & inside a value stays part of that value.
			url += "?" + URLEncodedUtils.format(params.get(), "UTF-8");
		}
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		try {
			// Any failure, including a refused connection or a 15 s timeout, is printed and turned
			// into null, so callers must check for null.
			return new DefaultHttpClient(httpParams).execute(new HttpGet(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
