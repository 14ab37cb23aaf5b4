/*
 * Always reporting focus lets a marquee-ellipsized TextView keep scrolling even while another view
 * holds real focus.
 */
package com.belmedor.areabusassistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终获得焦点的TextView，过长的文字可以跑马灯滚动
 */
public class FocusedTextView extends TextView {
	public FocusedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
