package com.talnerel.finance.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnerel.finance.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image pager with a row of dots (layout ad_cycle_view: the ViewPager adv_pager and the dot row
 * viewGroup). The caller loads each image through its ImageCycleViewListener, and UpdateInfo hears
 * which page is shown after every page change.
 */
public class ImageCycleView extends LinearLayout {

	/** Hooks through which the owner loads the images, sizes the pager and hears image taps. */
	public interface ImageCycleViewListener {
		/** Load imageURL into imageView. */
		void displayImage(String imageURL, ImageView imageView);

		/** Adjust the pager's layout params (e.g. its height) and apply them. */
		void setViewPagerParams(ViewPager vPager, ViewGroup.LayoutParams viewPagerParams);

		void onImageClick(int position, View imageView);
	}

	/** Told the index of the page now shown, after the user moves to another page. */
	public interface UpdateInfo {
		void updateInfo(int position);
	}

	private final ViewPager mAdvPager;
	private final LinearLayout mGroup;
	private final List<String> mImageUrls = new ArrayList<String>();
	private final List<ImageView> mDots = new ArrayList<ImageView>();
	private ImageCycleViewListener mImageCycleViewListener;
	private UpdateInfo mUpdateInfo;

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this, true);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mGroup = (LinearLayout) findViewById(R.id.viewGroup);
		mAdvPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
				if (mUpdateInfo != null && position < mImageUrls.size()) {
					mUpdateInfo.updateInfo(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Shows the given images (a copy of the list is kept, so the caller may reuse its list) from the
	 * first one on, with one dot per image.
	 */
	public void setImageResources(List<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
		mImageCycleViewListener = imageCycleViewListener;
		mImageUrls.clear();
		if (imageUrlList != null) {
			mImageUrls.addAll(imageUrlList);
		}

		mGroup.removeAllViews();
		mDots.clear();
		int margin = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < mImageUrls.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			dot.setLayoutParams(lp);
			mDots.add(dot);
			mGroup.addView(dot);
		}
		// A single image needs no dots.
		mGroup.setVisibility(mImageUrls.size() > 1 ? View.VISIBLE : View.GONE);

		mAdvPager.setAdapter(new ImageCycleAdapter(new ArrayList<String>(mImageUrls)));
		mAdvPager.setCurrentItem(0);
		showDot(0);

		if (mImageCycleViewListener != null) {
			mImageCycleViewListener.setViewPagerParams(mAdvPager, mAdvPager.getLayoutParams());
		}
	}

	public void setmUpdateInfo(UpdateInfo updateInfo) {
		mUpdateInfo = updateInfo;
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			mDots.get(i).setImageResource(i == position ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
		}
	}

	private class ImageCycleAdapter extends PagerAdapter {
		private final List<String> urls;

		ImageCycleAdapter(List<String> urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageCycleViewListener != null) {
						mImageCycleViewListener.onImageClick(position, v);
					}
				}
			});
			container.addView(imageView);
			if (mImageCycleViewListener != null) {
				mImageCycleViewListener.displayImage(urls.get(position), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
