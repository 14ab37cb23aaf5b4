/*
 * Builds a label in small white centred text over a drawable background. Each call returns a new
 * TextView, which the caller adds to its own layout.
 */
package com.belmedor.areabusassistant.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ViewUtil {
	/**
	 * 车辆图标：以 drawable 为背景，文字居中显示在上面
	 */
	public static View getView(String text, Context context, int drawable) {
		TextView view = new TextView(context);
		view.setBackgroundResource(drawable);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setTextSize(10);
		view.setText(text);
		return view;
	}
}
