/*
 * Shows the page named by the launching Intent's "url" extra in an mWebview, with back, forward,
 * refresh and close buttons and a GIF spinner that is visible while a page loads. The
 * WebViewClient keeps http and https navigation inside the view and sends every other scheme to an
 * ACTION_VIEW intent. On a load error it blanks the page and shows the network warning dialog, and
 * it keeps the failing URL in a static field so that starting that URL again repeats the warning.
 * The WebChromeClient redraws the back and forward icons on each progress update. initCookieSet
 * builds or reloads the cookie string, and setCookie and Loadurl depend on it having run first.
 */
package com.ixmerex.lezhe.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ant.liao.GifView;
import com.ixmerex.lezhe.tools.JuSystem;
import com.ixmerex.lezhe.view.mWebview;

import hezi.lezhe.R;

public class TaobaoActivity extends Activity {
	private mWebview tao_web;
	/**
	 * Set only by initCookieSet, and used only as the height_ and width_ fields of the cookie
	 * string.
	 */
	public int Screen_width,Screen_height;

	public String Imei;
	public String AppVersion;
	private String mDeviceID;
	/**
	 * Static, so every instance of this activity shares it; it stays empty until initCookieSet
	 * builds it or reads it from preferences.
	 */
	public static String cookieStr = "";
	/**
	 * Null until initCookieSet runs; setCookie dereferences it without a check.
	 */
	public CookieManager cookieManager;

	private ImageView web_back;
	private ImageView web_forward;
	private ImageView web_share;
	private ImageView web_refresh;
	private ImageView web_exit;

	// 记录加载失败的url，判断是否由于url加载而跳回
	private static String failingurl = "";
	//转圈动画	
	private GifView loadbar2 = null;
	// 按钮动画
	private ScaleAnimation scale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taobao_layout);
		// The spinner starts visible because the first load begins in onCreate; onPageFinished
		// hides it.
		loadbar2 = (GifView) findViewById(R.id.loadbar2);
		loadbar2.setGifImage(R.drawable.loading_detail);
		loadbar2.setGifImageType(GifView.GifImageType.COVER);
		loadbar2.setVisibility(View.VISIBLE);
		// 设置按钮定义的动画
		scale = new ScaleAnimation(0, 1.0f, 0, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		// With both pivots at 0.5 RELATIVE_TO_SELF, each tapped button grows from a point at its
		// centre to full size over 300 ms. The OvershootInterpolator carries it slightly past full
		// size before it settles back.
		scale.setDuration(300);
		OvershootInterpolator overshoot = new OvershootInterpolator();
		scale.setInterpolator(overshoot);

		/**
		 * 含有intent的activity必须使用这行代码来获得传过来的数据
		 */
		String url = getIntent().getStringExtra("url");
		System.out.println(url);

		tao_web = (mWebview) findViewById(R.id.tao_web);
		// A missing or empty extra loads nothing, so the view stays blank and the spinner stays
		// visible.
		if (url != null && !url.equals("")) {
			tao_web.loadUrl(url);
		}
		tao_web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The failing URL is recorded before the view's content is replaced with empty
				// data, so the error page is not shown and onPageStarted can detect a return to
				// that URL.
				failingurl = failingUrl;
				view.loadData("", "", "");
				showDialog(dialog_warn);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadbar2.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A start of the recorded URL, for example by going back through history to it,
				// blanks the view and warns again. Clearing the field means the next warning for
				// that URL needs a new error.
				if (url.equals(failingurl)) {
					view.loadData("", "", "");
					failingurl = "";
					showDialog(dialog_warn);
				}
				// This runs on every start, including the blank replacement loads above.
				loadbar2.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在界面上操作url跳转，非http(s)链接交给外部应用打开
				// 否则只是webview进行跳转操作
				final Uri uri = Uri.parse(url);
				// Both branches return true, so the WebView never navigates on its own: http and
				// https pages are loaded here in the same view. Other schemes such as tel:123 open
				// an ACTION_VIEW intent and close this screen. If no app handles the intent, the
				// exception is caught before finish() runs and the current page stays.
				if (uri.getScheme().equals("http")
						|| uri.getScheme().equals("https"))
					view.loadUrl(url);
				else {
					final Intent it = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(it);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}

		});

		// 文件下载功能
		tao_web.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not saved by this activity; the URL is handed to whatever app
				// handles ACTION_VIEW. A failure is only printed, and the page is left as it was.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		tao_web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Runs on every progress update, so the icons always match the current history.
				// web_back and web_forward are looked up further down in onCreate, and this
				// callback needs them set.
				if (view.canGoBack()) {
					web_back.setImageResource(R.drawable.webview_back_hi);
				} else {
					web_back.setImageResource(R.drawable.webview_back_dis);
				}
				if (view.canGoForward()) {
					web_forward.setImageResource(R.drawable.webview_forward_hi);
				} else {
					web_forward
							.setImageResource(R.drawable.webview_forward_dis);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		web_refresh = (ImageView) findViewById(R.id.web_refresh);
		web_share = (ImageView) findViewById(R.id.web_share);

		web_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The animation only plays on the view and does not delay the reload.
				v.startAnimation(scale);

				tao_web.reload();
			}
		});

		web_exit = (ImageView) findViewById(R.id.web_exit);
		web_forward = (ImageView) findViewById(R.id.web_forward);
		web_back = (ImageView) findViewById(R.id.web_back);

		// 返回按钮
		web_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(scale);

				// With no history, the tap only plays the animation.
				if (tao_web.canGoBack()) {

					tao_web.goBack();
				}
			}
		});
		// 前进按钮
		web_forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(scale);

				if (tao_web.canGoForward()) {
					tao_web.goForward();
				}
			}
		});
		// 关闭按钮，直接关闭webview
		web_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(scale);
				// Finishes only this activity, unlike the exit dialogs, which kill the whole
				// process.
				finish();
			}
		});
	}

	/**
	 * 取出本地或者生成cookie内容
	 */
	private void initCookieSet() {

		// The string is stored in the "Cookie" preferences file under the key "cookieStr", and an
		// empty stored value counts as not built. Once saved it is reused as it is, so later
		// changes to the version or the screen size do not reach it.
		SharedPreferences setting = getSharedPreferences("Cookie",
				MODE_PRIVATE);
		SharedPreferences.Editor ed = setting.edit();

		// Cookie 设置
		CookieSyncManager.createInstance(TaobaoActivity.this);
		// The CookieSyncManager.createInstance call just above must run before setCookie calls
		// CookieSyncManager.getInstance().
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		if (setting.getString("cookieStr", "").equals("")) {
			AppVersion = JuSystem.getAppVersionName();
			Imei = JuSystem.getImei();
			mDeviceID = android.provider.Settings.Secure.getString(
					getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			Screen_height=new JuSystem().getScreen_height();
			Screen_width=new JuSystem().getScreen_width();
			// A single cookie named appCookie with space-separated fields. For example, channel
			// c1, version 1.2 and a 1920x1080 screen give "appCookie=channel_c1 version_1.2
			// dtoken_<ANDROID_ID> oid_<IMEI> height_1920 width_1080".
			cookieStr = "appCookie=" + "channel_"
					+ getResources().getString(R.string.channel) + " "
					+ "version_" + AppVersion + " " + "dtoken_" + mDeviceID
					+ " " + "oid_" + Imei + " "+"height_"+Screen_height+" "+"width_"+Screen_width;
			ed.putString("cookieStr", cookieStr);
			// commit() writes synchronously, so the next call to this method reads the stored
			// value.
			ed.commit();
		} else {
			cookieStr = setting.getString("cookieStr", "");
		}
	}

	// 同步cookie
	public void setCookie(String Url) {
		// Requires initCookieSet to have run so that cookieManager is set. The cookie is scoped to
		// the given URL, and sync() flushes it to storage.
		cookieManager.setCookie(Url, cookieStr);
		CookieSyncManager.getInstance().sync();
	}

	private void Loadurl(String url, WebView mWebView) {
		if (JuSystem.isNetworkConnected()) {
			// The old page is cleared and redrawn before the new load. The cookie is set before
			// loadUrl so that the first request carries it.
			mWebView.clearView();
			mWebView.invalidate();

			setCookie(url);
			mWebView.loadUrl(url);
		} else {
			// When offline, no load starts and only the network warning dialog is shown.
			showDialog(dialog_warn);
		}
	}

	/**
	 * Ids passed to showDialog. dialog_exit and dialog_exit_no_work are public; dialog_like_edit
	 * has no case in onCreateDialog, so it yields null.
	 */
	private static final int dialog_loading = 1;
	public static final int dialog_exit = 2;
	private static final int dialog_warn = 3;
	public static final int dialog_exit_no_work = 4;
	private static final int dialog_like_edit = 5;

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialogtmp = null;
		// Activity calls this once per id from showDialog and reuses the dialog it returns. Any id
		// without a case returns null.
		switch (id) {
		case dialog_loading: {
			final ProgressDialog builder = new ProgressDialog(this);
			builder.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			builder.setTitle(getResources().getString(R.string.lodingwar));
			builder.setMessage(getResources().getString(R.string.loding));
			builder.setIndeterminate(false);
			builder.setCancelable(true);
			dialogtmp = builder;
		}
			break;
		case dialog_exit: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.backappmess).setTitle(R.string.warn);
			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// Kills the whole process rather than finishing the activity.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
			builder.setNegativeButton(R.string.cancle,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialogtmp = builder.create();

		}
			break;
		case dialog_warn: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.neterror)
					.setMessage(R.string.neterrmessage)
					.setPositiveButton(R.string.refresh,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setNegativeButton(R.string.back,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialogtmp = builder.create();
		}
			break;
		case dialog_exit_no_work: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.noworkbackappmess).setTitle(
					R.string.warn);
			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
			builder.setNegativeButton(R.string.cancle,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialogtmp = builder.create();
		}
			break;

		default:
			break;
		}
		return dialogtmp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key acts; repeats are ignored. With history, back
		// steps the page back; without it, the activity closes using the main_in and out
		// animations.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (tao_web.canGoBack()) {
				tao_web.goBack();
			} else {
				finish();
				overridePendingTransition(R.anim.main_in, R.anim.out);
			}
		}

		// Every key, back included, is reported as not handled.
		return false;
	}

}
