/*
 * Binds the same tomorrow's-goods list as MingRiBigAdp, but to compact rows whose picture frame is
 * a third of HomeActivity.List_size. getView reuses recycled rows through a ViewHolder tag. Each
 * call fills the title, discount and both prices by parsing the bean's strings with
 * ImageList.toFloat and formatting them to one decimal place. It then loads the picture
 * asynchronously, with a pop-in animation only for network loads.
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

public class MingriAdp extends BaseAdapter{
	
	@Override
	public int getCount() {
		// getView indexes this list by position, so its size bounds every position passed in.
		return ImageList.Array_Yugao_Info.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
	
		YuGaoBean goods = ImageList.Array_Yugao_Info.get(position);
		
		ViewHolder holder; 
	    // Only new rows are sized here. Recycled rows keep their holder, sizes and strike-through.
	    if(convertView==null){
	    	convertView = HomeActivity.inflater.inflate(R.layout.good_list_item2, null);  
	    	holder = new ViewHolder();  
		    holder.list_img_spc = (RelativeLayout) convertView.findViewById(R.id.list_img_spc);
		    holder.list_item_img = (ImageView) convertView.findViewById(R.id.list_item_img);
		    holder.list_name = (TextView)convertView.findViewById(R.id.list_name);
		    holder.list_zhekou = (TextView) convertView.findViewById(R.id.list_zhekou);
		    holder.list_now_price = (TextView) convertView.findViewById(R.id.list_now_price);
		    holder.list_old_price = (TextView) convertView.findViewById(R.id.list_old_price);
		    holder.list_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		    
			// Integer division: a List_size of 300 gives a 100 by 100 frame centred vertically and
			// a 90 by 90 picture centred in it. A List_size of 301 gives the same sizes.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HomeActivity.List_size/3, HomeActivity.List_size/3);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(15, 10, 3, 10);
			holder.list_img_spc.setLayoutParams(params);
			
			RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(HomeActivity.List_size/3 - 10, HomeActivity.List_size/3 - 10);
			img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.list_item_img.setLayoutParams(img_params);
			
			// Storing the holder on the tag lets a recycled view skip the findViewById lookups.
			convertView.setTag(holder);
	    }else{  
	         holder = (ViewHolder)convertView.getTag();  
	    }  
		
		// A missing or non-numeric price or discount reads as 0.
		float now_price = ImageList.toFloat(goods.getNow_price());
		float discount = ImageList.toFloat(goods.getDiscount());
		// "##0.0" keeps one decimal place: 12.34 shows as 12.3 and 39 as 39.0.
		java.text.DecimalFormat fnum = new java.text.DecimalFormat("##0.0");
		float old_price = ImageList.toFloat(goods.getOrigin_price());
		
		holder.list_name.setText(goods.getTitle());
		// The discount is followed by the zhe string. "5.5" shows 5.5 before it, and a missing
		// discount shows 0.0.
		holder.list_zhekou.setText(fnum.format(discount) + HomeActivity.r.getString(R.string.zhe));
		// Unlike the big row, the current price is reformatted, so "39" shows as 39.0.
		holder.list_now_price.setText(fnum.format(now_price));
		holder.list_old_price.setText(HomeActivity.r.getString(R.string.money) + fnum.format(old_price));
		
	    UrlImageViewHelper.setUrlDrawable(holder.list_item_img, goods.getPic_url(), R.drawable.img_list, new UrlImageViewCallback(){
			@Override
			public void onLoaded(ImageView imageView, Bitmap loadedBitmap,String url, boolean loadedFromCache) {
				// Cached loads skip the animation, so a row bound again from the cache does not
				// pop in again.
				if(!loadedFromCache){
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
