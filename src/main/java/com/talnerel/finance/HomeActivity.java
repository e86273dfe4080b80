/*
 * Runs the home screen: it loads the main-page data from the server, or from a 30-day local cache
 * when offline or when the request fails, and uses it to set the message badge, the month icon and
 * label, and an auto-flipping banner with one dot per page. The `command` field picks which
 * request `buildHttpParams` builds and which branch of `onSuccessResponse` parses the reply;
 * `initView` sets it to 0 before the main-page request. `getCacheData` repeats the command-0
 * parsing for cached JSON but does not write the cache back. A left sliding menu, a broadcast that
 * hides the badge, and a fling detector over the banner complete the screen, and `onDestroy`
 * releases the receiver and timer that `initView` creates.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.view.NotifiableViewFlipper;
import com.talnerel.finance.volleyHttpRequest.VolleyImageLoader;
import com.slidingmenu.lib.SlidingMenu;

import java.util.Timer;
import java.util.TimerTask;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener {
	
	private ImageButton mImageButton;
	private SlidingMenu mSlidingMenu;
	/**
	 * Display width in pixels, read once in `initView`; it sizes the menu offset, the banner
	 * height and the fling hit band.
	 */
	private int screeWidth;
	
	/**
	 * Overlay shown while the sliding menu is open and hidden when it closes.
	 */
	private RelativeLayout zhedangRel;
	
	/**
	 * Holds the banner's dot indicators, one per flipper child, kept in step by `adFlipListener`.
	 */
	private LinearLayout imgGroupLin;
	private TextView tv_login_out_demo;

	
	
	private VolleyImageLoader imageLoader;
    private ImageView msgIconIv, yuefenIv;
    
    private TextView yueTv;
    
    /**
     * Local cache; the main-page reply is stored under the key "home".
     */
    private ACache mCache;
    private JSONObject cacheData;
    
    /**
     * Selects the request: 0 builds and parses the main-page call, and 1 parses a reply with a
     * "count" field.
     */
    private int command;
    
    private TimerTask mTimerTask;
	private Timer timer;
	
	/** 广告轮显部分 **/
	private NotifiableViewFlipper flipper;
	/**
	 * `total` is the flipper's child count after the banner images are added, and `index` is
	 * advanced and wrapped by `onFling`.
	 */
	private int total, index;
	
	
	private GestureDetector gestureDetector;
	private NotifiableViewFlipper.OnFlipListener adFlipListener = new NotifiableViewFlipper.OnFlipListener() {

		@Override
		public void onShowPrevious(NotifiableViewFlipper vf) {
			
		}

		@Override
		public void onShowNext(NotifiableViewFlipper vf) {
			// Marks only the dot whose position equals the newly displayed child as selected, so
			// the dot count must match the flipper's child count.
			for (int i=0; i<imgGroupLin.getChildCount(); i++) {
				ImageView imgView = (ImageView) imgGroupLin.getChildAt(i);
				if (i == vf.getDisplayedChild()) {
					imgView.setImageResource(R.drawable.banner_dot_pre);
				} else {
					imgView.setImageResource(R.drawable.banner_dot_nor);
				}
			}
		}
		
	};
	/**
	 * Hides the unread-message badge when the "no_new_msg" broadcast arrives.
	 */
	class NoNewMsgBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			msgIconIv.setVisibility(View.GONE);
		}
	}
	private BroadcastReceiver noNewMsgBroadCast;
	
	/** 初始化滑动菜单 ***/
	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// Integer division runs first, so a width of 1080 gives 1080/5 = 216, then 216*2 = 432 px
		// of content left visible when the menu is open; `screeWidth` must be set before this
		// call.
		mSlidingMenu.setBehindOffset(screeWidth / 5 * 2);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.attachToActivity(this,SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(R.layout.slidermenu);
		
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			
			@Override
			public void onOpened() {
				// The overlay is looked up after this method returns, which is fine because these
				// callbacks run only once the menu actually opens or closes.
				zhedangRel.setVisibility(View.VISIBLE);
			}
		});
		
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
				zhedangRel.setVisibility(View.GONE);
			}
		});
		
		//我的
		((RelativeLayout)mSlidingMenu.findViewById(R.id.wode)).setOnClickListener(this);
		//意见反馈
		((RelativeLayout)mSlidingMenu.findViewById(R.id.yijian)).setOnClickListener(this);
		//使用说明
		((RelativeLayout)mSlidingMenu.findViewById(R.id.shuoming)).setOnClickListener(this);
		//设置
		((RelativeLayout)mSlidingMenu.findViewById(R.id.shezhi)).setOnClickListener(this);
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_home);
		
		// Registered here and unregistered in `onDestroy`; the two calls must stay paired.
		noNewMsgBroadCast = new NoNewMsgBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talnerel.finance.no_new_msg");
		registerReceiver(noNewMsgBroadCast, filter);
		
		imageLoader = new VolleyImageLoader(this);
		gestureDetector = new GestureDetector(this);
		
		WindowManager wm = getWindowManager();
		screeWidth = wm.getDefaultDisplay().getWidth();
		
		initSlidingMenu();
		
		mImageButton = (ImageButton) findViewById(R.id.imageButton_menu);
		mImageButton.setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.msglook)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.monthdetail)).setOnClickListener(this);
		
		zhedangRel = (RelativeLayout) findViewById(R.id.zhedang);
		
		imgGroupLin = (LinearLayout) findViewById(R.id.imgGroup);
		
		((ImageView)findViewById(R.id.caiwu)).setOnClickListener(this);
		((ImageView)findViewById(R.id.shuiwu)).setOnClickListener(this);
		((ImageView)findViewById(R.id.fenxi)).setOnClickListener(this);
		((ImageView)findViewById(R.id.gongju)).setOnClickListener(this);
		
		msgIconIv = (ImageView) findViewById(R.id.msgicon);
		yuefenIv = (ImageView)findViewById(R.id.yuefen);
		
		yueTv = (TextView)findViewById(R.id.june);
		tv_login_out_demo = (TextView)findViewById(R.id.tv_login_out_demo);
		tv_login_out_demo.setOnClickListener(this);
		// The demo/logout text shows only when no user is logged in.
		if(!Constant.isLogin){
			tv_login_out_demo.setVisibility(View.VISIBLE);
		}else{
			tv_login_out_demo.setVisibility(View.GONE);
		}
		
		
		/** 轮显部分 ***/
		
		flipper = (NotifiableViewFlipper) findViewById(R.id.flipper);
		flipper.setOnFlipListener(adFlipListener);
		
		initQueue(this);
		
		/** 进度条 */
		initLoadProgressDialog();
		
		mCache = ACache.get(this);
		// Offline, cached data is shown only for a logged-in user and only if a cache entry
		// exists; otherwise the screen keeps its layout defaults.
		if (!Utils.isNetworkAvailable(this)) {
			if (Constant.isLogin) {
				cacheData = mCache.getAsJSONObject("home");
				
				if (cacheData != null) {
					getCacheData(cacheData);
				}
			}
		} else {
			// `command` must be 0 before `buildHttpParams` and the request, so the reply is parsed
			// as the main page.
			command = 0;
			buildHttpParams();
			volleyRequest("app/accounting/main_page.php", mMap);
		}
		
		
		timer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {

			}
		};
		// Runs the timer task every 30 s after a 30 s delay; the timer is cancelled in
		// `onDestroy`.
		timer.schedule(mTimerTask, 30000L, 30000L);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_menu:
			mSlidingMenu.toggle();
			break;
		
		case R.id.tv_login_out_demo:
			finish();
			break;
		case R.id.monthdetail:
            // Month detail opens only after a reply or cache has set `Constant.currentMonth` to a
            // non-empty value.
            if (!Utils.isEmpty(Constant.currentMonth)) {
            	startActivity(new Intent(this, MonthActivity.class));
            }
            
            break;
		case R.id.msglook:
			
			startActivity(new Intent(this, MessageActivity.class));
			break;
		case R.id.caiwu:
			//平台使用
			Constant.currentDate = Constant.lastMonthManage;
			startActivity(new Intent(this, FinanceTabActivity.class).putExtra("type", 1));
			break;
		case R.id.shuiwu:
			//平台使用
			Constant.currentDate = Constant.lastMonthManage;
			startActivity(new Intent(this, FinanceTabActivity.class).putExtra("type", 2));
			break;
		case R.id.fenxi:
			//平台使用
			Constant.currentDate = Constant.lastMonthManage;
			startActivity(new Intent(this, FinanceTabActivity.class).putExtra("type", 3));
			break;
		case R.id.gongju:
			//平台使用
			Constant.currentDate = Constant.lastMonthManage;
			startActivity(new Intent(this, FinanceTabActivity.class).putExtra("type", 4));
			break;
		case R.id.shuoming:
			startActivity(new Intent(this, UseHelpActivity.class));
			break;
		case R.id.wode:
			startActivity(new Intent(this, MessageActivity.class));
			break;
		case R.id.yijian:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.shezhi:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		}
	}
	
	@Override
	public void buildHttpParams() {
		// The base method fills `mMap` first; both commands then add the same username entry.
		super.buildHttpParams();
		if (command == 0) {
			mMap.put("username", Constant.userName);
		} else if (command == 1) {
			
			mMap.put("username", Constant.userName);
 		}
	}

	
	@Override
	public boolean onSuccessResponse(String result) {
		// The reply is parsed only when the base check accepts it; every path, including a JSON
		// error, still returns true.
		if (super.onSuccessResponse(result)) {
			if (command == 0) {
				try {
					JSONObject jobj = new JSONObject(result);
					
					JSONObject data = jobj.getJSONObject("data");
					JSONArray imgs = data.getJSONArray("banner_imgs");

					if (data.getString("message_count").equals("0")) {
						msgIconIv.setVisibility(View.GONE);
					} else {
						msgIconIv.setVisibility(View.VISIBLE);
					}
					// These shared values feed `onClick` (current date for the tiles, and the
					// month-detail gate).
					Constant.lastMonthManage = data.getString("last_month_manage");
					Constant.currentMonth = data.getString("last_month");
					
					if (!Utils.isEmpty(Constant.currentMonth) && !Constant.currentMonth.equals("0")) {
	            		// Takes everything after the first four characters and drops one leading
	            		// zero: "201503" gives "03", then "3", which selects the third-month icon
	            		// and label; "201512" gives "12". A value of "0" or an empty value takes
	            		// the else branch, which shows the plain icon and no text.
	            		String month = Constant.currentMonth.substring(4);
	            		if (month.substring(0, 1).equals("0")) {
	            			month = month.substring(1);
	            		}
	            		if (month.equals("1")) {
	            			yuefenIv.setImageResource(R.drawable.icon_yuefen_1yue1);
	            			yueTv.setText("一月");
	            		} else if (month.equals("2")) {
	            			yuefenIv.setImageResource(R.drawable.icon_yuefen_2yue);
	            			yueTv.setText("二月");
	            		} else if (month.equals("3")) {
	            			yuefenIv.setImageResource(R.drawable.icon_yuefen_3yue);
	            			yueTv.setText("三月");
	            		} else if (month.equals("4")) {
	            			yuefenIv.setImageResource(R.drawable.icon_yuefen_4yue);
	            			yueTv.setText("四月");
	            		} else if (month.equals("5")) {
	            			yuefenIv.setImageResource(R.drawable.icon_yuefen_5yue);
	            			yueTv.setText("五月");
	            		} else if (month.equals("6")) {
	            			yuefenIv.setImageResource(R.drawable.icon_yuefen_6yue);
	            			yueTv.setText("六月");
	            		} else if (month.equals("7")) {
	            			yuefenIv.setImageResource(R.drawable.icon_yuefen_7yue);
	            			yueTv.setText("七月");
	            		} else if (month.equals("8")) {
	            			yuefenIv.setImageResource(R.drawable.icon_yuefen_8yue);
	            			yueTv.setText("八月");
	            		} else if (month.equals("9")) {
	            			yuefenIv.setImageResource(R.drawable.icon_yuefen_9yue);
	            			yueTv.setText("九月");
	            		} else if (month.equals("10")) {
	            			yuefenIv.setImageResource(R.drawable.icon_yuefen_10yue);
	            			yueTv.setText("十月");
	            		} else if (month.equals("11")) {
	            			yuefenIv.setImageResource(R.drawable.icon_yuefen_11yue);
	            			yueTv.setText("十一月");
	            		} else if (month.equals("12")) {
	            			yuefenIv.setImageResource(R.drawable.icon_yuefen_12yue);
	            			yueTv.setText("十二月");
	            		}
	            	} else {
	            		yuefenIv.setImageResource(R.drawable.icon_yuefen);
	            		yueTv.setText("");
	            	}

					// Each banner is full width and half the screen width tall, for example 1080 x
					// 540, and the loader is asked for an image of that size.
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screeWidth / 2);
					for (int i=0; i<imgs.length(); i++) {
						String url = imgs.getString(i);
						ImageView imgView = new ImageView(this);
						imgView.setLayoutParams(lp);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);					
						imageLoader.loadImage(imgView, -1, -1, url, screeWidth, screeWidth / 2);
						flipper.addView(imgView);
					}
					
					// `total` counts every child the flipper now holds, not only the images just
					// added, and one dot is created for each, with the first marked selected.
					total = flipper.getChildCount();
					for (int i=0; i<total; i++) {
						ImageView imgView = new ImageView(this);
						imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						if (i == 0) {
							imgView.setImageResource(R.drawable.banner_dot_pre);
						} else {
							imgView.setImageResource(R.drawable.banner_dot_nor);
						}
						imgGroupLin.addView(imgView);
					}

					flipper.setInAnimation(this, R.anim.in_rightleft);
					flipper.setOutAnimation(this, R.anim.out_rightleft);

					// Advances one page every 3000 ms; `setAutoStart` also restarts flipping when
					// the view is re-attached.
					flipper.setFlipInterval(3000);


					flipper.startFlipping();
					flipper.setAutoStart(true);
					if (Constant.isLogin) {
						// Only logged-in users get the whole reply cached, for 30 days, which is
						// what the offline and failure paths read back.
						mCache.put("home", jobj, ACache.TIME_DAY * 30);
					}
					return true;
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (command == 1) {
				try {
					JSONObject jobj = new JSONObject(result);
					JSONObject data = jobj.getJSONObject("data");
					int count = data.getInt("count");
					if (count == 0) {
						msgIconIv.setVisibility(View.GONE);
					} else {
						msgIconIv.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
    	return true;
    }
	
	@Override
	public void onFailureResponse() {
		// The loading indicator is hidden first, so it is cleared whether cached data is shown or
		// the base failure handling runs.
		hideLoading();
		if (Constant.isLogin) {
			cacheData = mCache.getAsJSONObject("home");
			if (cacheData != null) {
				getCacheData(cacheData);
			} else {
				super.onFailureResponse();
			}
		} else {
			super.onFailureResponse();
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view handled reach the gesture detector here as well.
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event goes through the detector before the children see it; when the detector
		// reports it consumed the event, the action becomes CANCEL so the children drop their
		// current gesture.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Counts only a right-to-left fling whose start and end both fall in the band from the
		// flipper's top y down to half the screen width below it; for a width of 1080 that is 0 to
		// 540 px below the flipper. `index` wraps from total-1 back to 0.
		if (e1.getY() - flipper.getY() > 0
				&& e1.getY() - flipper.getY() < screeWidth / 2
				&& e2.getY() - flipper.getY() > 0
				&& e2.getY() - flipper.getY() < screeWidth / 2
				&& e1.getX() > e2.getX()) {
			if (index < total - 1) {
				index ++;
			} else {
				index = 0;
			}
			flipper.showNext();
		}
		// Returns false even after flipping, so the fling is not reported as consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	  @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is always consumed: logged-in users get a confirmation dialog, and others leave
			// at once.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (Constant.isLogin) {
					ConfirmExit();
				} else {
					finish();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		/**
		 * Shows a yes/no dialog; only the positive button finishes the activity, and the negative
		 * button just dismisses it.
		 */
		public void ConfirmExit() {
			AlertDialog.Builder ad=new AlertDialog.Builder(HomeActivity.this);
			ad.setTitle(R.string.alert_title);
			ad.setMessage(R.string.exit_app);
			ad.setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					finish();
				}
			});
			ad.setNegativeButton(R.string.alert_negative,null);
			ad.show();// 显示对话框
		}
		@Override
		protected void onDestroy() {
	        super.onDestroy();
	        // Unregisters the receiver registered in `initView` and stops the 30 s timer so it
	        // does not outlive the activity.
	        unregisterReceiver(noNewMsgBroadCast);
	        timer.cancel();
		}
	 /**
	  * Applies a cached main-page reply with the same steps as the command-0 branch of
	  * `onSuccessResponse`, minus the cache write; a null object does nothing, and a JSON error is
	  * printed and leaves any views set so far as they are.
	  */
	 private void getCacheData(JSONObject jobj) {
		try {
			if (jobj != null) {
				JSONObject data = jobj.getJSONObject("data");
				JSONArray imgs = data.getJSONArray("banner_imgs");
				
				if (data.getString("message_count").equals("0")) {
					msgIconIv.setVisibility(View.GONE);
				} else {
					msgIconIv.setVisibility(View.VISIBLE);
				}
				Constant.lastMonthManage = data.getString("last_month_manage");
				Constant.currentMonth = data.getString("last_month");
				
				if (!Utils.isEmpty(Constant.currentMonth) && !Constant.currentMonth.equals("0")) {
            		String month = Constant.currentMonth.substring(4);
            		if (month.substring(0, 1).equals("0")) {
            			month = month.substring(1);
            		}
            		if (month.equals("1")) {
            			yuefenIv.setImageResource(R.drawable.icon_yuefen_1yue1);
            			yueTv.setText("一月");
            		} else if (month.equals("2")) {
            			yuefenIv.setImageResource(R.drawable.icon_yuefen_2yue);
            			yueTv.setText("二月");
            		} else if (month.equals("3")) {
            			yuefenIv.setImageResource(R.drawable.icon_yuefen_3yue);
            			yueTv.setText("三月");
            		} else if (month.equals("4")) {
            			yuefenIv.setImageResource(R.drawable.icon_yuefen_4yue);
            			yueTv.setText("四月");
            		} else if (month.equals("5")) {
            			yuefenIv.setImageResource(R.drawable.icon_yuefen_5yue);
            			yueTv.setText("五月");
            		} else if (month.equals("6")) {
            			yuefenIv.setImageResource(R.drawable.icon_yuefen_6yue);
            			yueTv.setText("六月");
            		} else if (month.equals("7")) {
            			yuefenIv.setImageResource(R.drawable.icon_yuefen_7yue);
            			yueTv.setText("七月");
            		} else if (month.equals("8")) {
            			yuefenIv.setImageResource(R.drawable.icon_yuefen_8yue);
            			yueTv.setText("八月");
            		} else if (month.equals("9")) {
            			yuefenIv.setImageResource(R.drawable.icon_yuefen_9yue);
            			yueTv.setText("九月");
            		} else if (month.equals("10")) {
            			yuefenIv.setImageResource(R.drawable.icon_yuefen_10yue);
            			yueTv.setText("十月");
            		} else if (month.equals("11")) {
            			yuefenIv.setImageResource(R.drawable.icon_yuefen_11yue);
            			yueTv.setText("十一月");
            		} else if (month.equals("12")) {
            			yuefenIv.setImageResource(R.drawable.icon_yuefen_12yue);
            			yueTv.setText("十二月");
            		}
            	} else {
            		yuefenIv.setImageResource(R.drawable.icon_yuefen);
            		yueTv.setText("");
            	}

				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screeWidth / 2);
				for (int i=0; i<imgs.length(); i++) {
					String url = imgs.getString(i);
					ImageView imgView = new ImageView(this);
					imgView.setLayoutParams(lp);
					imgView.setScaleType(ImageView.ScaleType.FIT_XY);					
					imageLoader.loadImage(imgView, -1, -1, url, screeWidth, screeWidth / 2);
					flipper.addView(imgView);
				}
				
				total = flipper.getChildCount();
				for (int i=0; i<total; i++) {
					ImageView imgView = new ImageView(this);
					imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					if (i == 0) {
						imgView.setImageResource(R.drawable.banner_dot_pre);
					} else {
						imgView.setImageResource(R.drawable.banner_dot_nor);
					}
					imgGroupLin.addView(imgView);
				}

				flipper.setInAnimation(this, R.anim.in_rightleft);
				flipper.setOutAnimation(this, R.anim.out_rightleft);
				flipper.setFlipInterval(3000);
				flipper.startFlipping();
				flipper.setAutoStart(true);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 }
}
