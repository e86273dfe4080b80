/*
 * Shows five fixed drawable images in a full-screen pager, opening at the page given by the
 * "position" extra, which defaults to 0. The adapter reuses the same five ImageViews, adding each
 * one to the container when its page is needed and removing it when the page is dropped. Tapping
 * any image or the off button finishes the activity.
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

public class TaxImgActivity extends BaseActivity {

    /**
     * The array order defines the page indexes that the "position" extra refers to.
     */
    private int[] imgId = new int[]{
            R.drawable.img_apply_bigsafetax,
            R.drawable.img_apply_bigbg,
            R.drawable.img_apply_bigbefore,
            R.drawable.img_apply_bigafter,
            R.drawable.img_apply_bigconclusion
    };
    private List<ImageView> mImageViewList = new ArrayList<ImageView>();

    private ViewPager mViewPager;
    private final MyOnClickListener onClickListener = new MyOnClickListener();
    private ImageButton off;

    @Override
    public void initView() {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏顶部状态栏
        setContentView(R.layout.activity_tax_img);
        off = (ImageButton) findViewById(R.id.off);
        off.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        for (int i = 0; i < imgId.length; i++) {// 初始化要展示的5个ImageView
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imgId[i]);
            mImageViewList.add(imageView);
        }
        MyPagerAdapter adapter = new MyPagerAdapter();
        mViewPager.setAdapter(adapter);


        Intent intent = getIntent();
        if (intent != null) {
            int position = intent.getIntExtra("position", 0);
            // Called after setAdapter so the page exists; ViewPager clamps an index outside 0 to 4
            // to the nearest page.
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        switch (id) {
            case R.id.off:
                finish();
                break;
        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViewList.size();// 返回数据的个数
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {// 固定用法
            // instantiateItem returns the page view itself as its key, so a plain identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {// 类似于getView
            // The same ImageView is added each time; destroyItem removes it first, so it has no
            // parent when it is added again.
            container.addView(mImageViewList.get(position));
            mImageViewList.get(position).setOnClickListener(onClickListener);
            return mImageViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImageViewList.get(position));
        }
    }

    /**
     * One instance is shared by all five pages, and any tap closes the viewer.
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            finish();
        }
    }
}
