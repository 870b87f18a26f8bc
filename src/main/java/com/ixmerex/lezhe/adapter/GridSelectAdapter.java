/*
 * Fills a popup grid with one cell per entry of the static ImageList.GridList_item_Info list. Each
 * label comes from HomeActivity.popGridInfo at the same index, and each cell is coloured by its
 * entry's flag. The grid's returned view is reused, but the lookups, size and style are redone on
 * every call.
 */
package com.ixmerex.lezhe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixmerex.lezhe.activity.HomeActivity;
import com.ixmerex.lezhe.bean.GridItemBean;
import com.ixmerex.lezhe.bean.ImageList;

import hezi.lezhe.R;

public class GridSelectAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	
	public GridSelectAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ImageList.GridList_item_Info.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.pop_grid_item, null);
		}
		GridItemBean itemBean = ImageList.GridList_item_Info.get(position);
		// popGridInfo needs at least as many entries as GridList_item_Info, since position indexes
		// both.
		String[] popGridTexts = HomeActivity.popGridInfo; 
		RelativeLayout pop_item_relat = (RelativeLayout) convertView.findViewById(R.id.pop_item_relat);
		TextView pop_item_text = (TextView) convertView.findViewById(R.id.pop_item_text);
		
		// Size is reapplied on every call. With List_size 300 a cell is 95 by 40 pixels.
		LayoutParams param1 = 
				new LayoutParams(
						HomeActivity.List_size/4+20,
						HomeActivity.List_size/10+10);
		param1.addRule(RelativeLayout.CENTER_VERTICAL);
		pop_item_relat.setLayoutParams(param1);
		
		// flag 0: normal item, flag 1: selected item
		if(itemBean.getFlag()==0){
			pop_item_text.setTextColor(Color.BLACK);
			pop_item_relat.setBackgroundResource(R.drawable.btn_menu);
		}else if(itemBean.getFlag()==1){
			pop_item_text.setTextColor(Color.RED);
			pop_item_relat.setBackgroundResource(R.drawable.btn_menu_dir);
		}		
		pop_item_text.setText(popGridTexts[position]);
		return convertView;
	}

}
