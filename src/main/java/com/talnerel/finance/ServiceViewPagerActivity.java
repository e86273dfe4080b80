/*
 * Full-screen pager over five service images. initView builds one ImageView per drawable in imgId,
 * hands them to MyPagerAdapter, and opens on the "position" extra, or 0 if absent. The adapter
 * adds and removes those same ImageView instances instead of creating new ones, and gives each the
 * shared listener, so tapping any page closes the activity, as does the off button.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talnerel.finance.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ServiceViewPagerActivity extends BaseActivity {

	private ViewPager mViewPager;
	//图片资源List
	private int[] imgId = {R.drawable.img_apply_bigfiance,R.drawable.img_apply_bigtax,
			R.drawable.img_apply_bigmonth,R.drawable.img_apply_bigplan,R.drawable.img_apply_biganalysis};
	/**
	 * Filled once in initView; page i is always the same instance, created from imgId[i].
	 */
	private List<ImageView> mImageViewList = new ArrayList<>();

	private ImageButton off;

	@Override
	public void initView() {
		// The title feature has to be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_service_view_pager);

		off = (ImageButton)findViewById(R.id.off);
		off.setOnClickListener(this);

		//初始化布局组件
		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		//为ViewPager准备数据资源，即上面的五张图片
		for (int i = 0; i < imgId.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imgId[i]);
			mImageViewList.add(imageView);
		}
		//设置ViewPager的适配器
		MyPagerAdapter adapter = new MyPagerAdapter();
		mViewPager.setAdapter(adapter);

		Intent intent = getIntent();
		if (intent != null) {
			int position = intent.getIntExtra("position", 0);
			mViewPager.setCurrentItem(position);
		}
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id){
			case R.id.off:
				finish();
				break;
			default:
		}

	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the ImageView itself, so identity is the right test.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The listener is set on every instantiation; it is the same shared object each time.
			container.addView(mImageViewList.get(position));
			mImageViewList.get(position).setOnClickListener(onClickListener);
			return mImageViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in mImageViewList for reuse when the page comes
			// back.
			container.removeView(mImageViewList.get(position));
		}

	}

	/**
	 * One listener for all pages; any image tap finishes the activity.
	 */
	private final MyOnClickListener onClickListener = new MyOnClickListener();

	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

}
