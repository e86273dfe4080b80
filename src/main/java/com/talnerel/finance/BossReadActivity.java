/*
 * Shows one article, fetched from content_list.php by the "id" extra, under a call-to-action
 * button. The button's label, background color and destination all depend on the "boss_id" extra.
 * initView sizes the header image to the screen width, then chooses the button style and sends the
 * request. onSuccessResponse fills in the image, the title and the HTML body from the first entry
 * of data.content. The button opens a different service screen for each boss_id value from "0" to
 * "3".
 */
package com.talnerel.finance;

import android.content.Intent;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.volleyHttpRequest.VolleyImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BossReadActivity extends BaseActivity {

    private ImageButton bt_back;
    private LinearLayout ll_baoshui;
    private Button tj;
    private ImageView iv;
    private TextView tv_t, tv_c;
    private VolleyImageLoader imageLoader;
    private int width;
    private int height;

    private String id = ""; //文章ID
    /**
     * Read in initView and compared again on each button press, so both places must use the same
     * set of values.
     */
    private String boss_id = "0"; //是什么老板关注的 0:记账,1:社保,2:注册,3:记账产品

    private String img_path = "";
    private String title = "";
    private String cate_title = "";

    private String contentStr; //正文
    @Override
    public void initView() {
        setContentView(R.layout.boss_read);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // Integer division comes first, giving a height of about 3/8 of the width: a width of 1080
        // gives 135 × 3 = 405, and a width of 1000 gives 125 × 3 = 375.
        height = width / 8 * 3;
        bt_back = (ImageButton) findViewById(R.id.back);
        ll_baoshui = (LinearLayout) findViewById(R.id.ll_baoshui);
        tj = (Button) findViewById(R.id.bt_start_diagnost);
        iv = (ImageView) findViewById(R.id.iv);
        iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        tv_t = (TextView) findViewById(R.id.tv_t);
        tv_c = (TextView) findViewById(R.id.tv_c);
        // Lets long article text scroll inside the TextView.
        tv_c.setMovementMethod(ScrollingMovementMethod.getInstance());
        bt_back.setOnClickListener(this);
        tj.setOnClickListener(this);
        imageLoader = new VolleyImageLoader(this);
        initQueue(this);
        initLoadProgressDialog();
        // With no "id" extra, article "29" is requested.
        id = getIntent().getStringExtra("id")==null?"29":getIntent().getStringExtra("id");
        boss_id = getIntent().getStringExtra("boss_id")==null?"0":getIntent().getStringExtra("boss_id");
        // A boss_id outside "0" to "3" keeps the layout's label and color, and pressing the button
        // then does nothing.
        if(boss_id.equals("0")){
            tj.setText("申请记账服务");
            ll_baoshui.setBackgroundColor(getResources().getColor(R.color.bossread_color0));
        }else if(boss_id.equals("1")){
            tj.setText("申请社保服务");
            ll_baoshui.setBackgroundColor(getResources().getColor(R.color.bossread_color1));
        }else if(boss_id.equals("2")){
            tj.setText("申请公司注册");
            ll_baoshui.setBackgroundColor(getResources().getColor(R.color.bossread_color2));
        }else if(boss_id.equals("3")){
            tj.setText("申请记账服务");
            ll_baoshui.setBackgroundColor(getResources().getColor(R.color.bossread_color3));
        }

        // id has to be set before this call, because buildHttpParams puts it into mMap.
        buildHttpParams();
        volleyRequest("app/accounting/phase2/content_list.php", mMap);
    }

    @Override
    public void buildHttpParams() {
        super.buildHttpParams();
        mMap.put("username", Constant.userName);
        mMap.put("id", id);
    }

    @Override
    public void pressEvent(int id) {
        // Only the back button and the start button are handled here.
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_start_diagnost:
                if (boss_id.equals("0")) {
                    startActivity(new Intent(BossReadActivity.this, JiZhangServiceActivity.class));
                } else if (boss_id.equals("1")) {
                    startActivity(new Intent(BossReadActivity.this, SheBaoServiceActivity.class));
                } else if (boss_id.equals("2")) {
                    startActivity(new Intent(BossReadActivity.this, RegisterServiceActivity.class));
                } else if (boss_id.equals("3")) {
                    // "3" skips the service screen and opens the product detail directly with the
                    // same defaults as the bookkeeping screen: "xgm002", the current city and the
                    // title "申请记账".
                    startActivity(new Intent(this, ProductDetailActivity.class).putExtra("classId","xgm002").putExtra("cityId", Constant.currentCityId).putExtra("title","申请记账"));
                }
                break;
        }
    }

    @Override
    public boolean onSuccessResponse(String jsonString) {
        if (super.onSuccessResponse(jsonString)) {
            try {
                JSONObject jso = new JSONObject(jsonString);
                // Only the first element of content is used; an empty array throws JSONException,
                // which is caught and leaves the views blank.
                JSONArray childs = jso.getJSONObject("data").getJSONArray("content");
                JSONObject obj = childs.getJSONObject(0);
                img_path = obj.getString("img_path");
                title = obj.getString("title");
                cate_title = obj.getString("cate_title");
                contentStr = obj.getString("content");
                imageLoader.loadImage(iv, 0, 0, img_path);
                tv_t.setText(title);
                // The body is HTML, so it is rendered through Html.fromHtml rather than set as
                // plain text.
                tv_c.setText(Html.fromHtml(contentStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns true even when parsing failed.
        return true;
    }
}
