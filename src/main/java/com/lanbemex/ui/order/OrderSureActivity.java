/*
 * Lets the user decide how many free uses from each package to apply to each project of an order,
 * and returns that choice to the calling screen. initData reads projectParams from the intent and
 * requests the recommended package list. The handler parses the reply into dataList and redraws
 * both list views, or swaps the body for a disconnect tip on any failure; tapping the tip retries.
 * The adapters report plus and minus taps through OnEvent, which changes one package's allocNum
 * and its project's freeNum together. The OK button returns dataList only if some project has free
 * uses left.
 */
package com.lanbemex.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.order.vo.ProjectForOrderVo;
import com.lanbemex.utils.CheckNetDataValidUtil;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.ListViewUtils;
import com.lanbemex.utils.MdjLog;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetDataInvalidException;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderSureActivity extends BaseActivity implements OrderSureListEventListener {
	
	/**
	 * One list is shared by both adapters, changed in place by OnEvent and sent back whole by the
	 * OK button.
	 */
	private List<ProjectForOrderVo> dataList = new ArrayList<ProjectForOrderVo>();
	private ListView upperListView;
	private ListView lowerListView;
	private OrderSureUpperProjectListAdapter orderSureUpperProjectListAdapter;
	private OrderSureLowerProjectListAdapter orderSureLowerProjectListAdapter;
	private Button btnOk;
	private Button btnNoUse;
	private String projectParams;
	private LinearLayout llDisconnectTipsLayout;
	private LinearLayout llBody;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_next:
			callPhone(mContext);
			break;
		// This still returns RESULT_OK, so the caller tells the two buttons apart only by the use
		// extra.
		case R.id.btnNoUse:{
			Intent it = new Intent();
			it.putExtra("use", false);
			setResult(RESULT_OK, it);
			finish();
			break;
		}
		case R.id.btnOk: {
			Intent it = new Intent();
			boolean hasUseItem = false;
			// Stops at the first project with a free count above zero. Example: free counts 0 and
			// 2 give hasUseItem true, and the whole list, including the project with 0, is
			// returned.
			for(ProjectForOrderVo v1:dataList){
				if (v1.getFreeNum() > 0) {
					hasUseItem = true;
					break;
				}
			}
			
			if (hasUseItem) {
				it.putExtra("use", true);
				it.putExtra("dataList", ((Serializable)dataList));
			} else {
				it.putExtra("use", false);
			}
			setResult(RESULT_OK, it);
			finish();
			break;
		}
		case R.id.llDisconnectTipsLayout:
			getMyRecommendPackageList();
			break;
		}
	}

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_order_sure);
		
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		
		btnNoUse = (Button) findViewById(R.id.btnNoUse);
		btnNoUse.setOnClickListener(this);
		
		upperListView = (ListView) findViewById(R.id.upperListView);
		lowerListView = (ListView) findViewById(R.id.lowerListView);

		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		iskitkat = MyApp.instance.isIskitkat();
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择套餐");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		llDisconnectTipsLayout = (LinearLayout) findViewById(R.id.llDisconnectTipsLayout);
		llBody = (LinearLayout) findViewById(R.id.llBody);
		llDisconnectTipsLayout.setOnClickListener(this);
	}
	
	/**
	 * 隐藏正常界面，显示断网提示
	 */
	private void hideActivityBody() {
		// INVISIBLE keeps the body's space in the layout, while showActivityBody removes the tip
		// with GONE so it takes no space.
		llBody.setVisibility(View.INVISIBLE);
		llDisconnectTipsLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示正常界面，隐藏断网提示
	 */
	private void showActivityBody() {
		llBody.setVisibility(View.VISIBLE);
		llDisconnectTipsLayout.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		try {
			// If the intent has no extras, getExtras returns null and the exception is shown as a
			// toast. projectParams then stays null and the request below is still made.
			projectParams = getIntent().getExtras().getString("projectParams");
			MdjLog.logE("zzy", "initData projectParams ：" + projectParams);
		} catch (Exception e) {
			showToast("OrderSureActivity e: " + e.getMessage(), this);
		}
		
		getMyRecommendPackageList();
	}

	@Override
	@SuppressLint("HandlerLeak") public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs before the switch, so the loading dialog closes whether parsing succeeds,
				// fails or the message is unknown.
				closeLoading();
				switch (msg.what) {
				case 0:
					try {
						String str = "" + msg.obj;
						MdjLog.logE("zzy", "rsp: " + str);
						// On success the break skips the fallback below. Any exception from
						// parsing, including a number format error that only the generic catch
						// handles, ends at hideActivityBody.
						parseMyRecommendPackageList(str);
						break;
					} catch (NetDataInvalidException ne) {
						ToastUtils.showLong(mContext, ne.getMessage());
						MdjLog.logE("zzy", "NetDataInvalidException :" + ne.getMessage());
					} catch (JSONException je) {
						ToastUtils.showLong(mContext, "Json解析失败" + je.getMessage());
						MdjLog.logE("zzy", "JSONException :" + je.getMessage());
					}  catch (Exception e) {
						ToastUtils.showLong(mContext, "未知错误" + e.getMessage());
						MdjLog.logE("zzy", "unknown Exception :" + e.toString());
					}
					hideActivityBody();
					break;
				}
			}
		};
	}

	@Override
	public void setListener() {
		
	}
	
	/**
	 * Fills dataList anew with one ProjectForOrderVo per entry of data.projectList, then redraws. A
	 * non-zero err only toasts msg and still redraws with the current list.
	 */
	private void parseMyRecommendPackageList(String str)
			throws JSONException, NullPointerException, NetDataInvalidException {
		MdjLog.logE("zzy", "parseMyRecommendPackageList 1");
		JSONTokener jsonParser = new JSONTokener(str);
		// A reply that is not a JSON object throws ClassCastException here, which the handler's
		// generic catch reports.
		JSONObject obj = (JSONObject) jsonParser.nextValue();
		int err = obj.getInt("err");
		if (err == 0) {
			JSONObject dataObj = obj.getJSONObject("data");
			JSONArray projectArray = dataObj.getJSONArray("projectList");
			// Cleared only when err is 0, so an error reply redraws the list it already had.
			dataList.clear();
			for (int i=0;i<projectArray.length();i++) {
				JSONObject obj1 = projectArray.getJSONObject(i);
				ProjectForOrderVo vo = new ProjectForOrderVo();
				// Counts arrive as strings and are parsed with Integer.valueOf, so a non-numeric
				// value aborts the whole parse.
				vo.setBuyNum(Integer.valueOf(obj1.getString("projectNum")));
				vo.setId(obj1.getString("projectId"));
				vo.setImgUrl("http://img.example" + obj1.getString("projectPhoto"));
				vo.setName(obj1.getString("projectName"));
				JSONArray packageArray = obj1.getJSONArray("packageList");
				List<ProjectForOrderVo.PackageUseForOrderVo> l = new ArrayList<ProjectForOrderVo.PackageUseForOrderVo>();
				int num = 0;
				for (int j=0; j<packageArray.length(); j++) {
					JSONObject obj2 = packageArray.getJSONObject(j);
					// Each package entry is an inner-class instance created through its project
					// vo.
					ProjectForOrderVo.PackageUseForOrderVo vo2 = vo.new PackageUseForOrderVo();
					vo2.setAllocNum(Integer.valueOf(obj2.getString("recommendNum")));
					vo2.setAvailableNum(Integer.valueOf(obj2.getString("availableNum")));
					vo2.setId(obj2.getString("packageId"));
					vo2.setName(obj2.getString("packageName"));
					vo2.setValidDuration(obj2.getInt("validDuration"));
					vo2.setOrderId(obj2.getString("packageOrderSn"));
					// The project's starting free count is the sum of the recommended amounts.
					// Example: recommendations of 2 and 1 give freeNum 3.
					num += vo2.getAllocNum();
					l.add(vo2);
					
					// Checked after the add, so a NetDataInvalidException leaves dataList partly
					// filled. updateUI is skipped and the handler hides the body.
					CheckNetDataValidUtil.checkRecommendPackageData(vo2);
				}
				vo.setPackageUseForOrderVoList(l);
				vo.setFreeNum(num);
				dataList.add(vo);
				
			}
			
		} else {
			String message = obj.getString("msg");
			ToastUtils.showLong(this, message);

		}
		// Reached on both branches, so an error reply still shows the body with the current list.
		updateUI();
	}

	private void getMyRecommendPackageList() {  
		// When offline no request is sent; the warning tip and the disconnect layout are shown
		// instead.
		if (CommonUtil.isNetWorkConnected(mContext)) {
    		showLoading(mContext, "加载中...");
    		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    		map.put("cityId", MyApp.getInstance().getCityId());
    		map.put("userId", MyApp.getInstance().getUid());
    		map.put("projectParams", projectParams);
    		MdjLog.logE("zzy", map.toString());
    		String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://api.example/V1/Api/OrderApi/packageList.json");
    		// The reply comes back to handler with what set to 0, which is the only case the
    		// handler treats.
    		NetsUtils.requestGetAES(mContext,map,URL,handler,0);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
			hideActivityBody();
		}
	}

	private void initTestData() {
		// Replaces the field with a new list of two fixed projects and redraws from it.
		dataList = new ArrayList<ProjectForOrderVo>();
		// 测试数据1
		ProjectForOrderVo projectForOrderVo = new ProjectForOrderVo();
		projectForOrderVo.setImgUrl("http://img2.imgtn.bdimg.com/it/u=3832799221,1392126833&fm=21&gp=0.jpg");
		projectForOrderVo.setName("魔力托-霍夫补水");
		projectForOrderVo.setBuyNum(4);
		projectForOrderVo.setFreeNum(2);
		projectForOrderVo.getPackageUseForOrderVoList().add(
				projectForOrderVo.new PackageUseForOrderVo("1", "国庆大礼包", 5, 1, 5));
		projectForOrderVo.getPackageUseForOrderVoList().add(
				projectForOrderVo.new PackageUseForOrderVo("2", "2016示例大礼包组合", 3, 1, 88));
		dataList.add(projectForOrderVo);
		// 测试数据2
		ProjectForOrderVo projectForOrderVo2 = new ProjectForOrderVo();
		projectForOrderVo2.setImgUrl("http://img2.imgtn.bdimg.com/it/u=3832799221,1392126833&fm=21&gp=0.jpg");
		projectForOrderVo2.setName("拔筋拔筋拔");
		projectForOrderVo2.setBuyNum(5);
		projectForOrderVo2.setFreeNum(4);
		projectForOrderVo2.getPackageUseForOrderVoList().add(
				projectForOrderVo2.new PackageUseForOrderVo("1", "拔筋大礼包", 3, 3, 5));
		projectForOrderVo2.getPackageUseForOrderVoList().add(
				projectForOrderVo2.new PackageUseForOrderVo("2", "双十一套餐组合", 3, 1, 88));
		dataList.add(projectForOrderVo2);
		updateUI();
	}
	
	private void updateUI() {
		MdjLog.logE("zzy", "updateUI()");
		showActivityBody();
		// Both adapters are rebuilt on every redraw around the same list. The heights are fixed
		// after setAdapter so they count the new rows.
		orderSureUpperProjectListAdapter = new OrderSureUpperProjectListAdapter(this, dataList);
		upperListView.setAdapter(orderSureUpperProjectListAdapter);
		ListViewUtils.fixListViewHeight(upperListView);
		orderSureLowerProjectListAdapter = new OrderSureLowerProjectListAdapter(this, dataList);
		lowerListView.setAdapter(orderSureLowerProjectListAdapter);
		ListViewUtils.fixListViewHeight(lowerListView);
	}

	@Override
	public void OnEvent(int list1Position, int list2Position,
			ButtonAction buttonAction) {
		MdjLog.logD("zzy", " list1Position = " + list1Position + " list2Position = " + list2Position + " buttonAction = " + buttonAction);
		// The project's bought count caps the total of its packages' allocations.
		int projectNum = dataList.get(list1Position).getBuyNum();

		if (buttonAction.equals(ButtonAction.ActionAdd)) {
			//点击加号
			int freeNum = 0;
			// The total is summed again from each allocNum instead of being read from getFreeNum.
			// Example: bought 4 and allocations 2 and 1 give 3, so one more is allowed if that
			// package's allocNum is below its availableNum.
			for (ProjectForOrderVo.PackageUseForOrderVo vo: dataList.get(list1Position).getPackageUseForOrderVoList()) {
				freeNum += vo.getAllocNum();
			}
			// Once the total reaches the bought count, further plus taps change nothing.
			if (freeNum < projectNum) {
				// 用户已选择免费数小于购买数
				ProjectForOrderVo.PackageUseForOrderVo vo = dataList.get(list1Position).getPackageUseForOrderVoList().get(list2Position);
				if (vo.getAllocNum() < vo.getAvailableNum()) {
					dataList.get(list1Position).getPackageUseForOrderVoList()
						.get(list2Position).setAllocNum(vo.getAllocNum() + 1);
					// The lower adapter gets that project's package list. The upper adapter is
					// refreshed so its shown free count matches the +1.
					orderSureLowerProjectListAdapter.setInnerDataList(
							dataList.get(list1Position).getPackageUseForOrderVoList(), list1Position);
					dataList.get(list1Position).setFreeNum(dataList.get(list1Position).getFreeNum() + 1);
					orderSureUpperProjectListAdapter.setDataList(dataList);
					orderSureUpperProjectListAdapter.notifyDataSetChanged();
				}
			}
		} else {
			//点击减号
			ProjectForOrderVo.PackageUseForOrderVo vo = dataList.get(list1Position).getPackageUseForOrderVoList().get(list2Position);
			// Minus stops at zero for the package. No bought-count check is needed because the
			// total only falls.
			if (vo.getAllocNum() > 0) {
				dataList.get(list1Position).getPackageUseForOrderVoList()
				.get(list2Position).setAllocNum(vo.getAllocNum() - 1);
				orderSureLowerProjectListAdapter.setInnerDataList(
						dataList.get(list1Position).getPackageUseForOrderVoList(), list1Position);
				dataList.get(list1Position).setFreeNum(dataList.get(list1Position).getFreeNum() - 1);
				orderSureUpperProjectListAdapter.setDataList(dataList);
				orderSureUpperProjectListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Errors from analytics are only printed, so resuming continues; onPause ends the same
			// page tag.
			MobclickAgent.onPageStart(CommonUtil.generateTag());
			MobclickAgent.onResume(this);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPageEnd(CommonUtil.generateTag());
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
