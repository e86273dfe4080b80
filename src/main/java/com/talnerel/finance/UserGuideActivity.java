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
 * 引导页: three pages (guide1..guide3) shown on the first start. The button on the last page, or a
 * swipe past the last page, stores "isFirst" = false in the "userInfo" preferences and opens
 * TabActivity.
 */
public class UserGuideActivity extends BaseActivity {

	private static final int[] PAGES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };

	private ViewPager viewPager;
	private View enterButton;
	/** true while a drag that started on the last page pulls further left */
	private boolean draggingPastEnd;
	private boolean entered;

	@Override
	public void initView() {
		setContentView(R.layout.user_guide);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		enterButton = findViewById(R.id.btn_next);
		enterButton.setOnClickListener(this);
		enterButton.setVisibility(View.GONE);

		viewPager.setAdapter(new GuideAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				enterButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// On the last page a pull to the left cannot move the pager, so it keeps reporting
				// the last page with no offset; anything else is a move back.
				if (position != PAGES.length - 1 || positionOffsetPixels != 0) {
					draggingPastEnd = false;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					draggingPastEnd = viewPager.getCurrentItem() == PAGES.length - 1;
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					if (draggingPastEnd && viewPager.getCurrentItem() == PAGES.length - 1) {
						enter();
					}
					draggingPastEnd = false;
				}
			}
		});
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		if (id == R.id.btn_next) {
			enter();
		}
	}

	/** Leaves the guide for good: remembers that it has been seen and opens the main tabs. */
	private void enter() {
		if (entered) {
			return;
		}
		entered = true;
		SharedPreferences sharedPre = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean("isFirst", false);
		editor.commit();
		startActivity(new Intent(this, TabActivity.class));
		finish();
	}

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
