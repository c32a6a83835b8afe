/*
 * Carries one String, str1, in a public field and has no constructor.
 */
package com.beltetra.data;

public class Datas_event2 {
	public String str1;
}
