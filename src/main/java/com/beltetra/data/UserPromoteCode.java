package com.beltetra.data;

import java.io.Serializable;

/**
 * 推广码 / 兑换机构。
 */
public class UserPromoteCode implements Serializable {
	public int id;
	public String name;
	public String description;
	public String limit;
	public String interest;
	public String link;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getLimit() {
		return limit;
	}

	public String getInterest() {
		return interest;
	}

	public String getLink() {
		return link;
	}
}
