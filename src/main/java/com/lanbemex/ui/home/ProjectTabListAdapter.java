/*
 * Binds a list of projects or packages into list rows: name, image, service-mode tags, price and
 * duration, plus a live countdown and a sold percentage for time-limited offers. setDataList
 * replaces the data and resets a map of per-position CountDownTimer objects. getView starts one
 * timer for each row bound during an active limited offer, and every tick calls
 * notifyDataSetChanged, so visible rows are rebound and their remaining time is recomputed from
 * the current clock. Rows are recycled through a ViewHolder kept as the view's tag. The category
 * index passed in switches rows to a coupon style with durations in days.
 */
package com.lanbemex.ui.home;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.pojo.ProjectOrPackageBean;
import com.lanbemex.utils.DateUtil;
import com.lanbemex.utils.DisplayImageOptionsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProjectTabListAdapter extends BaseAdapter {
	private List<ProjectOrPackageBean> dataList = new ArrayList<ProjectOrPackageBean>();
	private LayoutInflater mInflater;
	/**
	 * Holder of the row being bound; getView reassigns it on each call, so it only describes the
	 * current row while that call runs.
	 */
	private ViewHolder viewHolder;
	private Context context;
	/**
	 * A value of 1 selects the coupon-style row: service tags are hidden and durations are shown
	 * in days.
	 */
	private int projectCategoryIndex;
	/**
	 * Countdown timers keyed by list position. It is null until the first setDataList call, so
	 * that call must come before any limited-offer row is bound or stopTimer runs.
	 */
	private Map<Integer, MyTimer> timerMap;
	private ListView listView;
	private Context adapterSelf;
	public ProjectTabListAdapter(Context context,int projectCategoryIndex,ListView listView){
		this.context=context;
		mInflater = LayoutInflater.from(context);
		this.projectCategoryIndex = projectCategoryIndex;
		this.listView = listView;
	}
	
	/**
	 * Every new list starts with an empty timer map, so countdowns are keyed by positions in this
	 * list. The old list's countdowns are cancelled first.
	 */
	public void setDataList(List<ProjectOrPackageBean> dataList){
		// The list is stored as given, not copied, so later changes to it show up on the next
		// bind.
		this.dataList = dataList;
		if(timerMap != null){
			// Cancels the old list's countdowns so they stop refreshing rows that now hold
			// different items.
			stopTimer();
		}
		timerMap = new HashMap<Integer, MyTimer>();
	}
	
	/**
	 * Cancels every timer but leaves the entries in the map; only setDataList replaces the map.
	 */
	public void stopTimer(){
		Iterator<Map.Entry<Integer, MyTimer>> iter = timerMap.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<Integer, MyTimer> entry = iter.next();
			MyTimer timer = entry.getValue();
			timer.cancel();
		}
	}
	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return dataList!=null?dataList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		try {
			// Inflation and view lookups happen only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.project_tab_list_item,null);
				viewHolder.ivHeaderImage = (ImageView) convertView.findViewById(R.id.ivHeaderImage);
				viewHolder.ivProjectType = (ImageView) convertView.findViewById(R.id.ivProjectType);
				viewHolder.ivRecommend = (ImageView) convertView.findViewById(R.id.ivRecommend);
				viewHolder.ivDuration = (ImageView) convertView.findViewById(R.id.ivDuration);
				viewHolder.tvProjectName = (TextView) convertView.findViewById(R.id.tvProjectName);
				viewHolder.tvEfficiency = (TextView) convertView.findViewById(R.id.tvEfficiency);
				viewHolder.tvDuration = (TextView) convertView.findViewById(R.id.tvDuration);
				viewHolder.tvDurationText = (TextView) convertView.findViewById(R.id.tvDurationText);
				viewHolder.tvCurPrice = (TextView) convertView.findViewById(R.id.tvCurPrice);
				viewHolder.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
				viewHolder.tvRecommendNum = (TextView) convertView.findViewById(R.id.tvRecommendNum);
				viewHolder.tvLimitAmountText1 = (TextView) convertView.findViewById(R.id.tvLimitAmountText1);
				viewHolder.tvLimitAmountText2 = (TextView) convertView.findViewById(R.id.tvLimitAmountText2);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				viewHolder.rlLimitAmount = (RelativeLayout) convertView.findViewById(R.id.rlLimitAmount);
				viewHolder.llLimitTime = (LinearLayout) convertView.findViewById(R.id.llLimitTime);
				viewHolder.llHourMinuteSecond = (LinearLayout) convertView.findViewById(R.id.llHourMinuteSecond);
				viewHolder.tvPrivilegePrice = (TextView) convertView.findViewById(R.id.tvPrivilegePrice);
				viewHolder.tvLimitTime = (TextView) convertView.findViewById(R.id.tvLimitTime);
				viewHolder.tvHour = (TextView) convertView.findViewById(R.id.tvHour);
				viewHolder.tvMinute = (TextView) convertView.findViewById(R.id.tvMinute);
				viewHolder.tvSecond = (TextView) convertView.findViewById(R.id.tvSecond);

				viewHolder.tvServiceType1 = (TextView) convertView.findViewById(R.id.tvServiceType1);
				viewHolder.tvServiceType2 = (TextView) convertView.findViewById(R.id.tvServiceType2);

				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Everything below overwrites the recycled row's previous state, which is why each
			// branch sets visibility explicitly instead of relying on layout defaults.
			final ProjectOrPackageBean bean = dataList.get(position);

			viewHolder.tvProjectName.setText(bean.getName());
			viewHolder.tvEfficiency.setText(bean.getEfficiency());

			// 给项目图片加载图片
			MyApp.instance.getImageLoad().displayImage(bean.getImageUrl(), viewHolder.ivHeaderImage,
					DisplayImageOptionsUtil.getCommonCacheOptions());

			//上门,到店图标
			if(projectCategoryIndex == 1){ //代表优惠码条目,不显示上门,到店字样
				viewHolder.tvServiceType1.setVisibility(View.GONE);
				viewHolder.tvServiceType2.setVisibility(View.GONE);
			}else if(bean.getServiceType().equals(ProjectOrPackageBean.SERVICE_TYPE_IN_HOME)){
				viewHolder.tvServiceType1.setVisibility(View.GONE);
				viewHolder.tvServiceType2.setVisibility(View.VISIBLE);
				viewHolder.tvServiceType2.setText("上门");
				viewHolder.tvServiceType2.setBackgroundResource(R.drawable.round_service_type_inhome);
			}else if(bean.getServiceType().equals(ProjectOrPackageBean.SERVICE_TYPE_TO_SHOP)){
				viewHolder.tvServiceType1.setVisibility(View.GONE);
				viewHolder.tvServiceType2.setVisibility(View.VISIBLE);
				viewHolder.tvServiceType2.setText("到店");
				viewHolder.tvServiceType2.setBackgroundResource(R.drawable.round_service_type_toshop);
			}else{
				viewHolder.tvServiceType1.setVisibility(View.VISIBLE);
				viewHolder.tvServiceType1.setText("上门");
				viewHolder.tvServiceType1.setBackgroundResource(R.drawable.round_service_type_inhome);
				viewHolder.tvServiceType2.setVisibility(View.VISIBLE);
				viewHolder.tvServiceType2.setText("到店");
				viewHolder.tvServiceType2.setBackgroundResource(R.drawable.round_service_type_toshop);
			}
			// Picks the base price and the minute duration from the service mode. When both modes
			// are offered, the cheaper one wins and a tie goes to in-home: with in-home 198 and
			// in-shop 168, the row shows 168 and the in-shop duration.
			if(bean.getServiceType().equals(ProjectOrPackageBean.SERVICE_TYPE_IN_HOME)){
				viewHolder.tvCurPrice.setText(""+bean.getInHomePrice());
				viewHolder.tvDuration.setText(bean.getInHomeDuration()+"分钟");
			}else if(bean.getServiceType().equals(ProjectOrPackageBean.SERVICE_TYPE_TO_SHOP)){
				viewHolder.tvCurPrice.setText(""+bean.getToShopPrice());
				viewHolder.tvDuration.setText(bean.getToShopDuration()+"分钟");
			}else{//默认显示较便宜的服务类型
				if(bean.getInHomePrice()>bean.getToShopPrice()){
					viewHolder.tvCurPrice.setText(""+bean.getToShopPrice());
					viewHolder.tvDuration.setText(bean.getToShopDuration()+"分钟");
				}else{
					viewHolder.tvCurPrice.setText(""+bean.getInHomePrice());
					viewHolder.tvDuration.setText(bean.getInHomeDuration()+"分钟");
				}
			}

			//处理该显示的价格.
			if(bean.getType().equals(ProjectOrPackageBean.PROJECT_TYPE_NORMAL)){
				viewHolder.rlLimitAmount.setVisibility(View.GONE);
				viewHolder.llLimitTime.setVisibility(View.GONE);
				viewHolder.ivProjectType.setVisibility(View.GONE);
				viewHolder.tvOldPrice.setText(context.getResources().getString(R.string.symbol_rmb)+bean.getOldPrice());
				viewHolder.tvOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			}else if(bean.getType().equals(ProjectOrPackageBean.PROJECT_TYPE_PRIVILEGE)){
				viewHolder.rlLimitAmount.setVisibility(View.GONE);
				viewHolder.llLimitTime.setVisibility(View.GONE);
				viewHolder.ivProjectType.setVisibility(View.VISIBLE);
				viewHolder.ivProjectType.setBackgroundResource(R.mipmap.privilege);
				viewHolder.tvCurPrice.setText(""+bean.getPrivilegePrice());
				viewHolder.tvOldPrice.setText(context.getResources().getString(R.string.symbol_rmb)+bean.getOldPrice());
				viewHolder.tvOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			}else if(bean.getType().equals(ProjectOrPackageBean.PROJECT_TYPE_LIMIT_PRIVILEGE)){
				viewHolder.rlLimitAmount.setVisibility(View.VISIBLE);
				viewHolder.llLimitTime.setVisibility(View.VISIBLE);
				viewHolder.ivProjectType.setVisibility(View.VISIBLE);
				viewHolder.ivProjectType.setBackgroundResource(R.mipmap.limit_time_and_amount);

				viewHolder.tvOldPrice.setText(context.getResources().getString(R.string.symbol_rmb)+bean.getOldPrice());
				viewHolder.tvOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				String now = DateUtil.getCurrentTime();
				// Sets the state from the current time against the offer window: before the start,
				// after the end, or inside it. Within each state, the sold count is checked
				// against the total.
				if(DateUtil.compareDate(now, bean.getStartTime()) == -1){ //当前时间在限时特惠开始之前
					viewHolder.rlLimitAmount.setVisibility(View.GONE);
					viewHolder.llHourMinuteSecond.setVisibility(View.GONE);
					viewHolder.tvPrivilegePrice.setVisibility(View.VISIBLE);
					viewHolder.tvPrivilegePrice.setText(bean.getPrivilegePrice()+"元特惠");
					// Padding is reset in every branch because the in-window countdown branch uses
					// a different left padding on this recycled view.
					viewHolder.tvLimitTime.setPadding(10, 4, 10, 4);
					if(bean.getSoldNum() < bean.getTotal()){ //可以开抢
						viewHolder.tvLimitTime.setText(bean.getStartTime()+"开抢");
						viewHolder.tvLimitTime.setBackgroundResource(R.drawable.brown_right_round_bg);
						viewHolder.tvLimitTime.setTextColor(context.getResources().getColor(R.color.brown));
						viewHolder.tvPrivilegePrice.setBackgroundResource(R.drawable.brown_left_round_bg);
					}else{ //已抢完
						viewHolder.tvLimitTime.setText("已结束");
						viewHolder.tvLimitTime.setBackgroundResource(R.drawable.gray_right_round_bg);
						viewHolder.tvLimitTime.setTextColor(context.getResources().getColor(R.color.text_gray));
						viewHolder.tvPrivilegePrice.setBackgroundResource(R.drawable.gray_left_round_bg);
					}
				}else if(DateUtil.compareDate(now, bean.getEndTime()) == 1){ //当前时间在限时特惠结束之后
					viewHolder.rlLimitAmount.setVisibility(View.GONE);
					viewHolder.llHourMinuteSecond.setVisibility(View.GONE);
					viewHolder.tvLimitTime.setText("已结束");
					viewHolder.tvLimitTime.setBackgroundResource(R.drawable.gray_right_round_bg);
					viewHolder.tvLimitTime.setTextColor(context.getResources().getColor(R.color.text_gray));
					viewHolder.tvLimitTime.setPadding(10, 4, 10, 4);
					viewHolder.tvPrivilegePrice.setVisibility(View.VISIBLE);
					viewHolder.tvPrivilegePrice.setText(bean.getPrivilegePrice()+"元特惠");
					viewHolder.tvPrivilegePrice.setBackgroundResource(R.drawable.gray_left_round_bg);
				}else{ //当前时间在限时特惠开始和结束之间
					if(bean.getSoldNum() < bean.getTotal()){ //可以开抢,开始计算剩余时间.
						viewHolder.rlLimitAmount.setVisibility(View.VISIBLE);
						viewHolder.tvCurPrice.setText(""+bean.getPrivilegePrice());
						viewHolder.llHourMinuteSecond.setVisibility(View.VISIBLE);
						viewHolder.tvPrivilegePrice.setVisibility(View.GONE);
						viewHolder.tvLimitTime.setBackgroundResource(0);
						viewHolder.tvLimitTime.setText("距离结束还有");
						viewHolder.tvLimitTime.setPadding(0, 4, 10, 4);
						StringBuffer sbHour = new StringBuffer();
						StringBuffer sbMinute = new StringBuffer();
						StringBuffer sbSecond = new StringBuffer();
						// Fills the three buffers with the hour, minute and second parts of the
						// time left until the end.
						DateUtil.compareDate(now, bean.getEndTime(), sbHour, sbMinute, sbSecond);
						viewHolder.tvHour.setText(sbHour.toString());
						viewHolder.tvMinute.setText(sbMinute.toString());
						viewHolder.tvSecond.setText(sbSecond.toString());
						// The countdown length comes from the seconds left. For example, 90
						// seconds gives a 90000 ms timer that ticks every 1000 ms.
						long seconds = DateUtil.compareSecond(now, bean.getEndTime());
						// At most one timer is created per position while a data list is in use.
						// Later binds just reread the clock, because each tick calls
						// notifyDataSetChanged.
						if(!timerMap.containsKey(position)){
							timerMap.put(position, new MyTimer(seconds * 1000, 1000,position));
							timerMap.get(position).start();
						}
						// Integer division truncates the sold percentage. For example, 37 sold of
						// 120 gives 3700 / 120 = 30, so the bar shows 30.
						int bfb = bean.getSoldNum()*100/bean.getTotal();
						String str1 = "已抢"+bfb+"%";
						String str2 = "已抢"+bean.getSoldNum()+"份";
						viewHolder.tvLimitAmountText1.setText(str1);
						viewHolder.tvLimitAmountText2.setText(str2);
						viewHolder.progressBar.setProgress(bfb);
					}else{ //已抢完
						// The sold-out timer is cancelled but stays in the map, so containsKey
						// keeps this position from starting a new timer later.
						MyTimer timer = timerMap.get(position);
						if(timer != null){
							timer.cancel();
						}
						viewHolder.rlLimitAmount.setVisibility(View.GONE);
						viewHolder.llHourMinuteSecond.setVisibility(View.GONE);
						viewHolder.tvLimitTime.setText("已抢完");
						viewHolder.tvLimitTime.setBackgroundResource(R.drawable.gray_right_round_bg);
						viewHolder.tvLimitTime.setTextColor(context.getResources().getColor(R.color.text_gray));
						viewHolder.tvLimitTime.setPadding(10, 4, 10, 4);
						viewHolder.tvPrivilegePrice.setVisibility(View.VISIBLE);
						viewHolder.tvPrivilegePrice.setText(bean.getPrivilegePrice()+"元特惠");
						viewHolder.tvPrivilegePrice.setBackgroundResource(R.drawable.gray_left_round_bg);
						// Reverts to the service price, using the in-shop price only for in-shop
						// items. Items that offer both modes show the in-home price here, not the
						// cheaper one.
						viewHolder.tvCurPrice.setText(""+(bean.getServiceType().equals(ProjectOrPackageBean.SERVICE_TYPE_TO_SHOP)?bean.getToShopPrice():bean.getInHomePrice()));
					}
				}
			}

			//判断时长的显示方式
			if(projectCategoryIndex == 1){ //代表优惠码条目,时长按天显示
				if(bean.getInHomeDuration().equals("-1")){ //这时显示 '永久有效'
					viewHolder.tvDuration.setText("永久有效");
				}else if(bean.getInHomeDuration().equals("0")){ //表示预充券已过期
					viewHolder.tvDuration.setText("已过期");
				}else{
					viewHolder.tvDurationText.setVisibility(View.VISIBLE);
					viewHolder.tvDuration.setText(bean.getInHomeDuration()+"天");
				}
				viewHolder.ivDuration.setVisibility(View.GONE);
				viewHolder.ivRecommend.setVisibility(View.INVISIBLE);
			}else{
				// For non-coupon rows the minute duration stays as set above, and the day label is
				// hidden.
				viewHolder.tvDurationText.setVisibility(View.GONE);
				viewHolder.ivDuration.setVisibility(View.VISIBLE);
				viewHolder.ivRecommend.setVisibility(View.VISIBLE);
				viewHolder.tvRecommendNum.setText(bean.getRecommendNum()+"人推荐");
			}

		} catch (Exception e) {
			// Any exception while binding is shown as a short toast, and the row is returned with
			// whatever it held up to that point.
			Toast.makeText(context, "ProjectTabListAdapter Exception :"+e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		return convertView;
	}


	/**
	 * Caches the row's child views so a recycled row skips repeated findViewById lookups; it is
	 * stored as the convertView tag.
	 */
	public class ViewHolder {
		private ImageView ivHeaderImage; //项目图像
		private ImageView ivProjectType; //项目类型图标(特惠,限时特惠)
		private ImageView ivRecommend;
		private ImageView ivDuration;
		private TextView tvProjectName; //项目名字
		private TextView tvEfficiency; //项目功效
		private TextView tvDuration; //项目或服务持续时间
		private TextView tvCurPrice; //项目或服务现价格
		private TextView tvOldPrice; //项目或服务原价格
		private TextView tvRecommendNum;//推荐人数
		private TextView tvLimitAmountText1;//限时数量提示1
		private TextView tvLimitAmountText2;//限时数量提示2
		private ProgressBar progressBar;
		private RelativeLayout rlLimitAmount;
		private LinearLayout llLimitTime;
		private LinearLayout llHourMinuteSecond;
		private TextView tvPrivilegePrice;
		private TextView tvLimitTime;
		private TextView tvHour;
		private TextView tvMinute;
		private TextView tvSecond;

		private TextView tvServiceType1; //上门.仅在上门和到店都支持时显示
		private TextView tvServiceType2; //上门或到店.

		private TextView tvDurationText;
	}


	/**
	 * Countdown for one row. Its callbacks run on the thread that started it, here the UI thread
	 * running getView, so refreshing the adapter from them is allowed.
	 */
	class MyTimer extends CountDownTimer{
		/**
		 * Position the timer was created for; the callbacks do not read it.
		 */
		int pos;

		//初始化
		public MyTimer(long millisInFuture, long countDownInterval,int pos) {
			super(millisInFuture, countDownInterval);
			this.pos = pos;
		}

		//倒计时到0时调用
		@Override
		public void onFinish() {
			// Refreshes once more at zero, so the row is rebound against the current time after
			// the window has closed.
			notifyDataSetChanged();
		}

		//每隔指定时间调用一次
		@Override
		public void onTick(long millisUntilFinished) {
			// Rebinds all visible rows each second so the shown hours, minutes and seconds follow
			// the clock.
			notifyDataSetChanged();
		}

	}
}
