/*
 * Binds each entry of the static ImageList.Array_Chaozhi_Info list to a compact row: a square
 * thumbnail sized from HomeActivity.List_size, the title, a discount followed by a suffix string,
 * the current price and a struck-through original price. Rows are inflated through
 * HomeActivity.inflater and read strings from HomeActivity.r, so HomeActivity must set both before
 * the list first asks for a view. Child views are cached in a ViewHolder tag so recycled rows are
 * only rebound. Pictures load asynchronously and pop in with an animation on their first download.
 */
package com.ixmerex.lezhe.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.ixmerex.lezhe.activity.HomeActivity;
import com.ixmerex.lezhe.bean.ImageList;
import com.ixmerex.lezhe.bean.chaozhiBean;

import hezi.lezhe.R;

import java.text.DecimalFormat;

public class ChaoZhiAdp extends BaseAdapter {


	@Override
	public int getCount() {
		return ImageList.Array_Chaozhi_Info.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean; the data stays in the static list,
		// indexed by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View relativeLayout, ViewGroup parent) {
		final chaozhiBean goods = ImageList.Array_Chaozhi_Info.get(position);
		ViewHolder viewHolder = null;
		// Lookups and sizing happen only when a row is first inflated. A recycled row keeps the
		// frame size it was given then, even if List_size changes later.
		if (relativeLayout == null) {
			relativeLayout = HomeActivity.inflater.inflate(
					R.layout.good_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.list_img_spc = (RelativeLayout) relativeLayout
					.findViewById(R.id.list_img_spc);
			viewHolder.list_item_img = (ImageView) relativeLayout
					.findViewById(R.id.list_item_img);

			viewHolder.list_name = (TextView) relativeLayout
					.findViewById(R.id.list_name);
			viewHolder.list_zhekou = (TextView) relativeLayout
					.findViewById(R.id.list_zhekou);
			viewHolder.list_now_price = (TextView) relativeLayout
					.findViewById(R.id.list_now_price);
			viewHolder.list_old_price = (TextView) relativeLayout
					.findViewById(R.id.list_old_price);
			viewHolder.list_old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			
			// Frame is a square of List_size/3 pixels, with pixel margins. With List_size 300 the
			// frame is 100x100 and the image inside is 90x90, leaving 5 pixels on each side.
			LayoutParams param1 = 
					new LayoutParams(
							HomeActivity.List_size/3,
							HomeActivity.List_size/3);
			param1.addRule(RelativeLayout.CENTER_VERTICAL);
			param1.setMargins(15, 10, 3, 10);
			viewHolder.list_img_spc.setLayoutParams(param1);
			
			LayoutParams param2 = 
					new LayoutParams(
							HomeActivity.List_size/3-10,
							HomeActivity.List_size/3-10);
			param2.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewHolder.list_item_img.setLayoutParams(param2);
			
			relativeLayout.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) relativeLayout.getTag();
		}

		// A missing or non-numeric price or discount reads as 0, so the row still shows.
		float now_price = ImageList.toFloat(goods.getNow_price());
		float discount = ImageList.toFloat(goods.getDiscount());
		// Pattern keeps at least one integer digit and exactly one decimal, so 7 gives "7.0" and
		// 123.456 gives "123.5".
		DecimalFormat fnum = new DecimalFormat("##0.0");
		
		float old_price = ImageList.toFloat(goods.getOrigin_price());
		
		viewHolder.list_name.setText(goods.getTitle());
		viewHolder.list_zhekou.setText(fnum.format(discount)+HomeActivity.r.getString(R.string.zhe));
		viewHolder.list_now_price.setText(fnum.format(now_price));
		viewHolder.list_old_price.setText(HomeActivity.r.getString(R.string.money)+fnum.format(old_price));
		
		// The img_list placeholder shows until the picture arrives. The callback animates only
		// fresh downloads, so scrolling back to a cached image does not replay the pop.
		UrlImageViewHelper.setUrlDrawable(viewHolder.list_item_img,goods.getPic_url(),R.drawable.img_list, new UrlImageViewCallback() {

			@Override
			public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,boolean loadedFromCache) {
				if (!loadedFromCache) {
					// Scales from zero to full size around the view's centre; the overshoot
					// interpolator briefly passes full size before settling.
					ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scale.setDuration(300);
					scale.setInterpolator(new OvershootInterpolator());
					imageView.startAnimation(scale);
				}
			}
		});
		
		
		return relativeLayout;
	}

	/**
	 * Caches the row's child views so a recycled row is rebound without further findViewById
	 * calls.
	 */
	class ViewHolder {
		RelativeLayout list_text_spc;
		TextView list_name;
		TextView list_zhekou;
		TextView list_old_price;
		TextView list_now_price;
		TextView btn_onsale;
		RelativeLayout list_img_spc;
		ImageView list_item_img;
		TextView text_price;
	}

}
