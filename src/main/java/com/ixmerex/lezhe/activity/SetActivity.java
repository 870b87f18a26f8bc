/*
 * Hosts a settings page in a web view and turns its links into app actions. Command links open
 * feedback, clear the image cache or clear cookies; other non-web schemes go to the system; web
 * links open in TaobaoActivity. A load error blanks the page and shows the network warning, and
 * the failed URL is kept in a static field so a later start of it is caught too. Dialogs follow
 * the Activity's numeric id scheme through onCreateDialog, and back steps through web history
 * before closing with a custom transition. A cookie string that describes the device can be built
 * once, stored in preferences and set for a URL before loading.
 */
package com.ixmerex.lezhe.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.feedback.UMFeedbackService;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.ixmerex.lezhe.tools.Configure;
import com.ixmerex.lezhe.tools.JuSystem;
import com.ixmerex.lezhe.view.mWebview;

import hezi.lezhe.R;

public class SetActivity extends Activity{
    private ImageView set_back;
    private ProgressBar loading;
    private String url="http://settings.example/lezhe/view/set.php";
    private mWebview set_web;
    /**
     * Last URL that failed to load. It is static, so it survives across instances until a start of
     * that same URL clears it.
     */
    private static String failingurl = "";
    /**
     * Dialog ids passed to showDialog; the exit ids are public so other classes can use them.
     */
    private final static int dialog_loading=1;
    private final static int dialog_warn=3;
    public final static int dialog_exit=2;
    public final static int dialog_exit_no_work=4;
   
    private RelativeLayout top_spc;
    
    private String mDeviceID;
    public String AppVersion;
    public String Imei;
    public int  Screen_height,Screen_width;
    /**
     * Static, so the cookie string built by one instance is seen by all of them.
     */
    public static String cookieStr="";
    public CookieManager cookieManager;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_layout);
        
        top_spc = (RelativeLayout) findViewById(R.id.top_spc);
        // The top bar spans the screen width and a twelfth of its height; 1920 pixels gives 160.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(Configure.screenWidth, Configure.screenHeight/12);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        top_spc.setLayoutParams(params2);
        
        loading=(ProgressBar) findViewById(R.id.loading);
        set_web=(mWebview) findViewById(R.id.set_web);
        set_web.loadUrl(url);
        set_web.setWebViewClient(new WebViewClient(){
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                Uri uri = Uri.parse(link); 
               // 根据zhekou://前缀做相关处理，如反馈、清缓存等事件。
                if(link.equals("zhekou://user_feedback/")){
                    UMFeedbackService.openUmengFeedbackSDK(SetActivity.this);
                }else if(link.equals("zhekou://clean_cache/")){
                    UrlImageViewHelper.cleanup(SetActivity.this, 0);
                    Toast.makeText(SetActivity.this, getResources().getString(R.string.clearcache), Toast.LENGTH_SHORT).show();
                }else if(link.equals("zhekou://clean_set/")){
                    // The sync manager instance is created before the cookie manager is used, as
                    // the legacy cookie API expects.
                    CookieSyncManager.createInstance(SetActivity.this);  
                    CookieManager.getInstance().removeAllCookie();
                    Toast.makeText(SetActivity.this, getResources().getString(R.string.cleardate), Toast.LENGTH_SHORT).show();
                }else if(!uri.getScheme().equals("http") && !uri.getScheme().equals("https")){
                    Intent it = new Intent(Intent.ACTION_VIEW,uri);  
                    try{
                    SetActivity.this.startActivity(it); 
                    finish();
                    
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
            }else{
                    // Web links do not load here: they open in TaobaoActivity, with login set to
                    // "true" and the link passed as url.
                    Intent i = new Intent();
                    i.setClass(SetActivity.this,TaobaoActivity.class);
                    i.putExtra("login","true");
                    i.putExtra("url", link);
                    startActivity(i);
            }
                // Returning true for every link means the web view itself never follows a click.
                return true;
               }
            
            // The failed URL is kept so onPageStarted can catch a later load of it. The page is
            // blanked so the WebView's own error page is not shown.
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                failingurl = failingUrl;
                view.loadData("", "", "");
                showDialog(dialog_warn);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new start of the URL that failed is blanked and the warning is shown again.
                // The field is then cleared, so only one such later start is caught.
                if(url.equals(failingurl)){
                    view.loadData("", "", "");
                    failingurl = "";
                    showDialog(dialog_warn);
                }
                loading.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
        
        });
        // Downloads go to whatever app handles the URL; if none does, the exception is only
        // logged.
        set_web.setDownloadListener(new DownloadListener(){
            @Override
            public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
                //参数url就是要下载的附件（即要下载的东西）
                Uri uri = Uri.parse(url);  
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
                try {  
                    SetActivity.this.startActivity(intent); 
                }catch (Exception e) { 
                    e.printStackTrace();  
                }  
            }
        });
        
    
        set_back=(ImageView) findViewById(R.id.set_back);
        set_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The button scales from nothing to full size around its centre, with an
                // overshoot, over 300 ms. The activity then closes with the main_in and out
                // transition.
                ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                scale.setDuration(300);
                scale.setInterpolator(new OvershootInterpolator());
                v.startAnimation(scale);
                finish();
                overridePendingTransition(R.anim.main_in, R.anim.out);
            }
        });
        
        
        
    }
    
    //设置cookie
    @SuppressWarnings("unused")
    private void initCookieSet(){
        // The cookie string is built only when the "Cookie" preferences hold none. Later calls
        // read the stored copy, so the device values captured the first time stay in use.
        SharedPreferences settingSharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingSharedPreferences.edit();
        CookieSyncManager.createInstance(this);
        
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        
        if(settingSharedPreferences.getString("cookieStr", "").equals("")){
            AppVersion = JuSystem.getAppVersionName();
            Imei = JuSystem.getImei();
            mDeviceID = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID); 
            Screen_height = new JuSystem().getScreen_height();
            Screen_width = new JuSystem().getScreen_width();
            // The value is a single appCookie entry made of space-separated prefixed fields:
            // channel, version, device id, IMEI, and screen height and width.
            cookieStr = "appCookie="+"channel_"+getResources().getString(R.string.channel)+" "+"version_"+AppVersion+" "+"dtoken_"+mDeviceID+" "+"oid_"+Imei+" "+"height_"+Screen_height+" "+"width_"+Screen_width;
            editor.putString("cookieStr", cookieStr);
            editor.commit();
        }else{
            cookieStr = settingSharedPreferences.getString("cookieStr", "");
        }
    }
    
    /**
     * Needs cookieManager, which only initCookieSet assigns; the sync then writes the cookie to
     * storage right away.
     */
    public void setCookie(String url){
        cookieManager.setCookie(url,cookieStr);
        CookieSyncManager.getInstance().sync();   
    } 
    
    /**
     * Offline, nothing loads and the network warning appears instead. Online, the old view is
     * cleared and the cookie set before the load.
     */
    private void Loadurl(String url,WebView webview){
        if (JuSystem.isNetworkConnected()) {
            webview.clearView();
            webview.invalidate();
            setCookie(url);
            webview.loadUrl(url);
        }else {
            showDialog(dialog_warn);
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case dialog_loading:
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setTitle(getResources().getString(R.string.lodingwar));
            dialog.setMessage(getResources().getString(R.string.loding));
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            return dialog;
        // Confirming either exit dialog dismisses it and kills this whole process, not just the
        // activity.
        case dialog_exit:

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.backappmess);
            builder.setTitle(R.string.warn);//设置弹出框标题
            
            builder.setPositiveButton(R.string.sure,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                            android.os.Process
                                    .killProcess(android.os.Process
                                            .myPid());
                        }
            });
            builder.setNegativeButton(R.string.cancle,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.dismiss();

                        }
            });
            return builder.create();

        // Shown for load errors and when Loadurl finds no network; either button closes it.
        case dialog_warn:
            AlertDialog.Builder warn=new AlertDialog.Builder(this)
            .setTitle(R.string.neterror)
            .setMessage(R.string.neterrmessage)
            .setPositiveButton(R.string.refresh, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    
                }
            });
            return warn.create();
            
        case dialog_exit_no_work:
                AlertDialog.Builder noWorkBuilder = new AlertDialog.Builder(this);
                noWorkBuilder.setMessage(R.string.noworkbackappmess);
                noWorkBuilder.setTitle(R.string.warn);//设置弹出框标题
                noWorkBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                noWorkBuilder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();

                    }
                });
                return noWorkBuilder.create();
        default:
            break;
        }
        return null;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web view's history and leaves the activity only when there is no
        // page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if(set_web.canGoBack()){
                    set_web.goBack();                
                }else{
                        finish();
                        overridePendingTransition(R.anim.main_in, R.anim.out);
                }
        }
        // Returns false for every key.
        return false;
    }  
}
