/*
 * Hosts three child activities as tabs on one screen. Each tab button starts its child through the
 * local activity manager only once, caches the child's window view, and swaps that view into the
 * middle container on later taps. It also sets the button backgrounds and which title and mode
 * views are visible. onCreate makes its MobclickAgent calls, builds the query string appended to
 * item URLs, then runs state(), initialize() and setOnClickListeners() in that order. Most views
 * and values are public static so child activities can read them directly, so they must be set
 * before the first child starts.
 */
package com.ixmerex.lezhe.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mobclick.android.MobclickAgent;
import com.ixmerex.lezhe.tools.Configure;
import com.ixmerex.lezhe.tools.JuSystem;

import hezi.lezhe.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends ActivityGroup so child activities can be embedded as plain views inside main_middle_spc;
 * JingriXuanAty reads many of the static fields below.
 */
public class HomeActivity extends ActivityGroup implements View.OnClickListener {
	public static Button btn_jinri;// 按钮-今日
	public static Button btn_chaozhi;// 按钮-超值
	public static Button btn_yugao;// 按钮-预告
	public static ImageView sett_image;// 设置的图标
	public static ImageView mode_image;// 动画模式图标
	public static ImageView title_image;// 标题图标，每日精选时
	public static ProgressBar loading_bar = null;// 读取框
	public static ImageView mode_image_chaozhi;
	public static ImageView title_image_chaozhi;
	public static TextView title_text_chaozhi;// 超值购时的标题
	public static TextView title_text_mingri;// 明日高的标题
	public static ImageView mode_image_mingri;
	public static TextView title_text;// 标题文字每日精选的标题
	public static Resources r;
	public static LayoutInflater inflater; // 设定一个layoutinflater
	// 设定一个动画
	public static ScaleAnimation scale;
	private int Img_offset; // 图片的margin	
	/**
	 * Empty until state() loads it from resources.
	 */
	public static String money = ""; // 用来存放money字符串
	/**
	 * Category labels for JingriXuanAty's popup grid; null until the last step of onCreate.
	 */
	public static String[] popGridInfo = null;
	/**
	 * A tapped item's address is this prefix, then the item id, then ixmerex_url.
	 */
	public static String tao_url = "http://cloud.goods.example/goto/item.php?id=";
	public static String ixmerex_url = "";
	/**
	 * Static, so these flags are shared by every instance of this class and are reset only by the
	 * timer task.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	private View jinriView = null;
	private View chaozhiView = null;
	private View mingriView = null;
	public static int screenWidth = 0;
	private RelativeLayout main_middle_spc;
	public static RelativeLayout main_top_spc;
	public static RelativeLayout main_bottom_spc;
	private int List_spc_size;// 每个条目的margin
	public static String URL_Schemes; //存放当前包名，URL_Schemes和push
	/**
	 * Derived in state() as half the screen height minus the image offset.
	 */
	public static int List_size; // 每个条目的最大width，用于计算图片大小
	public static int list_margin_left;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		MobclickAgent.onError(this);
		//umeng自动更新
		MobclickAgent.setUpdateOnlyWifi(false);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.updateAutoPopup = true;
		MobclickAgent.update(this);
				
		setContentView(R.layout.layout_home);
		//获取应用程序的包名，用于URL_Schemes和push		
		try {
			// Flags 0 asks for no extra package details; only packageName is read. If the lookup
			// fails, URL_Schemes keeps its earlier value, null on a first start, and that value is
			// concatenated into ixmerex_url as text.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			URL_Schemes = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {		
			e.printStackTrace();
		}
		//查看OnlineConfig是否有新数据
		MobclickAgent.updateOnlineConfig(this);
		// Built once per onCreate after URL_Schemes is known; JingriXuanAty appends it to every
		// item URL.
		ixmerex_url = "&app_id=YOUR_APP_ID"+"&app_oid=" + JuSystem.getImei()+"&app_version=" + JuSystem.getAppVersionName()+"&app_channel=123&target=present&sche="+URL_Schemes; 
		// Must run first: initialize() reads Configure's screen sizes right after Configure.init
		// runs in state(), and the first child reads scale and screenWidth set here.
		state();		 // 赋值操作
		// Fills the static views and then starts the first tab, so the child finds them already
		// assigned.
		initialize();	// 初始化
		setOnClickListeners();// 给各个按钮添加监听器
		// Loaded last; JingriXuanAty reads it only when its category popup is first built.
		popGridInfo = r.getStringArray(R.array.popArrayInfo);
	}
	@Override
	public void onStart() {
		super.onStart(); 
		JPushInterface.activityStarted(this);
	}
	@Override
	public void onStop() {
		super.onStop(); 
		JPushInterface.activityStopped(this);
	}
	//给各个按钮添加监听器
	private void setOnClickListeners() {
		btn_jinri.setOnClickListener(this);
		btn_chaozhi.setOnClickListener(this);
		btn_yugao.setOnClickListener(this);
		sett_image.setOnClickListener(this);	
	}
	//暂停
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();		
	}
	//resume
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();		
	}
	// 初始化
	private void initialize() {
		main_top_spc = (RelativeLayout) findViewById(R.id.main_top_spc);
		main_bottom_spc = (RelativeLayout) findViewById(R.id.main_bottom_spc);
		// 设置顶部标题栏
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(Configure.screenWidth, Configure.screenHeight / 12);	
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		main_top_spc.setLayoutParams(params2);
		// 设置底部导航栏
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(Configure.screenWidth, Configure.screenHeight / 13);
		params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		main_bottom_spc.setLayoutParams(params3);
	
		sett_image = (ImageView) findViewById(R.id.sett_image);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text_chaozhi = (TextView) findViewById(R.id.title_text_chaozhi);
		title_text_mingri = (TextView) findViewById(R.id.title_text_mingri);
		title_image_chaozhi = (ImageView) findViewById(R.id.title_image_chaozhi);
		title_image = (ImageView) findViewById(R.id.title_image);
		mode_image = (ImageView) findViewById(R.id.mode_image);
		mode_image_chaozhi = (ImageView) findViewById(R.id.mode_image_chaozhi);
		mode_image_mingri = (ImageView) findViewById(R.id.mode_image_mingri);
		btn_jinri = (Button) findViewById(R.id.btn_jinri);
		btn_chaozhi = (Button) findViewById(R.id.btn_chaozhi);
		btn_yugao = (Button) findViewById(R.id.btn_yugao);
		loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
		main_middle_spc = (RelativeLayout) findViewById(R.id.main_middle_spc);	
		// The screen opens on the jinri tab.
		setJinriButton();
	}
	// 设置按钮为今日选时的效果
	private void setJinriButton() {
		// Only one child view sits in the container at a time.
		main_middle_spc.removeAllViews();
		// The child is started only on the first visit; later visits re-add the cached decor view,
		// so the child keeps its state across tab switches.
		if (jinriView == null) {
			jinriView = getLocalActivityManager().startActivity("jinri", new Intent(HomeActivity.this, JingriXuanAty.class)) .getDecorView();
			jinriView.setLayoutParams(getFullParams());
			main_middle_spc.addView(jinriView);
		} else {
			main_middle_spc.addView(jinriView);
		}
		// This new instance is used only for setLogic, which works on JingriXuanAty's static
		// fields set by the running child, so it replays the mode icon and rotation on the hosted
		// views.
		JingriXuanAty jav = new JingriXuanAty();
		jav.setLogic();
		// The selected tab gets its _normal background and the other two their plain ones.
		btn_jinri.setBackgroundResource(R.drawable.btn_nine_normal);
		btn_chaozhi.setBackgroundResource(R.drawable.btn_value);
		btn_yugao.setBackgroundResource(R.drawable.btn_tomorrow);
		// Only the jinri title views and mode icon are shown; the other tabs' views are hidden.
		title_text.setVisibility(View.VISIBLE);
		title_image.setVisibility(View.VISIBLE);
		title_text_chaozhi.setVisibility(View.INVISIBLE);
		title_text_mingri.setVisibility(View.INVISIBLE);
		title_image_chaozhi.setVisibility(View.INVISIBLE);
		mode_image_chaozhi.setVisibility(View.INVISIBLE);
		mode_image_mingri.setVisibility(View.INVISIBLE);
		mode_image.setVisibility(View.VISIBLE);	
	}
	// 设置按钮为超值购模式的效果
	private void setchaozhiButton() {
		main_middle_spc.removeAllViews();
		if (chaozhiView == null) {
			// Each tab has its own id in the activity manager: jinri, chaochi or mingri.
			chaozhiView = getLocalActivityManager().startActivity("chaochi", new Intent(HomeActivity.this, ChaozhiGouAty.class)) .getDecorView();
			chaozhiView.setLayoutParams(getFullParams());
			main_middle_spc.addView(chaozhiView);
		} else {
			main_middle_spc.addView(chaozhiView);
		}
		ChaozhiGouAty chao = new ChaozhiGouAty();
		chao.setLogic();
		btn_jinri.setBackgroundResource(R.drawable.btn_nine);
		btn_chaozhi.setBackgroundResource(R.drawable.btn_value_normal);
		btn_yugao.setBackgroundResource(R.drawable.btn_tomorrow);
		title_text.setVisibility(View.INVISIBLE);
		title_image.setVisibility(View.INVISIBLE);
		title_text_chaozhi.setVisibility(View.VISIBLE);
		title_image_chaozhi.setVisibility(View.VISIBLE);
		title_text_mingri.setVisibility(View.INVISIBLE);
		mode_image_chaozhi.setVisibility(View.VISIBLE);
		mode_image_mingri.setVisibility(View.INVISIBLE);
		mode_image.setVisibility(View.INVISIBLE);

	}
	// 设置按钮为明日高模式的效果
	private void setmingRiButton() {
		main_middle_spc.removeAllViews();
		if (mingriView == null) {
			mingriView = getLocalActivityManager().startActivity("mingri", new Intent(HomeActivity.this, MingRiGaoAty.class)) .getDecorView();
			mingriView.setLayoutParams(getFullParams());
			main_middle_spc.addView(mingriView);
		} else {
			main_middle_spc.addView(mingriView);
		}
		MingRiGaoAty mingri = new MingRiGaoAty();
		mingri.setLogic();
		btn_jinri.setBackgroundResource(R.drawable.btn_nine);
		btn_chaozhi.setBackgroundResource(R.drawable.btn_value);
		btn_yugao.setBackgroundResource(R.drawable.btn_tomorrow_normal);
		title_text.setVisibility(View.INVISIBLE);
		title_image.setVisibility(View.INVISIBLE);
		title_text_chaozhi.setVisibility(View.INVISIBLE);
		title_image_chaozhi.setVisibility(View.INVISIBLE);
		title_text_mingri.setVisibility(View.VISIBLE);
		mode_image_chaozhi.setVisibility(View.INVISIBLE);
		mode_image_mingri.setVisibility(View.VISIBLE);
		mode_image.setVisibility(View.INVISIBLE);
	}	
	// 按钮的点击监听器
	@Override
	public void onClick(View v) {
		// Tab switches reuse cached children, while sett_image opens SetActivity as a separate
		// activity outside the group.
		switch (v.getId()) {
		case R.id.btn_jinri:
			setJinriButton();
			break;
		case R.id.sett_image:
			Intent intent = new Intent(HomeActivity.this, SetActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_chaozhi:
			setchaozhiButton();
			break;
		case R.id.btn_yugao:
			setmingRiButton();
			break;
		}
	}
	// 返回 一个 LinearLayout.LayoutParams 全屏
	private LinearLayout.LayoutParams getFullParams() {
		// Both sizes match the parent; the RelativeLayout container converts these params to its
		// own type when the view is added, keeping both sizes.
		@SuppressWarnings("deprecation")
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		return params;
	}
	// 用来赋一些初始值操作
	private void state() {
		// Assigned first because money and the dimensions below are read through it.
		r = getResources();
		money = r.getString(R.string.money);
		// Scales from 0 to full size around the view centre.
		scale = new ScaleAnimation(0, 1.0f, 0, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);// 图标动画缩放设定
		scale.setDuration(300);// number显示动画的时间轴
		scale.setInterpolator(new OvershootInterpolator());// 设定动画的几种播放设定，
		JuSystem.setContext(this);// 设定上下文
		// 设定屏幕取宽度，根据画面中的image的宽度和高度动态设定margin的尺寸
		Configure.init(this);		
		// E.g. screenHeight 800 gives 400.
		List_spc_size = Configure.screenHeight / 2;// 动态获取条目的margin值
		screenWidth = Configure.screenWidth;// 获取当前屏幕的宽度
		Img_offset = (int) getResources().getDimension(R.dimen.image_size_offset);
		list_margin_left = (int) getResources().getDimension(R.dimen.list_img_left);
		// E.g. 400 minus an offset of 20 gives 380.
		List_size = List_spc_size - Img_offset; // 每一个条目的宽度
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);// layout加载引用
	}
	// 连按两次返回键退出
	@SuppressLint("ShowToast") @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event counts; key repeats while back is held are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!isExit) {
				isExit = true;
				// A second press within 2 s exits the process. A TimerTask runs only once, so each
				// first press schedules a new one that runs the reset; hasTask stays true until
				// it has run.
				Toast.makeText(this, R.string.pressagain, Toast.LENGTH_SHORT).show();
				if (!hasTask) {
					hasTask = true;
					tExit.schedule(new TimerTask() { @Override public void run() { task.run(); } }, 2000);
				}
			} else {
				finish();
				System.exit(0);
			}
		}
		// Returns false for every key, including the back press handled above.
		return false;
	}
	
	 /**
	  * The Timer runs the reset on its own background thread, so isExit and hasTask are written
	  * off the UI thread.
	  */
	 Timer tExit = new Timer();
     TimerTask task = new TimerTask() {
            @Override
            public void run() {
            isExit = false; 
            hasTask = false;
            }
       };
}
