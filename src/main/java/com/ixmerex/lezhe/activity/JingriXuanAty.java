/*
 * Shows a goods list inside HomeActivity in two layouts, a large list and a compact list, and
 * flips between them with paired rotations chosen by the static ImageList.bigMode. GetJingriInfo
 * loads goods for a category index on a background thread. It shows the spinner and disables the
 * host's tab buttons and title views, posts the item count to MyHandler for a sliding banner, then
 * swaps the results into ImageList.Array_Jingri_Info on the UI thread. Tapping the title opens a
 * category grid popup that reloads with the chosen index. Tapping an item opens the next activity
 * with a URL built from HomeActivity's static strings.
 */
package com.ixmerex.lezhe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.anmi.Rotate3D;
import com.ixmerex.lezhe.adapter.GridSelectAdapter;
import com.ixmerex.lezhe.adapter.JingRiAdp;
import com.ixmerex.lezhe.adapter.JingRiBigAdp;
import com.ixmerex.lezhe.bean.ImageList;
import com.ixmerex.lezhe.bean.JingriBean;
import com.ixmerex.lezhe.tools.JuSystem;

import hezi.lezhe.R;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi") public class JingriXuanAty extends Activity implements AdapterView.OnItemClickListener ,View.OnClickListener{
	private ListView big_good_list;
	public static JingRiBigAdp Bigadapter;
	private ListView smile_good_list;
	private JingRiAdp adapter;
	public static TextView title_text;
	public static RelativeLayout smile_list_relat;
	public static RelativeLayout big_list_relat;
	private GridView gridView_select;
	public static RelativeLayout pop_windows_relat;
	public PopupWindow popupWindow;
	private ProgressBar loading_bar;
	public static Button btn_jinri;// 按钮-今日
	public static Button btn_chaozhi;// 按钮-超值
	public static Button btn_yugao;// 按钮-预告
	/**
	 * Static and set from HomeActivity.mode_image in initialize(), so setLogic on any instance,
	 * including the one HomeActivity constructs, reaches the host's icon.
	 */
	private static ImageView mode_image;// 动画模式图标
	public static ImageView title_image;// 标题图标
	public static GridSelectAdapter GridSelectadapter;
	private int fromY = 0;// 设定show_bar显示的动画起始坐标
	private int toYDelta = 0; // 设定结束坐标
	public static TranslateAnimation animation = null;
	private MyHandler handler;// 定义handler
	public static int screenWidth = 0;
	/**
	 * Separate from HomeActivity's flags of the same names.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	private TextView show_bar_text;
	/**
	 * rotate3d and rotate3d2 turn the large list into the compact one; rotate3d3 and rotate3d4 do
	 * the reverse.
	 */
	public static Rotate3D rotate3d;                       //旋转
	public static Rotate3D rotate3d2;                       //旋转
	public static Rotate3D rotate3d3;                       //旋转
	public static Rotate3D rotate3d4;                       //旋转
	public static RelativeLayout relat_show_bar;// 背景
	public static int mCenterX;
	public static int mCenterY;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jingrixuan);	
		// initAnimation creates the rotations and handler, and initialize finds the views;
		// setLogic needs both and so runs after them.
		initAnimation();	 //初始化一些动画
		initialize();    //初始化
		setLogic();		//初始化一个逻辑算法
		setOnClickListeners();  //添加监听器
		// Category index 0 loads first, matching the first grid entry that is flagged selected
		// when the popup is built.
		GetJingriInfo(0);   //接口返回的每日精选数据
		// Attached after setLogic has started a rotation; the rotation begins on the next draw
		// after onCreate returns, so these listeners are in place when it starts.
		initRotate3d();	    //旋转初始化			
	}
	//根据当前模式设置图标并播放切换动画
	public void setLogic(){
		// When bigMode is true, the compact list rotates out and the large list is shown; when
		// false, the large list rotates out and the compact list is shown. The icon is set to show
		// the other mode.
		if (ImageList.bigMode) {
			mode_image.setImageResource(R.drawable.btn_big_mode);
			smile_list_relat.startAnimation(rotate3d3);
		} else if (!ImageList.bigMode) {
			mode_image.setImageResource(R.drawable.btn_mode);
			big_list_relat.startAnimation(rotate3d);
		}
	}
	//弹出分类选择窗口
	public void createPopWindows(View v) {
		// The popup and its grid are built once and reused on later opens.
		if(popupWindow == null){
			// getParent() is the hosting HomeActivity, because a child activity's context cannot
			// host a popup window.
			View vi = LayoutInflater.from(getParent()).inflate(
					R.layout.pop_windows, null);
			popupWindow = new PopupWindow(vi, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			gridView_select = (GridView) vi.findViewById(R.id.gridView_select);
			pop_windows_relat = (RelativeLayout) vi
					.findViewById(R.id.pop_windows_relat);
			gridView_select.setAdapter(GridSelectadapter);		
			ImageList.GetListItemInfo(HomeActivity.popGridInfo);
			// get(0) needs GridList_item_Info to be non-empty once GetListItemInfo has run.
			ImageList.GridList_item_Info .get(0).setFlag(1);
			gridView_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// setWidgetIsZero is called on the list, then only the tapped index is
					// flagged, goods reload for that index, and the grid redraws.
					ImageList.setWidgetIsZero(ImageList.GridList_item_Info);
					ImageList.GridList_item_Info.get(arg2).setFlag(1);
					GetJingriInfo(arg2);
					popupWindow.dismiss();
					GridSelectadapter.notifyDataSetChanged();
				}
			});
		}
		// A focusable popup with a background drawable is dismissed by a tap outside it or by
		// back.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(title_text, 0, 0);
		ScaleAnimation scale;
		// The pivot is the left edge at mid-height, so the grid grows out from the left over 200
		// ms.
		scale = new ScaleAnimation(0, 1.0f, 0, 1.0f,Animation.RELATIVE_TO_SELF,0F,Animation.RELATIVE_TO_SELF,0.5f);
		scale.setDuration(200);
		pop_windows_relat.startAnimation(scale);
	}
	//给各个按钮以后图片添加监听器
	private void setOnClickListeners() {
		big_good_list.setOnItemClickListener(this);
		smile_good_list.setOnItemClickListener(this);
		mode_image.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_image.setOnClickListener(this);
	}
	// 按钮的点击监听器
	@Override
	public void onClick(View v) {
		// The title text and title image both open the category popup.
		switch (v.getId()) {
		case R.id.title_text:
		case R.id.title_image:
			createPopWindows(v);
		break;
		case R.id.mode_image:
			// Plays the host's shared scale animation on the icon, flips bigMode, and rotates out
			// the list being left.
			v.startAnimation(HomeActivity.scale);
			if (ImageList.bigMode) {
				ImageList.bigMode = false;
				mode_image.setImageResource(R.drawable.btn_mode);
				big_list_relat.startAnimation(rotate3d);
			} else if (!ImageList.bigMode) {
				ImageList.bigMode = true;
				mode_image.setImageResource(R.drawable.btn_big_mode);
				smile_list_relat.startAnimation(rotate3d3);
			}
		break;
		default:
		break;
		}
	}
	/**
	 * 点击条目时跳转到商品页面
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position from either list is used as the index into ImageList.Array_Jingri_Info.
		JingriBean bean = ImageList.Array_Jingri_Info.get(arg2);
		// E.g. item id 123 gives tao_url, then 123, then ixmerex_url.
		String url = HomeActivity.tao_url + bean.getNum_iid()+ HomeActivity.ixmerex_url;
		// 设置跳转页面
		Intent intent = new Intent(JingriXuanAty.this, TaobaoActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	// 初始化变量
	private void initialize() {
		// View.findViewById returns the view itself when its id matches, so these are the host's
		// own title views.
		title_text = (TextView) HomeActivity.title_text.findViewById( R.id.title_text);
		title_image = (ImageView) HomeActivity.title_image.findViewById( R.id.title_image);
		show_bar_text = (TextView) findViewById(R.id.show_bar_text);
		relat_show_bar = (RelativeLayout) findViewById(R.id.relat_show_bar);
		// The banner is four fifths of the screen width and 50 px high, e.g. 576 px on a 720 px
		// screen.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				HomeActivity.screenWidth * 4 / 5, 50);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The -50 top margin starts the banner above the container, out of sight.
		params.setMargins(0, -50, 0, 0);
		relat_show_bar.setLayoutParams(params);
		mode_image = HomeActivity.mode_image;
		big_good_list = (ListView) findViewById(R.id.big_good_list);
		smile_good_list = (ListView) findViewById(R.id.smile_good_list);
		big_list_relat = (RelativeLayout) findViewById(R.id.big_list_relat);
		smile_list_relat = (RelativeLayout) findViewById(R.id.smile_list_relat);
		btn_jinri = HomeActivity.btn_jinri;
		btn_chaozhi = HomeActivity.btn_chaozhi;
		btn_yugao = HomeActivity.btn_yugao;
		loading_bar = HomeActivity.loading_bar;
		// Default icon only; setLogic in onCreate replaces it according to bigMode.
		mode_image.setImageResource(R.drawable.btn_big_mode);
		adapter = new JingRiAdp();
		Bigadapter = new JingRiBigAdp();
		GridSelectadapter = new GridSelectAdapter(JingriXuanAty.this);
	}
	private void GetJingriInfo(final int i) {
		// With no network nothing is loaded; the spinner and the buttons keep their current state.
		if(JuSystem.isNetworkConnected()){
			// isShown() is true only when the bar and all its parents are visible, so buttons are
			// disabled only while the spinner is actually on screen.
			loading_bar.setVisibility(View.VISIBLE);
			if(loading_bar.isShown())disableButtons();			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Reads the goods into a list of this thread's own; the shared list that the
					// adapters read is cleared and refilled on the UI thread below.
					final LinkedList<JingriBean> got = new LinkedList<JingriBean>();
					// i is the category index passed on to ImageList.
					ImageList.GetJingriFromData(i, got);
					final int length = got.size();
					// The count goes to MyHandler on the UI thread before the list swap is posted.
					Message msg = new Message();
					msg.obj = length;
					handler.sendMessage(msg);
					try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ImageList.Array_Jingri_Info.clear();
							ImageList.Array_Jingri_Info.addAll(got);
							// The large-list adapter is attached only if the compact list has
							// never been shown; otherwise both lists are told that the data
							// changed, the spinner is hidden and the buttons are enabled again.
							if (length > 0 && smile_good_list.getAdapter() == null) {
								big_good_list.setAdapter(Bigadapter);
								loading_bar.setVisibility(View.GONE);
								// After GONE, isShown() is false, so the buttons are re-enabled in
								// this branch as well.
								if(!loading_bar.isShown())enableButtons();								
							}else{
								Bigadapter.notifyDataSetChanged();
								adapter.notifyDataSetChanged();
								loading_bar.setVisibility(View.GONE);
								enableButtons();
							}
						}
					});
					}catch (Exception e) {}
				}
			}).start();
		}	
	}
	// 设置旋转参数,利用GROUP设置Y轴的侦翻效果
	@SuppressWarnings("deprecation")
	private void initRotate3d() {
		// adapterSet belongs to this listener, so the compact adapter is attached only on the
		// first switch to the compact list.
		rotate3d.setAnimationListener(new Animation.AnimationListener() {
			private int adapterSet = 0;
			@Override
			public void onAnimationStart(Animation animation) {
				smile_good_list.setVisibility(View.VISIBLE);
				if (adapterSet == 0) {
					smile_good_list.setAdapter(adapter);
					adapterSet = 1;
				}
				// The incoming half starts at once on the compact list while the large container
				// is hidden.
				smile_good_list.startAnimation(rotate3d2);
				big_list_relat.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		rotate3d3.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Mirrors the listener above: shows the large container with the incoming rotation
				// and hides the compact list.
				big_list_relat.setVisibility(View.VISIBLE);
				big_list_relat.startAnimation(rotate3d4);
				smile_good_list.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}
	//初始化一些全局变量
	private void initAnimation() {
		screenWidth = HomeActivity.screenWidth;
		// E.g. a 720 px width gives (720 - 576) / 2 = 72.
		fromY = (screenWidth - (screenWidth * 4 / 5)) / 2;
		toYDelta = fromY;
		handler = new MyHandler();
		// The banner slides from -50 to 40 px over 3 s with an overshoot; MyHandler starts it
		// after each load.
		animation = new TranslateAnimation(0, 0, -50, 40);
		animation.setDuration(3000);
		animation.setInterpolator(new OvershootInterpolator());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// E.g. a 720 x 1280 screen gives 360 and 640, which every rotation is built with.
		mCenterX = dm.widthPixels / 2; // 获取屏幕的宽的一半
		mCenterY = dm.heightPixels / 2; // 获取屏幕的高的一半
		// 大图转化为列表动画的参数的设置
		rotate3d = new Rotate3D(0, -90, 0, mCenterX, mCenterY);
		rotate3d2 = new Rotate3D(90, 0, 0, mCenterX, mCenterY);
		rotate3d.setDuration(500);
		rotate3d2.setDuration(500);
		// 列表转化大图动画的参数的设置
		rotate3d3 = new Rotate3D(0, 90, 0, mCenterX, mCenterY);
		rotate3d4 = new Rotate3D(-90, 0, 0, mCenterX, mCenterY);
		rotate3d3.setDuration(500);
		rotate3d4.setDuration(500);
	}
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj holds the boxed int count set in GetJingriInfo.
			int length = (Integer) msg.obj;
			show_bar_text.setText(""+ length );
			relat_show_bar.startAnimation(animation);
		}
	}
	/**
	 * Restores taps on the host's three tab buttons and the title views after a load.
	 */
	private void enableButtons(){
		btn_jinri.setClickable(true);
		btn_chaozhi.setClickable(true);
		btn_yugao.setClickable(true);
		title_text.setClickable(true);
		title_image.setClickable(true);
	}
	/**
	 * Blocks tab switches and the category popup while a load is running.
	 */
	private void disableButtons(){
		btn_jinri.setClickable(false);
		btn_chaozhi.setClickable(false);
		btn_yugao.setClickable(false);	
		title_text.setClickable(false);
		title_image.setClickable(false);
	}
	Timer tExit = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = false;
		}
	};
	@SuppressLint("ShowToast") 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same double-press pattern as HomeActivity; only the first down event of a press counts.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, R.string.pressagain, Toast.LENGTH_SHORT).show();
				if (!hasTask) {
					// A TimerTask runs only once, so each first press schedules a new one that runs
					// the reset; hasTask stays true until it has run.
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
}
