/*
 * Loads the Intent's "url" extra into an mWebview with back, forward, refresh and close buttons, a
 * GIF loading spinner, and a remind toggle that the activity handles in its own onClick. http and
 * https navigation stays in the view, while other schemes and downloads go to ACTION_VIEW intents.
 * A page start at the fixed feedback address opens the feedback screen and closes this activity.
 * Load errors blank the page and show the network warning dialog. The failing URL is kept in a
 * static field, so a later start of that same URL warns again. initCookieSet prepares a cached
 * cookie string that setCookie and Loadurl need before they run.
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
import android.provider.Settings;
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
import com.feedback.UMFeedbackService;
import com.ixmerex.lezhe.bean.ImageList;
import com.ixmerex.lezhe.tools.JuSystem;
import com.ixmerex.lezhe.view.mWebview;

import hezi.lezhe.R;

/**
 * The activity itself is the click listener only for web_ramind; the other buttons get anonymous
 * listeners in onCreate.
 */
public class TaobaoActivity2 extends Activity implements View.OnClickListener{
	private mWebview tao_web;

	public String Imei,AppVersion;
	/**
	 * Filled only by initCookieSet, and used only inside the cookie string.
	 */
	public int Screen_width,Screen_height;
	/**
	 * Static and shared by all instances; empty until initCookieSet fills it.
	 */
	public static String cookieStr = "";
	private String mDeviceID;
	/**
	 * Stays null until initCookieSet runs, and setCookie needs it.
	 */
	public CookieManager cookieManager;
	
	private ImageView web_back;
	private ImageView web_forward;
	private ImageView web_share;
	private ImageView web_refresh;
	private ImageView web_exit;
	private ImageView web_ramind;
	/**
	 * 判断收藏提醒的logic 初始值为0，关闭提醒，修改值为1，为开启提醒
	 */
	private int logicRemind = 0;
	
	/**
	 * Static, so the recorded failure outlives any one instance. An empty value matches no real
	 * page URL.
	 */
	private static String failingurl = "";
	private GifView loadbar2 = null;
	/**
	 * showDialog ids for onCreateDialog; dialog_like_edit has no case there.
	 */
	private static final int dialog_loading = 1;
	public static final int dialog_exit = 2;
	private static final int dialog_warn = 3;
	public static final int dialog_exit_no_work = 4;
	private static final int dialog_like_edit = 5;
	private ScaleAnimation scale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taobao_layout2);
		
		web_ramind = (ImageView) findViewById(R.id.web_ramind);
		// Clicks on this button go to the switch in onClick at the end of the class.
		web_ramind.setOnClickListener(this);  
		loadbar2 = (GifView) findViewById(R.id.loadbar2);
		loadbar2.setGifImage(R.drawable.loading_detail);
		loadbar2.setGifImageType(GifView.GifImageType.COVER);
		// Visible from the start because the first load begins below; onPageFinished hides it.
		loadbar2.setVisibility(View.VISIBLE);
		// 设置按钮定义的动画
		scale = new ScaleAnimation(
				0f, 1.0f, 0f, 1.0f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f			
			);
		// The button scales from nothing to full size around its centre in 300 ms, overshooting a
		// little before it settles.
		scale.setDuration(300);
		OvershootInterpolator overshoot = new OvershootInterpolator();
		scale.setInterpolator(overshoot);

		/**
		 * 含有intent的activity必须使用这行代码来获得传过来的数据
		 */
		String url = getIntent().getStringExtra("url");

		tao_web = (mWebview) findViewById(R.id.tao_web);
		
		// A null or empty extra loads nothing and leaves the spinner showing.
		if (url != null && !url.equals("")) {
			tao_web.loadUrl(url);
		}
		tao_web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Keeps the failing URL and replaces the content with empty data so the error page
				// is not shown.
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
				
				// Matching is by exact string, trailing slash included. On a match the feedback
				// screen opens and this activity finishes, and the failure check is skipped for
				// that start.
				if(url.equals("zhekou://user_feedback/")){
					UMFeedbackService.openUmengFeedbackSDK(TaobaoActivity2.this);
					finish();
				}else if(url.equals("zhekou://user_feedback/")){
					UMFeedbackService.openUmengFeedbackSDK(TaobaoActivity2.this);
					finish();
				}else{
					
				// Returning to the URL that last failed blanks the view and warns again, then
				// clears the marker so the warning is not repeated for that URL until it fails
				// again.
				if (url.equals(failingurl)) {
					view.loadData("", "", "");
					failingurl = "";
					showDialog(dialog_warn);
				}
				}
				// Runs for every start, including the feedback match after finish() and the blank
				// replacement loads.
				loadbar2.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在界面上操作url跳转，非http(s)链接交给外部应用打开
				// 否则只是webview进行跳转操作
				final Uri uri = Uri.parse(url);
				
				// Returning true in both branches means the view never navigates by itself.
				// Non-web schemes go to an ACTION_VIEW intent and close this screen only when
				// startActivity succeeds.
				if (uri.getScheme().equals("http")
						|| uri.getScheme().equals("https")
						)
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
		
		//文件下载功能
		tao_web.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// The download URL is passed to another app through ACTION_VIEW; if nothing
				// handles it, the error is only printed.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				try{
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
		
		tao_web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Icons swap between the _hi and _dis images on every progress tick. The two
				// fields they use are assigned later in onCreate.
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
				v.startAnimation(scale);

				// Reloads the current page; the animation runs alongside it.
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

				// Without history, the tap only animates.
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
				// Closes just this screen; the process keeps running.
				finish();
			}
		});
	}

	private void initCookieSet() {
		// The cookie is cached under "cookieStr" in the "Cookie" preferences, and an empty stored
		// string means it is rebuilt. Once stored, it is read back unchanged on later calls.
		SharedPreferences setting = getSharedPreferences("Cookie", MODE_PRIVATE);//获取键值对
		SharedPreferences.Editor ed = setting.edit();
		
//		Cookie 设置
		CookieSyncManager.createInstance(TaobaoActivity2.this);
		// The CookieSyncManager.createInstance call above must precede the
		// CookieSyncManager.getInstance() call in setCookie.
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		if(setting.getString("cookieStr", "").equals("")){
			AppVersion=JuSystem.getAppVersionName();
			Imei=JuSystem.getImei();
			mDeviceID = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			Screen_height=new JuSystem().getScreen_height();
			Screen_width=new JuSystem().getScreen_width();
			
			// For example, channel c1, version 2.0 and a 720x1280 screen give
			// "appCookie=channel_c1 version_2.0 dtoken_<ANDROID_ID> oid_<IMEI> height_1280
			// width_720".
			cookieStr="appCookie=" + "channel_"+getResources().getString(R.string.channel)+" "+
					"version_"+AppVersion+" " + "dtoken_"+mDeviceID+" "
					+ "oid_"+Imei+" "+"height_"+Screen_height+" "+"width_"+Screen_width;
			ed.putString("cookieStr", cookieStr);
			// Written synchronously, so the next call finds the stored value.
			ed.commit();
		}else{
			cookieStr=setting.getString("cookieStr", "");
		}
		
	}

	//同步cookie
	public void setCookie(String Url) {
		// Attaches cookieStr to the given URL and flushes it; this needs initCookieSet to have run
		// first.
		cookieManager.setCookie(
				Url,
				cookieStr);
		CookieSyncManager.getInstance().sync();
	}
	
	private void Loadurl(String url, WebView mWebView) {
		if (JuSystem.isNetworkConnected()) {				
			// Clears the old page and redraws it, then sets the cookie before loadUrl so the first
			// request carries it. When offline, the warning dialog is shown instead.
			mWebView.clearView();
			mWebView.invalidate();
			
			setCookie(url);
			mWebView.loadUrl(url);
		} else {
			showDialog(dialog_warn);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialogtmp=null;
		// showDialog calls this once per id and keeps the result for reuse. An id without a case
		// returns null.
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
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// Ends the entire process, not just the activity.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
			builder.setNegativeButton(R.string.cancle,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialogtmp = builder.create();

		}
			break;
		case dialog_warn: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.neterror).setMessage(R.string.neterrmessage)
					.setPositiveButton(R.string.refresh,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setNegativeButton(R.string.back,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The back button only dismisses the dialog; the page stays as
									// it is.
									dialog.dismiss();
								}
							});
			dialogtmp = builder.create();
		}
			break;
		case dialog_exit_no_work:{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.noworkbackappmess).setTitle(R.string.warn);
			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
			builder.setNegativeButton(R.string.cancle,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialogtmp = builder.create();
		}break;

		default:
			break;
		}
		return dialogtmp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event. It steps back through history, and with no history it
		// finishes with the main_in and out transition. The method returns false for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (tao_web.canGoBack()) {
				tao_web.goBack();
			} else {
				finish();
				overridePendingTransition(R.anim.main_in, R.anim.out);
			}
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		// Only web_ramind is routed here; any other id falls through to default.
		switch (v.getId()) {
		case R.id.web_ramind:
			// Toggles logicRemind between 0 and 1. From 0, it shows the remind_off image and the
			// shezhitixing toast and moves to 1; from 1, it shows remind_on and the shezhiquxiao
			// toast and moves back to 0. The state lives only in this instance.
			if(logicRemind==0){
				web_ramind.setImageResource(R.drawable.remind_off);
				// The toast text is read through HomeActivity.r.
				ImageList.createToast(TaobaoActivity2.this, HomeActivity.r.getString(R.string.shezhitixing));
				logicRemind=1;
			}else if(logicRemind==1){
				web_ramind.setImageResource(R.drawable.remind_on);
				ImageList.createToast(TaobaoActivity2.this, HomeActivity.r.getString(R.string.shezhiquxiao));
				logicRemind=0;
			}
			break;
		default:
			break;
		}
	}
}
