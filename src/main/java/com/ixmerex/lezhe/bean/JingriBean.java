/*
 * Carries one of today's picks as plain strings. The parser fills it through the setters, and the
 * getters give back the id, title, picture, prices and discount. Nothing is parsed or checked
 * here, so a field whose setter is never called stays null.
 */
package com.ixmerex.lezhe.bean;

/**
 * One of today's picks, as ImageList.GetJingriFromData reads it from list_api.
 */
public class JingriBean {
	private String num_iid;
	private String title;
	private String pic_url;
	/**
	 * Prices stay as the text received, so a value such as "19.9" is not rounded or reformatted
	 * here.
	 */
	private String now_price;
	private String show_time;
	private String origin_price;
	/**
	 * The discount is stored as given, and the bean does not require it to be a number.
	 */
	private String discount;
	private String start_discount;
	/**
	 * These flags are kept as text like every other field, with no conversion to a boolean.
	 */
	private String is_vip_price;
	private String is_onsale;
	private String total_love_number;

	public String getNum_iid() {
		return num_iid;
	}

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getNow_price() {
		return now_price;
	}

	public void setNow_price(String now_price) {
		this.now_price = now_price;
	}

	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public void setOrigin_price(String origin_price) {
		this.origin_price = origin_price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setStart_discount(String start_discount) {
		this.start_discount = start_discount;
	}

	public void setIs_vip_price(String is_vip_price) {
		this.is_vip_price = is_vip_price;
	}

	public void setIs_onsale(String is_onsale) {
		this.is_onsale = is_onsale;
	}

	public void setTotal_love_number(String total_love_number) {
		this.total_love_number = total_love_number;
	}
}
