/*
 * Hosts the game's web pages in one activity and connects them to device services, self-update and
 * payment. onCreate keeps a persistent UUID and stores the activity in the static instance. When a
 * network is connected, it posts ADDWEBVIEW to mHandler, which builds the WebView, exposes channel
 * and this activity to page scripts, and starts checkVersion. checkVersion runs on a background
 * thread and either leads to the update path (downNewVersionAPK, downFile, installUpdate) or
 * creates PlatformV5Sanguo and logs in on the UI thread. Worker threads report to mHandler through
 * the message codes below, and the dialogs and progress bars are created and changed in its
 * switch.
 */
package com.calrania.sanguoagev5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mlong.pay.api.android.PayRequest;
import com.mlong.pay.api.android.PayUtil;
import com.mlong.pay.mobile.mlongsecservice.activity.bean.OrderBean;
import com.mlong.pay.mobile.mlongsecservice.callback.OnPayCallbackListener;
import com.cydetra.gamesdk.VG_GameCenter;
import com.calrania.sanguoagev5.pay.IPaySanguoCallBack;
import com.calrania.sanguoagev5.pay.PayChannelManage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the first created activity becomes instance; inner classes, worker threads and page scripts
 * all reach the activity through that static, so a second onCreate while it is still set skips all
 * setup.
 */
public class Sanguo extends Activity {

	public static final int ADD_RENRENBUTTON = 15;
	public static final int HIDE_RENRENBUTTON = 16;
	public static final int UC_LOGIN_SUCCESS = 13;
	public static final int WYX_PAY = 14;
	/**
	 * Private codes for mHandler's switch; they share one numbering with the public codes above,
	 * so each value must stay distinct.
	 */
	private static final int ADDWEBVIEW = 8;
	private static final int BROADCAST = 9;// 广播
	private static final int CWJ_HEAP_SIZE = 16777216;
	private static final int DOWNFILEMAXSTEP = 10;
	private static final int DOWNFILESTEP = 11;
	private static final int ENTERUPDATERROR = 4;// 更新出错弹框
	private static final int INSTALLUPDATE = 5;// 安装更新版本
	private static final int MAYBESDCARDMISS = 7;// 读写文件弹框
	private static final int NEEDDELUPDATEAPK = 6;// 删除本地安装包
	private static final int NETWORKLOADING = 1;// 网络阻塞进度条
	private static final int NETWORKLOADINGOVER = 2;// 网络阻塞取消对话框
	private static final int NONETWORK = 0;// 警告没有网络连接
	private static final float TARGET_HEAP_UTILIZATION = 0.75F;
	private static final int UCENTER = 12;
	private static final int UPDATEVERSION = 3;// 游戏版本更新弹框
	/**
	 * Sent as the "v" parameter by both checkVersion and sendStatistics, and returned to the page
	 * by getVersion.
	 */
	private static final String VERSION = "3.0.0";// 游戏版本
	public static Sanguo instance = null;
	/**
	 * No-network dialog, built once on the first NONETWORK message and reused afterwards.
	 */
	AlertDialog builder;
	public Channel channel;
	Dialog delFileMessage;
	Dialog enterUpdateErrorMessage;// 更新异常弹框
	public HttpUtils http;
	LocationListener llistener;
	LocationManager locationManager;
	public WebView mWebView;
	Dialog nosdcard;// sd卡异常提示
	/**
	 * Horizontal download bar; downNewVersionAPK creates it and downFile shows it, and the
	 * DOWNFILEMAXSTEP and DOWNFILESTEP cases update it.
	 */
	ProgressDialog pBar;// 更新显示进度

	public PlatformV5 platformv5;
	PayChannelManage pm;
	String provider;// GPS定位服务提供商
	Dialog updateVersionMessage;// 更新版本弹框

	/**
	 * Generated once and kept in the sanguoUser preferences, so it stays the same across launches
	 * until app data is cleared.
	 */
	String uuid;
	/**
	 * Called from dialog buttons on the UI thread; it builds a fresh bar each time before
	 * downloading from url_update, which checkVersion fills from the server reply.
	 */
	public void downNewVersionAPK() {
		pBar = new ProgressDialog(instance);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setCancelable(false);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		instance.downFile(url_update);
	}

	private Button v5login;
	/**
	 * File name inside getFilesDir shared by downFile, installUpdate and delUpdateTmpFile; all
	 * three must use the same name.
	 */
	private String UPDATE_SAVENAME = "Sanguo_update_tmp.apk";

	/**
	 * Makes onCreate post NONETWORK at most once for this activity.
	 */
	boolean noNet = false;
	private ProgressDialog mDialog = null;

	/**
	 * Set by the first onPageFinished; it limits the loading spinner to the first page and gates
	 * the controller view in onResume and onPause.
	 */
	boolean initOver = false;

	/**
	 * Bundled login pages; url_91 and url_renren are copies of url_othersdk.
	 */
	String url_othersdk = "file:///android_asset/loginothersdk.html";

	String url_uc_ly = "file:///android_asset/loginucly.html";

	String url_91 = url_othersdk;

	String url_normal2 = "file:///android_asset/loginv5.html";

	String url_uc = "file:///android_asset/loginuc.html";

	String url_wyx = "file:///android_asset/loginwyx.html";

	String url_renren = url_othersdk;

	/**
	 * Page that the menu dialog's confirm button reloads; it starts as the loginv5 page.
	 */
	String url = url_normal2;

	/**
	 * Download address taken from the text after the "|" in the version reply; empty until an
	 * update is reported.
	 */
	public String url_update = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog and Menu opens the reload dialog; for these two keys keyDown
		// stays false, and every other key goes to the default handling.
		boolean keyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitGameAlert();

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

			MenuGameAlert();
		} else {
			keyDown = super.onKeyDown(keyCode, event);
		}

		return keyDown;
	}

	private void MenuGameAlert() {

		// The custom layout is set after show() because AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.menu_dialog);

		ImageButton ok = (ImageButton) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reloads the login page in the game WebView and closes the dialog.
				mWebView.loadUrl(url);
				dlg.cancel();
			}
		});

		ImageButton cancel = (ImageButton) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	private void showExitGameAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.shrew_exit_dialog);

		ImageButton ok = (ImageButton) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the whole process directly, so onDestroy and the cleanup in it are not run.
				System.exit(0);
			}
		});

		ImageButton cancel = (ImageButton) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation and the no-title feature are set here because requestWindowFeature must come
		// before any content is added in setContentView.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// getPre returns "" for a missing key, so the first launch generates and stores a UUID and
		// later launches read the same one back.
		uuid = getPre("uuid");
		if (uuid == null || uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			setPre("uuid", uuid);
		}
		// onDestroy clears instance only when it points at this activity, which lets a later
		// activity pass this check again.
		if (instance == null) {
			instance = this;
			setContentView(R.layout.v5main);
			AndroidUtils.init(this);

			// pm, channel and http must exist before ADDWEBVIEW is handled, because the WebView
			// exposes channel to scripts and checkVersion uses http and channel.
			pm = new PayChannelManage();
			channel = new Channel();

			http = new HttpUtils();

			v5login = (Button) findViewById(R.id.v5login);

			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.v5login:
						// platformv5 is only created after checkVersion finds no update, so taps
						// before then do nothing.
						if (platformv5 != null) {
							platformv5.login();
						}
						break;
					default:
						break;
					}
				}
			};
			if (v5login != null) {
				v5login.setOnClickListener(listener);
			}
			// With a connection, step "1" is reported and the WebView is built through the
			// handler; without one, a single NONETWORK dialog is posted.
			if (isNetworkAvailable()) {
				sendStatistics("1");
				mHandler.sendEmptyMessage(ADDWEBVIEW);
			} else {
				if (!noNet) {
					mHandler.sendEmptyMessage(NONETWORK);
					noNet = true;
				}
			}
		}
	}

	// 检测网络是否连接
	public boolean isNetworkAvailable() {
		// Returns true as soon as any interface from getAllNetworkInfo is CONNECTED; a missing
		// service, a null array or an exception all give false.
		boolean connect = false;
		try {
			ConnectivityManager cwjManager = (ConnectivityManager) this.getApplication().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			if (cwjManager != null) {
				NetworkInfo[] info = cwjManager.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			} else {
				return connect;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connect;
	}

	public void startProgress(String message) {
		// Safe to call from worker threads because it only posts NETWORKLOADING with the text; the
		// spinner itself is built in mHandler.
		Message msg = new Message();
		msg.what = NETWORKLOADING;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}

	public void sendMessage(int mid, Bundle b) {
		// Posts code mid with bundle b to mHandler so code outside this class can drive the same
		// switch.
		Message msg = new Message();
		msg.what = mid;
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	public void endProgress() {
		mHandler.sendEmptyMessage(NETWORKLOADINGOVER);
	}

	/** 广播 */
	public void startBroadCast(String message) {
		// Posts the text to mHandler, which shows it as a long Toast on the UI thread.
		Message msg = new Message();
		msg.what = BROADCAST;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and every case below runs on the UI thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case NONETWORK:
				// Each dialog is built lazily once and reused; the isShowing check keeps repeated
				// messages from stacking copies of it.
				if (builder == null) {
					builder = new AlertDialog.Builder(Sanguo.instance).setTitle("设置网络")
							.setMessage("网络错误，请检查手机网络设置。")
							.setPositiveButton("退出应用", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									System.exit(0);
								}
							}).setNegativeButton("设置网络", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Opens the wireless settings screen and then ends the
									// process, so the game restarts from scratch once the network
									// is fixed.
									instance.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
									System.exit(0);
								}
							}).create();
					builder.setCancelable(false);
				}

				if (!builder.isShowing()) {
					builder.show();
				}

				break;
			case NETWORKLOADING:
				// Any earlier spinner is cancelled before a new one is made, so mDialog always
				// refers to the latest one, and NETWORKLOADINGOVER closes that one.
				if (mDialog != null) {
					mDialog.cancel();
				}
				mDialog = new ProgressDialog(instance);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.setIndeterminate(true);
				String m = (String) msg.obj;
				mDialog.setMessage(m);
				if (!mDialog.isShowing()) {
					mDialog.show();
				}
				break;
			case NETWORKLOADINGOVER:
				if (mDialog != null) {
					mDialog.cancel();
				}
				break;
			case UPDATEVERSION:
				// The update dialog is not cancelable and its only button starts the download, so
				// the player cannot continue without updating.
				if (updateVersionMessage == null) {

					updateVersionMessage = new AlertDialog.Builder(Sanguo.instance).setTitle("版本更新")
							.setMessage("游戏版本已更新，请下载最新版本获得更好体验！")
							.setPositiveButton("版本更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									downNewVersionAPK();

								}
							}).create();
					updateVersionMessage.setCancelable(false);
				}

				if (!updateVersionMessage.isShowing()) {
					updateVersionMessage.show();
				}
				break;
			case ENTERUPDATERROR:
				// Serves both version-check and download failures, so the download bar is closed
				// first; "retry" reruns the whole checkVersion.
				if (pBar != null) {
					pBar.cancel();
				}
				if (enterUpdateErrorMessage == null) {

					enterUpdateErrorMessage = new AlertDialog.Builder(Sanguo.instance)
							.setTitle("更新版本网络出错")
							.setMessage("网络错误，请重新尝试或是检查手机网络设置。")
							.setPositiveButton("重新尝试", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									checkVersion();
								}
							}).setNegativeButton("设置网络", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									instance.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
									System.exit(0);
								}
							}).create();
					enterUpdateErrorMessage.setCancelable(false);
				}

				if (!enterUpdateErrorMessage.isShowing()) {
					enterUpdateErrorMessage.show();
				}
				break;
			case BROADCAST:
				Toast.makeText(instance, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case ADDWEBVIEW:
				// The WebView is built here because this case runs on the UI thread, even when the
				// code is posted from onCreate.
				mWebView = new WebView(Sanguo.instance);

				// Page scripts see the Channel object as "channel" and this activity as "sanguo",
				// so public methods here such as getUUID, setPre and delta can be called from the
				// page.
				mWebView.addJavascriptInterface(channel, "channel");
				mWebView.addJavascriptInterface(instance, "sanguo");
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				// 禁止滚动条的出现
				mWebView.setVerticalScrollBarEnabled(false);
				mWebView.getSettings().setSupportZoom(true); // 支持缩放
				mWebView.getSettings().setUseWideViewPort(true); // 会根据网站做出相关调整
				mWebView.getSettings().setAllowFileAccess(false);
				mWebView.getSettings().setLightTouchEnabled(false);
				mWebView.getSettings().setDomStorageEnabled(true);
				mWebView.getSettings().setDatabaseEnabled(true);
				mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放或放大到指定的页面
				// Starts at 30 percent scale; together with the wide viewport and overview mode
				// set above, this fits the page to the screen width.
				mWebView.setInitialScale(30);
				mWebView.setWebChromeClient(new WebChromeClient() {
					// result.confirm() is what lets the page's alert call return; returning true
					// tells the WebView the alert was handled, so it shows no dialog of its own.
					@Override
					public boolean onJsAlert(WebView view, String url, final String message,
							final JsResult result) {
						// 用对话框代替网页的 alert
						AlertDialog.Builder b = new AlertDialog.Builder(Sanguo.instance).setTitle("三国时代OL").setMessage(message)
								.setPositiveButton("ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										result.confirm();
									}
								});
						b.setCancelable(false);

						b.create();
						b.show();

						return true;
					}
				});
				mWebView.requestFocus();
				mWebView.requestFocusFromTouch();
				mWebView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						// Shows the spinner only for loads before the first page finishes.
						if (!initOver) {
							instance.startProgress("页面加载中......");
						}
						// URLs containing "tel:" or "html#", or equal to the sanguo.html# anchor,
						// skip the default handling; the same filter is used for errors and
						// navigation below.
						if (url.indexOf("tel:") < 0 && url.indexOf("html#") < 0
								&& !url.equals("file:///android_asset/sanguo.html#")) {

							super.onPageStarted(view, url, favicon);
						}
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);

						// The first finished page ends the spinner once and enables the controller
						// view in onResume.
						if (!initOver) {
							initOver = true;
							instance.endProgress();
						}
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

						// Errors for filtered URLs are ignored, so they leave the spinner as it
						// is.
						if (failingUrl.indexOf("tel:") < 0 && failingUrl.indexOf("html#") < 0
								&& !failingUrl.equals("file:///android_asset/sanguo.html#")) {
							super.onReceivedError(view, errorCode, description, failingUrl);
							instance.endProgress();
						}
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (url.indexOf("tel:") < 0 && url.indexOf("html#") < 0
								&& !url.equals("file:///android_asset/sanguo.html#")) {
							// 只有应用自带的页面在带接口的 WebView 中打开，其他网址交给浏览器
							if (url.startsWith("file:///android_asset/")) {
								view.loadUrl(url);
							} else {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						}

						return true;
					}
				});

				// Runs after the WebView exists, so getBrowser can send the real user agent.
				checkVersion();

				break;

			case DOWNFILEMAXSTEP:
				// The content length is cast to int; when the server sends no length,
				// getContentLength gives -1 and that becomes the bar's maximum.
				int max = (Integer) msg.obj;
				pBar.setMax(max);
				pBar.setProgress(0);
				break;

			case DOWNFILESTEP:

				int step = (Integer) msg.obj;
				pBar.setProgress(step);

				break;
			case INSTALLUPDATE:
				// Closes the download bar and hands the saved package to the system installer.
				if (mDialog != null) {
					pBar.cancel();
				}
				instance.installUpdate();
				break;
			case NEEDDELUPDATEAPK:
				// Stored in a field because the dialog is built only once; its buttons read
				// deleteFile, so they always act on the file from the latest message.
				deleteFile = (File) msg.obj;
				if (delFileMessage == null) {

					delFileMessage = new AlertDialog.Builder(Sanguo.instance).setTitle("更新").setMessage("SD卡已有下载文件")
							.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mHandler.sendEmptyMessage(INSTALLUPDATE);

								}
							}).setNegativeButton("重新下载并替换", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Deletes the existing package before starting a fresh
									// download.
									if (deleteFile != null) {
										deleteFile.delete();
									}
									downNewVersionAPK();

								}
							}).create();
					delFileMessage.setCancelable(false);
				}

				if (!delFileMessage.isShowing()) {
					delFileMessage.show();
				}

				break;
			case MAYBESDCARDMISS:

				// Posted by downFile when the output file cannot be opened; its only button
				// restarts the download.
				if (nosdcard == null) {

					nosdcard = new AlertDialog.Builder(Sanguo.instance).setTitle("更新失败").setMessage("SD卡连接错误，请检查SD卡")
							.setPositiveButton("重新更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									downNewVersionAPK();

								}
							}).create();
					nosdcard.setCancelable(false);
				}

				if (!nosdcard.isShowing()) {
					nosdcard.show();
				}

				break;
			default:
				break;
			}
		}
	};

	File deleteFile = null;
	boolean needcheckVersion = true; // 是否进行版本检查

	boolean senddeviceok = false;// 发送

	boolean proxy = false;

	/**
	 * Reads from the "sanguoUser" preferences; a missing key or any exception gives "".
	 */
	public String getPre(String preName) {
		String value = "";
		try {
			SharedPreferences pre = getSharedPreferences("sanguoUser", Context.MODE_PRIVATE);
			value = pre.getString(preName, value);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * commit writes synchronously, and any failure is swallowed, so callers cannot tell whether
	 * the value was saved.
	 */
	public void setPre(String preName, String preValue) {
		try {
			SharedPreferences pre = getSharedPreferences("sanguoUser", Context.MODE_PRIVATE);
			Editor editor = pre.edit();
			editor.putString(preName, preValue);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Uses a separate "sanguoAppLs" file; a missing key returns null, while an exception while
	 * opening the file leaves "".
	 */
	public String getAPPLS(String preName) {
		String value = "";
		try {
			SharedPreferences pre = getSharedPreferences("sanguoAppLs", Context.MODE_PRIVATE);
			value = pre.getString(preName, null);
		} catch (Exception e) {
		}
		return value;
	}

	public void setAPPLS(String preName, String preValue) {
		try {
			SharedPreferences pre = getSharedPreferences("sanguoAppLs", Context.MODE_PRIVATE);
			Editor editor = pre.edit();
			editor.putString(preName, preValue);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public void relogin() {
		// Swaps the whole content view for the main layout.
		setContentView(R.layout.main);
	}

	public void checkVersion() {
		// 网络请求在后台线程中进行，不阻塞界面
		new Thread() {
			@Override
			public void run() {
				instance.startProgress("版本更新检查......");

				String urls;

				if (SanguoEnvironment.DEBUG) {
					urls = SanguoEnvironment.DEBUGUPDATEHTTP;
				} else {
					urls = SanguoEnvironment.OFFICIALUPDATEHTTP;
				}

				// The shared http parameter set is cleared first, so values left from
				// sendStatistics are not sent again.
				instance.http.cleanHttpParam();
				instance.http.setHttpParam("v", VERSION);
				instance.http.setHttpParam("d", getDeivce());
				instance.http.setHttpParam("channel", channel.getChannelID());
				instance.http.setHttpParam("serverType", "sanguoGameWay");
				instance.http.setHttpParam("eventID", "4");
				instance.http.setHttpParam("uuid", instance.getUUID());
				instance.http.setHttpParam("networkFashion", getNetworkFashion());
				instance.http.setHttpParam("area", getArea());
				instance.http.setHttpParam("model", getModel());
				instance.http.setHttpParam("manufacturer", getManufacturer());
				instance.http.setHttpParam("browser", getBrowser());
				instance.http.setHttpParam("pDeivce", getPdeivce());
				instance.http.setHttpParam("imei", getIMEI());
				instance.http.setHttpParam("imsi", getIMSI());
				instance.http.setHttpParam("p", getCardinfo());
				instance.http.setHttpParam("androidid", getAndroidID());
				instance.http.setHttpParam("step", "2");

				// A null response means the request failed and leads to ENTERUPDATERROR below.
				HttpResponse httpResponse = instance.http.send(urls);

				instance.endProgress();
				if (httpResponse != null) {
					StringBuilder builder = new StringBuilder();
					BufferedReader bufferedReader;
					try {
						bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

						for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
							builder.append(s);
						}
						bufferedReader.close();
						String all = builder.toString();
						// The reply must contain "|"; for "1|<address>" the flag "1" stores the
						// address in url_update and shows the update dialog, while for "0|x" any
						// leftover package is deleted, step "3" is reported and login starts.
						if (all == null || all.equals("") || all.indexOf("|") < 0) {
							mHandler.sendEmptyMessage(ENTERUPDATERROR);
						} else {
							// 返回格式: 标志|下载地址，标志为 1 时需要更新
							int starid = all.indexOf("|");
							String first = all.substring(0, starid).trim();
							if (first.equals("1")) {
								String last = all.substring(starid + 1, all.length());

								url_update = last;
								mHandler.sendEmptyMessage(UPDATEVERSION);
							} else {
								delUpdateTmpFile();
								sendStatistics("3");
								// 登录在界面线程中进行
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										platformv5 = new PlatformV5Sanguo();
										platformv5.init();
										platformv5.login();
									}
								});
							}
						}
					} catch (IllegalStateException e) {
						mHandler.sendEmptyMessage(ENTERUPDATERROR);
						e.printStackTrace();
					} catch (IOException e) {
						mHandler.sendEmptyMessage(ENTERUPDATERROR);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(ENTERUPDATERROR);
				}
			}
		}.start();
	}

	private boolean hasGoogleMarket() {
		// True when at least one installed activity can handle a market: search link.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://search?q=foo"));
		PackageManager packageManager = instance.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		return list != null && list.size() > 0;
	}

	private String getSDK() {
		// Maps the API level string to a release name, for example "8" gives "2.2"; levels not
		// listed, such as "9" or "15", give "unknow".
		return Build.VERSION.SDK.equals("3") ? "1.5" : Build.VERSION.SDK.equals("4") ? "1.6" : Build.VERSION.SDK
				.equals("7") ? "2.1" : Build.VERSION.SDK.equals("8") ? "2.2" : Build.VERSION.SDK.equals("10") ? "2.3"
				: Build.VERSION.SDK.equals("11") ? "3.0" : Build.VERSION.SDK.equals("12") ? "3.1" : Build.VERSION.SDK
						.equals("13") ? "3.2" : Build.VERSION.SDK.equals("14") ? "4.0" : "unknow";
	}

	private String getNetWorkInfo() {
		// No active network gives ""; Wi-Fi gives "WIFI"; mobile links are named by their APN, for
		// example "cmnet" gives "CMNET", and a null or unlisted APN gives "UNKNOWN".
		String market = "";
		ConnectivityManager cwjManager = (ConnectivityManager) instance.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();

		market = info == null ? market : info.getTypeName().equals("WIFI") ? "WIFI"
				: info.getExtraInfo() == null ? "UNKNOWN"
				: info.getExtraInfo().equals("uninet") ? "UNINET" : info.getExtraInfo().equals("uniwap") ? "UNIWAP" : info
						.getExtraInfo().equals("3gwap") ? "WAP_3G" : info.getExtraInfo().equals("3gnet") ? "NET_3G" : info
						.getExtraInfo().equals("cmwap") ? "CMWAP" : info.getExtraInfo().equals("cmnet") ? "CMNET" : info
						.getExtraInfo().equals("ctwap") ? "CTWAP" : info.getExtraInfo().equals("ctnet") ? "CTNET"
						: "UNKNOWN";

		return market;
	}

	public String getDeivce() {
		return "android";
	}

	public String getNetworkFashion() {
		return getNetWorkInfo();
	}

	public String getArea() {
		return "";
	}

	public String getModel() {
		// Joins the brand, product, board, device, model and display build fields into one
		// labelled string for the server.
		return "BRAND:" + Build.BRAND + "-PRODUCT:" + Build.PRODUCT + "-BOARD:" + Build.BOARD + "-DEVICE:"
				+ Build.DEVICE + "-MODEL:" + Build.MODEL + "-DISPLAY:" + Build.DISPLAY;
	}

	public String getManufacturer() {
		// Sends Build.PRODUCT as the manufacturer field.
		return Build.PRODUCT;
	}

	public String getBrowser() {
		// Gives "" until ADDWEBVIEW has built the WebView, which can happen for the step "1"
		// report because that thread may run first.
		return mWebView != null ? mWebView.getSettings().getUserAgentString() : "";
	}

	public String getPdeivce() {
		return getSDK();
	}

	public void downFile(final String url) {
		// Must be called on the UI thread after pBar has been created, because the bar is shown
		// here before the download thread starts.
		pBar.show();
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					// Any status other than 200, or a null body stream, leads to ENTERUPDATERROR
					// instead of writing a file.
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						long length = entity.getContentLength();
						InputStream is = entity.getContent();
						Message msg = new Message();
						msg.what = DOWNFILEMAXSTEP;
						msg.obj = (int) length;
						mHandler.sendMessage(msg);
						if (is != null) {
							File file = new File(getFilesDir(), UPDATE_SAVENAME);
							if (file.exists()) {
								file.delete();
							}
							FileOutputStream fileOutputStream = new FileOutputStream(file);
							byte[] buf = new byte[1024];
							int ch = -1;
							int count = 0;

							while ((ch = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, ch);
								count += ch;
								// Posts the running total after each chunk; for example, a
								// 2500-byte body read in full 1024-byte chunks posts 1024, 2048
								// and then 2500.
								Message msg2 = new Message();
								msg2.what = DOWNFILESTEP;
								msg2.obj = count;
								mHandler.sendMessage(msg2);
							}
							fileOutputStream.flush();
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
							// Makes the file in private storage readable by all apps, so the
							// system installer, which runs as another app, can open it from the
							// file URI.
							file.setReadable(true, false);
							mHandler.sendEmptyMessage(INSTALLUPDATE);
						} else {
							mHandler.sendEmptyMessage(ENTERUPDATERROR);
						}
					} else {
						mHandler.sendEmptyMessage(ENTERUPDATERROR);
					}

				} catch (FileNotFoundException e) {
					mHandler.sendEmptyMessage(MAYBESDCARDMISS);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					mHandler.sendEmptyMessage(ENTERUPDATERROR);
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(ENTERUPDATERROR);
					e.printStackTrace();
				}

			}
		}.start();
	}

	public void installUpdate() {
		// Opens the downloaded package with the package-archive MIME type so the system installer
		// handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(getFilesDir(), UPDATE_SAVENAME)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private boolean hasSDCard() {
		// True only when external storage reports MEDIA_MOUNTED.
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	private void delUpdateTmpFile() {
		// Removes a leftover downloaded package, but only when external storage reports mounted.
		if (hasSDCard()) {

			File f = new File(getFilesDir(), UPDATE_SAVENAME);
			if (f.exists()) {
				f.delete();
			}

		}
	}

	public void getloaction(String uuid) {
	}

	public String getCardinfo() {
		// Returns the SIM's line number as reported by the telephony service, which can be null
		// when the number is not available.
		TelephonyManager mTelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

		return mTelephonyMgr.getLine1Number();
	}

	public String getIMEI() {
		// Any Exception or Throwable, for example a missing phone permission, leaves the initial
		// default in place; getDeviceId itself may also return null.
		String imei = "0000000000000000";
		TelephonyManager mTelephonyMgr;
		try {
			mTelephonyMgr = (TelephonyManager) instance.getSystemService(TELEPHONY_SERVICE);
			imei = mTelephonyMgr.getDeviceId();
		} catch (Exception e) {
		} catch (Throwable e) {
		}

		return imei;
	}

	public String getIMSI() {
		// Follows the same pattern as getIMEI, but reads the subscriber ID instead.
		String imsi = "0000000000000000";
		TelephonyManager mTelephonyMgr;
		try {
			mTelephonyMgr = (TelephonyManager) instance.getSystemService(TELEPHONY_SERVICE);
			imsi = mTelephonyMgr.getSubscriberId();
		} catch (Exception e) {
		} catch (Throwable e) {
		}

		return imsi;
	}

	public String getVersion() {
		return VERSION;
	}

	public String getUUID() {
		return uuid;
	}

	public void setLastName(String name) {
		// Each setter and getter pair below stores a page-supplied string in the sanguoUser
		// preferences under its own fixed key, for example setLastName writes "sanguoname"; reads
		// of keys that were never set return "".
		setPre("sanguoname", name);
	}

	public String getLastName() {

		return getPre("sanguoname");

	}

	public void setLastPw(String pw) {
		setPre("sanguopw", pw);
	}

	public String getLastPw() {

		return getPre("sanguopw");

	}

	public void setUsernamePw(String pw) {
		setPre("sanguoun", pw);
	}

	public String getUsernamePw() {

		return getPre("sanguoun");

	}

	public void setPasswordPw(String pw) {
		setPre("sanguouserpw", pw);
	}

	public String getPasswordPw() {

		return getPre("sanguouserpw");

	}

	public void setChannelPw(String pw) {
		setPre("sanguoch", pw);
	}

	public String getChannelPw() {
		return getPre("sanguoch");
	}

	public void setEntertypePw(String pw) {
		setPre("sanguoet", pw);
	}

	public String getEntertypePw() {
		return getPre("sanguoet");
	}

	public void setServerPw(String pw) {
		setPre("sanguoserver", pw);
	}

	public String getServerPw() {
		return getPre("sanguoserver");
	}

	// 获取Android ID
	public String getAndroidID() {
		// Reads the ANDROID_ID value from the secure settings through the content resolver.
		return Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}

	/**
	 * Shows the spinner for every page load, unlike the client in ADDWEBVIEW, and loads every URL
	 * inside the view.
	 */
	class MarketClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			instance.startProgress("loading......");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			instance.endProgress();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			instance.endProgress();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);

			return true;
		}

	}

	public class Html5Webview extends WebView {
		public Html5Webview(Sanguo sanguo) {
			// Builds the view on the activity's base context and keeps the screen on while it is
			// attached.
			super(sanguo.getBaseContext());
			setKeepScreenOn(true);

		}

	}

	@Override
	public void onDestroy() {
		// Clearing instance only when it points at this activity lets a new activity initialise;
		// location and sound cleanup run only if locationManager was set.
		if (instance == this) {
			instance = null;
		}
		try {
			if (locationManager != null) {
				locationManager.removeUpdates(llistener);
				locationManager.setTestProviderEnabled(provider, false);

				freeSound();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Guarded by initOver, so the WebView exists; the controller view is placed at half the
		// width and one fifth of the height, for example at (360, 256) for a 720x1280 view.
		if (initOver) {

			VG_GameCenter.getInstance().pushControllerViewToWindow(instance, instance.mWebView.getWidth() / 2,
					instance.mWebView.getHeight() / 5, false);

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (initOver) {
			// Removes the controller view under the same guard that onResume used to add it.
			VG_GameCenter.getInstance().removeControllerView();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void delta(String url, String playerid, int paytype, String amounts, String cardno, String cardpass,
			int cardtype, String cardmianzhis, String des) {

		try {
			// Both numeric strings must parse; a NumberFormatException is caught below and no
			// order request is sent.
			int amount = Integer.valueOf(amounts);
			int cardmianzhi = Integer.valueOf(cardmianzhis);

			// Asks the server for an order number; the callback then builds and starts the payment
			// request using that number.
			pm.sendCreateOrderNo(url, channel.getChannelID(), playerid, paytype, amount, cardno, cardpass, cardtype,
					cardmianzhi, des, new IPaySanguoCallBack() {

						@Override
						public void getOrderNo(int paytype, String orderNo, JSONObject jsonObject) {
							try {
								exOrderNo = orderNo;
								Log.i("sgpay", " exOrderNo = " + exOrderNo);

								// The app keys are read from the manifest meta-data under APP_KEY,
								// APP_MOD_KEY and APP_RESP_PKEY.
								ApplicationInfo appInfo = instance.getPackageManager().getApplicationInfo(
										instance.getPackageName(), PackageManager.GET_META_DATA);

								PayRequest payRequest = new PayRequest();
								payRequest.setAppKey(appInfo.metaData.getString("APP_KEY"));
								payRequest.setAppModKey(appInfo.metaData.getString("APP_MOD_KEY"));
								payRequest.setAppRespPkey(appInfo.metaData.getString("APP_RESP_PKEY"));

								payRequest.setWaresid("10004100000001100041");

								// 计费点取自服务器返回的 token
								int chargepoint = Integer.valueOf(jsonObject.getJSONObject("result").getString("token"));
								payRequest.setChargePoint(chargepoint);

								payRequest.setQuantity(1);
								payRequest.setExOrderNo(exOrderNo);

								// 只有计费点 8 使用服务器返回的金额
								if (chargepoint == 8) {
									payRequest.setPrice(Integer.valueOf(jsonObject.getJSONObject("result").getString(
											"amount")));
								} else {
									payRequest.setPrice(0);
								}

								payRequest.setKeyFlag(1);
								PayUtil.startPay(payRequest, instance, new OnPayCallbackListener<OrderBean>() {

									@Override
									public void callback(int retCode, OrderBean order) {
										// The result code is only logged: 0, 1 and any other value
										// each produce their own message, and nothing is reported
										// back to the page.
										if (retCode == 0) {
											Log.e("payexample", "支付签名成功,单号为：" + order.getOrderNo());
										} else if (retCode == 1) {
											Log.e("payexample", "支付成功，签名失败,单号为：" + order.getOrderNo());
										} else {
											Log.e("payexample", "支付失败,单号为：" + order.getOrderNo());
										}
									}
								});
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Holds the order number from the most recent getOrderNo callback.
	 */
	String exOrderNo = "";

	/**
	 * Sound objects keyed by the names the page passes to createSound and playSound.
	 */
	private HashMap<Object, PlatformSound> ps = new HashMap<Object, PlatformSound>();

	public void createSound(String key, String data) {
		// Creates a sound only for a new key with loop count 1 and volume 100; calling again with
		// the same key keeps the first data.
		if (ps.get(key) == null) {
			Sound_MM_API_S p = new Sound_MM_API_S(0, data);

			p.setLoopCount(1);
			p.setVolume(100);
			ps.put(key, p);
		}
	}

	public void playSound(String key) {
		// Keys that were never created are ignored.
		if (ps.get(key) != null) {

			ps.get(key).play();

		}
	}

	public void freeSound() {
		// Runs from onDestroy; it clears the map and drops the reference to it.
		ps.clear();

		ps = null;
	}

	private void sendStatistics(final String step) {
		// Sends the same device fields as checkVersion, plus the given step, to the statistics
		// endpoint on its own thread and ignores the response; the steps sent here are "1" on
		// create and "3" when no update is needed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String urls;

				if (SanguoEnvironment.DEBUG) {
					urls = SanguoEnvironment.DEBUGHTTP;
				} else {
					urls = SanguoEnvironment.OFFICIALHTTP;
				}
				instance.http.cleanHttpParam();
				instance.http.setHttpParam("serverType", "sanguoGameWay");
				instance.http.setHttpParam("eventID", "4");
				instance.http.setHttpParam("channel", channel.getChannelID());
				instance.http.setHttpParam("d", getDeivce());
				instance.http.setHttpParam("uuid", instance.getUUID());
				instance.http.setHttpParam("networkFashion", getNetworkFashion());
				instance.http.setHttpParam("area", getArea());
				instance.http.setHttpParam("model", getModel());
				instance.http.setHttpParam("manufacturer", getManufacturer());
				instance.http.setHttpParam("browser", getBrowser());
				instance.http.setHttpParam("pDeivce", getPdeivce());
				instance.http.setHttpParam("imei", getIMEI());
				instance.http.setHttpParam("imsi", getIMSI());
				instance.http.setHttpParam("p", getCardinfo());
				instance.http.setHttpParam("androidid", getAndroidID());
				instance.http.setHttpParam("v", VERSION);
				instance.http.setHttpParam("step", step);

				instance.http.send(urls);

			}
		}).start();
	}

	public void goWyxBackGame() {
	}

	public String getQuickUid() {
		// Takes the last eight digits of the millisecond clock, for example "1234567890123" gives
		// p = 5 and the result "sg67890123".
		String n = System.currentTimeMillis() + "";

		int p = n.length() - 8;

		return "sg" + n.substring(p, n.length());
	}

	public String getQuickPW() {
		// Returns the first seven hex characters of a random UUID with its dashes removed.
		return UUID.randomUUID().toString().replaceAll("-", "").substring(0, 7);
	}

	public int isGuest() {
		int n = 0;
		// Returns 1 when the saved last name contains "sg" anywhere, which matches names from
		// getQuickUid but also names such as "kingsgate".
		if (getLastName().indexOf("sg") != -1) {
			n = 1;

		}
		return n;
	}

	public void enterSdkUserCenter() {
	}

	public void addRenRenutton() {
		// Posts code 15 to mHandler.
		mHandler.sendEmptyMessage(ADD_RENRENBUTTON);
	}

	public void openwyx() {

		// Opens a fixed web address in an external viewer.
		Uri uri = Uri.parse("http://game.weibo.cn");
		Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(myIntent);
	}

	public String getLoginProxyUrl() {
		// Joins the proxy address and a port string; all of these fields start empty, so the
		// result is "" until they are assigned.
		return proxyurl + gameLoginPort;
	}

	String proxyurl = "";
	String gameLoginPort = "";
	String gamePlayPort = "";
	String gameUpdatePort = "";
	String gameImagePort = "";

	public String getPlayProxyUrl() {
		return proxyurl + gamePlayPort;
	}

	public String getUserId_2() {
		// Needs platformv5, which exists only after checkVersion finds no update and starts login.
		return platformv5.getUserId();
	}
}
