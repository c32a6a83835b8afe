/*
 * getConfig opens the compiled sdk_config XML resource, located by name through ResourceLookup,
 * and reports whether its first element is named anything other than false. parse pulls an Alipay
 * payment result out of an XML string into an AlipayPayDetail. Both walk pull-parser events
 * forward and swallow parse errors, returning whatever they have so far.
 */
package cn.brisatix.upay.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Xml;

import cn.brisatix.upay.bean.AlipayPayDetail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PayXmlParser {
	private static final String TAG = PayXmlParser.class.getSimpleName();

	/**
	 * 读取sdk_config的第一个标签，标签名为false时返回false
	 */
	public static boolean getConfig(Context context) {
		boolean result = false;
		ResourceLookup resourceLoo = new ResourceLookup(context.getPackageName());
		// The resource ID comes from reflection on the app's R class, which yields 0 when the name
		// is not found.
		XmlResourceParser xmlPullParser = context.getResources().getXml(resourceLoo.getXml("sdk_config"));
		try {
			// Returns at the first start tag, so only the root element's name matters; a document
			// with no element leaves result false.
			while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
					if (xmlPullParser.getName().equals("false")) {
						result = false;
					} else {
						result = true;
					}
					return result;
				}
				xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit from the loop, including the early return, so the resource parser
			// is closed.
			xmlPullParser.close();
		}
		return result;
	}

	public static AlipayPayDetail parse(final String strXML) {
		AlipayPayDetail alipayPayDetail = null;
		// Null or empty input returns null; any other input returns a bean, even if nothing in it
		// matched.
		if (TextUtils.isEmpty(strXML)) {
			return alipayPayDetail;
		}
		alipayPayDetail = new AlipayPayDetail();
		XmlPullParser xmlParser = Xml.newPullParser();
		ByteArrayInputStream in = new ByteArrayInputStream(strXML.getBytes(Charset.forName("UTF-8")));
		try {
			// The byte stream is decoded as UTF-8, matching how it was encoded.
			xmlParser.setInput(in, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
					case XmlPullParser.START_TAG:
						String tag = xmlParser.getName();
						// Tag names match ignoring case at any depth; nextText leaves the parser
						// on the closing tag, which the next() below steps past. An element with
						// child elements makes nextText throw, ending parsing with the fields read
						// so far.
						if (tag.equalsIgnoreCase("buyer_logon_id")) {
							alipayPayDetail.setBuyer_logon_id(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("buyer_user_id")) {
							alipayPayDetail.setBuyer_user_id(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("gmt_payment")) {
							alipayPayDetail.setGmt_payment(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("out_trade_no")) {
							alipayPayDetail.setOut_trade_no(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("total_fee")) {
							alipayPayDetail.setTotal_fee(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("trade_no")) {
							alipayPayDetail.setTrade_no(xmlParser.nextText());
						}
						break;
					default:
						break;
				}
				evtType = xmlParser.next();
			}
		} catch (Exception e) {
			Logger2.d(TAG, e.toString());
		}
		return alipayPayDetail;
	}
}
