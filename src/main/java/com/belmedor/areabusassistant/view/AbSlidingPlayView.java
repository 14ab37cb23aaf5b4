package com.belmedor.areabusassistant.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

public class AbSlidingPlayView extends LinearLayout {
	public AbSlidingPlayView(Context context) {
		super(context);
	}

	public ViewPager getViewPager() {
		return null;
	}

	public void setOnPageChangeListener(AbOnChangeListener listener) {
	}

	public interface AbOnChangeListener {
		void onChange(int position);
	}
}
