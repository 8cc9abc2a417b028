/*
 * Collects the booker's contact details, a service address and an appointment time for one
 * beautician's project, then passes a filled PaymentRequest to ConfirmOrderActivity. On creation
 * the intent extras supply the beautician and project, and setAgainOrServiceData prefills fields
 * from the local customer record or from saved preferences, chosen by mapSource. initData requests
 * the bookable times, and the handler turns the reply into a SelectTimeWeekDialog whose callback
 * writes the chosen day and hour into tv_time, timeHour and orderDate. The next button builds the
 * request only after passCheck succeeds; address pickers, the contact picker and the confirm
 * screen report back through onActivityResult.
 */
package com.lanbemex.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.BeauticianListItem;
import com.lanbemex.model.CustomerVO;
import com.lanbemex.model.MaySelectTime;
import com.lanbemex.model.MaySelectTimeVO;
import com.lanbemex.model.MdjTime;
import com.lanbemex.model.PaymentRequest;
import com.lanbemex.model.RequestVO;
import com.lanbemex.model2.BeautyProjectListItem;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.IntoMapSource;
import com.lanbemex.utils.JudgePhone;
import com.lanbemex.utils.MdjTimeCallBack;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.SPUtils;
import com.lanbemex.view.dialog.SelectTimeWeekDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 预约 页面 选择时间的时候 
 * 		每次 从页面进去一次 就请求接口
 */
public class ContactInfoActivity extends BaseActivity{

	/**
	 * Request code for the system contact picker; onActivityResult routes its result to transSms,
	 * which fills the friend's name and phone fields.
	 */
	private static final int  SEND_SMS_TYPE2	= 997; 
	
	/**
	 * Fields without a suffix belong to the person booking; those ending in 1 belong to the person
	 * booked for and sit inside ll_other, which is visible only while forOther is true.
	 */
	private EditText		et_name;
	private EditText		et_name1;
	private TextView		et_phone;
	private EditText		et_phone1;
	
	private EditText		et_door;
	private TextView		tv_address;
	private EditText		et_content;
	private TextView		tv_time;
	
	private Button			btn_yuyue;
	private RelativeLayout	rl_sjx;
	private LinearLayout	ll_other;
	private View			view_line;
	
	/**
	 * Toggled only by openForOther and closeForOther; passCheck validates the friend fields and
	 * btn_next copies them into the request only while this is true.
	 */
	private boolean	forOther		=	false;
	private String	address;
	private SelectTimeWeekDialog		dialog;
	
	private BeauticianListItem			beau;
	private BeautyProjectListItem		projectItem;

	private String	userPhone;
	private String	userName;
	private String	forUserName;
	private String	forUserPhone;
	private String	postscrict;
	/**
	 * timeHour and orderDate start empty and are set only by the time dialog callback; btn_next
	 * derives the end time, the hour and the order date from them.
	 */
	private String	timeHour	=	"";
	private String	orderDate	=	"";
	/**
	 * Read from the "YOUHUI" extra and handed unchanged to ConfirmOrderActivity.
	 */
	private boolean	hasYouhui	=	false;
	
	private LinearLayout	ll_location_right;
	
	@Override
	public void setMyContentView() {
		mContext = this;
		// The extras must carry "beautItem" and "projectItem", because getServerData reads the bid
		// and the service time from them.
		beau	= (BeauticianListItem) getIntent().getExtras().get("beautItem");
		projectItem	= (BeautyProjectListItem) getIntent().getExtras().get("projectItem");
		hasYouhui = getIntent().getExtras().getBoolean("YOUHUI");
		setContentView(R.layout.activity_contact_info);
		
		// The status bar spacer is shown only when the app reports iskitkat.
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout)findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}

		((TextView)findViewById(R.id.tv_title)).setText("详细地址");
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_location_right = (LinearLayout)findViewById(R.id.ll_location_right);
		
		ll_back.setVisibility(View.VISIBLE);
		
		tv_time 		=	(TextView) findViewById(R.id.tv_time);
		tv_address		=	(TextView) findViewById(R.id.tv_address);
		btn_yuyue		=	(Button) findViewById(R.id.btn_yuyue);
		
		et_name			=	(EditText) findViewById(R.id.et_name);
		et_phone		=	(TextView) findViewById(R.id.et_phone);
		
		et_name1		=	(EditText) findViewById(R.id.et_name1);
		et_phone1		=	(EditText) findViewById(R.id.et_phone1);
		et_door			=	(EditText) findViewById(R.id.et_door);
		et_content			=	(EditText) findViewById(R.id.et_content);
		
		ll_other 		=	(LinearLayout) findViewById(R.id.ll_other);
		rl_sjx 		=	(RelativeLayout) findViewById(R.id.rl_sjx);
		view_line 		=	 findViewById(R.id.view_line);
		
		// mapSource must be set before setAgainOrServiceData, which switches on it; setListener
		// and gotoSelectAddress read it as well.
		mapSource = MyApp.instance.getMapSource();
		
		setAgainOrServiceData();
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		handler = new Handler(){
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Case 2 matches the what value that getServerData passes to requestServer.
				switch (msg.what) {
				case 2:
					String weekStr = (String) msg.obj;
					// An empty reply body is treated as a timeout.
					if(!TextUtils.isEmpty(weekStr)){
						try {
							RequestVO	request 	=	JSON.parseObject(weekStr, RequestVO.class);
							// The reply is parsed twice: first as RequestVO to read errno, then,
							// only for errno 0, as MaySelectTime, whose data yields the day labels
							// and a day-to-hours map.
							if(request.getErrno() == 0){
								MaySelectTime parseObject = JSON.parseObject(weekStr, MaySelectTime.class);
								MaySelectTimeVO maySelectTimeVO = parseObject.getData();
								
								String[] day_content = MdjUtils.transTimeDay(maySelectTimeVO);
								LinkedHashMap<String, String[]> day_Map = MdjUtils.transTimeHours(maySelectTimeVO);
								
								// Each successful reply replaces the previous dialog, so after the
								// confirm screen returns 100 and times are refetched, the fresh
								// slots are used. The dialog is not shown here; tapping tv_time
								// shows it.
								dialog = new SelectTimeWeekDialog(mContext,day_content,day_Map,new MdjTimeCallBack() {
									
									@Override
									public void handTime(MdjTime mdjTime) {
										// A null MdjTime leaves the dialog open and keeps the
										// earlier choice.
										if(mdjTime != null){
											tv_time.setText(mdjTime.getDay()+"  "+ mdjTime.getHour() );
											timeHour = mdjTime.getHour();
											orderDate = mdjTime.getDay();
											if(dialog != null){
												// dismiss() releases the window; the same dialog is
												// kept for reuse, and tapping the time field shows it
												// again through setBottomDialog.
												dialog.dismiss();
											}
										}
									}
									
									@Override
									public void handTime() {
										if(dialog != null){
											dialog.dismiss();
										}
									}
								});							
							}else{
								showTips(mContext, R.mipmap.tips_warning, request.getErrmsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}				
					}else{
						showTips(mContext,R.mipmap.tips_warning,"访问超时请稍候再试");
					}
					break;
				}
			}
		};
	}

	/**
	 * 请求 服务时间接口
	 */
	@Override
	public void initData() {		
		getServerData();
	}
	
	/**
	 * 根据进入来源 使用本地保存的上次预约数据 填充联系人信息
	 */
	private void setAgainOrServiceData() {
		// HOMEBESPEAK takes the address from "sp_address" and the name and phone from the first
		// stored CustomerVO. AGAINSPEAK and SERVICEDSPEAK each read six preference keys with their
		// own prefix. Any other source leaves every value null, so no field is filled.
		switch (mapSource) {
		case HOMEBESPEAK:
			try {
				// With no saved address tv_address stays empty, and the next button asks for one.
				address = SPUtils.getString(mContext, "sp_address", "");
				
				daoCust = MyApp.instance.getDao();
				List<CustomerVO> list = daoCust.queryBuilder().query();
				if(list != null && list.size() > 0){
					userPhone = list.get(0).getPhone();
					String realName = list.get(0).getName();
					// A stored name of "0" counts as no name, and the name field stays empty.
					if(!TextUtils.isEmpty(realName) && !realName.equals("0")){
						userName = realName;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case AGAINSPEAK:
			try {
				userName		= SPUtils.getString(mContext, "sp_again_name", "");
				forUserName		= SPUtils.getString(mContext, "sp_again_name_other","");
				userPhone		= SPUtils.getString(mContext, "sp_again_phone", "");
				forUserPhone	= SPUtils.getString(mContext,"sp_again_phone_other", "");
				address			= SPUtils.getString(mContext, "sp_again_address", "");
				postscrict		= SPUtils.getString(mContext, "sp_again_postscrict", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case SERVICEDSPEAK:
			try {
				userName		= SPUtils.getString(mContext, "sp_serviced_name", "");
				forUserName		= SPUtils.getString(mContext, "sp_serviced_name_other","");
				userPhone		= SPUtils.getString(mContext, "sp_serviced_phone", "");
				forUserPhone	= SPUtils.getString(mContext,"sp_serviced_phone_other", "");
				address			= SPUtils.getString(mContext, "sp_serviced_address", "");
				postscrict		= SPUtils.getString(mContext, "sp_serviced_postscrict", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Each field is set only for a non-empty value, so layout hints stay visible otherwise.
		if(!TextUtils.isEmpty(userName)){
			et_name.setText(userName);
		}
		if(!TextUtils.isEmpty(userPhone)){
			et_phone.setText(userPhone);
		}
		if(!TextUtils.isEmpty(address)){
			tv_address.setText(address);
		}
		
		if(!TextUtils.isEmpty(postscrict)){
			et_content.setText(postscrict);
		}
		
		// The friend section opens only when both the saved name and the saved phone are
		// non-empty; a saved name with an empty phone leaves it closed and the name unused.
		if(!TextUtils.isEmpty(forUserName) && !TextUtils.isEmpty(forUserPhone)){
			openForOther();
			et_name1.setText(forUserName);
			et_phone1.setText(forUserPhone);
		}
	}
	
	/**
	 * 获取服务时间
	 */
	private void getServerData() {
		try {
			LinkedHashMap<String, String> timeMap = new LinkedHashMap<String, String>();
			// The bid and protectedTime tie the returned slots to this beautician and the
			// project's service length; the LinkedHashMap keeps the parameters in insertion order.
			timeMap.put("agent", "ReserveTime.getCanUserHourBybidAndProjectTime.Logic");
			timeMap.put("bid",beau.getBid());
			timeMap.put("device_type","MA7BOY3DJRFIGZL5SWN89Q0VC4H62XP1TKEU");
			timeMap.put("imei", MyApp.instance.getImei());
			timeMap.put("protectedTime",projectItem.getService_time());
			timeMap.put("timestamp",MdjUtils.getTimes());
			// The reply reaches the handler with what 2.
			NetWorkUtils.requestServer(ContactInfoActivity.this, "http://api.service.example", timeMap, handler, 2);
		} catch (Exception e) {
			// If building the parameters throws, no request is sent and dialog stays unset.
			e.printStackTrace();
		}
	}
	
	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		findViewById(R.id.btn_next)		.setOnClickListener(this);
		findViewById(R.id.ll_next).setOnClickListener(this);
		findViewById(R.id.rl_contact).setOnClickListener(this);
		
		tv_time.setOnClickListener(this);
		btn_yuyue.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		
		// The right-hand location button is shown and wired only for AGAINSPEAK and SERVICEDSPEAK;
		// for other sources gotoSelectAddress also ignores address taps.
		if(mapSource == IntoMapSource.AGAINSPEAK || mapSource == IntoMapSource.SERVICEDSPEAK){
			ll_location_right.setVisibility(View.VISIBLE);
			ll_location_right.setOnClickListener(this);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			gotoSelectAddress();
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_next:
			callPhone(mContext);
			break;
		case R.id.btn_yuyue:
			// The same button opens or closes the friend section depending on forOther.
			if(forOther){
				closeForOther();
			}else{
				openForOther();
			}
			break;
		case R.id.rl_contact:
			Intent pickIntent = new Intent();
			pickIntent.setAction(Intent.ACTION_PICK);
			pickIntent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(
					pickIntent, SEND_SMS_TYPE2);
			break;
		case R.id.tv_time:
			// A null dialog means the time reply has not arrived or could not be parsed.
			if(dialog != null){
				MdjUtils.setBottomDialog(dialog);
			}else{
				showTips(mContext,R.mipmap.tips_warning,"访问超时请稍候再试");
			}
			break;
		case R.id.ll_location_right:
			gotoSelectAddress();
			break;
		case R.id.btn_next:
			if(passCheck()){
				PaymentRequest vo = new PaymentRequest();
				vo.setMobile(et_phone.getText().toString());
				vo.setConsignee(et_name.getText().toString());
				// The end point comes from CommonUtil.getformatTimePoint, using the chosen hour
				// and the project's service time in HH:mm form. The stored text then has the shape
				// "<day>  <hour> -  <end>", because tv_time already holds the day and hour.
				String end	= CommonUtil.getformatTimePoint(timeHour,projectItem.getService_time(), "HH:mm");
				vo.setService_time_start(tv_time.getText().toString()+" -  "+end);
				vo.setDoor(et_door.getText().toString());
				vo.setAddress(tv_address.getText().toString());
				if(forOther){
					vo.setFor_user_name(et_name1.getText().toString());
					vo.setFor_user_phone(et_phone1.getText().toString());
				}
				// The order time is timeHour converted from the HH:mm pattern to the HH pattern.
				vo.setTime(CommonUtil.formatLoToSho(timeHour,"HH:mm","HH"));
				vo.setOrder_date(CommonUtil.getOrderData(orderDate));
				vo.setCity(MyApp.instance.getCityId());	
				vo.setPostscript(et_content.getText().toString());
				Intent in = new Intent(mContext,ConfirmOrderActivity.class);
				in.putExtra("beautItem", beau);
				in.putExtra("projectItem", projectItem);
				in.putExtra("PaymentRequest", vo);
				in.putExtra("YOUHUI", hasYouhui);
				// Request code 300: a result of 100 clears the time and fetches fresh slots.
				startActivityForResult(in, 300);
			}
			break;
		}
	}

	/**
	 * Shows the friend fields and turns the button into a black-outlined cancel button; the
	 * divider is removed and rl_sjx is shown in its place.
	 */
	private void openForOther() {
		forOther = true;
		ll_other.setVisibility(View.VISIBLE);
		btn_yuyue.setText("取消");
		btn_yuyue.setTextColor(Color.BLACK);
		btn_yuyue.setBackgroundResource(R.drawable.shape_rect_black);
		
		view_line.setVisibility(View.GONE);
		rl_sjx.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reverses openForOther. rl_sjx becomes INVISIBLE rather than GONE, so it keeps its space in
	 * the layout.
	 */
	private void closeForOther() {
		forOther = false;
		ll_other.setVisibility(View.GONE);
		btn_yuyue.setText("为她人预约");
		btn_yuyue.setTextColor(Color.WHITE);
		btn_yuyue.setBackgroundResource(R.drawable.shape_pink);
		
		view_line.setVisibility(View.VISIBLE);
		rl_sjx.setVisibility(View.INVISIBLE);
	}

	
	/**
	 * 跳转到地址 选择界面
	 */
	private void gotoSelectAddress() {
		// Only AGAINSPEAK and SERVICEDSPEAK open the address list, with request code 400; other
		// sources do nothing.
		if(mapSource == IntoMapSource.AGAINSPEAK || mapSource == IntoMapSource.SERVICEDSPEAK){
			Intent in = new Intent(mContext,SelectMyAddress.class);
			startActivityForResult(in, 400);		
		}
	}	
	
	/**
	 * 预约前核实
	 */
	private boolean passCheck() {
		// Checks run in order: phone, name, time, address, door number, then the friend's name and
		// phone. The first failure shows a tip and stops. When JudgePhone.jedge rejects a number,
		// no tip is shown from here.
		boolean result = false;
		if(JudgePhone.jedge(mContext, et_phone.getText().toString().trim())){
			if(!TextUtils.isEmpty(et_name.getText().toString())){
				if(!TextUtils.isEmpty(tv_time.getText().toString())){
					// The time field may still hold the placeholder text, which counts as no time
					// chosen.
					if(tv_time.getText().equals("请选择时间")){
						showTips(mContext, R.mipmap.tips_warning, "预约时间不能为空");
					}else{
						if(!TextUtils.isEmpty(tv_address.getText().toString())){
							if(!TextUtils.isEmpty(et_door.getText().toString())){
								if(forOther){
									if(!TextUtils.isEmpty(et_name1.getText().toString())){
										if(JudgePhone.jedge(mContext, et_phone1.getText().toString().trim())){
											result = true;
										}
									}else{
										showTips(mContext, R.mipmap.tips_warning, "好友不能为空");
									}
								}else{
									result = true;
								}
							}else{
								showTips(mContext, R.mipmap.tips_warning, "门牌号不能为空");
							}
						}else{
							showTips(mContext, R.mipmap.tips_warning, "服务地址不能为空");
						}
					}
				}else{
					showTips(mContext, R.mipmap.tips_warning, "预约时间不能为空");
				}
			}else{
				showTips(mContext, R.mipmap.tips_warning, "联系人不能为空");
			}
		}
		
		return result;
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 200 with result 100 expects the ADDRESS, LATITUDE and LONGITUDE extras, with the
		// coordinates read as Double values. The location is stored through MdjUtils.setLocation,
		// and the first customer record gets the address and the coordinates as strings.
		if(requestCode == 200){
			if(resultCode == 100){
				String in = (String) data.getExtras().get("ADDRESS");
				double latitude = (Double) data.getExtras().get("LATITUDE");
				double longitude = (Double) data.getExtras().get("LONGITUDE");
				
				MdjUtils.setLocation(mContext, in, latitude, longitude);
				
				if(!TextUtils.isEmpty(in)){
					tv_address.setText(in);

					try {
						database = MyApp.getmDatabaseHelper();
						db = database.getWritableDatabase();
						daoCust = database.getCustomerVODao();
						List<CustomerVO> userList = daoCust.queryBuilder().query();
						if(userList != null && userList.size() > 0){
							CustomerVO customerVO = userList.get(0);
							customerVO.setAddress(in);
							customerVO.setLatitude(latitude + "");
							customerVO.setLongitude(longitude + "");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}				
				}
			}
		}else if(requestCode == 300){
			if(resultCode == 100){
				// Clearing the time forces a new choice, and getServerData rebuilds the dialog
				// from the new reply.
				tv_time.setText(null);
				getServerData();
			}
		}else if(requestCode == SEND_SMS_TYPE2){
			// data is null when the picker is cancelled; transSms checks for that.
			transSms(data,SEND_SMS_TYPE2);
		}else if(requestCode == 400){
			// Result 100 from the address list replaces only the shown address; the coordinates
			// are read but not applied.
			if(resultCode == 100){
				try {
					String address = data.getExtras().getString("ADDRESS");
					String latitude = data.getExtras().getString("latitude");
					String longitude = data.getExtras().getString("longitude");
					
					tv_address.setText(address);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从联系人中选择手机号
	 */
	private void transSms(Intent data,int flag) {
		// Reads the display name, the has-phone flag and the id of the picked contact. If the
		// contact has a number, its phone rows are queried by contact id. With no phone number,
		// name keeps the display name and number stays null, and both are still written into the
		// friend fields.
		try {
			String name = "";
			String number = null;
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					Cursor c = managedQuery(uri, null, null, null, null);
					if (c.moveToFirst()) {
						name = c.getString(c
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						String temp = c
								.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
						String tempid = c.getString(c
								.getColumnIndex(ContactsContract.Contacts._ID));
						// HAS_PHONE_NUMBER is "1" when the contact has at least one number; it is
						// mapped to "true" or "false" for Boolean.parseBoolean.
						if (temp.equalsIgnoreCase("1")) {
							temp = "true";
						} else {
							temp = "false";
						}
						if (Boolean.parseBoolean(temp)) {
							Cursor phone = getContentResolver()
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID
													+ " = ?", new String[] { tempid }, null);
							// Each phone row overwrites number, so the last row's number is the
							// one used; each number is also set as the activity title.
							while (phone.moveToNext()) {
								number = phone
										.getString(phone
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								setTitle(number);
							}
							phone.close();
						}
					}
					if (flag == SEND_SMS_TYPE2) {
						et_name1.setText(name);
						et_phone1.setText(number);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking started here is ended in onPause; analytics errors are printed and do not
		// stop the resume.
		try {
			MobclickAgent.onPageStart(CommonUtil.generateTag()); // 统计页面
			MobclickAgent.onResume(this); // 统计时长
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPageEnd(CommonUtil.generateTag()); // 保证 onPageEnd 在onPause 之前调用
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
