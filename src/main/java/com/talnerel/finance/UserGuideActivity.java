/*
 * Marks the first start as done as soon as the screen is built, then pages through the PAGES
 * drawables in a ViewPager, with one full-screen ImageView per page. The enter button appears only
 * on the last page; tapping it opens TabActivity and finishes this screen.
 */
package com.talnerel.finance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnerel.finance.base.BaseActivity;

/**
 * 引导页: three pages (guide1..guide3) shown on the first start. Once shown, "isFirst" = false is
 * stored in the "userInfo" preferences, so a later start goes to TabActivity; the button on the
 * last page opens TabActivity.
 */
public class UserGuideActivity extends BaseActivity {

	/**
	 * This array sets the page count and order, and both the adapter and the last-page test read
	 * its length, so adding a drawable here adds a page and moves the button to it.
	 */
	private static final int[] PAGES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };

	private View enterButton;

	@Override
	public void initView() {
		setContentView(R.layout.user_guide);
		SharedPreferences sharedPre = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before the pages show.
		sharedPre.edit().putBoolean("isFirst", false).commit();
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		enterButton = findViewById(R.id.btn_next);
		enterButton.setOnClickListener(this);
		// Hidden at first; only onPageSelected shows it again.
		enterButton.setVisibility(View.GONE);

		viewPager.setAdapter(new GuideAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages, the button is visible only at position 2 and is hidden again
				// when the user swipes back.
				enterButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		if (id == R.id.btn_next) {
			startActivity(new Intent(this, TabActivity.class));
			// finish takes the guide off the back stack, so pressing back from TabActivity does
			// not return here.
			finish();
		}
	}

	/**
	 * The pager uses each page's ImageView as its key object, which is why isViewFromObject
	 * compares identity and destroyItem removes that same view.
	 */
	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView page = new ImageView(UserGuideActivity.this);
			page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// FIT_XY stretches each image to fill the page and ignores its aspect ratio.
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(PAGES[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
