/*
 * Click callbacks; the second form also carries an extra object.
 */
package com.beltetra.adapter;

import android.view.View;

public interface OnItemClickListener {
	public void OnItemClick(View view, int position);

	public void OnItemClick(View view, Object viewHolder, int position);
}
