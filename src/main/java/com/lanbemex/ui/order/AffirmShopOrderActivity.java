/*
 * Confirms an in-shop order: it reads the chosen shop, beautician, service time and cart projects
 * from the launching intent, shows them, and fills contact details and discounts from the server.
 * initData sends request 0 (default address) and request 1 (recommended coupon and package). The
 * reply to request 1 sets couponId and packageParams and then calls countRealPrice, whose request
 * 2 reply shows the amount to pay. All replies reach one Handler keyed by msg.what, and the coupon
 * and package picker screens come back through onActivityResult, which changes couponId or
 * packageParams and sends request 1 or 2 again. Tapping the order button posts a signed form on a
 * background task, and a 200 reply goes to gotoAly on the main thread, which either opens the
 * order detail or launches the payment screen.
 */
package com.lanbemex.ui.order;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.cache.CacheManager;
import com.lanbemex.model.FreeOrderItem;
import com.lanbemex.model.FreeOrderVo;
import com.lanbemex.model.OrderSuccess;
import com.lanbemex.model.RequestVO;
import com.lanbemex.model2.BeautyListItem;
import com.lanbemex.model2.DefaultAddress;
import com.lanbemex.model2.DefaultAddressResp;
import com.lanbemex.model2.Model;
import com.lanbemex.model2.ProjectListItem;
import com.lanbemex.model2.RealPriceResp;
import com.lanbemex.model2.RecommendCouponAndPackage;
import com.lanbemex.model2.RecommendCouponAndPackageResp;
import com.lanbemex.model2.SelectCouponItem;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.ProjectAffirmdapter;
import com.lanbemex.ui.mine.OderDetailActivity;
import com.lanbemex.ui.order.vo.ProjectForOrderVo;
import com.lanbemex.ui.person.UseCouponActivity;
import com.lanbemex.ui.person.WebActivity;
import com.lanbemex.utils.ComeOrderFlag;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjLog;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.MyAsyncTask;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.ToastUtils;
import com.lanbemex.view.MyListView;
import com.lanbemex.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AffirmShopOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	private BeautyListItem beautyItem;
	private TextView tv_shop_name;
	private TextView tv_servicetime;
	private TextView tv_beauty_name;
	private TextView tv_shop_address;
	private ImageView iv_phone;
	private MyListView lv_project;
	private TextView tv_num_price;
	private TextView tv_num_time;
	private RelativeLayout rl_coupon;
	private TextView tv_coupon;
	private TextView tv_package;
	private TextView tv_real_price;
	private RadioButton rb_wx;
	private RadioButton rb_aly;
	private TextView tv_order;
	private RadioGroup radiogroup;
	/**
	 * Request code for the payment screen started in gotoAly; when it returns, onActivityResult
	 * shows the outcome and opens the detail of order_no.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Pay channel sent as "channel" in the order form; initData seeds it from whichever radio
	 * button starts checked, and onCheckedChanged keeps it in step afterwards.
	 */
	private String payType;
	/**
	 * Comma-separated project string from the cart extra "shopCarJoint"; it goes into every
	 * discount and price request and into the order post, and statistics reads the id of each
	 * entry as the text before its first underscore.
	 */
	private String projectParams;
	private EditText et_postscript;
	private  EditText et_name;
	private  EditText et_phone;
	private CheckBox cb_tiaokuan;
	private TextView tv_tiaokuan;
	/**
	 * Mirrors the terms checkbox; it starts true, so ordering is allowed until the box is
	 * unchecked.
	 */
	private boolean agreeTiaoKuan=true;
	/**
	 * Set from a payment-charge reply in gotoAly so that onActivityResult can open that order's
	 * detail once payment returns.
	 */
	private String order_no="";
	private RelativeLayout rl_package;
	private RoundImageView iv_shop;
	private RelativeLayout rl_check;
	/**
	 * Filled only when the package screen returns with use=true; getPackageParams and getFreeNum
	 * both walk it.
	 */
	private List<ProjectForOrderVo> dataListFromRecommendPackage=null;
	private List<ProjectListItem>shopCarList=new ArrayList<ProjectListItem>();
	private String serviceTime="";
	  private String userPhone;
	    private String userName;
	    /**
	     * Set only in ADDORDER mode; otherwise the empty string is posted as appendOrderSn.
	     */
	    private String appendOrderSn="";
		private ComeOrderFlag comeOrderFlag;
		private String cityId;
		/**
		 * Empty means no coupon; set from the server's recommendation or the coupon picker, and
		 * cleared when the picker returns 889.
		 */
		private String couponId="";
		/**
		 * Starts empty for the first discount request; becomes the server's package detail, the
		 * string built by getPackageParams, or "0_0" when the user declines a package.
		 */
		private String packageParams="";
		/**
		 * Once true, later replies to request 1 stop overwriting the package text and
		 * packageParams, so a package picked on the package screen survives the re-request.
		 */
		private boolean isHavePackage=false;
		private static final int REQUEST_CODE_ORDER_SURE_ACTIVITY = 2;
	/**
	 * Inflates the layout and binds the view fields that initData, setListener and the handler
	 * use; until this runs those fields are null.
	 */
	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_affirm_shop_order);
		mContext=this;
		// The status-bar spacer is shown only when the app-wide iskitkat flag is set.
		iskitkat=MyApp.instance.isIskitkat();
		ll_status=(LinearLayout) findViewById(R.id.ll_status);
		if(iskitkat){
			ll_status.setVisibility(View.VISIBLE);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单确认");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		 et_name = (EditText) findViewById(R.id.et_name);
		 et_phone = (EditText) findViewById(R.id.et_phone);
		rl_check = (RelativeLayout) findViewById(R.id.rl_check);
		iv_shop = (RoundImageView) findViewById(R.id.iv_shop);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_servicetime = (TextView) findViewById(R.id.tv_servicetime);
		tv_beauty_name = (TextView) findViewById(R.id.tv_beauty_name);
		tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		lv_project = (MyListView) findViewById(R.id.lv);
		tv_num_price = (TextView) findViewById(R.id.tv_num_price);
		tv_num_time = (TextView) findViewById(R.id.tv_num_time);
		rl_package = (RelativeLayout) findViewById(R.id.rl_package);
		rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		tv_package = (TextView) findViewById(R.id.tv_package);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_real_price = (TextView) findViewById(R.id.tv_real_price);
		et_postscript = (EditText) findViewById(R.id.et_postscript);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		rb_wx = (RadioButton) findViewById(R.id.rb_wx);
		rb_aly = (RadioButton) findViewById(R.id.rb_aly);
		cb_tiaokuan = (CheckBox) findViewById(R.id.cb_tiaokuan);
		tv_tiaokuan = (TextView) findViewById(R.id.tv_tiaokuan);
		tv_order = (TextView) findViewById(R.id.tv_order);
	}
	/**
	 * Reads the intent extras, fills the shop, beautician, time and project views, picks the first
	 * pay channel, then sends the address and discount requests.
	 */
	@Override
	public void initData() {
		// Clears the app-wide package flag each time this screen is set up.
		MyApp.getInstance().setPackage(false);
		Intent intent = getIntent();
		 beautyItem = (BeautyListItem) intent.getSerializableExtra("beautyItem");
		serviceTime = intent.getStringExtra("serviceTime");
		String totalPrice = intent.getStringExtra("totalPrice");
	    String	totalTime = intent.getStringExtra("totalTime");
		projectParams = intent.getStringExtra("shopCarJoint");
		// The cart arrives as an Object array whose elements are cast one by one to
		// ProjectListItem and copied into shopCarList for the adapter.
		Object[] cobjs = (Object[]) intent.getSerializableExtra("shopcarList");
		for (int i = 0; i < cobjs.length; i++) {
			ProjectListItem item = (ProjectListItem) cobjs[i];
			shopCarList.add(item);
		}
		comeOrderFlag = MyApp.getInstance().getComeOrderFlag();
		// When adding to an existing order, the name and phone come from the intent and both
		// fields are locked; the order tap still reads userName and userPhone back from the
		// fields.
		if(comeOrderFlag == ComeOrderFlag.ADDORDER){
			appendOrderSn = intent.getStringExtra("appendOrderSn");
			userPhone=intent.getStringExtra("userPhone");
			userName=intent.getStringExtra("userName");
			et_name.setEnabled(false);
			et_name.setFocusable(false);
			et_phone.setEnabled(false);
			et_phone.setFocusable(false);
		}
		ProjectAffirmdapter adapter = new ProjectAffirmdapter(shopCarList, mContext);
		lv_project.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		MyApp.instance.getImageLoad().displayImage(beautyItem.getHomeLogo(), iv_shop);
    	tv_shop_name.setText(beautyItem.getHomeName());
		tv_servicetime.setText(serviceTime);
		tv_beauty_name.setText(beautyItem.getBeautyName());
		tv_shop_address.setText(beautyItem.getHomeAddress());
		// Seeds payType from the layout's initial radio state; later changes arrive through
		// onCheckedChanged.
		if(rb_wx.isChecked()){
			payType="wx";
		}else if(rb_aly.isChecked()){
			payType="alipay";
		}
		tv_num_price.setText(getResources().getString(R.string.symbol_rmb)+" "+totalPrice);
		tv_num_time.setText(totalTime+"分钟");
		// Read once here; both the discount and the price requests send this cityId.
		cityId=MyApp.getInstance().getCityId();
		//设置默认地址
		getDefaultAddress();
		//获取优惠券和套餐
		getRecommendCouponAndPackage();
		
	}
	
	/**
	 * 获取默认地址
	 */
	 private void getDefaultAddress() {
	        // 获取默认的地址
	        if (CommonUtil.isNetWorkConnected(mContext)) {

	            // The map is sorted by MdjUtils.sortMap before being joined into the URL, and the
	            // same map goes to requestGetAES; the reply arrives on the handler as what 0.
	            LinkedHashMap<String, String> map = new LinkedHashMap<>();
	            map.put("userId", MyApp.getInstance().getUid());
	            final String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.beautyhome.example/V1/Api/userApi/addressDefault.json");
	            NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
	           
	        } else {
	            // Offline: only a network tip is shown and no request is sent.
	            showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
	            closeLoading();
	        }

	    }
	 /**
	  * 获取优惠券和套餐
	  */
	 private void getRecommendCouponAndPackage() {
		 if (CommonUtil.isNetWorkConnected(mContext)) {
			 
			 // Request 1 sends the current packageParams as usePackageParams, so after the package
			 // screen returns the server recommends a coupon for that package choice; the reply
			 // arrives as what 1.
			 LinkedHashMap<String, String> map = new LinkedHashMap<>();
			 map.put("userId", MyApp.getInstance().getUid());
			 map.put("cityId", cityId);
			 map.put("projectParams", projectParams);
			 map.put("usePackageParams", packageParams);
			 final String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.beautyhome.example/V1/Api/OrderApi/discountMethod.json");
			 NetsUtils.requestGetAES(mContext, map, URL, handler, 1);
			 
		 } else {
			 showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
			 closeLoading();
		 }
		 
	 }
	 
	 
	 /**
	  * 计算实付金额
	  */
	 private void countRealPrice() {
		 if (CommonUtil.isNetWorkConnected(mContext)) {
			 // Only this request opens a loading dialog; the handler closes it as its first step
			 // for any message.
			 showLoading(mContext, "加载中...");
			 LinkedHashMap<String, String> map = new LinkedHashMap<>();
			 map.put("cityId", cityId);
			 map.put("projectParams", projectParams);
			 map.put("couponId", couponId);
			 map.put("packageParams", packageParams);
			 map.put("userId", MyApp.getInstance().getUid());
			 // Service type "2" is also posted as service_type in paySet.
			 map.put("serviceType", "2");
			 final String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.beautyhome.example/V1/Api/OrderApi/realPrice.json");
			 NetsUtils.requestGetAES(mContext, map, URL, handler, 2);
			 
		 } else {
			 showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
			 closeLoading();
		 }
		 
	 }
	
	
	@Override
	@SuppressLint("HandlerLeak")
	public void initHandler() {
		// One handler serves every request; msg.what picks the branch: 0 address, 1 coupon and
		// package, 2 real price, 8 and 10 error texts, 9 a generic load error.
		handler = new  Handler() {
			@Override
			public void handleMessage(Message msg) {
				closeLoading();
				try{
					String str1 = (String) msg.obj;
					// A null payload ends handling here, before the switch; a payload such as
					// "exception:timeout" toasts "timeout", the text after the prefix.
					if(str1==null){
						ToastUtils.showLong(mContext, "接口返回null");
						MdjLog.logE("dev", "handleMessage unknown Exception null");
						return;
					}
					if(str1.startsWith("exception:")){
						ToastUtils.showLong(mContext, str1.subSequence(new String("exception:").length(), str1.length()));
						return;
					}
				}catch(Exception e){
					// A payload that is not a String fails the cast, is reported by this toast,
					// and no branch of the switch runs.
					ToastUtils.showLong(mContext, "AffirmOrderActivity Exception :"+e.getMessage());
					return;
				}
				switch (msg.what) {
				case 0:
					
					   try {
				            String msgs = msg.obj + "";
				            if (!TextUtils.isEmpty(msgs)) {

				                // Each data branch first parses the common Model to read err, and
				                // only err 0 is parsed into the typed response.
				                Model resp = JSON.parseObject(msgs, Model.class);
				                if (resp.getErr() == 0) {
				                    DefaultAddressResp res = JSON.parseObject(msgs, DefaultAddressResp.class);
				                    DefaultAddress.Address addressInfo = res.getData().getAddressInfo();
				                    // Name and phone are filled only when the server returns an
				                    // address object.
				                    if (addressInfo != null) {

								         et_name.setText(addressInfo.getUserName());
								         et_phone.setText(addressInfo.getUserPhone());
				                        
				                    }
				                   
				                } else {

				                    // A nonzero err on the address request shows this tip, and the
				                    // fields stay as they were.
				                    showTips(mContext, R.mipmap.tips_warning, "服务器返回空");
				                 
				                }



				            }

				        } catch (Exception e) {
				            e.printStackTrace();
				        }
					
					break;
				case 1:
					
					  try {
			                String msgs = msg.obj + "";
			                if (!TextUtils.isEmpty(msgs)) {

			                    Model resp = JSON.parseObject(msgs, Model.class);
			                    if (resp.getErr() == 0) {
			                     RecommendCouponAndPackageResp res = JSON.parseObject(msgs, RecommendCouponAndPackageResp.class);
			                       RecommendCouponAndPackage.CouponInfo couponInfo = res.getData().getCouponInfo();
			                       // A non-empty coupon name means the server recommended one: its
			                       // id becomes couponId and the coupon row is enabled; otherwise
			                       // the row is disabled and shows "no usable coupon".
			                       if(!TextUtils.isEmpty(couponInfo.getName())){
			                    	   couponId=couponInfo.getId();
			                    	   tv_coupon.setText(couponInfo.getName()); 
			                    	   rl_coupon.setEnabled(true);
			                       }else{
			                    	   tv_coupon.setText("无可用优惠券");
			                    	   rl_coupon.setEnabled(false);
			                       }
			                       if(!isHavePackage){
			                    	   RecommendCouponAndPackage.PackageInfo packageInfo = res.getData().getPackageInfo();
				                       // A non-empty package detail is kept as packageParams and
				                       // sets isHavePackage, so later replies leave the package
				                       // choice alone.
				                       if(!TextUtils.isEmpty(packageInfo.getDetail())){
				                    	   tv_package.setText("套餐抵用"+packageInfo.getNum()+"次"); 
				                    	   rl_package.setEnabled(true);
				                    	   packageParams=packageInfo.getDetail();
				                    	   isHavePackage=true;
				                       }else{
				                    	   tv_package.setText("无可用套餐");
				                    	   rl_package.setEnabled(false);
				                       }
			                       }
			                       
			                       // Chains into request 2 so the price reflects the coupon and
			                       // package just set; a nonzero err skips this, and the shown
			                       // price is left unchanged.
			                       countRealPrice();

			                    }

			                }

			            } catch (Exception e) {
			                e.printStackTrace();
			            }
					
					break;
				case 2:

					  try {
			                String msgs = msg.obj + "";
			                if (!TextUtils.isEmpty(msgs)) {

			                    Model resp = JSON.parseObject(msgs, Model.class);
			                    if (resp.getErr() == 0) {
			                    	RealPriceResp res = JSON.parseObject(msgs, RealPriceResp.class);
			                       
			                    	// Shown as the currency symbol, a space, then the price from
			                    	// the reply.
			                    	tv_real_price.setText(getResources().getString(R.string.symbol_rmb) + " " + res.getData().getRealPrice().getPrice());
			                       


			                    }

			                }

			            } catch (Exception e) {
			                e.printStackTrace();
			            }
					  closeLoading();
					break;
				// Carries the text built in paySet: the HTTP status, or the exception message.
				case 8: // http错误

					try {
						String str = (String) msg.obj;
						showTips(mContext, R.mipmap.tips_error, str);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 9:
					showTips(mContext, R.mipmap.tips_error, "加载错误,请重试");
					break;
				// Carries the server's errmsg forwarded by gotoAly when the reply holds neither
				// pay_status nor order_no.
				case 10: // 返回非正常状态码

					try {
						String os = (String) msg.obj;
						showTips(mContext, R.mipmap.tips_error, os);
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
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		rl_check.setOnClickListener(this);
		rl_package.setOnClickListener(this);
		rl_coupon.setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(this);
		// agreeTiaoKuan simply follows the checkbox state and is checked on the order tap.
		cb_tiaokuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					agreeTiaoKuan=true;
				}else{
					agreeTiaoKuan=false;
				}
				
			}
		});
		tv_tiaokuan.setOnClickListener(this);
		tv_order.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the package picker with projectParams; its answer comes back under
		// REQUEST_CODE_ORDER_SURE_ACTIVITY.
		case R.id.rl_package: {
			Intent intent = new Intent(mContext, OrderSureActivity.class);
			Bundle b = new Bundle();
			b.putString("projectParams", projectParams);
			intent.putExtras(b);
			startActivityForResult(intent, REQUEST_CODE_ORDER_SURE_ACTIVITY);

			break;
		}
		// The coupon picker uses request code 888 and answers with result 888 for a chosen coupon
		// or 889 for none.
		case R.id.rl_coupon:
			Intent ins = new Intent(mContext,UseCouponActivity.class);
			ins.putExtra("projectParams", projectParams);
			startActivityForResult(ins, 888);
		    
			break;
		case R.id.tv_tiaokuan:
			Intent ints = new Intent(this, WebActivity.class);
			ints.putExtra("URL","http://www.beautyhome.example/oem.php/About/agreement");
			ints.putExtra("TITLE","服务条款");
			startActivity(ints);
			break;
		// Name and phone are read from the fields at tap time, so edits made after the default
		// address was filled are what get posted; the order post is started before the statistics
		// events.
		case R.id.tv_order:
			if(agreeTiaoKuan){
				userName=et_name.getText().toString().trim();
				userPhone=et_phone.getText().toString().trim();
				paySet(payType);
				//友盟统计
				statistics();
				
			}else{
				showTips(mContext, R.mipmap.tips_warning, "请阅读并同意《悦享平台服务协议》");
			}
			
			break;
		// In ADDORDER mode the beautician cannot be changed; otherwise the beautician list screen
		// is brought to the front rather than started anew.
		case R.id.rl_check:
			if(comeOrderFlag!=ComeOrderFlag.ADDORDER){
				    Intent intent = new Intent(mContext,ShopBeautyListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent); 
			}
			break;
		case R.id.iv_phone:
			
			// ACTION_CALL dials the shop's phone number directly instead of opening the dialer.
			Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+beautyItem.getHomePhone()));  
			startActivity(in);  	
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_next:
			callPhone(mContext);
			break;

		default:
			break;
		}
	}
	/**
	 * Logs the pay event, then logs the project-entry event if any cart project id matches the
	 * cached statistics project.
	 */
	private void statistics() {
		// 当前事件的发生次数
		try {
			MobclickAgent.onEvent(this, "支付:到店");
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> projcetIds = new ArrayList<String>();
		String tmp = projectParams;
		// Splits projectParams on commas: "12_1,34_2" gives "12_1" and "34_2", and the loop below
		// keeps the part before the first underscore, giving "12" and "34".
		while(tmp.contains(",")){
			int p = tmp.indexOf(",");
			projcetIds.add(tmp.substring(0,p));
			tmp = tmp.substring(p+1, tmp.length());
		}
		projcetIds.add(tmp);
		//_分割
		for (int i = 0; i < projcetIds.size(); i++) {
			String s = projcetIds.get(i);
			int p = s.indexOf("_");
			projcetIds.set(i, s.substring(0, p));
		}		
		for (String id : projcetIds) {
			if(id.equals(CacheManager.getInstance().getStatisticsProjectBean().getId())){
				MobclickAgent.onEvent(this, "进入项目支付页:"+CacheManager.getInstance().getStatisticsProjectBean().getName(), CacheManager.getInstance().getStatisticsProjectBean().getName());
				// The break means the entry event is logged at most once per order tap.
				break;
			}
		}
	
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Only the pay radio group is handled; its two buttons map to "wx" and "alipay".
		if(group==radiogroup){
			switch (checkedId) {
			case R.id.rb_wx:
				payType="wx";
				break;
			case R.id.rb_aly:
				payType="alipay";
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * The payType parameter shadows the field, so the channel is the one current at tap time.
	 */
	private void paySet(final String payType){
		
	     new MyAsyncTask(){

			@Override
			public void onPreExecute() {
				showLoading(mContext, "请求中...");
			}
			@Override
			public void onPostExecute() {
				closeLoading();
			}
			@Override
			public void doInBackground() {
				String url="https://api.beautyhome.example";
				HttpPost httpRequest = new HttpPost(url);
				
		        // Fields are added in key order; the sign is computed over the list as built so
		        // far and appended last, so a new field has to be added before the sign line to be
		        // covered by it.
		        List<NameValuePair> params = new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair("address_id", ""));
		        params.add(new BasicNameValuePair("agent", "Order.addApp.Logic"));
		        params.add(new BasicNameValuePair("appendOrderSn", appendOrderSn));
		        params.add(new BasicNameValuePair("beautician_id", beautyItem.getBeautyId()));
		        params.add(new BasicNameValuePair("channel", payType));
		        params.add(new BasicNameValuePair("consignee", userName));
		        params.add(new BasicNameValuePair("coupon_id", couponId));
		        params.add(new BasicNameValuePair("device_type", "MA7BOY3DJRFIGZL5SWN89Q0VC4H62XP1TKEU"));
		        params.add(new BasicNameValuePair("home_id", beautyItem.getHomeId()));
		        params.add(new BasicNameValuePair("imei", MyApp.instance.getImei()));
		        params.add(new BasicNameValuePair("mobile", userPhone));
		        params.add(new BasicNameValuePair("order_time", serviceTime));
		        params.add(new BasicNameValuePair("package", packageParams));
		        params.add(new BasicNameValuePair("postscript", et_postscript.getText().toString().trim()));
		        params.add(new BasicNameValuePair("project_id", projectParams));
		        params.add(new BasicNameValuePair("referer", "ANDROID"));
		        params.add(new BasicNameValuePair("service_type", "2"));
		        params.add(new BasicNameValuePair("timestamp", MdjUtils.getTimes()));
		        params.add(new BasicNameValuePair("user_id", MyApp.instance.getUid()));
				params.add(new BasicNameValuePair("sign", MdjUtils.getSigns(params)));
				
				

				try {
					httpRequest.setHeader("User-Agent",MdjUtils.getMdjUserAgent(mContext));
					// The form is encoded as UTF-8 so the name, phone and postscript text are sent
					// intact.
					httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					 // The body is read before the status check, so it is available for the
					 // success path.
					 String strResult = EntityUtils.toString(httpResponse.getEntity());
					 if (httpResponse.getStatusLine().getStatusCode() == 200) {
						 // A 200 reply is handed to gotoAly on the UI thread, which shows tips and
						 // starts activities; any other status becomes message 8, e.g. 500 gives
						 // "http errorCode :500".
						 runOnUiThread(() -> gotoAly(strResult));
					 }else{
						handler.sendMessage(handler.obtainMessage(8, "http errorCode :"+httpResponse.getStatusLine().getStatusCode()));
					 }

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while building or sending the request is reported as message 8
					// with its message.
					handler.sendMessage(handler.obtainMessage(8, "paySet Exception: "+e.getMessage()));
				}
				closeLoading();
			}
			
		}.execute();
	}
 /**
  * 获取套餐可以抵用的总次数
  * @return
  */
	private int getFreeNum(){
		// Sums allocNum over every package use of every project; two projects with allocations 1
		// and 2 give 3. Called only after the package screen returned a list.
		int num = 0;
		for (ProjectForOrderVo projectVo : dataListFromRecommendPackage) {
			for (ProjectForOrderVo.PackageUseForOrderVo packageVo : projectVo.getPackageUseForOrderVoList()) {
				num = num + packageVo.getAllocNum();
			}
		}
		return num;
	}
	/**
	 * 获取多个套餐使用的Orderid和number值
	 * @return 
	 */
	private String getPackageParams() {
		// Builds one "projectId_orderId_num_packageId" entry per package use, joined by commas;
		// project p1 with one use of order o9, count 2, id k3 gives "p1_o9_2_k3". A null list
		// gives "".
		String packageString = "";
		if (dataListFromRecommendPackage == null) {
			packageString = "";
		} else {
			for (ProjectForOrderVo projectVo : dataListFromRecommendPackage) {
				String projectId = projectVo.getId();
				for (ProjectForOrderVo.PackageUseForOrderVo packageVo : projectVo.getPackageUseForOrderVoList()) {
					String orderId = packageVo.getOrderId();
					int num = packageVo.getAllocNum();
					packageString = packageString
							+ projectId
							+ "_"
							+ orderId
							+ "_" + num +"_" +packageVo.getId()+ ",";
				}
			}
			// Drops the trailing comma left by the loop; an empty string is left as is.
			if (packageString.length() > 0) {
				packageString = packageString.substring(0,
						packageString.length() - 1);
			}
		}
		return packageString;
	}
	
/**
 * Reads the order reply on the main thread. Tips and new screens start from here, and errors go to
 * the handler as messages.
 */
private void gotoAly(String response){
        
        // The reply type is chosen by substring: "pay_status" means an order that needed no online
        // payment, "order_no" means a payment charge, and anything else is treated as an error
        // reply.
        try{
	        if (response != null) {
	            if(response.contains("pay_status")){
	                FreeOrderVo os = JSON.parseObject(response, FreeOrderVo.class);
	                FreeOrderItem data=os.getData();
	                // Only pay_status "1" shows the server message and opens the order detail;
	                // other values leave the screen as it is.
	                if(data.getPay_status().equals("1")){
	                    showTips(mContext, R.mipmap.tips_success, os.getErrmsg());
		                gotoOrder(data.getOrder_sn());  
	                }
	                
	            }else if(response.contains("order_no")){
	                OrderSuccess os = JSON.parseObject(response, OrderSuccess.class);
	                order_no=os.getOrder_no();
					Intent intent = new Intent();
					String packageName = getPackageName();
					// The payment activity is named from this app's own package, and the whole
					// reply is passed to it as the charge extra.
					ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
					intent.setComponent(componentName);
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", response);
					startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	            }else{
	            	RequestVO os = JSON.parseObject(response, RequestVO.class);
		            	 handler.sendMessage(handler.obtainMessage(10, os.getErrmsg()));
	            }
	        }
        }catch(Exception e){
        	e.printStackTrace();
        	 // Parse failures are reported as message 9, which shows the generic load-error tip.
        	 handler.sendMessage(handler.obtainMessage(9, e.getMessage()));
        }
	}
/**
 * Opens the order detail with FLAG 2 and finishes this screen, so Back does not return to the
 * confirmation.
 */
private void gotoOrder(String orderId){
		Intent in = new Intent(mContext,OderDetailActivity.class);
		in.putExtra("ID", orderId);
		in.putExtra("FLAG", 2);
		startActivity(in);
	    finish();
}


@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Package picker: use=true rebuilds packageParams from the returned list and shows the total
	// count, use=false sets "0_0"; both send request 1 again, whose reply sends request 2.
	if(requestCode == REQUEST_CODE_ORDER_SURE_ACTIVITY){
		if (resultCode == RESULT_OK) {//返回RESULT_OK
			boolean use = data.getExtras().getBoolean("use");
			if(use){
				dataListFromRecommendPackage = (List<ProjectForOrderVo>) data.getExtras().getSerializable("dataList");  	
				packageParams=getPackageParams();
				tv_package.setText("套餐抵用"+getFreeNum()+"次");
				getRecommendCouponAndPackage();
			}else{//不使用套餐

				packageParams="0_0";
				tv_package.setText("不使用套餐");
				getRecommendCouponAndPackage();
			}
}
	}else if (requestCode == 100) {
        
	}else if(requestCode == REQUEST_CODE_PAYMENT){
		if (resultCode == RESULT_OK) {//返回RESULT_OK
			// The result strings success, fail, cancel and invalid each map to a tip, and result
			// codes RESULT_CANCELED and 2 have their own tips.
			String result = data.getExtras().getString("pay_result");
			String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
			if(result!=null && result.equals("success")){
				showTips(mContext, R.mipmap.tips_success, "支付成功");
			}else if(result!=null && result.equals("fail")){
				showTips(mContext, R.mipmap.tips_error, "支付失败"+errorMsg);
			}else if(result!=null && result.equals("cancel")){
				showTips(mContext, R.mipmap.tips_error, "用户已取消");
			}else if(result!=null && result.equals("invalid")){
				showTips(mContext, R.mipmap.tips_warning, "请安装微信");
			}
		} else if (resultCode == RESULT_CANCELED) {
			showTips(mContext, R.mipmap.tips_warning, "用户已取消");
		} else if (resultCode == 2) {
			showTips(mContext, R.mipmap.tips_warning, "无效的凭证提交");
		}
		// Reached for every payment return, whatever the outcome, opening the detail of the
		// order_no saved in gotoAly.
		gotoOrder(order_no);
	}else if(requestCode == 513){

	 
   }else if(requestCode == 888){
 		// Coupon picker: 888 takes the chosen coupon id, 889 clears it; either way only the price
 		// request runs again, not request 1.
 		if(resultCode == 888){
 			SelectCouponItem item = (SelectCouponItem) data.getSerializableExtra("data");
 			couponId=item.getCouponId();
 			tv_coupon.setText(item.getPrice()+"元代金券");
 			countRealPrice();
 		}else if(resultCode == 889){
 			couponId="";
 			tv_coupon.setText("不使用优惠券");
 			countRealPrice();
 		}
 	
	}
}
@Override
public void onResume() {
	super.onResume();
	try {
		// Page tracking started here is ended in onPause with the same generated tag.
		MobclickAgent.onPageStart(CommonUtil.generateTag());
		MobclickAgent.onResume(this);
	}catch(Exception e){
		e.printStackTrace();
	}
}

@Override
public void onPause() {
	super.onPause();
	try {
		MobclickAgent.onPageEnd(CommonUtil.generateTag());
		MobclickAgent.onPause(this);
	}catch(Exception e){
		e.printStackTrace();
	}
}

}
