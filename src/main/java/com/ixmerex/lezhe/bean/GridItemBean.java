/*
 * Holds one grid label and an int click flag, which ImageList sets or resets to 0.
 */
package com.ixmerex.lezhe.bean;

public class GridItemBean {
	private String ItemName;						//Grid 的字符标签
	private int flag;								//点击状态标记

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
