/*
 * Shows the welcome image fading in over two seconds while the analytics agent is configured and
 * an update check starts. When the fade ends it opens HomeActivity and finishes itself, but only
 * if JuSystem reports a network connection; otherwise the welcome screen stays up.
 */
package com.ixmerex.lezhe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;
import com.ixmerex.lezhe.tools.JuSystem;

import hezi.lezhe.R;

public class WelcomeAty extends Activity {

	private Animation animation;
	private ImageView img_welcome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.onError(this);
		// 非wifi状态是否提示更新
		MobclickAgent.setUpdateOnlyWifi(false);
		// 关闭调试模式
		MobclickAgent.setDebugMode(false);
		// 启用自动提示更新
		MobclickAgent.updateAutoPopup = true;
		// 在线检测更新
		MobclickAgent.update(this);
		setContentView(R.layout.welcome);
		MobclickAgent.updateOnlineConfig(this);

		// JuSystem is given this context here, before the animation listener below can query it.
		JuSystem.setContext(this);

		img_welcome = (ImageView) findViewById(R.id.img_welcome);

		// Alpha runs from fully transparent to fully opaque; setAnimation makes it start when the
		// image is first drawn.
		animation = new AlphaAnimation(0, 1);
		animation.setDuration(2000);
		img_welcome.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (JuSystem.isNetworkConnected()) {
					Intent intent = new Intent(WelcomeAty.this,
							HomeActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

	}

}
