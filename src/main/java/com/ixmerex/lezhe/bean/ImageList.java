/*
 * Fetches goods lists as JSON over HTTP, parses them into beans, and offers small helpers for
 * toasts, grid labels and price parsing. Each of the three readers gets its whole response through
 * GetDataFromUrl, which yields an empty string on any failure. A reader then takes the array under
 * "list" and copies each key that is present into a new bean. toFloat turns the beans' string
 * prices into numbers for display, and GetListItemInfo and setWidgetIsZero build and reset the
 * grid labels' click flags.
 */
package com.ixmerex.lezhe.bean;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the static lists that the adapters read directly, so they are shared, unsynchronised state
 * that only the UI thread may change. The goods are read into a list that the caller gives, which
 * the activities then move into these lists on the UI thread.
 */
public class ImageList {
	/**
	 * Rebuilt by GetListItemInfo and reset in place by setWidgetIsZero.
	 */
	public static final LinkedList<GridItemBean> GridList_item_Info = new LinkedList<GridItemBean>();
	public static final LinkedList<JingriBean> Array_Jingri_Info = new LinkedList<JingriBean>();
	public static final LinkedList<chaozhiBean> Array_Chaozhi_Info = new LinkedList<chaozhiBean>();
	/**
	 * Both Mingri adapters count and index this list directly.
	 */
	public static final LinkedList<YuGaoBean> Array_Yugao_Info = new LinkedList<YuGaoBean>();
	
	public static boolean bigMode = true;
	/**
	 * Toast.makeText needs a thread with a Looper, normally the UI thread.
	 */
	public static void createToast(Context context,String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	
	//读取网址返回的全部内容，按UTF-8转为字符串
	public static String GetDataFromUrl(String mUrl){
		// body starts empty, so any failure below returns "", which is the value the readers test
		// before parsing.
		String body = "";
		InputStream is = null;
		try {
            URL url = new URL(mUrl);
            // This opens a blocking network connection, so it must run off the UI thread.
            URLConnection uc = url.openConnection();
            
            is = uc.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            
            // The initial capacity of 100 bytes grows as bytes are appended.
            ByteArrayBuffer baf = new ByteArrayBuffer(100);
            
            int current = 0;
            // All bytes are collected before decoding, so a multi-byte UTF-8 character cannot be
            // split between reads.
            while ((current = bis.read()) != -1) {
                 baf.append((byte) current);
           }
            // Decodes as UTF-8 whatever charset the response declares.
            body = new String(baf.toByteArray(), "UTF-8");
        }
        catch (Exception e) {
                 e.printStackTrace();
       }
		finally {
			// Closing in finally releases the stream on failure too, and an error while closing is
			// ignored.
			try {
				if (is != null) is.close();
			} catch (Exception e) {
			}
		}
		
		return body;
	}
	
	//生成要显示的Grid标签
	public static void GetListItemInfo(String[] names){
		// Clearing first makes a repeated call replace the labels rather than append to them. An
		// empty array leaves the list empty.
		GridList_item_Info.clear();
		for(int i = 0; i < names.length; i++){
			GridItemBean bean = new GridItemBean();
			bean.setItemName(names[i]);
			// Every label starts at flag 0.
			bean.setFlag(0);
			GridList_item_Info.add(bean);
		}
	}
	
	// A price or discount as the adapters show it: 0 when the server left it out or sent no number.
	public static float toFloat(String value) {
		try {
			// "12.5" gives 12.5f, while null, "" or "abc" throw inside parseFloat and give 0.
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}
	
	/*主页上的Grid全部设置为没有点击*/
	public static void setWidgetIsZero(LinkedList<GridItemBean> ListBean)
	{
	    // Resets the flags in place on the same beans, and an empty list does nothing.
	    for(int i = 0; i < ListBean.size(); i++){
		    ListBean.get(i).setFlag(0);
	    }
    }
    
    /**
     * Appends to into without clearing it, so calling again for the same cid duplicates items.
     * Returns the size of this batch, or 0 on an empty or failed response.
     */
    public static int GetJingriFromData(int url_index, LinkedList<JingriBean> into)
    {
    	// cid is appended in decimal, so index 3 asks for cid=3.
    	String body = GetDataFromUrl("http://goods-api.example/jkjby/view/list_api.php?cid=" + url_index);
		int length = 0;
		try {
			// An empty body, which is how a failed fetch arrives, skips parsing and returns 0.
			if(!body.equals("")) {
					// A response that is not an object or has no "list" key throws JSONException,
					// which is caught below, and length stays 0.
					String data = new JSONObject(body).getString("list");
					JSONArray jsonarray = new JSONArray(data);
					// Taken before the loop, so the return value is the array's length.
					length = jsonarray.length();
					for(int i = 0; i < length; i++){
						JingriBean goods = new JingriBean();
						JSONObject object = jsonarray.getJSONObject(i);
						// has() guards each key, so an absent key leaves that bean field as
						// constructed. optString gives a JSON number as its text, so 12.5 becomes
						// "12.5".
						if (object.has("num_iid"))  {
							goods.setNum_iid(object.optString("num_iid"));
				        }
				        if (object.has("title")) {
				        	goods.setTitle(object.optString("title"));
				        }
				        if (object.has("pic_url")) {
				        	goods.setPic_url(object.optString("pic_url"));
				        }
				        if (object.has("now_price")) {
				        	goods.setNow_price(object.optString("now_price"));
				        }
				        if (object.has("show_time")) {
				        	goods.setShow_time(object.optString("show_time"));
				        }
				        if (object.has("origin_price")) {
				        	goods.setOrigin_price(object.optString("origin_price"));
				        }
				        if (object.has("discount")) {
				        	goods.setDiscount(object.optString("discount"));
				        }
				        if (object.has("start_discount")) {
				        	goods.setStart_discount(object.optString("start_discount"));
				        }
				        if (object.has("is_vip_price")) {
				        	goods.setIs_vip_price(object.optString("is_vip_price"));
				        }
				        if (object.has("is_onsale")) {
				        	goods.setIs_onsale(object.optString("is_onsale"));
				        }
				        if (object.has("total_love_number")) {
				        	goods.setTotal_love_number(object.optString("total_love_number"));
				        }
				        
				        // Beans are appended in array order after any items already in into.
				        into.add(goods);
					}
			 }
				
		  } catch (JSONException e) {
				e.printStackTrace();
		  }
		  return length;
    }
    
	
	/**
	 * Same parsing as GetJingriFromData but of value buys. It appends to into without clearing,
	 * and returns the batch size or 0.
	 */
	public static int GetChaoZhiFromData(int url_index, LinkedList<chaozhiBean> into)
	{
		 // Only the endpoint and bean type differ from GetJingriFromData; the parsing steps and
		 // return value are the same.
		 String body = GetDataFromUrl("http://goods-api.example/jkjby/view/tmzk19_9_api.php?cid=" + url_index);
		 int length = 0;
		 try {
				if(!body.equals("")) {
						String data = new JSONObject(body).getString("list");
						JSONArray jsonarray = new JSONArray(data);
						length = jsonarray.length();
						for(int i = 0; i < length; i++)	{
							chaozhiBean goods = new chaozhiBean();
							JSONObject object = jsonarray.getJSONObject(i);
							if (object.has("num_iid"))  {
								goods.setNum_iid(object.optString("num_iid"));
					        }
					        if (object.has("title")) {
					        	goods.setTitle(object.optString("title"));
					        }
					        if (object.has("pic_url")) {
					        	goods.setPic_url(object.optString("pic_url"));
					        }
					        if (object.has("now_price")) {
					        	goods.setNow_price(object.optString("now_price"));
					        }
					        if (object.has("show_time")) {
					        	goods.setShow_time(object.optString("show_time"));
					        }
					        if (object.has("origin_price")) {
					        	goods.setOrigin_price(object.optString("origin_price"));
					        }
					        if (object.has("discount")) {
					        	goods.setDiscount(object.optString("discount"));
					        }
					        if (object.has("start_discount")) {
					        	goods.setStart_discount(object.optString("start_discount"));
					        }
					        if (object.has("is_vip_price")) {
					        	goods.setIs_vip_price(object.optString("is_vip_price"));
					        }
					        if (object.has("is_onsale")) {
					        	goods.setIs_onsale(object.optString("is_onsale"));
					        }
					        if (object.has("total_love_number")) {
					        	goods.setTotal_love_number(object.optString("total_love_number"));
					        }
					        // Appended in array order without clearing into.
					        into.add(goods);
						}
				 }
					
			  } catch (JSONException e) {
					e.printStackTrace();
			  }
			  return length;
	}
	
	/**
	 * Reads tomorrow's goods, which both Mingri adapters show. It appends to into without
	 * clearing, so callers must give an empty list to avoid duplicate rows.
	 */
	public static int GetYuGaoInfo(LinkedList<YuGaoBean> into)
	{
		 // Takes no category and always fetches the same single endpoint.
		 String body = GetDataFromUrl("http://goods-api.example/jkjby/view/tomorrow_api.php?");
		 int length = 0;
		 try {
				// An empty body from a failed fetch returns 0 and adds nothing.
				if(!body.equals("")) {
						String data = new JSONObject(body).getString("list");
						JSONArray jsonarray = new JSONArray(data);
						// The returned count is the array length read here.
						length = jsonarray.length();
						for(int i = 0; i < length; i++)	{
							YuGaoBean goods = new YuGaoBean();
							JSONObject object = jsonarray.getJSONObject(i);
							if (object.has("num_iid"))  {
								goods.setNum_iid(object.optString("num_iid"));
					        }
					        if (object.has("title")) {
					        	goods.setTitle(object.optString("title"));
					        }
					        if (object.has("pic_url")) {
					        	goods.setPic_url(object.optString("pic_url"));
					        }
					        // A bean without now_price, origin_price or discount shows 0 there, as
					        // toFloat reads it.
					        if (object.has("now_price")) {
					        	goods.setNow_price(object.optString("now_price"));
					        }
					        if (object.has("origin_price")) {
					        	goods.setOrigin_price(object.optString("origin_price"));
					        }
					        if (object.has("discount")) {
					        	goods.setDiscount(object.optString("discount"));
					        }
					        // Unlike the other two readers, this one copies no show_time or
					        // total_love_number.
					        if (object.has("start_discount")) {
					        	goods.setStart_discount(object.optString("start_discount"));
					        }
					        if (object.has("is_vip_price")) {
					        	goods.setIs_vip_price(object.optString("is_vip_price"));
					        }
					        if (object.has("is_onsale")) {
					        	goods.setIs_onsale(object.optString("is_onsale"));
					        }
					        // Added in server order, so adapter positions follow the array.
					        into.add(goods);
						}
				 }
					
			  } catch (JSONException e) {
					e.printStackTrace();
			  }
			  return length;
	}
}
