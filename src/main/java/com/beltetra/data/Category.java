package com.beltetra.data;

import java.io.Serializable;

/**
 * 商户经营类目。
 */
public class Category implements Serializable {
	public String categorycode;
	public String categoryname;

	public String getCategorycode() {
		return categorycode;
	}

	public String getCategoryname() {
		return categoryname;
	}
}
