/*
 * Shows three fixed images full screen in a swipeable pager, opening at the page given by the
 * launching intent's position extra, which defaults to 0. The adapter serves prebuilt ImageViews
 * from mImageViewList by index. Tapping any image or the close button finishes the activity.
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
 * 查看注册公司/个人图片
 */
public class RegisterImg extends BaseActivity {
 
 private ViewPager mViewPager;
 private ImageButton off;
 // 定义图片id
   private int[] imgId = new int[] { R.drawable.img_zhuce_bigtu1,
     R.drawable.img_zhuce_bigtu2, R.drawable.img_zhuce_bigtu3 };
   // 定义一个集合存放图片
   private List<ImageView> mImageViewList = new ArrayList<ImageView>();
   // 创建并初始化点击事件
   private final MyOnClickListener onClickListener = new MyOnClickListener();

  @Override
  public void initView() {
   // The title feature and full-screen flags are set before setContentView, because window
   // features must be requested before content is added.
   requestWindowFeature(Window.FEATURE_NO_TITLE);
   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
     WindowManager.LayoutParams.FLAG_FULLSCREEN);
   setContentView(R.layout.activity_register_img);
   
   off = (ImageButton) findViewById(R.id.off);
   off.setOnClickListener(this);
   
   mViewPager = (ViewPager) findViewById(R.id.viewPager);
   // One ImageView is made per drawable id up front, so the page count always equals the length of
   // imgId.
   for (int i = 0; i < imgId.length; i++) {
    ImageView imageView = new ImageView(this);
    imageView.setImageResource(imgId[i]);
    mImageViewList.add(imageView);
   }
   // 初始化适配器并设置
   MyPagerAdapter adapter = new MyPagerAdapter();
   mViewPager.setAdapter(adapter);
   Intent intent = getIntent();
   if(intent!=null){
     int position = intent.getIntExtra("position", 0);
     mViewPager.setCurrentItem(position);
   }
  }

  @Override
  public void pressEvent(int id) {
   super.pressEvent(id);
   switch(id){
    case R.id.off:
     finish();
     break;
   }
  }
  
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
    // Each page object is the view itself, so comparing identity is enough.
    return view == object;
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
    // The same view instance is added each time its page is shown. This relies on destroyItem
    // having removed it first, because a view cannot have two parents.
    container.addView(mImageViewList.get(position));
    mImageViewList.get(position).setOnClickListener(onClickListener);
    return mImageViewList.get(position);
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView(mImageViewList.get(position));
   }

  }
}
