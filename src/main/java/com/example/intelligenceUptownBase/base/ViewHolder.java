/*
 * Plain holder for one row's views; the slots are generic, and each adapter decides which view
 * goes in which slot and leaves the rest null.
 */
package com.example.intelligenceUptownBase.base;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/** The views of one row of a MyBaseAdapter. */
public class ViewHolder {
	public TextView tv1, tv2, tv3, tv4, tv5;
	public ImageView iv1, iv2, iv3;
	public LinearLayout ll1, ll2;
	public CheckBox cb1;
	public ListView lv1;
}
