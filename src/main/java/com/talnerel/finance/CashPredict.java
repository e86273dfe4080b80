/*
 * Lists three thumbnail images in a container; tapping one opens CashPredictImg at that image's
 * index, and the next button opens CashPredictActivity. Each time the page resumes, it copies
 * Constant.currentUserName into Constant.userName.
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

public class CashPredict extends BaseActivity {

    private Button bt_next;

    //声明一个线性布局容器对象
    LinearLayout mContainer = null;

    // 数据源，保存资源图片的id
    int[] imgId = new int[]{
            R.drawable.img_xianjinjinge_xiaotu,
            R.drawable.img_xianjinliuru_xiaotu,
            R.drawable.img_xianjinliuchu_xiaotu
    };

    @Override
    public void initView() {
        setContentView(R.layout.cash_predict);
        ImageButton iv_back = (ImageButton) findViewById(R.id.back);
        iv_back.setOnClickListener(this);

        bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);

        ImageView imageView;
        mContainer = (LinearLayout) findViewById(R.id.container);
        // The index i is handed to each listener and becomes the "position" extra, so this order
        // must match the large-image array in CashPredictImg: tapping the second thumbnail opens
        // page 1 there.
        for (int i = 0; i < imgId.length; i++) {
            //创建一个ImageView对象
            imageView = new ImageView(this);
            // setPadding takes pixels, so the gap around each thumbnail does not scale with screen
            // density.
            imageView.setPadding(17, 16, 17, 16);
            //设置图片 --- 以 R.drawable.xxx 的形式存放在drawable文件夹中
            imageView.setImageResource(imgId[i]);
            //给imageView设置在点击事件
            imageView.setOnClickListener(new MyOnClickListener(i));
            //调用系统方法，将imageView添加到指定的LinearLayout容器中
            mContainer.addView(imageView);
        }
    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_next:
                startActivity(new Intent(this,CashPredictActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, not just at creation, so a value in
        // currentUserName set while this page was hidden is copied when the user comes back.
        Constant.userName = Constant.currentUserName;
    }

    //创建一个内部类，实现点击图片的点击事件
    private class MyOnClickListener implements View.OnClickListener {
        private int position;

        /**
         * Keeps the thumbnail index for this listener, because the loop counter has moved on by
         * the time a click arrives.
         */
        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            //给页面传递数据
            Intent intent = new Intent(CashPredict.this, CashPredictImg.class);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }
}
