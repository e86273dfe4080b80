/*
 * Shows a share screen: initView sets the layout and sends the back and start buttons to this
 * activity. pressEvent then either finishes or passes a fixed set of strings, the logo drawable
 * and a byte flag to Utils.showShare.
 */
package com.talnerel.finance;

import android.widget.Button;
import android.widget.ImageButton;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.utils.Utils;

public class erweimaActivity extends BaseActivity {
	private ImageButton bt_back;
	private Button tj;

	@Override
	public void initView() {
		setContentView(R.layout.erweima);
		bt_back = (ImageButton) findViewById(R.id.back);
		tj = (Button) findViewById(R.id.bt_start_diagnost);
		bt_back.setOnClickListener(this);
		tj.setOnClickListener(this);
	}

	@Override
	public void pressEvent(int id) {
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_start_diagnost:
			// 分享
			Utils.showShare(
					this,
					"财税保－随时随地掌握公司财务状况！",
					"http://www.finance.example/caishuitong/download.html",
					"财税保，保财税，您的贴身财务管家",
					R.drawable.logo,
					"财税保",
					"http://jic.finance.example/img15/caishuibao/share.png",
					(byte) 4,
					"");
			break;

		default:
			break;
		}
	}

}
