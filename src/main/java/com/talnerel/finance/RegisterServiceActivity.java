/*
 * Shows a service guide of three images, each of which opens RegisterImg at its own index, and a
 * button that leads to the registration application screen.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;

/**
 * 界面：立即开户服务指南
 */
public class RegisterServiceActivity extends BaseActivity {
 
 private Button bt_next;
 LinearLayout mContainer = null;
 //定义图片id
 int[] imgId = new int[]{R.drawable.img_zhuce_tu1, R.drawable.img_zhuce_tu2,R.drawable.img_zhuce_tu3};

 @Override
 public void initView() {
  setContentView(R.layout.activity_register_service);
  
  ((ImageButton)findViewById(R.id.back)).setOnClickListener(this);
  
  bt_next = (Button)findViewById(R.id.bt_next);
  bt_next.setOnClickListener(this);
  
  mContainer = (LinearLayout) findViewById(R.id.container);
  for(int i=0;i<imgId.length;i++){
   ImageView imageView = new ImageView(RegisterServiceActivity.this);
   // The padding values are pixels, not dp.
   imageView.setPadding(17, 16, 17, 16);
   imageView.setImageResource(imgId[i]);
   // Each listener keeps its loop index, so tapping the second image opens the pager at page 1.
   imageView.setOnClickListener(new MyOnClickListener(i));
   //布局添加图片
   mContainer.addView(imageView);
  }
 }

 @Override
 public void pressEvent(int id) {
  super.pressEvent(id);
  switch(id){
  case R.id.back:
   finish();
   break;
  case R.id.bt_next:
   startActivity(new Intent(RegisterServiceActivity.this,ApplyRegisterActivity.class));
   break;
  }
 }
 
 @Override
 protected void onResume() {
  super.onResume();
  // Each time the screen comes back to the foreground, the shared user name is reset from the
  // current user name, so later requests that read Constant.userName use it.
  Constant.userName=Constant.currentUserName;
 }
 
 private class MyOnClickListener implements View.OnClickListener{
  
  private int position;

  public MyOnClickListener(int position) {
   this.position = position;
  }
  
  @Override
  public void onClick(View v) {
   Intent intent = new Intent(RegisterServiceActivity.this,
       RegisterImg.class);
     intent.putExtra("position", position);
   startActivity(intent);
  }
  
 }
}
