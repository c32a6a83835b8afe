/*
 * Holds one boolean flag, silsdj, which is false until a caller sets it.
 */
package com.beltetra.data;

public class Datas_main {
	public boolean silsdj = false;
}
