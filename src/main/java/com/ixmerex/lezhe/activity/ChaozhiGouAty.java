/*
 * Loads a list of goods for a chosen category on a background thread, shows it in one of two list
 * layouts, and opens a tapped good by starting TaobaoActivity with a url. onCreate first builds
 * the rotations, then borrows title views, buttons and the loading bar from HomeActivity statics,
 * loads category 0, and plays the rotation that reveals the list picked by ImageList.bigMode. The
 * loader fills a private list, sends its size to MyHandler for the count banner, and then replaces
 * ImageList.Array_Chaozhi_Info on the UI thread, re-enabling the buttons it disabled. A popup grid
 * reloads another category, the mode icon flips bigMode and replays the rotations, and back must
 * be pressed twice within 2000 ms to exit.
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
import com.ixmerex.lezhe.adapter.ChaoZhiAdp;
import com.ixmerex.lezhe.adapter.ChaoZhiBigAdp;
import com.ixmerex.lezhe.adapter.GridSelectAdapter;
import com.ixmerex.lezhe.bean.ImageList;
import com.ixmerex.lezhe.bean.chaozhiBean;
import com.ixmerex.lezhe.tools.JuSystem;

import hezi.lezhe.R;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for the "chaozhi" product list. Most views and adapters are static fields, so another
 * instance of this activity replaces them for every user of these fields. The two lists are
 * switched with paired 3D rotations, and ImageList.bigMode picks which list is shown.
 */
public class ChaozhiGouAty extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static ListView big_good_list, smile_good_list;
	public static TextView show_bar_text;
	public static RelativeLayout relat_show_bar, smile_list_relat,
			big_list_relat, pop_windows_relat;
	public static Button btn_jinri, btn_chaozhi, btn_yugao;
	private static ImageView mode_image_chaozhi;
	public static TextView title_text_chaozhi;
	public static ImageView title_image_chaozhi;
	public static ProgressBar loading_bar;
	/**
	 * Taken from JingriXuanAty.animation in initialize; MyHandler plays it on relat_show_bar each
	 * time a load finishes.
	 */
	public static TranslateAnimation animation = null;
	public static ChaoZhiAdp adapter;
	public static ChaoZhiBigAdp BigAdapter;
	public static GridSelectAdapter GridSelectadapter;
	/**
	 * Half the screen width in pixels, and mCenterY is half the height; all four rotations use
	 * this point as their centre.
	 */
	public static int mCenterX;
	public static int mCenterY;
	/**
	 * Used in pairs: rotate3d's listener starts rotate3d2 on the smile list, and rotate3d3's
	 * listener starts rotate3d4 on the big list container; each lasts 500 ms.
	 */
	public static Rotate3D rotate3d, rotate3d2, rotate3d3, rotate3d4;
	private GridView gridView_select;
	/**
	 * Created on the UI thread in initialize, so its handleMessage runs there even though the
	 * loader thread sends to it.
	 */
	private MyHandler handler;
	/**
	 * Built on the first createPopWindows call and reused afterwards, along with its grid and
	 * click listener.
	 */
	public PopupWindow popupWindow;
	/**
	 * Per-instance timer that delays the reset of the exit flags by 2000 ms.
	 */
	Timer tExit = new Timer();
	/**
	 * Static, so all instances share it; set by the first back press and cleared by task when the
	 * delay ends.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chaozhigou);
		// Must run before setLogic, which starts rotate3d or rotate3d3, and before initRotate3d,
		// which attaches listeners to them.
		initAnimation();//初始化动画参数
		initialize();//初始化变量
		setLogic();//初始化显示逻辑
		setOnClickListeners();//监听事件
		GetChaoZhiInfo(0);//获取超值购数据
		initRotate3d();
		
		

	}

	public void setLogic() {
		// When bigMode is true this starts rotate3d3, whose listener shows the big list. When it
		// is false it starts rotate3d, whose listener shows the smile list.
		if (ImageList.bigMode) {
			mode_image_chaozhi.setImageResource(R.drawable.btn_big_mode);
			smile_list_relat.startAnimation(rotate3d3);
		} else if (!ImageList.bigMode) {

			mode_image_chaozhi.setImageResource(R.drawable.btn_mode);
			big_list_relat.startAnimation(rotate3d);

		}

	}

	private void setOnClickListeners() {
		big_good_list.setOnItemClickListener(this);
		smile_good_list.setOnItemClickListener(this);
		title_text_chaozhi.setOnClickListener(this);
		title_image_chaozhi.setOnClickListener(this);
		mode_image_chaozhi.setOnClickListener(this);

	}

	/**
	 * Only the first call inflates pop_windows, sets up the grid, loads its items from
	 * HomeActivity.popGridInfo and flags item 0. Every call, including later ones, shows the popup
	 * under the title text and plays its grow animation.
	 */
	public void createPopWindows(View v) {

		if (popupWindow == null) {

			View view = LayoutInflater.from(this).inflate(
					R.layout.pop_windows, null);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			gridView_select = (GridView) view.findViewById(R.id.gridView_select);
			pop_windows_relat = (RelativeLayout) view.findViewById(R.id.pop_windows_relat);
			gridView_select.setAdapter(GridSelectadapter);
			//默认选中第一项
			ImageList.GetListItemInfo(HomeActivity.popGridInfo);
			ImageList.GridList_item_Info.get(0).setFlag(1);
			gridView_select
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View itemView, int position, long id) {

							// Clears every item's flag before flagging the tapped one, so one item
							// stays marked; the grid position is passed straight to GetChaoZhiInfo
							// as the category index.
							ImageList.setWidgetIsZero(ImageList.GridList_item_Info);
							ImageList.GridList_item_Info.get(position).setFlag(1);
							GetChaoZhiInfo(position);
							popupWindow.dismiss();
							GridSelectadapter.notifyDataSetChanged();
						}
					});
		}

		

		// Focusable together with a background drawable lets a touch outside the popup, or back,
		// dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(title_text_chaozhi, 0, 0);
		// Grows from zero to full size on both axes, pivoting on the left edge and vertical middle
		// of pop_windows_relat, over 200 ms.
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(200);
		pop_windows_relat.startAnimation(animation);

	}

	/**
	 * The title views, mode icon, buttons and loading bar come from HomeActivity statics, so
	 * HomeActivity must have set them before this runs; the lists and banner come from this
	 * layout.
	 */
	private void initialize() {
		title_text_chaozhi = (TextView) HomeActivity.title_text_chaozhi
				.findViewById(R.id.title_text_chaozhi);
		title_image_chaozhi = (ImageView) HomeActivity.title_image_chaozhi
				.findViewById(R.id.title_image_chaozhi);
		show_bar_text = (TextView) findViewById(R.id.show_bar_text);
		relat_show_bar = (RelativeLayout) findViewById(R.id.relat_show_bar);
		// The banner is four fifths of HomeActivity.screenWidth wide, e.g. 1080 gives 864 px, and
		// 50 px tall; the top margin of -50, its own height, shifts it up by its full height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				4 * HomeActivity.screenWidth / 5, 50);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, -50, 0, 0);
		relat_show_bar.setLayoutParams(params);
		big_good_list = (ListView) findViewById(R.id.big_good_list);
		smile_good_list = (ListView) findViewById(R.id.smile_good_list);
		big_list_relat = (RelativeLayout) findViewById(R.id.big_list_relat);
		smile_list_relat = (RelativeLayout) findViewById(R.id.smile_list_relat);
		btn_jinri = HomeActivity.btn_jinri;
		btn_chaozhi = HomeActivity.btn_chaozhi;
		btn_yugao = HomeActivity.btn_yugao;
		mode_image_chaozhi = (ImageView) HomeActivity.mode_image_chaozhi
				.findViewById(R.id.mode_image_chaozhi);
		loading_bar = HomeActivity.loading_bar;
		animation = JingriXuanAty.animation;
		adapter = new ChaoZhiAdp();
		BigAdapter = new ChaoZhiBigAdp();
		GridSelectadapter = new GridSelectAdapter(this);
		handler = new MyHandler();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this handler, so position is read as an index into Array_Chaozhi_Info;
		// the url is tao_url, then the good's num_iid, then ixmerex_url.
		chaozhiBean bean = ImageList.Array_Chaozhi_Info.get(position);
		String url = HomeActivity.tao_url + bean.getNum_iid()
				+ HomeActivity.ixmerex_url;
		Intent intent = new Intent(ChaozhiGouAty.this, TaobaoActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
		
	}

	// 获取超值购数据
	private void GetChaoZhiInfo(final int index) {
		// With no network nothing is loaded, and the loading bar and the buttons stay as they are.
		if (JuSystem.isNetworkConnected()) {
			loading_bar.setVisibility(View.VISIBLE);// 显示提示条
			// isShown is true only when the bar and all its ancestors are visible, so the buttons
			// are disabled only if the bar really appears.
			if (loading_bar.isShown()) {
				disableButtons();
			}
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The goods are read into a list of this thread's own; the shared list that the
					// adapters read is changed on the UI thread below.
					final LinkedList<chaozhiBean> got = new LinkedList<chaozhiBean>();
					ImageList.GetChaoZhiFromData(index, got);//获取数据
					final int length = got.size();//取得超值购列表大小
					// The count is boxed as an Integer, which handleMessage unboxes; it is sent
					// before the shared list is replaced.
					Message msg=new Message();
					msg.obj=length;
					handler.sendMessage(msg);
					
					try {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ImageList.Array_Chaozhi_Info.clear();//清空列表
								ImageList.Array_Chaozhi_Info.addAll(got);
								// Three outcomes: goods in big mode attach BigAdapter to the big
								// list, goods in smile mode attach adapter to the smile list, and
								// an empty result only notifies both adapters, hides the bar and
								// re-enables the buttons.
								if (length > 0 && ImageList.bigMode == true) {
									
									// 大图模式
									mode_image_chaozhi
											.setImageResource(R.drawable.btn_big_mode);
									big_good_list.setAdapter(BigAdapter);// 设置适配器
									adapter.notifyDataSetChanged();
									loading_bar.setVisibility(View.GONE);// 隐藏提示条
									if (loading_bar.isShown()) {
										
									} else {
										enableButtons();
									}
								} else if (length > 0
										&& ImageList.bigMode == false) {
									
									// 笑脸模式
									mode_image_chaozhi
											.setImageResource(R.drawable.btn_mode);
									smile_good_list.setAdapter(adapter);
									BigAdapter.notifyDataSetChanged();
									loading_bar.setVisibility(View.GONE);
									if (loading_bar.isShown()) {
										
									} else {
										enableButtons();
									}

								} else {
									BigAdapter.notifyDataSetChanged();
									adapter.notifyDataSetChanged();
									loading_bar.setVisibility(View.GONE);
									enableButtons();
									
								}
							}
						});
					} catch (Exception e) {
					}

				}
			}).start();
			
			
			
		}

	}

	/**
	 * The tab buttons belong to HomeActivity, so disabling and enabling here also changes what
	 * HomeActivity's screen accepts.
	 */
	private void enableButtons() {
		btn_jinri.setClickable(true);
		btn_chaozhi.setClickable(true);
		btn_yugao.setClickable(true);
		title_text_chaozhi.setClickable(true);
		title_image_chaozhi.setClickable(true);
	}

	private void disableButtons() {
		btn_jinri.setClickable(false);
		btn_chaozhi.setClickable(false);
		btn_yugao.setClickable(false);
		title_text_chaozhi.setClickable(false);
		title_image_chaozhi.setClickable(false);
	}

	/**
	 * The centre comes from display metrics, e.g. 720 by 1280 gives (360, 640).
	 */
	private void initAnimation() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mCenterX = dm.widthPixels / 2;
		mCenterY = dm.heightPixels / 2;
		rotate3d = new Rotate3D(0, -90, 0, mCenterX, mCenterY);
		rotate3d2 = new Rotate3D(90, 0, 0, mCenterX, mCenterY);
		rotate3d.setDuration(500);
		rotate3d2.setDuration(500);
		rotate3d3 = new Rotate3D(0, 90, 0, mCenterX, mCenterY);
		rotate3d4 = new Rotate3D(-90, 0, 0, mCenterX, mCenterY);
		rotate3d3.setDuration(500);
		rotate3d4.setDuration(500);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title text falls through to the title image case, so both open the popup.
		case R.id.title_text_chaozhi:
			
		case R.id.title_image_chaozhi:
			
			createPopWindows(v);
			break;
		case R.id.mode_image_chaozhi:
			// Flips bigMode and starts the rotation on the container being hidden; its listener
			// then reveals the other list.
			v.startAnimation(HomeActivity.scale);
			if (ImageList.bigMode) {
				ImageList.bigMode = false;
				mode_image_chaozhi.setImageResource(R.drawable.btn_mode);
				big_list_relat.startAnimation(rotate3d);
			} else {
				ImageList.bigMode = true;
				mode_image_chaozhi.setImageResource(R.drawable.btn_big_mode);
				smile_list_relat.startAnimation(rotate3d3);
			}
			break;

		default:
			break;
		}
	}

	private void initRotate3d() {
		// adapterSet lives in each listener, so each list gets its adapter only on that listener's
		// first start. Work is done in onAnimationStart, so the incoming rotation begins and the
		// outgoing container is hidden at once, not after 500 ms.
		rotate3d.setAnimationListener(new Animation.AnimationListener() {
			int adapterSet = 0;

			@Override
			public void onAnimationStart(Animation animation) {
				smile_good_list.setVisibility(View.VISIBLE);
				if (adapterSet == 0) {

					smile_good_list.setAdapter(adapter);//设置适配器
					adapterSet = 1;
				}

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

			int adapterSet = 0;

			@Override
			public void onAnimationStart(Animation animation) {
				big_list_relat.setVisibility(View.VISIBLE);
				if (adapterSet == 0) {
					big_good_list.setAdapter(BigAdapter);//设置适配器
					adapterSet = 1;
				}

				// big_list_relat gets both rotate3d4 here and rotate3d3 from the caller; the later
				// startAnimation replaces the first on that view.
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
	@Override
	@SuppressLint("ShowToast")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press counts; auto-repeat events are ignored, and
		// false is returned on every path.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 ) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, R.string.pressagain,
						Toast.LENGTH_SHORT).show();
				if (!hasTask) {
					// A java.util.TimerTask runs only once, so each first press schedules a new one
					// that runs the reset; hasTask stays true until it has run.
					hasTask = true;
					tExit.schedule(new TimerTask() { @Override public void run() { task.run(); } }, 2000);
				}
			} else {
				// A second press before task resets isExit finishes this activity and ends the
				// whole process.
				finish();
				System.exit(0);
			}
		}
		return false;
	}
	
	// 重置退出标记
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = false;
		}
	};

	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int length = (Integer) msg.obj;
			// Shows the count as a decimal string, e.g. 12 becomes "12", then slides the banner
			// with the shared animation.
			show_bar_text.setText(""+length);
			relat_show_bar.startAnimation(animation);
		}

	}
}
