/*
 * Social-insurance service intro screen: lists three images vertically, each of which opens the
 * full-screen viewer at its own index, plus a next button that leads to the application form.
 * onResume resets the global userName to currentUserName each time the screen comes to the front.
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
 * 社保服务页面
 */
public class SheBaoServiceActivity extends BaseActivity {

    private Button bt_next;
    LinearLayout mContainer = null;
    /**
     * Index i of this array is passed as "position" to SheBaoImg, which uses it as the page index
     * in its own three-image array.
     */
    int[] imgId = {R.drawable.img_shebao_tu1, R.drawable.img_shebao_tu2, R.drawable.img_shebao_tu3};

    @Override
    public void initView() {
        setContentView(R.layout.activity_she_bao_service);
        ((ImageButton) findViewById(R.id.back)).setOnClickListener(this);

        bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);

        mContainer = (LinearLayout) findViewById(R.id.container);
        for (int i = 0; i < imgId.length; i++) {
            ImageView imageView = new ImageView(this);
            // Padding is given in raw pixels, not dp.
            imageView.setPadding(17, 16, 17, 16);
            imageView.setImageResource(imgId[i]);
            imageView.setOnClickListener(new MyOnClickListener(i));
            mContainer.addView(imageView);
        }

    }

    @Override
    public void pressEvent(int rid) {
        super.pressEvent(rid);
        switch (rid) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_next:
                startActivity(new Intent(SheBaoServiceActivity.this, ShenQingSheBaoActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, undoing any change another screen made to
        // Constant.userName.
        Constant.userName = Constant.currentUserName;
    }

    /**
     * Keeps the index fixed at creation, so each image opens its own page.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SheBaoServiceActivity.this, SheBaoImg.class);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }
}
