/*
 * Form for choosing a social-insurance product tier and a city before opening the product detail
 * screen. Eight selectable labels act as a radio group: each tap clears every selection, marks one
 * label and sets classId to its code. The city defaults to the global current city and can be
 * replaced by ChooseAreaActivity's result under request code AREA_NUM. The next button passes
 * classId, cityId and a title to ProductDetailActivity. buildHttpParams and onSuccessResponse
 * handle a server reply by opening the area chooser with the raw JSON.
 */
package com.talnerel.finance;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请社保页面
 */
public class ShenQingSheBaoActivity extends BaseActivity {


    private TextView diqu;
    /**
     * Request code that ties the area chooser's result back to onActivityResult; both places that
     * launch the chooser use it.
     */
    private int AREA_NUM = 100;
    private String classId, cityId, cityName;
    private TextView select_one, select_two, select_three, select_four, select_five, select_six, select_seven, select_eight;

    @Override
    public void initView() {
        setContentView(R.layout.activity_shen_qing_she_bao);
        // Default code matching select_one, which is also clicked below so the screen and classId
        // agree from the start.
        classId = "sb002005";
        cityId = Constant.currentCityId;
        cityName = Constant.currentCityName;

        ((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
        ((Button) findViewById(R.id.bt_next)).setOnClickListener(this);
        diqu = (TextView) findViewById(R.id.diqu);
        diqu.setText(cityName);
        ((RelativeLayout) findViewById(R.id.rl_area)).setOnClickListener(this);

        select_one = (TextView) findViewById(R.id.select_one);
        select_one.setOnClickListener(this);
        select_two = (TextView) findViewById(R.id.select_two);
        select_two.setOnClickListener(this);
        select_three = (TextView) findViewById(R.id.select_three);
        select_three.setOnClickListener(this);
        select_four = (TextView) findViewById(R.id.select_four);
        select_four.setOnClickListener(this);
        select_five = (TextView) findViewById(R.id.select_five);
        select_five.setOnClickListener(this);
        select_six = (TextView) findViewById(R.id.select_six);
        select_six.setOnClickListener(this);
        select_seven = (TextView) findViewById(R.id.select_seven);
        select_seven.setOnClickListener(this);
        select_eight = (TextView) findViewById(R.id.select_eight);
        select_eight.setOnClickListener(this);
        // The simulated click goes through the listener set just above and marks the first label.
        // It must come after all eight labels are looked up, because the handler clears every one
        // of them.
        select_one.performClick();

        initQueue(this);
        initLoadProgressDialog();
        diqu.setText(Constant.currentCityName);
    }

    /**
     * Clears all eight labels so exactly one is selected after each tap.
     */
    private void restoreDefaultRadionButton() {
        select_one.setSelected(false);
        select_two.setSelected(false);
        select_three.setSelected(false);
        select_four.setSelected(false);
        select_five.setSelected(false);
        select_six.setSelected(false);
        select_seven.setSelected(false);
        select_eight.setSelected(false);

    }

    @Override
    public void pressEvent(int rid) {
        super.pressEvent(rid);
        switch (rid) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_area:
                startActivityForResult(new Intent(ShenQingSheBaoActivity.this, ChooseAreaActivity.class), AREA_NUM);
                break;

            case R.id.bt_next:
                // Sends whatever classId and cityId are current at the moment of the tap.
                Intent intent = new Intent(ShenQingSheBaoActivity.this, ProductDetailActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("cityId", cityId);
                intent.putExtra("title", "申请社保");
                startActivity(intent);
                break;

            // Each label case clears all labels, sets its own code and selects itself. The order
            // of the last two lines differs in select_seven and select_eight, but the result is
            // the same.
            case R.id.select_one:
                restoreDefaultRadionButton();
                classId = "sb002005";
                select_one.setSelected(true);
                break;

            case R.id.select_two:
                restoreDefaultRadionButton();
                classId = "sb002010";
                select_two.setSelected(true);
                break;
            case R.id.select_three:
                restoreDefaultRadionButton();
                classId = "sb002015";
                select_three.setSelected(true);
                break;
            case R.id.select_four:
                restoreDefaultRadionButton();
                classId = "sb002020";
                select_four.setSelected(true);

                break;
            case R.id.select_five:
                restoreDefaultRadionButton();
                classId = "sb002025";
                select_five.setSelected(true);

                break;
            case R.id.select_six:
                restoreDefaultRadionButton();
                classId = "sb002030";
                select_six.setSelected(true);

                break;
            case R.id.select_seven:
                restoreDefaultRadionButton();
                select_seven.setSelected(true);
                classId = "sb002050";
                break;
            case R.id.select_eight:
                restoreDefaultRadionButton();
                select_eight.setSelected(true);
                classId = "sb002100";
                break;


        }
    }

    @Override
    public void buildHttpParams() {
        super.buildHttpParams();
        // Sends only the current global username.
        mMap.put("username", Constant.userName);
    }

    @Override
    public boolean onSuccessResponse(String jsonString) {
        if (super.onSuccessResponse(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String no = jsonObject.getString("no");
                if (no.equals("1")) {
                    // When "no" equals "1", the raw response is handed to the area chooser, and
                    // its result returns through onActivityResult under AREA_NUM. Any other value,
                    // or JSON that fails to parse, ends in returning false.
                    startActivityForResult(new Intent(ShenQingSheBaoActivity.this, ChooseAreaActivity.class).putExtra("jsonString", jsonString), AREA_NUM);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for AREA_NUM updates the city; a cancelled chooser leaves the previous
        // city name and id in place.
        if (resultCode == Activity.RESULT_OK && requestCode == AREA_NUM) {
            cityName = data.getStringExtra("cityName");
            cityId = data.getStringExtra("cityId");
            diqu.setText(cityName);
        }
    }
}
