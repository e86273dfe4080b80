package com.talnerel.finance.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnerel.finance.R;

/**
 * Two-button "new version" dialog (layout activity_update_dialog): tvVersionname shows the version
 * name, tvCancel closes the dialog and calls the first listener, tvOk closes it and calls the
 * second listener.
 */
public class NewVersionDialog extends Dialog implements View.OnClickListener {

	/** Called after a tap on the cancel button (tvCancel). */
	public interface OnFirstDialogListener {
		void onClick();
	}

	/** Called after a tap on the confirm button (tvOk). */
	public interface OnSecondDialogListener {
		void onClick();
	}

	private final OnFirstDialogListener firstListener;
	private final OnSecondDialogListener secondListener;
	private final String versionName;

	public NewVersionDialog(Context context, OnFirstDialogListener firstListener,
			OnSecondDialogListener secondListener, String versionName) {
		super(context, R.style.app_dialog);
		this.firstListener = firstListener;
		this.secondListener = secondListener;
		this.versionName = versionName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_dialog);
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.tvVersionname)).setText(versionName);
		findViewById(R.id.tvCancel).setOnClickListener(this);
		findViewById(R.id.tvOk).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvCancel) {
			dismiss();
			if (firstListener != null) {
				firstListener.onClick();
			}
		} else if (id == R.id.tvOk) {
			dismiss();
			if (secondListener != null) {
				secondListener.onClick();
			}
		}
	}
}
