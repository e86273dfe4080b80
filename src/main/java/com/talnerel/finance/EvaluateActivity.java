/*
 * Lets the user rate with one to five stars, pick one of four items and add a note, then submits
 * this for the month given as searchDate. Star and item taps update star and evaluatePos and
 * restyle the views. Submit is refused while star is 0; otherwise buildHttpParams sends those
 * values with the username. On a reply with no equal to "1", the server's msg is shown and the
 * screen closes when it is dismissed.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity {

	private ImageButton btn_back;
	/** 1~5星 */
	private ImageView iv_star1;
	private ImageView iv_star2;
	private ImageView iv_star3;
	private ImageView iv_star4;
	private ImageView iv_star5;
	/**
	 * Ordered from star 1 to star 5; setStar relies on index i being star i+1.
	 */
	private ArrayList<ImageView> stars = new ArrayList<ImageView>();
	/**评价项目1~4*/
	private TextView tv_evaluate_item1;
	private TextView tv_evaluate_item2;
	private TextView tv_evaluate_item3;
	private TextView tv_evaluate_item4;
	private ArrayList<TextView> evaluteItems = new ArrayList<TextView>();
	
	/**表达自己意见内容*/
	private EditText et_input_evaluate;
	private Button btn_submit;
	
	/**星*/
	private int star = 0;
	/**选定项目，正常顺序*/
	private int evaluatePos;
	/**被评价的月份*/
	private String searchDate = "";
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_evaluate_detail);

		btn_back = (ImageButton)findViewById(R.id.back);
		iv_star1 = (ImageView) findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) findViewById(R.id.iv_star4);
		iv_star5 = (ImageView) findViewById(R.id.iv_star5);
		tv_evaluate_item1 = (TextView) findViewById(R.id.tv_evaluate_item1);
		tv_evaluate_item2 = (TextView) findViewById(R.id.tv_evaluate_item2);
		tv_evaluate_item3 = (TextView) findViewById(R.id.tv_evaluate_item3);
		tv_evaluate_item4 = (TextView) findViewById(R.id.tv_evaluate_item4);
		et_input_evaluate = (EditText) findViewById(R.id.et_input_evaluate);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		btn_submit.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		iv_star1.setOnClickListener(this);
		iv_star2.setOnClickListener(this);
		iv_star3.setOnClickListener(this);
		iv_star4.setOnClickListener(this);
		iv_star5.setOnClickListener(this);
		
		stars.add(iv_star1);
		stars.add(iv_star2);
		stars.add(iv_star3);
		stars.add(iv_star4);
		stars.add(iv_star5);
		
		tv_evaluate_item1.setOnClickListener(this);
		tv_evaluate_item2.setOnClickListener(this);
		tv_evaluate_item3.setOnClickListener(this);
		tv_evaluate_item4.setOnClickListener(this);
		
		evaluteItems.add(tv_evaluate_item1);
		evaluteItems.add(tv_evaluate_item2);
		evaluteItems.add(tv_evaluate_item3);
		evaluteItems.add(tv_evaluate_item4);
		
		// getStringExtra returns null when the launcher sets no searchDate, which replaces the
		// empty default, and that null is what goes into month.
		searchDate = this.getIntent().getStringExtra("searchDate");
		
		// Must run after evaluteItems is filled, since selectEvaluate loops over that list. The
		// first item starts selected, so evaluatePos is 1 unless the user picks another.
		selectEvaluate(0);
		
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
		case R.id.iv_star1:
			setStar(1);
			break;
		case R.id.iv_star2:
			setStar(2);
			break;
		case R.id.iv_star3:
			setStar(3);
			break;
		case R.id.iv_star4:
			setStar(4);
			break;
		case R.id.iv_star5:
			setStar(5);
			break;
		case R.id.tv_evaluate_item1:
			selectEvaluate(0);
			break;
		case R.id.tv_evaluate_item4:
			selectEvaluate(3);
			break;
		case R.id.tv_evaluate_item2:
			selectEvaluate(1);
			break;
		case R.id.tv_evaluate_item3:
			selectEvaluate(2);
			break;
		case R.id.btn_submit:
			if (star == 0) {
				new AlertDialog.Builder(this).setTitle(R.string.alert_title)
						.setMessage("评价是需要打分的哦！")
						.setPositiveButton(R.string.alert_positive,null).show();
				return;
			}
			buildHttpParams();
			volleyRequest("app/accounting/finance_appraise.php", mMap);
			break;
		}
	}
	
	/**
	 * Lights the stars up to pos and dims the rest. For pos 3, indices 0 to 2 get btn_pingjia_pre
	 * and indices 3 to 4 get btn_pingjia_nor. Tapping a lower star later dims the higher ones
	 * again.
	 */
	private void setStar(int pos) {
		star = pos;
		for (int i = 0; i < pos; i++) {
			stars.get(i).setBackgroundResource(R.drawable.btn_pingjia_pre);
		}
		for (int i = pos; i < stars.size(); i++) {
			stars.get(i).setBackgroundResource(R.drawable.btn_pingjia_nor);
		}
	}

	private void selectEvaluate(int pos) {
		// Stored one-based: tapping tv_evaluate_item3 calls this with 2, giving level 3 in the
		// request.
		evaluatePos = pos + 1;
		for (int i = 0; i < evaluteItems.size(); i++) {
			if (i == pos) {
				evaluteItems.get(i)
						.setTextColor(getResources().getColor(R.color.white));
				evaluteItems.get(i).setBackgroundResource(
						R.drawable.shape_evaluate_item_bg_p);
			} else {
				evaluteItems.get(i).setTextColor(
						getResources().getColor(R.color.evaluate_item));
				evaluteItems.get(i).setBackgroundResource(
						R.drawable.shape_evaluate_item_bg_n);
			}
		}
	}
	
	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		mMap.put("stars", star + "");
		mMap.put("level", evaluatePos + "");
		// The note is trimmed and may be empty; only the star count is required.
		mMap.put("note", et_input_evaluate.getText().toString().trim());
		mMap.put("month", searchDate);
	}
	
	@Override
	public boolean onSuccessResponse(String jsonString) {
		if (super.onSuccessResponse(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				String no = jsonObject.getString("no");
				// msg is read before no is checked, so a reply without msg throws and ends in the
				// catch whatever no holds.
				String msg = jsonObject.getString("msg");
				if ("1".equals(no)) {
					new AlertDialog.Builder(this)
					.setTitle(R.string.alert_title)
					.setMessage(msg)
					.setPositiveButton(R.string.alert_positive,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
						// The screen closes only when the alert's button is pressed, not when the
						// reply arrives.
						finish();
						}
					}).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
