/*
 * Binds tomorrow's goods in ImageList.Array_Yugao_Info to large list rows, one row per bean at the
 * same index. getView inflates and sizes a row only when no recycled view is given, keeping its
 * child views in a ViewHolder stored on the view's tag. Each call then fills the title and prices
 * and starts an asynchronous picture load through UrlImageViewHelper. That load plays a pop-in
 * scale animation when the picture came from the network rather than from its cache.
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
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.ixmerex.lezhe.activity.HomeActivity;
import com.ixmerex.lezhe.bean.ImageList;
import com.ixmerex.lezhe.bean.YuGaoBean;

import hezi.lezhe.R;

import java.text.DecimalFormat;

public class MingRiBigAdp extends BaseAdapter {
	@Override
	public int getCount() {
		// This is the same list that getView indexes, so its size bounds every position the list
		// view asks for.
		return ImageList.Array_Yugao_Info.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, so getItem(3) is 3.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		YuGaoBean goods = ImageList.Array_Yugao_Info.get(position);
		
		
		ViewHolder holder; 
	    // Only a new row is built and sized here. A recycled row keeps the sizes and
	    // strike-through set when it was created, so a later change to List_size reaches new rows
	    // only.
	    if(convertView==null){
	    	convertView = HomeActivity.inflater.inflate(R.layout.good_list_big_item2, null);  
	    	holder = new ViewHolder();  
		    holder.list_img_spc = (RelativeLayout) convertView.findViewById(R.id.list_img_spc);
		    holder.list_item_img = (ImageView) convertView.findViewById(R.id.list_item_img);
		    holder.list_name = (TextView)convertView.findViewById(R.id.list_name);
		    holder.list_zhekou = (TextView) convertView.findViewById(R.id.list_zhekou);
		    holder.list_now_price = (TextView) convertView.findViewById(R.id.list_now_price);
		    holder.list_old_price = (TextView) convertView.findViewById(R.id.list_old_price);
		    holder.list_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		    
			// Sizes are in pixels: with List_size 300 the frame is 320 by 330 and the picture
			// inside it is 300 by 300, centred.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HomeActivity.List_size + 20, HomeActivity.List_size + 30);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.setMargins(15, 10, 15, 10);
			holder.list_img_spc.setLayoutParams(params);
			
			RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(HomeActivity.List_size, HomeActivity.List_size);
			img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.list_item_img.setLayoutParams(img_params);
			
			// The holder rides on the view's tag, so a recycled view skips the findViewById
			// lookups.
			convertView.setTag(holder);
	    }else{  
	         holder = (ViewHolder)convertView.getTag();  
	    }  
		
		// A price or discount that is missing or not numeric reads as 0, as for beans whose JSON
		// lacked these keys.
		float now_price = ImageList.toFloat(goods.getNow_price());
		float discount = ImageList.toFloat(goods.getDiscount());
		// Formats with one decimal place and at least one integer digit: 199 shows as 199.0, 12.34
		// as 12.3, and a missing origin price as 0.0.
		java.text.DecimalFormat fnum = new java.text.DecimalFormat("##0.0");
		float old_price = ImageList.toFloat(goods.getOrigin_price());
		
		holder.list_name.setText(goods.getTitle());
		// The current price is shown as the server's text, unformatted, unlike the old price
		// below.
		holder.list_now_price.setText(goods.getNow_price());
		holder.list_old_price.setText(HomeActivity.r.getString(R.string.money) + fnum.format(old_price));
		
	    // The img_list drawable shows until the download finishes and the callback runs.
	    UrlImageViewHelper.setUrlDrawable(holder.list_item_img, goods.getPic_url(), R.drawable.img_list, new UrlImageViewCallback(){
			@Override
			public void onLoaded(ImageView imageView, Bitmap loadedBitmap,String url, boolean loadedFromCache) {
				// Only network loads animate, so scrolling back to a cached picture does not
				// replay the pop-in.
				if(!loadedFromCache){
					// The picture grows from zero to full size about its own centre over 300 ms,
					// and the overshoot interpolator passes full size briefly before settling.
					final ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			        scale.setDuration(300);
			        scale.setInterpolator(new OvershootInterpolator());
			        imageView.startAnimation(scale);
				}
			}
	    });
	    
	    return convertView;
	}


	class ViewHolder {
		RelativeLayout list_img_spc;
	    ImageView list_item_img;
		TextView list_name;
		TextView list_zhekou;
		TextView list_now_price;
		TextView list_old_price;
		TextView text_price;
		RelativeLayout list_text_spc;
		TextView btn_onsale;
	 }
}
