/*
 * Shows a two-tab screen that swaps a message fragment and a schedule fragment in one content
 * container, keeping a month string for the schedule side. The month starts from
 * Constant.currentMonth as six characters, a four-digit year then a two-digit month. It can change
 * through the date picker dialog, which passes it to the schedule fragment, or through setDate,
 * which also redraws the year and month labels. Tab clicks detach the fragment being left and
 * attach or create the other one in a single transaction. The schedule tab is refused while no
 * month is known.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.utils.UtilsLog;

import java.util.Calendar;

import org.afinal.simplecache.ACache;
import org.json.JSONObject;

/** 
* @description 该类用于实现新的和日程表相关的界面
*/


public class NewScheduleActivity extends BaseActivity {
	
	private TextView title_new;
	
	private TextView title_schedule;
	
	/**
	 * Holds the month as year plus two-digit month; public so other code can read it, and read
	 * again each time the schedule tab is opened.
	 */
	public String searchDate;
	private TextView yearTv;
	private TextView monthTv;
	private LinearLayout dateLin;
	
	private FragmentManager fragmentManager;
	private MessageFragment messageFragment;
	private ScheduleFragment scheduleFragment;
	
	private ImageView tiao_message;
	private ImageView tiao_schedule;
	
	private JSONObject cacheData;
	private ACache mCache;

	@Override
	public void initView() {
		setContentView(R.layout.activity_new_schedule);
		
		findViewById(R.id.back).setOnClickListener(this);
		
		findViewById(R.id.title_new).setOnClickListener(this);
		
		title_schedule = (TextView) findViewById(R.id.title_schedule);
		title_schedule.setOnClickListener(this);
		
		tiao_message = (ImageView) findViewById(R.id.tiao_message);
		tiao_schedule = (ImageView) findViewById(R.id.tiao_schedule);
		
		dateLin=(LinearLayout)findViewById(R.id.date);
		dateLin.setOnClickListener(this);
		
		yearTv=(TextView)findViewById(R.id.year);
		monthTv=(TextView)findViewById(R.id.month);
		
		searchDate = Constant.currentMonth;
		
		// Labels are filled only for a six-character value: the first four characters become the
		// year, and a leading zero is dropped from the month, so a month part "07" shows as "7月".
		if(!Utils.isEmpty(searchDate) && searchDate.length()==6){
			yearTv.setText(searchDate.substring(0,4));
			String m=searchDate.substring(4);
			if(m.substring(0 , 1).equals("0")){
				m=m.substring(1);
			}
			monthTv.setText(m+"月");
		}
		
		// Only the message fragment is added at start; the schedule fragment is created on the
		// first visit to its tab.
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		messageFragment = new MessageFragment();
		transaction.add(R.id.content, messageFragment);
		transaction.commit();
	}

	@Override
	public void pressEvent(int id) {
		// One transaction per click, committed at the end even for back or date clicks that add
		// nothing to it; the empty-month branch returns first, so that transaction is never
		// committed.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.date:
				showDialog();
				break;
		case R.id.title_new:
			dateLin.setVisibility(View.INVISIBLE);
			tiao_message.setVisibility(View.VISIBLE);
			tiao_schedule.setVisibility(View.INVISIBLE);
			
			// Detaching keeps the fragment instance, so returning to a tab reattaches the same
			// object instead of building a new one.
			if (scheduleFragment != null) {
				transaction.detach(scheduleFragment);
			}
			if (messageFragment != null) {
				transaction.attach(messageFragment);
			} else {
				messageFragment = new MessageFragment();
				transaction.add(R.id.content, messageFragment);
			}
			break;
		case R.id.title_schedule:
			// The schedule tab needs a month; with none, a notice is shown and the tabs, indicator
			// images and date bar stay as they were.
			if(searchDate == null || searchDate.length() == 0)
			{
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle(R.string.alert_title);
				ad.setMessage("暂无数据");
				ad.setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
					}
				});
				ad.show();
				
				return;
			}
			
			dateLin.setVisibility(View.VISIBLE);
			tiao_message.setVisibility(View.INVISIBLE);
			tiao_schedule.setVisibility(View.VISIBLE);
			
			if (messageFragment != null) {
				transaction.detach(messageFragment);
			}
			if (scheduleFragment != null) {
				transaction.attach(scheduleFragment);
			} else {
				scheduleFragment = new ScheduleFragment();
				transaction.add(R.id.content, scheduleFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}
	
	public void showDialog() {
		Calendar cal = Calendar.getInstance();
		// The dialog gets no date-set listener; the month is read from the picker inside the
		// positive button handler below.
		final DatePickerDialog dpd=new DatePickerDialog(this, null, 
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		dpd.setTitle("请选择年月");
		dpd.setCancelable(false);
		dpd.setButton(DialogInterface.BUTTON_POSITIVE, "确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = dpd.getDatePicker();
				int year = datePicker.getYear();
				// DatePicker months are zero-based, hence the +1; months below 10 are zero-padded,
				// so picker month 2 becomes "03" and searchDate becomes the year followed by "03".
				int month=datePicker.getMonth()+1;
				int day=datePicker.getDayOfMonth();
				String m="";
				if(month>=10){
					m=Integer.toString(month);
				}else{
					m="0"+Integer.toString(month);
				}
				searchDate=Integer.toString(year)+m;
				UtilsLog.i("acct_app", searchDate); 
				// The new month is pushed only if the schedule fragment already exists; the year
				// and month labels are not redrawn here.
				if(scheduleFragment!=null){
					scheduleFragment.updateMonthDetail(searchDate);
				}
			}
		});
		dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		//隐藏日
		ViewGroup viewGroup = ((ViewGroup) ((ViewGroup) dpd.getDatePicker().getChildAt(0)).getChildAt(0));
		// The day spinner is found by position, the third child of the picker's inner layout, so
		// this depends on the platform's spinner layout structure.
		viewGroup.getChildAt(2).setVisibility(View.GONE);
		
		dpd.getDatePicker().setSpinnersShown(true);
		
		//设定最大日期
		dpd.getDatePicker().setMaxDate(cal.getTimeInMillis());
		dpd.show();
	}

	/**
	 * Sets the month and redraws the labels with the same six-character rule as initView; a null
	 * argument throws on the length call.
	 */
	public void setDate(String currentMonth) {
		searchDate=currentMonth;
		if(searchDate.length()==6){
			yearTv.setText(searchDate.substring(0,4));
			String m=searchDate.substring(4);
			if(m.substring(0 , 1).equals("0")){
				m=m.substring(1);
			}
			monthTv.setText(m+"月");
		}
	}
}
