package com.beltetra.data;

import java.io.Serializable;

/**
 * 众筹子项（回报档位）。
 */
public class Datas_child implements Serializable {
	public String id;
	public String img;
	public String title;
	public String money;
	public String content;
	public String count;
	public String img1;
	public String img2;

	public String getTitle() {
		return title;
	}

	public String getMoney() {
		return money;
	}

	public String getCount() {
		return count;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getImg1() {
		return img1;
	}

	public String getImg2() {
		return img2;
	}
}
