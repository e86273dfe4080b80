/*
 * Shows a diagnosis passed in the "diagnoseResult" extra: an image sized to the screen width above
 * a list of its description entries. A consult button opens ApplyActivity in its diagnose mode.
 * initView inflates the header and attaches it before initDatas sets the adapter.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.talnerel.finance.adapter.DiagnoseResultAdapter;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.entity.DiagnoseResult;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.view.NoScrollListView;
import com.talnerel.finance.volleyHttpRequest.VolleyImageLoader;

/**
 * @ClassName: DiagnoseResultActivity
 * @Description: 诊断结果界面
 */
public class DiagnoseResultActivity extends BaseActivity {
	Button btn_consult;

	ImageView iv_diagnose_img;
	private NoScrollListView lv_diagnose_content;
	private View lv_headView;
	private VolleyImageLoader imageLoader;

	@Override
	public void initView() {
		setContentView(R.layout.activity_diagnose_result);
		imageLoader = new VolleyImageLoader(this);
		lv_headView = getLayoutInflater().inflate(
				R.layout.item_diagnose_result_header_view, null);
		iv_diagnose_img = (ImageView) findViewById(R.id.iv_diagnose_img);

		iv_diagnose_img.setFocusable(true);
		iv_diagnose_img.setFocusableInTouchMode(true);
		iv_diagnose_img.requestFocus();
		btn_consult = (Button) findViewById(R.id.btn_consult);
		lv_diagnose_content = (NoScrollListView) findViewById(R.id.lv_diagnose_content);
		// The header is added before setAdapter in initDatas, which older platform versions
		// require of ListView.
		lv_diagnose_content.addHeaderView(lv_headView);
		btn_consult.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		initQueue(this);
		initDatas();
	}

	private void initDatas() {
		DiagnoseResult diagnoseResult = (DiagnoseResult) getIntent()
				.getSerializableExtra("diagnoseResult");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams params = iv_diagnose_img.getLayoutParams();
		// Integer arithmetic keeps a 4:3 shape: a 1080-pixel-wide screen gives 1080*3/4 = 810
		// pixels.
		params.height = dm.widthPixels * 3 / 4;
		iv_diagnose_img.setLayoutParams(params);
		iv_diagnose_img.invalidate();
		// With no extra, the image keeps its new size but loads nothing, and the list gets no
		// adapter.
		if (diagnoseResult != null) {

			// An empty image url skips loading; otherwise the same drawable is passed for both
			// placeholder arguments.
			if (!Utils.isEmpty(diagnoseResult.getImgUrl())) {
				imageLoader.loadImage(iv_diagnose_img,
						R.drawable.img_ability_circle_nor,
						R.drawable.img_ability_circle_nor,
						diagnoseResult.getImgUrl());
			}
			DiagnoseResultAdapter adapter = new DiagnoseResultAdapter(this,
					diagnoseResult.getDesc());

			lv_diagnose_content.setAdapter(adapter);

		}
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.btn_consult:

			startActivity(new Intent(this, ApplyActivity.class).putExtra(
					"type", ApplyActivity.TYPE_APPLY_DIAGNOSE));

			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
