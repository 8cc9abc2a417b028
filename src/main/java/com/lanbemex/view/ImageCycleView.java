/*
 * A FrameLayout holding one ViewPager built in code. show() makes one ImageView per url, loads it
 * through ImageLoader and gives it a click that posts the page's index to the caller's Handler. A
 * new PagerAdapter captures the page list and adds and removes those same views as the pager asks.
 * A single Runnable advances one page and reposts itself; show() removes it and restarts it only
 * for two or more pages, and detaching removes it, so at most one timer chain runs.
 */
package com.lanbemex.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture carousel: one page per url; with two or more it advances every four seconds, wrapping
 * after the last.
 * A click on page i sends message 99 with obj Integer i to the given handler.
 */
public class ImageCycleView extends FrameLayout {
	private static final long INTERVAL = 4000;
	private final ViewPager mViewPager;
	private final Runnable mAdvance = new Runnable() {
		@Override
		public void run() {
			// Needs an adapter with pages; with 3 pages it moves 0→1→2→0.
			mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount());
			postDelayed(this, INTERVAL);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImageResources(ArrayList<String> imageUrls, Handler handler) {
		show(imageUrls, handler, 99);
	}

	/**
	 * Builds the pages and restarts the timer; a click on page i sends what with obj Integer i.
	 */
	protected void show(List<String> imageUrls, final Handler handler, final int what) {
		final List<ImageView> pages = new ArrayList<ImageView>();
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Copying the loop index into a final local gives each listener its own page number.
			final int index = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(what, index).sendToTarget();
				}
			});
			ImageLoader.getInstance().displayImage(imageUrls.get(i), imageView);
			pages.add(imageView);
		}
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is one fixed view, so the view itself is the page key and
				// isViewFromObject compares by identity.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Removing the runnable first keeps repeated show() calls from stacking timers; with zero
		// or one page the timer stays off, which also keeps the modulo from dividing by zero.
		removeCallbacks(mAdvance);
		if (pages.size() > 1) {
			postDelayed(mAdvance, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting timer; reattaching does not restart it, only show() does.
		removeCallbacks(mAdvance);
		super.onDetachedFromWindow();
	}
}
