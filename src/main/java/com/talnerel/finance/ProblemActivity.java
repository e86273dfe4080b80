/*
 * Shows a screen with a back button and a web view that loads a fixed remote FAQ page. The back
 * button closes the screen.
 */
package com.talnerel.finance;

import android.webkit.WebView;
import android.widget.ImageButton;

import com.talnerel.finance.base.BaseActivity;

/**
 * 常见问题
 */
public class ProblemActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_problem);
        ((ImageButton)findViewById(R.id.back)).setOnClickListener(this);
        WebView w1=(WebView)findViewById(R.id.web1);
        // The page is fetched from the network each time the view is initialised.
        w1.loadUrl("http://faq.example/html/app/question_accounting.html");

    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        switch (id) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }
}
