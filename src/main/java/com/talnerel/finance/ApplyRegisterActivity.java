/*
 * Same flow for company registration: the class id is fixed at "zc001", the city comes from
 * Constant's current city or from ChooseAreaActivity, and next opens RegisterCompanyAreaActivity
 * with classId and cityId. Picker results come back through onActivityResult under AREA_NUM and
 * update the city fields and the label. A response with "no" equal to "1" reopens the picker with
 * the raw response.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRegisterActivity extends BaseActivity {

    private TextView diqu;

    @Override
    public void initView() {
        setContentView(R.layout.activity_apply_register);

        // Nothing in this class reassigns classId, so every press of next sends "zc001".
        classId = "zc001";
        cityId = Constant.currentCityId;
        cityName = Constant.currentCityName;
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);

        Button next = (Button) findViewById(R.id.bt_next);
        next.setOnClickListener(this);

        diqu = (TextView) findViewById(R.id.diqu);
        // The label must be bound before onActivityResult can update it.
        diqu.setText(cityName);

        RelativeLayout rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        rl_area.setOnClickListener(this);

        initQueue(this);
        initLoadProgressDialog();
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
                startActivityForResult(areaIntent, AREA_NUM);
                break;
            case R.id.bt_next:
                // Unlike the bookkeeping screen, no title extra is passed here.
                Intent intent = new Intent(this, RegisterCompanyAreaActivity.class);
                intent.putExtra("classId",classId);
                intent.putExtra("cityId",cityId);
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
                // Returns true only when "no" is "1"; any other outcome, including a JSON error,
                // returns false.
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

    private int AREA_NUM = 100;
    private String cityId;
    private String cityName;
    private String classId;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves cityId and the label unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == AREA_NUM) {
                cityName = data.getStringExtra("cityName");
                cityId = data.getStringExtra("cityId");
                diqu.setText(cityName);
            }
        }
    }
}
