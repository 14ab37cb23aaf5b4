/*
 * Wraps a ViewPager in a LinearLayout and sends addView(View) into the pager's page list, so each
 * view added becomes a swipeable page. Page selections go to an optional listener.
 */
package com.belmedor.areabusassistant.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动切换的视图：每次addView(View)添加一页
 */
public class AbSlidingPlayView extends LinearLayout {
	private ViewPager mViewPager;
	private List<View> mViews = new ArrayList<View>();
	private AbOnChangeListener mChangeListener;
	/**
	 * Each page's view is itself the key the pager keeps, so isViewFromObject compares by identity
	 * and destroyItem removes that same view.
	 */
	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	public AbSlidingPlayView(Context context) {
		super(context);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		// A listener that was never set (null) just means page changes are ignored.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mChangeListener != null) {
					mChangeListener.onChange(position);
				}
			}
		});
		// super.addView is needed here, because the overridden addView would store the pager as a
		// page of itself.
		super.addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 添加一页 */
	@Override
	public void addView(View view) {
		mViews.add(view);
		// Without this call the pager keeps its old page count. Only this one-argument overload
		// turns a view into a page.
		mAdapter.notifyDataSetChanged();
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public void setOnPageChangeListener(AbOnChangeListener listener) {
		mChangeListener = listener;
	}

	public interface AbOnChangeListener {
		void onChange(int position);
	}
}
