/*
 * Shows a list of upcoming-price items in one of two layouts, big or small, and flips between them
 * with paired 3D rotations. Views and buttons owned by HomeActivity are fetched into static
 * fields, and the current layout is kept in the global ImageList.bigMode. onCreate must run
 * initAnimation before setLogic, because setLogic starts the rotations. It must run initialize
 * before both, because initialize fills the view fields. A load runs on a worker thread, posts the
 * item count to MyHandler for the slide-in bar, then swaps the shared ImageList.Array_Yugao_Info
 * on the UI thread, and HomeActivity's tab buttons stay disabled meanwhile.
 */
package com.ixmerex.lezhe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.anmi.Rotate3D;
import com.ixmerex.lezhe.adapter.GridSelectAdapter;
import com.ixmerex.lezhe.adapter.MingRiBigAdp;
import com.ixmerex.lezhe.adapter.MingriAdp;
import com.ixmerex.lezhe.bean.ImageList;
import com.ixmerex.lezhe.bean.YuGaoBean;
import com.ixmerex.lezhe.tools.JuSystem;

import hezi.lezhe.R;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 价格预告
 */
public class MingRiGaoAty extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{

    /**
     * These static view references point at views of this instance or of HomeActivity, and
     * initialize reassigns them each time onCreate runs.
     */
    public static RelativeLayout relat_show_bar;
    public static RelativeLayout big_list_relat;
    public static RelativeLayout smile_list_relat;
    public static RelativeLayout pop_windows_relat;
    public static TextView title_text_mingri;
    public static TextView show_bar_text;
    public static ListView  big_good_list;
    public static ListView  smile_good_list;
    private static ImageView mode_image_mingri;
    public static ProgressBar loading_bar;                                  //进度圈
    public static TranslateAnimation animation = null;                      //屏幕里面跑动动画
    /**
     * Back-press state for the press-twice-to-exit check in onKeyDown: isExit marks a first press
     * in the last two seconds, and hasTask marks that the reset is already scheduled. Both are
     * static, so every instance shares them.
     */
    private static Boolean isExit = false;
    private static Boolean hasTask = false;
    public static MingriAdp adapter;
    public static GridSelectAdapter GridSelectadapter;
    public static MingRiBigAdp BigAdapter;
    public static Button btn_jinri;
    public static Button btn_chaozhi;
    public static Button btn_yugao;
    
    //3D旋转动画
    public static Rotate3D rotate3d;//平面转立体
    public static Rotate3D rotate3d2;//立体转平面
    public static Rotate3D rotate3d3;//平面转立体
    public static Rotate3D rotate3d4;//立体转平面
    /**
     * Screen centre in pixels, used as the pivot of all four rotations; a 1080 by 1920 display
     * gives 540 and 960.
     */
    public static int mCenterX;
    public static int mCenterY;
    
    /**
     * Timer whose background thread runs the delayed reset of the exit flags.
     */
    Timer tExit = new Timer(); 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mingrigao);
        initAnimation();
        initialize();
        setLogic();
        setOnClickListeners();
        GetYugaoInfo(0);
        initRotate3d();
    }
    
    /**
     * Plays the flip into the layout stored in ImageList.bigMode. Big mode starts rotate3d3 on the
     * small list container, whose listener then shows the big list and turns it in; small mode
     * does the reverse through rotate3d.
     */
    public void setLogic() { 
        if(ImageList.bigMode){
            mode_image_mingri.setImageResource(R.drawable.btn_big_mode);
            smile_list_relat.startAnimation(rotate3d3);
        }else if(!ImageList.bigMode){
            mode_image_mingri.setImageResource(R.drawable.btn_mode);
            big_list_relat.startAnimation(rotate3d);
        }
    }
   
    
    private void setOnClickListeners() {
        big_good_list.setOnItemClickListener(this);
        smile_good_list.setOnItemClickListener(this);
        title_text_mingri.setOnClickListener(this);
        mode_image_mingri.setOnClickListener(this);
    }

    private void initialize() {
        title_text_mingri = (TextView) HomeActivity.title_text_mingri.findViewById(R.id.title_text_mingri);
        show_bar_text = (TextView) findViewById(R.id.show_bar_text);
        relat_show_bar = (RelativeLayout) findViewById(R.id.relat_show_bar);
        // The bar is four fifths of the screen wide (720 pixels gives 576) and 50 pixels high. The
        // negative top margin of the same height places it just above its parent's top edge, out
        // of view until the animation moves it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HomeActivity.screenWidth*4/5,50);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, -50, 0, 0); 
        relat_show_bar.setLayoutParams(params);
        
        big_good_list = (ListView) findViewById(R.id.big_good_list);
        smile_good_list = (ListView) findViewById(R.id.smile_good_list);
        
        big_list_relat = (RelativeLayout) findViewById(R.id.big_list_relat);
        smile_list_relat = (RelativeLayout) findViewById(R.id.smile_list_relat);
        
        // These buttons and the loading bar belong to HomeActivity, and disableButtons and
        // enableButtons act on them directly to block tab switches during a load.
        btn_jinri = HomeActivity.btn_jinri;
        btn_chaozhi = HomeActivity.btn_chaozhi;
        btn_yugao = HomeActivity.btn_yugao;
        
        mode_image_mingri = (ImageView) HomeActivity.mode_image_mingri.findViewById(R.id.mode_image_mingri);
        loading_bar = HomeActivity.loading_bar;
        animation = JingriXuanAty.animation;
        
        adapter = new MingriAdp();
        BigAdapter = new MingRiBigAdp();
        // The handler is created here on the UI thread, so its messages are handled on the main
        // looper.
        handler = new MyHandler();
    }
    
    /**
     * When there is no network nothing happens: the bar stays hidden and the buttons stay
     * clickable.
     */
    private void GetYugaoInfo(int typeitemid) {
      if(JuSystem.isNetworkConnected()){
            loading_bar.setVisibility(View.VISIBLE);
            // The buttons are disabled only if the bar is really on screen, which also needs every
            // ancestor to be visible.
            if(loading_bar.isShown()){ disableButtons();}
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 在自己的列表里读取, 共享列表只在UI线程里更新
                    final LinkedList<YuGaoBean> got = new LinkedList<YuGaoBean>();
                    ImageList.GetYuGaoInfo(got);
                    final int length = got.size();
                    // The count is sent before the list swap is posted. Both land on the main
                    // thread queue in that order, so the bar text can change before the list does.
                    Message msg = new Message();
                    msg.obj = length;
                    handler.sendMessage(msg);
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The shared list is replaced only here on the UI thread, where
                                // the adapters and onItemClick read it.
                                ImageList.Array_Yugao_Info.clear();
                                ImageList.Array_Yugao_Info.addAll(got);
                                // With items, the adapter for the current mode is attached, which
                                // also refreshes its list. With an empty result, both adapters are
                                // told the data changed, so whatever list was showing empties.
                                if(length>0 && ImageList.bigMode){
                                    mode_image_mingri.setImageResource(R.drawable.btn_big_mode);
                                    big_good_list.setAdapter(BigAdapter);
                                    loading_bar.setVisibility(View.GONE);
                                    // After setVisibility(GONE), isShown is false, so the buttons
                                    // are re-enabled.
                                    if(!loading_bar.isShown()){enableButtons();}
                                }else if(length>0 && !ImageList.bigMode){
                                    mode_image_mingri.setImageResource(R.drawable.btn_mode);
                                    smile_good_list.setAdapter(adapter);
                                    loading_bar.setVisibility(View.GONE);
                                    if(!loading_bar.isShown()){enableButtons();}
                                }else{
                                    BigAdapter.notifyDataSetChanged();
                                    adapter.notifyDataSetChanged();
                                    loading_bar.setVisibility(View.GONE);
                                    enableButtons();
                                }
                            }
                        });
                    } catch (Exception e) { }
                }
            }).start();
        }
    }

    private void enableButtons() {
        btn_jinri.setClickable(true);
        btn_chaozhi.setClickable(true);
        btn_yugao.setClickable(true);
        title_text_mingri.setClickable(true);
    }
    
    private void disableButtons() {
        btn_jinri.setClickable(false);
        btn_chaozhi.setClickable(false);
        btn_yugao.setClickable(false);
        title_text_mingri.setClickable(false);
    }


    private void initAnimation() {
        //获取屏幕尺寸
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mCenterX  = dm.widthPixels/2;
        mCenterY  = dm.heightPixels/2;  
          
        // Each pair is one flip. rotate3d turns the big list out and rotate3d2 turns the small
        // list in; rotate3d3 and rotate3d4 do the same the other way round. Each rotation takes
        // 500 ms.
        rotate3d = new Rotate3D(0, -90, 0, mCenterX, mCenterY);  
        rotate3d2 = new Rotate3D(90, 0, 0, mCenterX, mCenterY);  
        rotate3d.setDuration(500);  
        rotate3d2.setDuration(500);
        
        rotate3d3 = new Rotate3D(0, 90, 0, mCenterX, mCenterY);  
        rotate3d4 = new Rotate3D(-90, 0, 0, mCenterX, mCenterY);  
        rotate3d3.setDuration(500);  
        rotate3d4.setDuration(500);

    }
    
    /**
     * 旋转效果监听
     */
    private void initRotate3d() {
        // The outgoing container's rotation starts the incoming one in its start callback, so both
        // lists move together. The outgoing container is set to GONE at that same moment.
        rotate3d.setAnimationListener(new Animation.AnimationListener() {
            // adapterSet is a field of this listener object, and initRotate3d makes a new listener
            // on each onCreate. So the adapter is attached by this callback once per activity
            // instance.
            int adapterSet = 0;
            @Override
            public void onAnimationStart(Animation animation) {
                
                smile_good_list.setVisibility(View.VISIBLE);
                /**
                 * 只在第一次旋转时设置适配器
                 */
                if(adapterSet==0){smile_good_list.setAdapter(adapter);adapterSet=1;}
                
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
            int adapterSet=0;

            @Override
            public void onAnimationStart(Animation animation) {
               big_list_relat.setVisibility(View.VISIBLE);
               if(adapterSet==0){big_good_list.setAdapter(BigAdapter);adapterSet=1;}
               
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
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        
        // Both list views use this handler, and the position is looked up in
        // ImageList.Array_Yugao_Info for either one.
        final YuGaoBean bean = ImageList.Array_Yugao_Info.get(arg2);
        // The product URL is HomeActivity.tao_url, then the item's num_iid, then
        // HomeActivity.ixmerex_url, joined with no separators.
        String url = HomeActivity.tao_url+bean.getNum_iid()+HomeActivity.ixmerex_url;
               
        Intent intent = new Intent(this, TaobaoActivity2.class);
        intent.putExtra("url", url);
        startActivity(intent);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mode_image_mingri:
            v.startAnimation(HomeActivity.scale);
            // The mode flag lives in ImageList, so the choice also applies to later loads and to
            // setLogic on the next onCreate.
            if(ImageList.bigMode){
                ImageList.bigMode = false;
                mode_image_mingri.setImageResource(R.drawable.btn_mode);
                big_list_relat.startAnimation(rotate3d);
               
            }else{
                ImageList.bigMode = true;
                mode_image_mingri.setImageResource(R.drawable.btn_big_mode);
                smile_list_relat.startAnimation(rotate3d3);
                
            }
                  
            break;

        default:
            break;
        }
        
    }
    
    @Override
    @SuppressLint("ShowToast")
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Only the first key-down of a back press counts; repeats from a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
            // A first press shows the toast and schedules the reset 2000 ms later. A second press
            // before the reset runs finishes the activity and ends the process.
            if(!isExit){
                isExit = true;
                Toast.makeText(this, R.string.pressagain, Toast.LENGTH_SHORT).show();
                if (!hasTask) {
                    // TimerTask只能执行一次, 每次新建
                    hasTask = true;
                    // The scheduled wrapper calls task.run, so the shared task object itself is
                    // never scheduled.
                    tExit.schedule(new TimerTask() { @Override public void run() { task.run(); } }, 2000);
                }
            }else {
                finish();
                System.exit(0);
            }
        } 
        // Returns false for every key, back included.
        return false;
    }
    
    /**
     * Clears both flags on the timer's thread, which ends the two-second window.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            isExit = false;
            hasTask = false;
        }
    };
    
    
    private MyHandler handler;
    /**
     * Receives the boxed item count from the loader thread and writes it into the bar text. It
     * then starts the animation shared from JingriXuanAty, which moves the bar into view.
     */
    @SuppressLint("HandlerLeak")
    public class MyHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int length = (Integer) msg.obj;
            show_bar_text.setText(length+"");
            relat_show_bar.startAnimation(animation);
        }
        
    }

    
}
