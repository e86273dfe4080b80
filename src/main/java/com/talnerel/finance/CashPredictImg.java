/*
 * Shows the three large cash-prediction images full screen in a swipeable pager, opening on the
 * page given by the "position" extra. The image views are created once into a list, and the
 * adapter adds and removes those same instances as pages come and go. Tapping any image or the off
 * button closes the page.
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

public class CashPredictImg extends BaseActivity {
    private ViewPager mViewPager;

    // 图片资源id数组
    private int[] imgId = new int[]{
            R.drawable.img_xianjinjinge_datu,
            R.drawable.img_xianjinliuru_datu,
            R.drawable.img_xianjinliuchu_datu
    };
    // 数据源
    private List<ImageView> mImageViewList = new ArrayList<>();
    private ImageButton off;

    @Override
    public void initView() {
        // The window feature and flags are set before setContentView, since Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏


        setContentView(R.layout.cash_predict_img);
        off = (ImageButton) findViewById(R.id.off);
        off.setOnClickListener(this);

        //实例化ViewPager对象
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        // 初始化mViewPager数据源：创建ImageView，设置图片，添加到集合中
        // 用循环的方式，将创建的imageview添加到mViewPager的数据源中
        for (int i = 0; i < imgId.length; i++) {
            //创建一个ImageView对象
            ImageView imageView = new ImageView(this);

            //设置图片信息
            imageView.setImageResource(imgId[i]);
            //将设置好图片的图片添加到集合中
            mImageViewList.add(imageView);
        }

        //创建PagerAdapter类的实现类，作为mViewPager的数据适配器
        MyPagerAdapter adapter = new MyPagerAdapter();
        //设置ViewPager的数据适配器
        mViewPager.setAdapter(adapter);


        //获取用户操作的图片对应的position,
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to page 0 when the extra is missing; the index follows the order of imgId,
            // so thumbnail index 2 in CashPredict opens the third image here.
            int position = intent.getIntExtra("position", 0);
            //设置当前显示的页面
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
        }

    }

    // 创建适配器，实现PagerAdapter类中的方法
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageViewList.size();
        }

        //判断要显示的View和 instantiateItem返回的Object对象是否为一个对象
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the page view itself as its
            // key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view for this position rather than creating one; destroyItem
            // removes it again, so the same view can be re-added when the page comes back into
            // range.
            container.addView(mImageViewList.get(position));
            //注意设置给mImageViewList里图片添加点击事件
            mImageViewList.get(position).setOnClickListener(onClickListener);
            return mImageViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImageViewList.get(position));
        }
    }

    /**
     * One shared listener, created along with the activity, serves every page, so tapping any
     * image closes the viewer.
     */
    private final MyOnClickListener onClickListener = new MyOnClickListener();

    //实现一个点击事件接口
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CashPredictImg.this.finish();
        }
    }
}
