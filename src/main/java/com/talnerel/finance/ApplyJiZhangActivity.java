/*
 * Lets the user pick one of two bookkeeping class ids with a radio group and a city through
 * ChooseAreaActivity, then opens ProductDetailActivity with both values and a fixed title. classId
 * starts at "xgm002" and the city comes from Constant's current city, so pressing next without
 * changing anything sends those defaults. The area picker returns cityName and cityId through
 * onActivityResult under request code AREA_NUM, and the result updates both the fields and the
 * label. A successful response reopens the picker with the raw response attached.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJiZhangActivity extends BaseActivity {

    private TextView diqu;

    @Override
    public void initView() {
        setContentView(R.layout.activity_apply_ji_zhang);
        // Assigned before the listener exists, so next sends "xgm002" if the radio selection is
        // never changed.
        classId = "xgm002";
        cityId = Constant.currentCityId;
        cityName = Constant.currentCityName;
        diqu = (TextView) findViewById(R.id.diqu);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);

        radios = (RadioGroup) findViewById(R.id.rg_tab);
        mRadioButtonChoose = (RadioButton) findViewById(R.id.iv_choose);
        mRadioButtonChoos2 = (RadioButton) findViewById(R.id.iv_choose2);
        radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id matching neither button leaves classId as it was.
                if (checkedId == mRadioButtonChoose.getId()) {
                       classId = "xgm002";
                } else if (checkedId == mRadioButtonChoos2.getId()) {
                    classId = "yb002";
                }
            }
        });

        RelativeLayout rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        rl_area.setOnClickListener(this);

        bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);

        initQueue(this);
        initLoadProgressDialog();

        // Shows the default city until a picker result replaces it.
        diqu.setText(cityName);
    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_area:
                Intent areaIntent = new Intent(this,ChooseAreaActivity.class);
                // The picked city arrives in onActivityResult under the same AREA_NUM code.
                startActivityForResult(areaIntent, AREA_NUM);
                break;
            case R.id.bt_next:
                // Only classId and cityId are passed on; cityName stays on this screen for the
                // label.
                Intent intent = new Intent(this, ProductDetailActivity.class);
                intent.putExtra("classId",classId);
                intent.putExtra("cityId",cityId);
                intent.putExtra("title","申请记账");
                startActivity(intent);

                break;
        }

    }

    @Override
    public void buildHttpParams() {
        super.buildHttpParams();
        mMap.put("username", Constant.userName);
    }

    @Override
    public boolean onSuccessResponse(String jsonString) {
        if (super.onSuccessResponse(jsonString)) {
            try {
                JSONObject jsonO = new JSONObject(jsonString);
                // Returns true only when "no" is "1". Any other value, a missing key or unparsable
                // JSON returns false.
                if(jsonO.getString("no").equals("1")){
                    startActivityForResult(new Intent(this, ChooseAreaActivity.class).putExtra("jsonString", jsonString), AREA_NUM);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private Button bt_next;

    private RadioGroup radios;
    private RadioButton mRadioButtonChoose;
    private RadioButton mRadioButtonChoos2;

    /**
     * Request code shared by the area button and onSuccessResponse, so both results go through the
     * same branch in onActivityResult.
     */
    private int AREA_NUM = 100;
    private String cityId;
    private String cityName;
    private String classId;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code keeps the previous city and label.
        if (resultCode == RESULT_OK) {
            if (requestCode == AREA_NUM) {
                cityName = data.getStringExtra("cityName");
                cityId = data.getStringExtra("cityId");
                diqu.setText(cityName);
            }
        }
    }
}
