/*
 * Holds one product record with an int percent and thirteen String fields, set by the constructor
 * in declaration order.
 */
package com.beltetra.data;

public class Data_zhongchou {
	/*
	 {"account_proxy_id":"0","allot_money":"0","count":"","create_time":"1462023033","end_time":"1462627832","id":"1","is_hot":"1","money":"1","status":"2","true_money":"5","update_time":"0","first":"","product_content":"","product_img":"<p style=""white-space: normal;""><img src=""http://203.0.113.10/data/upload/20160530/574983678d378.png"" style=""i
	 */
	public int percent;//比例
	public String count;//最后多少人
	/**
	 * status and type are compared as text: per the comments, "2" marks success and "1" marks a
	 * wealth-management product.
	 */
	public String status;//是否成功2为成功
	public String product_name;//产品名称
	public String true_money;//私募进度完成的金额
	/**
	 * In the sample, product_img holds an HTML fragment with an img tag, so it may need parsing
	 * before it can be loaded as an image.
	 */
	public String product_img;//产品图片
	public String type;//产品类型1为理财
	public String id;
	public String product_content;//产品内容
	public String end_time;//截止时间
	public String money;//众筹进度总额
	public String create_time;//创建时间
	public String is_hot;//是否热门
	public String start_time;//开始时间

	public Data_zhongchou(int percent, String count, String status, String product_name, String true_money, String product_img, String type, String id, String product_content, String end_time, String money, String create_time, String is_hot, String start_time) {
		this.percent = percent;
		this.count = count;
		this.status = status;
		this.product_name = product_name;
		this.true_money = true_money;
		this.product_img = product_img;
		this.type = type;
		this.id = id;
		this.product_content = product_content;
		this.end_time = end_time;
		this.money = money;
		this.create_time = create_time;
		this.is_hot = is_hot;
		this.start_time = start_time;
	}
}
