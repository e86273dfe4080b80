/*
 * Collects figures on one of four tabbed input pages and requests a diagnosis for them. Tapping a
 * tab sets flag to 1–4 and shows that page through showColorAndAbility. Tapping the start button
 * checks the fields of that page, builds the request map for the same flag and posts it. A reply
 * whose no is "1" has its data turned into a DiagnoseResult, which is passed with the flag to
 * DiagnoseResultActivity. The flag field is the state shared by validation, parameters and result,
 * so all three must agree on its numbering.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.entity.DiagnoseResult;
import com.talnerel.finance.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊断工具
 */
public class DiagnosticTools extends BaseActivity {

	// 偿债能力
	private TextView tv_changzhai;
	private ImageView iv_changzhai;
	// 发展能力
	private TextView tv_fazhan;
	private ImageView iv_fazhan;
	// 现金能力
	private TextView tv_xianjin;
	private ImageView iv_xianjin;
	// 收益能力
	private TextView tv_shouyi;
	private ImageView iv_shouyi;

	/** 偿债能力页 */
	private LinearLayout ll_changzhai_ability;
	/** 发展能力页 */
	private LinearLayout ll_fazhan_ability;
	/** 现金能力页 */
	private LinearLayout ll_xianjin_ability;
	/** 收益能力页 */
	private LinearLayout ll_showyi_ability;

	// 偿债能力的输入框
	private EditText et_liudongzichan;
	private EditText et_cunhuo;
	private EditText et_zichanzonge;
	private EditText et_liudongfuzhai;
	private EditText et_fuzhaizonge;
	private EditText et_suoyouzhequanyi;

	// 发展能力的输入框
	private EditText et_bennianshouru;
	private EditText et_shangnianshouru;

	// 现金能力的输入框
	private EditText et_liudongfuzhai2;
	private EditText et_zhaiwuzonge;
	private EditText et_jingyinghuodong;

	// 收益能力的输入框
	private EditText et_jingyinghuodong2;
	private EditText et_jingyingyingde;
	
	// 判断当前显示能力页
	int flag = 1;

	@Override
	public void initView() {
		setContentView(R.layout.diagnostic_tools);

		tv_changzhai = (TextView) findViewById(R.id.tv_changzhai);
		iv_changzhai = (ImageView) findViewById(R.id.iv_changzhai);
		tv_fazhan = (TextView) findViewById(R.id.tv_fazhan);
		iv_fazhan = (ImageView) findViewById(R.id.iv_fazhan);
		tv_xianjin = (TextView) findViewById(R.id.tv_xianjin);
		iv_xianjin = (ImageView) findViewById(R.id.iv_xianjin);
		tv_shouyi = (TextView) findViewById(R.id.tv_shouyi);
		iv_shouyi = (ImageView) findViewById(R.id.iv_shouyi);

		ll_changzhai_ability = (LinearLayout) findViewById(R.id.ll_changzhai_ability);
		ll_fazhan_ability = (LinearLayout) findViewById(R.id.ll_fazhan_ability);
		ll_xianjin_ability = (LinearLayout) findViewById(R.id.ll_xianjin_ability);
		ll_showyi_ability = (LinearLayout) findViewById(R.id.ll_showyi_ability);

		// 偿债能力的输入框
		et_liudongzichan = (EditText) findViewById(R.id.et_liudongzichan);
		et_cunhuo = (EditText) findViewById(R.id.et_cunhuo);
		et_zichanzonge = (EditText) findViewById(R.id.et_zichanzonge);
		et_liudongfuzhai = (EditText) findViewById(R.id.et_liudongfuzhai);
		et_fuzhaizonge = (EditText) findViewById(R.id.et_fuzhaizonge);
		et_suoyouzhequanyi = (EditText) findViewById(R.id.et_suoyouzhequanyi);

		// 发展能力的输入框
		et_bennianshouru = (EditText) findViewById(R.id.et_bennianshouru);
		et_shangnianshouru = (EditText) findViewById(R.id.et_shangnianshouru);

		// 现金能力的输入框
		et_liudongfuzhai2 = (EditText) findViewById(R.id.et_liudongfuzhai2);
		et_zhaiwuzonge = (EditText) findViewById(R.id.et_zhaiwuzonge);
		et_jingyinghuodong = (EditText) findViewById(R.id.et_jingyinghuodong);

		// 收益能力的输入框
		et_jingyinghuodong2 = (EditText) findViewById(R.id.et_jingyinghuodong2);
		et_jingyingyingde = (EditText) findViewById(R.id.et_jingyingyingde);

		// This activity is registered as the click listener for the four tab containers, the start
		// button and back; the same ids are the cases switched on in pressEvent.
		findViewById(R.id.ll_changzhai).setOnClickListener(this);
		findViewById(R.id.ll_fazhan).setOnClickListener(this);
		findViewById(R.id.ll_xianjin).setOnClickListener(this);
		findViewById(R.id.ll_shouyi).setOnClickListener(this);
		findViewById(R.id.bt_start_diagnost).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		initQueue(this);
		initLoadProgressDialog();
	}

	@Override
	public void pressEvent(int id) {
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_start_diagnost:
			// Only the fields of the page selected by flag are checked. A blank field shows an
			// alert and returns before any request is built. The text is not checked for being a
			// number here.
			if(flag == 1){
				// 判断偿债能力各项指标是否为空
				if (Utils.isEmpty(et_liudongzichan.getText().toString())
						|| Utils.isEmpty(et_cunhuo.getText().toString())
						|| Utils.isEmpty(et_zichanzonge.getText().toString())
						|| Utils.isEmpty(et_liudongfuzhai.getText().toString())
						|| Utils.isEmpty(et_fuzhaizonge.getText().toString())
						|| Utils.isEmpty(et_suoyouzhequanyi.getText().toString())) {
					new AlertDialog.Builder(this).setTitle(R.string.alert_title)
					.setMessage("请输入偿债能力各项指标！")
					.setPositiveButton(R.string.alert_positive,null).show();
					return;
				} 
			} else if(flag == 2){
				
				// 判断发展能力各项指标是否为空
				if (Utils.isEmpty(et_bennianshouru.getText().toString())
						|| Utils.isEmpty(et_shangnianshouru.getText().toString())) {
					new AlertDialog.Builder(this).setTitle(R.string.alert_title)
					.setMessage("请输入发展能力各项指标！")
					.setPositiveButton(R.string.alert_positive,null).show();
					return;
				} 
			
			} else if(flag == 3){
				
				// 判断现金能力各项指标是否为空
				if (Utils.isEmpty(et_liudongfuzhai2.getText().toString())
						|| Utils.isEmpty(et_zhaiwuzonge.getText().toString())
						|| Utils.isEmpty(et_jingyinghuodong.getText().toString())) {
					new AlertDialog.Builder(this).setTitle(R.string.alert_title)
					.setMessage("请输入现金能力各项指标！")
					.setPositiveButton(R.string.alert_positive,null).show();
					return;
				} 
			} else if(flag == 4){
				
				// 判断收益质量各项指标是否为空
				if (Utils.isEmpty(et_jingyinghuodong2.getText().toString())
						|| Utils.isEmpty(et_jingyingyingde.getText().toString())) {
					new AlertDialog.Builder(this).setTitle(R.string.alert_title)
					.setMessage("请输入收益质量各项指标！")
					.setPositiveButton(R.string.alert_positive,null).show();
					return;
				} 
			}

			// Parameters are built only after validation has passed and from the same flag, so the
			// fields that were checked are the ones that get sent.
			buildHttpParams();
			volleyRequest("/app/accounting/phase2/get_financial_diagnosis_input.php", mMap);
			break;

		// 偿债能力
		case R.id.ll_changzhai:
			// Setting flag before restyling means later start presses validate and send this page.
			flag = 1;
			// Each tab passes its own text, indicator and page first, then the other three, so
			// only the tapped tab is highlighted and only its page is shown.
			showColorAndAbility(tv_changzhai, iv_changzhai, tv_fazhan,
					iv_fazhan, tv_xianjin, iv_xianjin, tv_shouyi, iv_shouyi,
					ll_changzhai_ability, ll_fazhan_ability, ll_xianjin_ability,
					ll_showyi_ability);
			break;
		// 发展能力
		case R.id.ll_fazhan:
			flag = 2;
			showColorAndAbility(tv_fazhan, iv_fazhan, tv_changzhai,
					iv_changzhai, tv_xianjin, iv_xianjin, tv_shouyi, iv_shouyi,
					ll_fazhan_ability, ll_changzhai_ability, ll_xianjin_ability,
					ll_showyi_ability);
			break;
		// 现金能力
		case R.id.ll_xianjin:
			flag = 3;
			showColorAndAbility(tv_xianjin, iv_xianjin, tv_changzhai,
					iv_changzhai, tv_fazhan, iv_fazhan, tv_shouyi, iv_shouyi,
					ll_xianjin_ability, ll_changzhai_ability, ll_fazhan_ability,
					ll_showyi_ability);
			break;
		// 收益能力
		case R.id.ll_shouyi:
			flag = 4;
			showColorAndAbility(tv_shouyi, iv_shouyi, tv_changzhai,
					iv_changzhai, tv_fazhan, iv_fazhan, tv_xianjin, iv_xianjin,
					ll_showyi_ability, ll_changzhai_ability, ll_fazhan_ability,
					ll_xianjin_ability);
			break;
		default:
			break;
		}
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		// Only the current page's inputs are added, under a case code per page. Values go out as
		// the raw typed text, so an entry of 12.5 is sent as the string "12.5".
		if(flag == 1){
			// 偿债能力
			mMap.put("case", "cznl");
			mMap.put("ldzc", et_liudongzichan.getText().toString());
			mMap.put("ch", et_cunhuo.getText().toString());
			mMap.put("zcze", et_zichanzonge.getText().toString());
			mMap.put("ldfz", et_liudongfuzhai.getText().toString());
			mMap.put("fzze", et_fuzhaizonge.getText().toString());
			mMap.put("syzqy", et_suoyouzhequanyi.getText().toString());
		} else if(flag == 2){
			// 发展能力
			mMap.put("case", "fzld");
			mMap.put("bnsr", et_bennianshouru.getText().toString());
			mMap.put("snsr", et_shangnianshouru.getText().toString());
		} else if(flag == 3){
			// 现金能力
			mMap.put("case", "xjzl");
			mMap.put("jyhdxjjll", et_jingyinghuodong.getText().toString());
			// Page 3 reuses the key ldfz that page 1 uses for et_liudongfuzhai, here with the
			// value of et_liudongfuzhai2.
			mMap.put("ldfz", et_liudongfuzhai2.getText().toString());
			mMap.put("zwze", et_zhaiwuzonge.getText().toString());
		} else if(flag == 4){
			// 收益能力
			mMap.put("case", "syzl");
			mMap.put("jyxjjll", et_jingyinghuodong2.getText().toString());
			mMap.put("jyydxj", et_jingyingyingde.getText().toString());
		}
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		// Handling runs only when the base class's onSuccessResponse returns true. With no equal
		// to "1", the data object is turned back into text and parsed by Gson into a
		// DiagnoseResult. Any other no value is ignored without a message.
		if (super.onSuccessResponse(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				String no = jsonObject.getString("no");
				if ("1".equals(no)) {
					JSONObject data = jsonObject.getJSONObject("data");
					Gson gson = new Gson();
					DiagnoseResult result = gson.fromJson(data.toString(),
							DiagnoseResult.class);
					if (result != null) {
						Intent intent = new Intent(this,
								DiagnoseResultActivity.class);
						// flag is read when the reply arrives, and the result screen receives it
						// alongside the result.
						intent.putExtra("flag", flag);
						intent.putExtra("diagnoseResult", result);
						startActivity(intent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returns false on every path, including a successful diagnosis.
		return false;
	}

	/**
	 * Styles one tab as selected and three as not. tv1 and iv1 take the form_or_pic colour and l1
	 * is shown. The others take the evaluate_item colour, their indicators become INVISIBLE and
	 * their pages GONE. INVISIBLE indicators still take space, so the tab row does not shift; GONE
	 * pages take none, so the shown page fills the area. Callers must pass the four tabs in
	 * matching text, image and layout order.
	 */
	private void showColorAndAbility(TextView tv1, ImageView iv1, TextView tv2,
			ImageView iv2, TextView tv3, ImageView iv3, TextView tv4,
			ImageView iv4, LinearLayout l1, LinearLayout l2, LinearLayout l3,
			LinearLayout l4) {
		tv1.setTextColor(getResources().getColor(R.color.form_or_pic));
		iv1.setBackgroundColor(getResources().getColor(R.color.form_or_pic));
		iv1.setVisibility(View.VISIBLE);
		l1.setVisibility(View.VISIBLE);

		tv2.setTextColor(getResources().getColor(R.color.evaluate_item));
		iv2.setBackgroundColor(getResources().getColor(R.color.evaluate_item));
		iv2.setVisibility(View.INVISIBLE);
		l2.setVisibility(View.GONE);

		tv3.setTextColor(getResources().getColor(R.color.evaluate_item));
		iv3.setBackgroundColor(getResources().getColor(R.color.evaluate_item));
		iv3.setVisibility(View.INVISIBLE);
		l3.setVisibility(View.GONE);

		tv4.setTextColor(getResources().getColor(R.color.evaluate_item));
		iv4.setBackgroundColor(getResources().getColor(R.color.evaluate_item));
		iv4.setVisibility(View.INVISIBLE);
		l4.setVisibility(View.GONE);
	}

}
