/*
 * Fills a ViewPager with one colored text page for each entry of the guide_pages string array; the
 * page count follows the array length. The start button opens MainActivity with FLAG 0 and
 * finishes this screen.
 */
package com.lanbemex.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.ui.main.MainActivity;

/**
 * The guide shown on the first run: a few pages, then a button that opens the main screen.
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Background colors used in turn; with more pages than colors, the fourth page (position 3)
	 * takes COLORS[0] again because 3 % 3 is 0.
	 */
	private static final int[] COLORS = {0xFFE94E77, 0xFFF5A623, 0xFF8D6E63};
	private ViewPager vp_guide;

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_guide);
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
	}

	@Override
	public void initHandler() {
	}

	@Override
	public void initData() {
		final String[] pages = getResources().getStringArray(R.array.guide_pages);
		vp_guide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the view itself, so the pager matches by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(mContext);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(24);
				page.setTextColor(0xFFFFFFFF);
				page.setBackgroundColor(COLORS[position % COLORS.length]);
				page.setText(pages[position]);
				// The pager shows only views added to the container here; destroyItem removes the
				// same view again when the page leaves range.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void setListener() {
		findViewById(R.id.btn_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_start) {
			Intent main = new Intent(mContext, MainActivity.class);
			main.putExtra("FLAG", 0);
			startActivity(main);
			// Finishing removes the guide from the back stack, so Back from the main screen
			// doesn't return to it.
			finish();
		}
	}
}
