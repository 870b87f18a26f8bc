/*
 * Binds the static ImageList.Array_Jingri_Info list to the large good_list_big_item row, where the
 * picture spans List_size pixels and no discount text is set. HomeActivity.inflater,
 * HomeActivity.r and HomeActivity.List_size must be ready before the first row is requested. Child
 * views are cached in a ViewHolder tag so recycled rows are just rebound. Each picture loads
 * asynchronously and scales in only when freshly downloaded.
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
import com.ixmerex.lezhe.bean.JingriBean;

import hezi.lezhe.R;

import java.text.DecimalFormat;

public class JingRiBigAdp extends BaseAdapter {


	@Override
	public int getCount() {
		return ImageList.Array_Jingri_Info.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View relativeLayout, ViewGroup parent) {
		final JingriBean goods = ImageList.Array_Jingri_Info.get(position);
		ViewHolder viewHolder = null;
		// Sizes are applied only when a row is inflated; recycled rows keep them.
		if (relativeLayout == null) {
			relativeLayout = HomeActivity.inflater.inflate(
					R.layout.good_list_big_item, null);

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
			
			// Frame exceeds the image by 20 pixels in width and 30 in height. With List_size 300
			// the frame is 320x330 around a 300x300 image.
			LayoutParams param1 = 
					new LayoutParams(
							HomeActivity.List_size+20,
							HomeActivity.List_size+30);
			param1.addRule(RelativeLayout.CENTER_IN_PARENT);
			param1.setMargins(15, 10, 15, 10);
			viewHolder.list_img_spc.setLayoutParams(param1);
			
			LayoutParams param2 = 
					new LayoutParams(
							HomeActivity.List_size,
							HomeActivity.List_size);
			param2.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewHolder.list_item_img.setLayoutParams(param2);
			
			relativeLayout.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) relativeLayout.getTag();
		}

		// discount is read too, even though this row never shows it.
		float now_price = ImageList.toFloat(goods.getNow_price());
		float discount = ImageList.toFloat(goods.getDiscount());
		DecimalFormat fnum = new DecimalFormat("##0.0");
		
		float old_price = ImageList.toFloat(goods.getOrigin_price());
		
		viewHolder.list_name.setText(goods.getTitle());
		// Current price is shown as the bean's raw string, not the parsed float.
		viewHolder.list_now_price.setText(goods.getNow_price());
		// Original price goes through fnum, so 12 shows as "12.0" and 12.36 as "12.4".
		viewHolder.list_old_price.setText(HomeActivity.r.getString(R.string.money)+fnum.format(old_price));
		
		// Placeholder img_list is shown until loading completes; cached images skip the scale
		// animation.
		UrlImageViewHelper.setUrlDrawable(viewHolder.list_item_img,goods.getPic_url(),R.drawable.img_list, new UrlImageViewCallback() {

			@Override
			public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,boolean loadedFromCache) {
				if (!loadedFromCache) {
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
	 * Holds the views found at inflation so later binds avoid findViewById.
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
