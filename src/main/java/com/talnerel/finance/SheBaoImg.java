/*
 * Full-screen pager showing three large images, opened at the page index passed in the "position"
 * extra. initView builds one ImageView per drawable up front, and the adapter adds and removes
 * those same views as pages scroll. Tapping any image or the close button finishes the activity.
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

/**
 * 社保大图页面
 */
public class SheBaoImg extends BaseActivity {

    private ImageButton off;
    private ViewPager mViewPager;
    /**
     * The page count and order come from this array, and a caller's "position" indexes into it.
     */
    private int[] imgId = {R.drawable.img_shebao_bigtu1, R.drawable.img_shebao_bigtu2, R.drawable.img_shebao_bigtu3};
    private List<ImageView> mImageViewList = new ArrayList<ImageView>();
    private final MyOnClickListener onClickListener = new MyOnClickListener();

    @Override
    public void initView() {
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_she_bao_img);
        off = (ImageButton) findViewById(R.id.off);
        off.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // 初始化图片集合
        for (int i = 0; i < imgId.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imgId[i]);
            mImageViewList.add(imageView);
        }
        MyPagerAdapter adapter = new MyPagerAdapter();
        mViewPager.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to the first page when the extra is absent. ViewPager clamps an index past
            // the end, so 5 with three pages opens the last one.
            int position = intent.getIntExtra("position", 0);
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void pressEvent(int rid) {
        super.pressEvent(rid);
        switch (rid) {
            case R.id.off:
                finish();
                break;
        }
    }

    /**
     * One shared instance is attached to every page, so tapping any image closes the viewer.
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageViewList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mImageViewList.get(position));
            mImageViewList.get(position).setOnClickListener(onClickListener);
            return mImageViewList.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the same instance lets it be added again when its page comes back into
            // range.
            container.removeView(mImageViewList.get(position));
        }
    }
}
