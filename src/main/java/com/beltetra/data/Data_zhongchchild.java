/*
 * Holds one item record as nine public String fields named after the keys in the sample above, set
 * by the constructor in declaration order.
 */
package com.beltetra.data;

public class Data_zhongchchild {
	/*
	[{"createtime":1462064909,"content":"<span style="white-space:normal;">1</span>","id":"1","title":"这个酒好喝，酸酸甜甜苹果味道","stock":"0","count":"0","img":"http://203.0.113.10/data/upload/20160530/57499ccf63702.png","money":"1","crowd_id":"1"},
	 */

	public String createtime;
	/**
	 * Per the sample, content carries an HTML fragment rather than plain text, and img carries an
	 * image address.
	 */
	public String content;
	public String id;
	public String title;
	public String stock;
	public String count;
	public String img;
	public String money;
	public String crowd_id;

	public Data_zhongchchild(String createtime, String content, String id, String title, String stock, String count, String img, String money, String crowd_id) {
		this.createtime = createtime;
		this.content = content;
		this.id = id;
		this.title = title;
		this.stock = stock;
		this.count = count;
		this.img = img;
		this.money = money;
		this.crowd_id = crowd_id;
	}
}
