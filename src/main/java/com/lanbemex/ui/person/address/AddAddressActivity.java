/*
 * Lets a user create a new address, or edit or delete an existing one, and sends it to the user
 * address endpoint. The mode comes from the "FLAG" extra: 1 and 3 create, and 2 and 4 edit. For 2
 * and 4 the form is filled from the serialized "addressItems" extra, and only mode 2 shows the
 * delete row. A location is picked in SetAddressActivity under request code 100. Saving then runs
 * through judgeData and addAddress, and the handler parses replies by message code: 0 for save, 1
 * for delete. When the app-wide flag says the screen came from an order, a successful save goes to
 * the package or order confirmation screen with the returned address, and both back paths ask
 * before discarding changes.
 */
package com.lanbemex.ui.person.address;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.AddAddressResp;
import com.lanbemex.model2.Model;
import com.lanbemex.model2.MyAddressListItem;
import com.lanbemex.model2.TestModel;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.order.AffirmOrderActivity;
import com.lanbemex.ui.order.AffirmPackageActivity;
import com.lanbemex.utils.ComeAddressListFlag;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.JudgePhone;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.view.dialog.sweet.MdjDialogUtils;
import com.lanbemex.view.dialog.sweet.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置地址
 * **/
public class AddAddressActivity extends BaseActivity{
	
	/**
	 * Address being edited, read by setDatas in modes 2 and 4 and compared against in hasUpdate
	 * for every non-create mode, so those modes rely on the extra being present.
	 */
	private MyAddressListItem addressItems;
	
	private EditText et_name;
	private EditText et_number;
	private TextView tv_address;

	private EditText et_door;
	private ToggleButton is_defalt;//是否设置默认
	private RelativeLayout rl_address;
	private RelativeLayout rl_delete;
	private Button btn_save;
	/**
	 * Location fields are set either from addressItems or from the SetAddressActivity result, and
	 * addAddress sends them unchanged.
	 */
	private String latitude;
	private String longitude;
	private String address;
	private String addressId;
	private String cityId;
	
	/**
	 * Captured from the inputs only when save is clicked, just before judgeData checks them.
	 */
	private String door;
	private String name;
	private String phone;
	/**
	 * 1 when the address should be default, 0 otherwise; onClick keeps it in step with the toggle
	 * and it is sent as "isDefault".
	 */
	private int defalt = 0;
	private int flag  = 0;//1、3新增地址  2、4编辑地址
	/**
	 * Read in initData; ORDER changes the save button label and the path taken after a successful
	 * save.
	 */
	private ComeAddressListFlag comeAddressListFlag;

	@Override
	public void setMyContentView() {
		try {
			setContentView(R.layout.activity_add_address);
			iskitkat = MyApp.instance.isIskitkat();
			ll_status = (LinearLayout) findViewById(R.id.ll_status);
			if(iskitkat){
				ll_status.setVisibility(View.VISIBLE);
			}
			// If the intent carries no extras, the exception lands in the catch below and the
			// remaining views stay unbound.
			flag = getIntent().getExtras().getInt("FLAG");
			addressItems = (MyAddressListItem) getIntent().getSerializableExtra("addressItems");
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText(flag == 1 || flag == 3 ?   "添加地址" : "编辑地址");
			ll_back = (LinearLayout) findViewById(R.id.ll_back);
			ll_next = (LinearLayout) findViewById(R.id.ll_next);
			et_name = (EditText) findViewById(R.id.et_name);
			et_number = (EditText) findViewById(R.id.et_number);
			tv_address = (TextView) findViewById(R.id.tv_address);
			et_door = (EditText) findViewById(R.id.et_door);
			is_defalt = (ToggleButton) findViewById(R.id.is_defalt);
			rl_address = (RelativeLayout) findViewById(R.id.rl_address);
			rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
			btn_save = (Button) findViewById(R.id.btn_save);
			// Must run after the views are found, because setDatas writes into them.
			setDatas();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDatas() {
		// Mode 2 fills the form and also reveals the delete row; mode 4 below fills the same
		// fields without it.
		if(flag==2){
			latitude = addressItems.getLatitude();
			longitude = addressItems.getLongitude();
			addressId = addressItems.getAddressId();
			address = addressItems.getAddress();
			cityId = addressItems.getCityId();
			et_name.setText(addressItems.getUserName());
			et_number.setText(addressItems.getUserPhone());
			tv_address.setText(addressItems.getAddress());
			et_door.setText(addressItems.getDoorNumber());
			// Only an isDefault of 1 turns the toggle on and sets defalt, so saving unchanged
			// keeps the address default; any other value leaves both off.
			if(addressItems.getIsDefault()==1){
				is_defalt.setChecked(true);
				defalt = 1;//默认
			}
			rl_delete.setVisibility(View.VISIBLE);
		}
		if(flag==4){
			latitude = addressItems.getLatitude();
			longitude = addressItems.getLongitude();
			addressId = addressItems.getAddressId();
			address = addressItems.getAddress();
			cityId = addressItems.getCityId();
			et_name.setText(addressItems.getUserName());
			et_number.setText(addressItems.getUserPhone());
			tv_address.setText(addressItems.getAddress());
			et_door.setText(addressItems.getDoorNumber());
			if(addressItems.getIsDefault()==1){
				is_defalt.setChecked(true);
				defalt = 1;//默认
			}
		}
	}
	
	@SuppressLint("HandlerLeak") @Override
	public void initHandler() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				// Codes match those passed to NetsUtils: 0 from addAddress, 1 from deleteAddress.
				switch (msg.what) {
				case 0://增加地址
					try {
						String msgs = msg.obj+"";
						if(!TextUtils.isEmpty(msgs)){
							// Parsed first as the generic model just to read the error code; the
							// full AddAddressResp parse is needed only on the order path to get
							// the saved address.
							Model resp = JSON.parseObject(msgs, Model.class);
							if(resp.getErr()==0){
								if(comeAddressListFlag==ComeAddressListFlag.ORDER) {
									AddAddressResp res = JSON.parseObject(msgs, AddAddressResp.class);
									MyAddressListItem addressInfo = res.getData().getAddressInfo();
									if (MyApp.getInstance().isPackage()) {
										Intent i = new Intent(mContext, AffirmPackageActivity.class);
										// CLEAR_TOP means that if the confirmation screen is
										// already on the back stack, the activities above it are
										// removed and it receives the new addressInfo.
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										i.putExtra("addressInfo", addressInfo);
										startActivity(i);
										finish();
									} else {
										Intent i = new Intent(mContext, AffirmOrderActivity.class);
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										i.putExtra("addressInfo", addressInfo);
										startActivity(i);
										finish();
									}
								}else{
									showTips(mContext, R.mipmap.tips_success, "成功");
									// Result 222 tells the caller that the saved address list
									// changed.
									setResult(222);
									finish();
								}
							}else{
								showTips(mContext, R.mipmap.tips_warning, resp.getMsg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Runs after the try block whatever the parse outcome, dismissing the loading
					// dialog opened in addAddress.
					closeLoading();
					break;

				case 1://删除地址
					try {
						String msgs = msg.obj+"";
						if(!TextUtils.isEmpty(msgs)){
							TestModel res = JSON.parseObject(msgs, TestModel.class);
							// A non-zero error on delete shows nothing; only success shows a tip
							// and finishes with result 223.
							if(res.getErr()==0){
								showTips(mContext, R.mipmap.tips_success, "删除成功");
								setResult(223);
								finish();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	public void initData() {
		comeAddressListFlag = MyApp.getInstance().getComeAddressListFlag();
		if(comeAddressListFlag==ComeAddressListFlag.ORDER){
			btn_save.setText("保存并使用");
		}
	}
	private void addAddress() {
		if(CommonUtil.isNetWorkConnected(mContext)){
			showLoading(mContext, "加载中...");
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			// Only edit modes send addressId, so the request updates that record instead of
			// creating one.
			if(flag==2||flag==4){
				params.add(new BasicNameValuePair("addressId", addressId));
			}
			params.add(new BasicNameValuePair("userId", MyApp.getInstance().getUid()));
			params.add(new BasicNameValuePair("cityId", cityId));
			params.add(new BasicNameValuePair("userName", name));
			params.add(new BasicNameValuePair("userPhone", phone));
			params.add(new BasicNameValuePair("address", address));
			params.add(new BasicNameValuePair("doorNumber", door));
			
			// Sends "1" or "0" as text.
			params.add(new BasicNameValuePair("isDefault", defalt+""));
			params.add(new BasicNameValuePair("longitude", longitude));
			params.add(new BasicNameValuePair("latitude", latitude));
			String URL = "https://open.service.example/V1/Api/UserApi/address.json";
			// Edit modes use PUT and create modes use POST on the same URL; both replies arrive as
			// message code 0.
			if(flag==2||flag==4){
				NetsUtils.requestPutAES(mContext, URL, params, handler, 0);
			}else{
				NetsUtils.requestPostAES(mContext, URL, params, handler, 0);	
			}
		}else{
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
		}
		
	
	}

	private void deleteAddress() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userId", MyApp.instance.getUid());
		map.put("addressId", addressId);
		// The same map feeds both the query string built by the MdjUtils helpers and the delete
		// request itself.
		String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.service.example/V1/Api/UserApi/address.json");
		NetsUtils.requestDeleteAES(mContext, map, URL, handler, 1);

	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_delete.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		is_defalt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_address:
			Intent intent = new Intent(mContext,SetAddressActivity.class);
			// Request code 100 is matched in onActivityResult together with result code 111.
			startActivityForResult(intent, 100);
			break;
		case R.id.is_defalt:
			// The click listener runs after the toggle has flipped, so isChecked already gives the
			// new state.
			if(is_defalt.isChecked()){
				defalt = 1;
			}else{
				defalt = 0;
			}
			break;
		case R.id.rl_delete://删除按钮
			showDialog();//点击确认删除
			break;
		case R.id.btn_save://保存并使用
			// These trimmed values are what judgeData checks and addAddress sends.
			name = et_name.getText().toString().trim();
			phone = et_number.getText().toString().trim();
			door = et_door.getText().toString().trim();
			judgeData();
			break;
		case R.id.ll_back://返回按钮
			returns();
			break;
		case R.id.ll_next://拨打客服热线
			callPhone(mContext);
			break;
		default:
			break;
		}
	}

	/**
	 *  点击确认删除
	 *  
	 */
	private void showDialog() {
		// Only the confirm callback is supplied; it dismisses the dialog and then starts the
		// delete.
		MdjDialogUtils.showDelete(mContext, SweetAlertDialog.WARNING_TYPE, "亲~~", "真的要把我删除吗?", "         是         ","         否         ", new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				deleteAddress();

			}
		});
	}

	/**
	 *  对填写内容进行判断
	 * 
	 */
	private void judgeData() {
		// Checks run in order (name, phone, phone format, address, door), and the first failure
		// shows its tip and stops; a failed format check shows no tip here, so any message comes
		// from JudgePhone.
		if(!TextUtils.isEmpty(name)){
			if(!TextUtils.isEmpty(phone)){
				if(JudgePhone.jedge(mContext,phone)){	//判断电话号码是否正确
					// Checks the address field set by the picker or the prefill, not the text
					// shown in the view.
					if(!TextUtils.isEmpty(address)){
						if(!TextUtils.isEmpty(door)){
							addAddress();
						}else{
							showTips(mContext, R.mipmap.tips_warning, "请输入门牌号");
						}
					}else{
						showTips(mContext, R.mipmap.tips_warning, "请设置地址");
					}
				}
			}else{
				showTips(mContext, R.mipmap.tips_warning, "请输入电话");
			}
			
		}else{
			showTips(mContext, R.mipmap.tips_warning, "请输入姓名");
	
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as leaving the picker without choosing, leaves the current
		// location untouched.
		if(requestCode == 100 && resultCode ==111){//选中地址
			address = data.getStringExtra("address");
			latitude = data.getStringExtra("latitude");
			longitude = data.getStringExtra("longitude");
			cityId = data.getStringExtra("cityId");
			tv_address.setText(address);
			// The door number is cleared because it belonged to the previously chosen location.
			et_door.getText().clear();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the hardware back key through the same unsaved-changes check as the back button;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK){//点击返回按钮
			returns();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 	判断是否修改返回
	 */
	private void returns() {
		if(hasUpdate()){//有更新
			showDia();
		}else{//没有更新
			finish();
		}
	}
	/**
	 *  信息更新提示
	 */
	private void showDia() {
		MdjDialogUtils.showConfirmOrCancle(mContext, SweetAlertDialog.WARNING_TYPE, "亲~~", "您还没保存哦~", "任性,就不保存", "呀,让我再改改", new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				// The confirm button discards the edits and closes the screen.
				finish();
				sweetAlertDialog.dismiss();
			}
		});
	}
	/**
	 * 	判断添加地址是有修改 信息
	 * @return true 是已修改, false 未修改
	 */
	private boolean hasUpdate() {
		// This local flag hides the mode field, so this.flag is used below for the mode.
		boolean flag = false;
		String names = et_name.getText().toString().trim();
		String phones = et_number.getText().toString().trim();
		String addresss = tv_address.getText().toString().trim();
		String doors = et_door.getText().toString().trim();
		String defalt;
		if(is_defalt.isChecked()){
			defalt = "1";
		}else{
			defalt = "0";
		}
		if(this.flag == 1 || this.flag == 3){//新增地址信息
			// In create modes, any non-empty field counts as a change.
			if(!TextUtils.isEmpty(names) || !TextUtils.isEmpty(phones) || !TextUtils.isEmpty(doors)|| !TextUtils.isEmpty(addresss)){
				flag = true;
			}
		}else{//编辑地址信息
			// In edit modes, a fully cleared form counts as a change; otherwise each field is
			// compared with addressItems, e.g. isDefault 1 with the toggle off gives "0" versus
			// "1", which counts as a change.
			if(TextUtils.isEmpty(names) && TextUtils.isEmpty(phones) && TextUtils.isEmpty(doors)&& TextUtils.isEmpty(addresss)){
				flag = true;
			}else{
				if(!names.equals(addressItems.getUserName())){
					flag = true;
				}else if(!phones.equals(addressItems.getUserPhone())){
					flag = true;
				}else if(!addresss.equals(addressItems.getAddress())){
					flag = true;
				}else if(!doors.equals(addressItems.getDoorNumber())){
					flag = true;
				}else if(!defalt.equals(addressItems.getIsDefault()+"")){
					flag = true;
				}
				
			}
		}
		return flag;
	}
	
	
	/** 实现统计接口*/
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Page tracking starts here and is paired with onPageEnd in onPause; failures are only
			// logged.
			MobclickAgent.onPageStart(CommonUtil.generateTag()); // 统计页面(仅有Activity的应用使用)
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Uses the same tag generator as onResume so the start and end of the page match.
			MobclickAgent.onPageEnd(CommonUtil.generateTag());
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
