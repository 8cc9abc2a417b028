/*
 * Drives the ordering screens end to end under Robolectric against the backend that TestSupport
 * starts, then reads the Store tables to check what those screens sent. A test opens one activity,
 * waits with started for the intent that activity launched, builds the next activity from that
 * intent, and hands child results back with answer, so each screen runs on its own and never
 * inside its parent. The user, city and come-order flag are set before every test, and Store and
 * the payment answer are cleared after it, so tests share only the class-wide backend. Texts, rows
 * and tips are polled with TestSupport.waitUntil because backend replies arrive asynchronously.
 */
package com.lanbemex.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanbemex.R;
import com.lanbemex.TestSupport;
import com.lanbemex.application.MyApp;
import com.lanbemex.common.ProjectInfoWebviewActivity;
import com.lanbemex.constant.HttpConstant;
import com.lanbemex.model2.SelectCouponItem;
import com.lanbemex.model2.ShopListItem;
import com.lanbemex.stubs.backend.Store;
import com.lanbemex.ui.home.ProjectDetailPopupWindow;
import com.lanbemex.ui.mine.OderDetailActivity;
import com.lanbemex.ui.mine.appraise.BeauticianImpressionActivity;
import com.lanbemex.ui.person.MyPackageActivity;
import com.lanbemex.ui.person.UseCouponActivity;
import com.lanbemex.ui.person.address.AddAddressActivity;
import com.lanbemex.utils.ComeOrderFlag;
import com.lanbemex.view.dialog.SelectTimeWeekDialog;
import com.lanbemex.wxapi.WXPayEntryActivity;
import com.pingplusplus.android.PaymentActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Projects, packages and placing an order: from the project page to the payment outcome. */
@RunWith(RobolectricTestRunner.class)
public class OrderPlacingTest {

	@BeforeClass
	public static void backend() {
		// Started once for the whole class; per-test state lives in Store and is cleared in reset.
		TestSupport.startBackend();
	}

	@Before
	public void user() {
		MyApp.instance.saveUser("1001", "13800138000", "小美");
		MyApp.instance.setCityId("1");
		MyApp.instance.setCityName("北京");
		// Set again before every test because cartRefusesMoreThan360Minutes switches the flag to
		// PACKAGE, and the screens read this flag to decide how to build the cart.
		MyApp.instance.setComeOrderFlag(ComeOrderFlag.HOME);
	}

	@After
	public void reset() {
		// Without this, orders and user packages added by one test would be picked up by last() in
		// the next one.
		Store.reset();
		// Clears the payment answer that pay() sets, so a later flow never sees an earlier
		// success.
		PaymentActivity.setAnswerForTest(null);
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() drives the activity through create, start, resume and visible, so its views
		// exist and its first requests have gone out.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until `from` has started a `type` screen; returns its intent. */
	private static Intent started(Activity from, Class<?> type) {
		// A one-element array because the lambda cannot assign a local variable.
		Intent[] found = new Intent[1];
		TestSupport.waitUntil(() -> {
			// Drains the started-activity queue and stops at the first intent for type; intents
			// for other screens are taken off the queue and dropped, and an empty queue leaves the
			// wait polling.
			for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null;) {
				found[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		return open(type, started(from, type));
	}

	/** Hands the result of `child`, opened with `request`, back to `from`. */
	private static void answer(Activity from, Intent request, Activity child) {
		// The child must already have called setResult, for example from an item click, or the
		// parent gets the default result code and a null intent.
		shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitText(Activity a, int id, String part) {
		TestSupport.waitUntil(() -> text(a, id).contains(part));
	}

	private static void waitRows(ListView list) {
		TestSupport.waitUntil(() -> list.getCount() > 0);
	}

	/** The text of the last showTips. */
	private static String tip() {
		// The tip toast's view is a group whose child at index 1 holds the text; index 0 is not
		// read.
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
	}

	/** Pulls the page up from its end and lets go, as a finger would; the offline pull-up's counter is then checked. */
	private static void pullUpOffline(Activity a, String counter) {
		// The current network is saved here and restored before the asserts, so only the pull
		// itself sees no network.
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		PullToRefreshScrollView pl = a.findViewById(R.id.pl_refresh);
		// Pull-up only applies once the inner scroll view is at its end; 10000 is far past any
		// page height in these layouts.
		pl.getRefreshableView().scrollTo(0, 10000);// at the end of the page
		long t = SystemClock.uptimeMillis();
		// Finger down at y 400, then moves to 350 and 100, then up: a 300-pixel upward drag at x
		// 100.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 350 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_UP, 100 } }) {
			// All events share one down time and event time; the last argument is the meta state.
			pl.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		shadowOf(cm).setActiveNetworkInfo(net);
		assertEquals(a.getString(R.string.net_error), tip());
		// The refreshing flag is private, so it is read by reflection; a failed offline pull must
		// leave it false.
		assertFalse("still refreshing", ReflectionHelpers.<Boolean>getField(pl, "refreshing"));
		assertEquals(1, (int) ReflectionHelpers.<Integer>getField(a, counter));// the next pull asks for page 2 again
	}

	private static Map<String, Object> last(String table) {
		List<Map<String, Object>> rows = Store.table(table);
		// The newest row, since the backend appends; an empty table throws
		// IndexOutOfBoundsException.
		return rows.get(rows.size() - 1);
	}

	/** Project page → book → the sheet's choice (rlInHome or rlToShop) → the cart. */
	private static ProjectMoreActivity cart(String projectId, int choice) {
		ProjectInfoWebviewActivity page = open(ProjectInfoWebviewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProjectInfoWebviewActivity.class).putExtra("projectId", projectId));
		// The detail URL is the constant with the id appended, so project "102" loads
		// PROJECT_DETAIL_URL + "102".
		assertEquals(HttpConstant.PROJECT_DETAIL_URL + projectId, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		click(page, R.id.btnBook);
		ProjectDetailPopupWindow sheet = follow(page, ProjectDetailPopupWindow.class);
		// Waits for the duration in minutes so the choice and Buy act on a sheet whose project
		// data has loaded.
		waitText(sheet, R.id.tvDuration, "分钟");
		click(sheet, choice);
		click(sheet, R.id.btnBuy);
		ProjectMoreActivity more = follow(sheet, ProjectMoreActivity.class);
		waitText(more, R.id.tv_amount_num, "1个项目");
		return more;
	}

	private static AffirmOrderActivity affirm(String projectId) {
		// Always the in-home choice; the in-shop route goes through ShopBeautyListActivity
		// instead.
		ProjectMoreActivity more = cart(projectId, R.id.rlInHome);
		click(more, R.id.tv_order);
		AffirmOrderActivity order = follow(more, AffirmOrderActivity.class);
		waitText(order, R.id.tv_real_price, "¥");
		return order;
	}

	private static void confirmTime() {
		// The time dialog opens after its data loads; confirming without touching it keeps the
		// first free time.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectTimeWeekDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	/** The in-home confirm screen with the first free time and the first beautician. */
	private static AffirmOrderActivity confirmInHome(String projectId) {
		AffirmOrderActivity order = affirm(projectId);
		click(order, R.id.rl_select_time);
		confirmTime();
		click(order, R.id.rl_select_beauty);
		// The request intent is kept because answer() needs it to route the beautician back to
		// this order.
		Intent pick = started(order, BeautyListActivity.class);
		BeautyListActivity list = open(BeautyListActivity.class, pick);
		ListView lv = list.findViewById(R.id.lv_beautician);
		waitRows(lv);
		// A null view is enough here because only the position (0) and id reach the list's click
		// listener.
		lv.performItemClick(null, 0, 0);
		answer(order, pick, list);
		return order;
	}

	/** Places the order, lets the payment stand-in answer, and checks the tip and the next screen. */
	private static Intent pay(Activity screen, boolean paid, int yuan, Class<?> next) {
		// With "success" the payment screen reports a paid result; with null it reports a failure,
		// which yields the failure tip.
		PaymentActivity.setAnswerForTest(paid ? "success" : null);
		click(screen, R.id.tv_order);
		Intent charge = started(screen, WXPayEntryActivity.class);
		// The charge amount is in cents: 248 yuan must arrive as 24800.
		assertEquals(yuan * 100, JSON.parseObject(charge.getStringExtra(PaymentActivity.EXTRA_CHARGE)).getIntValue("amount"));
		answer(screen, charge, open(WXPayEntryActivity.class, charge));
		assertTrue(tip(), tip().startsWith(paid ? "支付成功" : "支付失败"));
		// Both outcomes lead on to the same next screen; only the tip and the stored payStatus
		// differ.
		return started(screen, next);
	}

	private static void inHome(boolean paid) {
		AffirmOrderActivity order = confirmInHome("102");
		assertEquals("¥ 248", text(order, R.id.tv_real_price));// 268 less the 20 coupon
		// A what=2 reply with no data must leave the shown price alone, and pay() then checks that
		// the charge still carries 248.
		order.handler.obtainMessage(2, "{\"err\":0}").sendToTarget();// a price reply without its data
		TestSupport.settle();
		Intent detail = pay(order, paid, 248, OderDetailActivity.class);
		// The detail screen is opened with the order number the backend gave to the newest order.
		assertEquals(last("orders").get("orderSn"), detail.getStringExtra("ID"));
		assertEquals(248, last("orders").get("price"));
		assertEquals(paid ? "1" : "0", last("orders").get("payStatus"));// the Ping++ webhook
	}

	private static void inShop(boolean paid) {
		ProjectMoreActivity more = cart("102", R.id.rlToShop);
		click(more, R.id.tv_order);
		ShopBeautyListActivity shops = follow(more, ShopBeautyListActivity.class);
		ListView lv = shops.findViewById(R.id.lv);
		waitRows(lv);
		// getView builds a fresh row bound to item 0, separate from the list's laid-out children,
		// so its own inner views can be tapped.
		View shop = lv.getAdapter().getView(0, null, lv);
		((ShopListItem) lv.getItemAtPosition(0)).setLatitude(null);// a store without its place: its map does not open
		// With the latitude cleared, the address tap must open nothing; settle lets any reaction
		// run before the flow carries on.
		shop.findViewById(R.id.tv_shop_address).performClick();
		TestSupport.settle();
		((ListView) shop.findViewById(R.id.lv_beautician)).performItemClick(null, 0, 0);
		// Picking a beautician in the row opens the time dialog, and confirming it starts the shop
		// confirm screen from the list.
		confirmTime();
		AffirmShopOrderActivity order = follow(shops, AffirmShopOrderActivity.class);
		// The contact name is filled from the saved user before the price is checked.
		waitText(order, R.id.et_name, "小美");
		waitText(order, R.id.tv_real_price, "¥ 218");// 238 less the 20 coupon
		order.handler.obtainMessage(2, "{\"err\":0}").sendToTarget();// a price reply without its data
		TestSupport.settle();
		pay(order, paid, 218, OderDetailActivity.class);
		// The order records the store it was placed at, "301" here.
		assertEquals("301", last("orders").get("homeId"));
		assertEquals(218, last("orders").get("price"));
		assertEquals(paid ? "1" : "0", last("orders").get("payStatus"));
	}

	private static void buyPackage(boolean paid) {
		ProjectMoreActivity more = cart("101", R.id.rlInHome);
		waitText(more, R.id.tv_package_price, "888");
		// After tv_add2, the order button leads to package purchase (AffirmPackageActivity) rather
		// than to order confirmation.
		click(more, R.id.tv_add2);
		click(more, R.id.tv_order);
		AffirmPackageActivity buy = follow(more, AffirmPackageActivity.class);
		waitText(buy, R.id.tv_price, "888");
		waitText(buy, R.id.tv_name, "小美");
		Intent cards = pay(buy, paid, 888, MyPackageActivity.class);
		// The package list is opened with FLAG 2 after a purchase, paid or not.
		assertEquals(2, cards.getIntExtra("FLAG", 0));
		assertEquals("201", last("userPackages").get("packageId"));
		ListView lv = open(MyPackageActivity.class, cards).findViewById(R.id.list);
		// Two rows: the package Store already holds and the one just bought.
		TestSupport.waitUntil(() -> lv.getCount() == 2);
		// A paid package hides its pay button; an unpaid one keeps it so payment can be retried.
		assertEquals(paid ? View.GONE : View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_pay).getVisibility());
	}

	@Test
	public void inHomeOrderPaid() {
		inHome(true);
	}

	@Test
	public void inHomeOrderUnpaid() {
		inHome(false);
	}

	@Test
	public void inShopOrderPaid() {
		inShop(true);
	}

	@Test
	public void inShopOrderUnpaid() {
		inShop(false);
	}

	@Test
	public void packagePurchasePaid() {
		buyPackage(true);
	}

	@Test
	public void packagePurchaseUnpaid() {
		buyPackage(false);
	}

	@Test
	public void packageAndCouponPickersChangeThePrice() {
		AffirmOrderActivity order = affirm("101");
		assertEquals("¥ 0", text(order, R.id.tv_real_price));// package 201 and the coupon pay it all
		click(order, R.id.rl_package);
		Intent request = started(order, OrderSureActivity.class);
		OrderSureActivity sure = open(OrderSureActivity.class, request);
		waitRows(sure.findViewById(R.id.upperListView));
		// Dropping the package leaves the coupon: 198 less 20 gives 178.
		click(sure, R.id.btnNoUse);
		answer(order, request, sure);
		waitText(order, R.id.tv_real_price, "178");
		click(order, R.id.rl_coupon);
		request = started(order, UseCouponActivity.class);
		UseCouponActivity coupons = open(UseCouponActivity.class, request);
		ListView lv = coupons.findViewById(R.id.lv);
		waitRows(lv);
		// the usable coupon's row recycled for a used one that names no city: it cannot be picked
		((SelectCouponItem) lv.getItemAtPosition(1)).getCityList().clear();
		// Row 0's view is passed back as the convert view for row 1, so the adapter must turn the
		// row off again when it binds a coupon with an empty city list.
		assertFalse(lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv).findViewById(R.id.ll_coupon).isEnabled());
		click(coupons, R.id.btnNoUse);
		answer(order, request, coupons);
		// With neither package nor coupon, the full 198 is shown.
		waitText(order, R.id.tv_real_price, "198");
		assertEquals("不使用套餐", text(order, R.id.tv_package));

		// A copy of the first user package, with its remaining count moved to project 102 so it
		// can cover the second project.
		Map<String, Object> bad = new java.util.HashMap<>(Store.table("userPackages").get(0));
		bad.put("orderSn", "0");// a package order number that fails the check
		bad.put("left", Map.of("102", 1));
		Store.table("userPackages").add(bad);
		// Opened directly for projects 101 and 102, one of each, so both packages are fetched
		// together.
		OrderSureActivity two = open(OrderSureActivity.class, new Intent(order, OrderSureActivity.class).putExtra("projectParams", "101_1,102_1"));
		// The bad order number makes loading fail, which shows the disconnect layout in place of
		// the body.
		TestSupport.waitUntil(() -> two.findViewById(R.id.llDisconnectTipsLayout).getVisibility() == View.VISIBLE);
		// The same map object sits in the table, so changing it here changes what the retry reads.
		bad.put("orderSn", "301000002");
		click(two, R.id.llDisconnectTipsLayout);// the retry
		TestSupport.waitUntil(() -> two.findViewById(R.id.llBody).getVisibility() == View.VISIBLE);
		assertEquals(2, ((ListView) two.findViewById(R.id.upperListView)).getCount());
	}

	@Test
	public void myBeauticianIsKeptForTheOrder() {
		BeautyListActivity list = open(BeautyListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BeautyListActivity.class).putExtra("flag", 1));
		ListView lv = list.findViewById(R.id.lv_beautician);
		waitRows(lv);
		lv.performItemClick(null, 0, 0);
		TechDetailActivity tech = follow(list, TechDetailActivity.class);
		waitText(tech, R.id.tv_name, "王丽");
		ListView projects = tech.findViewById(R.id.lv);
		waitRows(projects);
		projects.getAdapter().getView(0, null, projects).findViewById(R.id.tv_add).performClick();
		assertEquals("1个项目", text(tech, R.id.tv_amount_num));
		// P_START is the projects tab's page counter.
		pullUpOffline(tech, "P_START");
		((RadioButton) tech.findViewById(R.id.rb_appraise)).setChecked(true);
		waitRows(projects);// her one good appraisal
		pullUpOffline(tech, "A_START");
		// With the counter at 2, switching tabs away and back must reload from the first page, not
		// continue from page 2.
		ReflectionHelpers.setField(tech, "A_START", 2);// as left by paging forward
		((RadioButton) tech.findViewById(R.id.rb_project)).setChecked(true);
		((RadioButton) tech.findViewById(R.id.rb_appraise)).setChecked(true);
		waitRows(projects);// page 1 again
		((RadioButton) tech.findViewById(R.id.rb_bad)).setChecked(true);
		// No bad appraisals exist, so the empty-appraisal view is shown.
		TestSupport.waitUntil(() -> tech.findViewById(R.id.tv_no_appraise).getVisibility() == View.VISIBLE);
		click(tech, R.id.cb_collect);// she is collected already: the tap cancels
		// The collect list of the first user row is emptied by the backend once the cancel request
		// lands.
		TestSupport.waitUntil(() -> ((List<?>) Store.table("users").get(0).get("collect")).isEmpty());
		click(tech, R.id.rlMore);
		BeauticianImpressionActivity tags = follow(tech, BeauticianImpressionActivity.class);
		// Six impression tags are laid out in the flow layout.
		TestSupport.waitUntil(() -> ((ViewGroup) tags.findViewById(R.id.id_flowlayout)).getChildCount() == 6);
		click(tech, R.id.tv_order);
		AffirmOrderActivity order = follow(tech, AffirmOrderActivity.class);
		assertEquals("王丽", text(order, R.id.tv_beauty));
		// The beautician chosen on her page is filled in and the picker is turned off, so the
		// order keeps her.
		assertFalse(order.findViewById(R.id.rl_select_beauty).isEnabled());
		// A fresh page for beautician 401, opened with comeFlag 0.
		TechDetailActivity again = open(TechDetailActivity.class, new Intent(tech, TechDetailActivity.class).putExtra("beautyId", "401")
				.putExtra("comeFlag", 0));// the filter chosen before is not kept
		ListView rows = again.findViewById(R.id.lv);
		waitRows(rows);
		((RadioButton) again.findViewById(R.id.rb_appraise)).setChecked(true);
		waitRows(rows);
	}

	@Test
	public void cartRefusesMoreThan360Minutes() {
		// Adds are counted in minutes: 150 plus 150 is 300, under the 360 limit; the third at 450
		// is refused, so the count stays at 2.
		ProjectMoreActivity more = cart("106", R.id.rlInHome);// 150 minutes
		click(more, R.id.tv_add1);
		click(more, R.id.tv_add1);
		assertEquals("2个项目", text(more, R.id.tv_amount_num));
		assertTrue(tip().startsWith("您预约的项目总时长已超过6小时"));

		// The package route feeds the cart from a what=0 reply; this reply has no package list,
		// and the cart must still show the project.
		MyApp.instance.setComeOrderFlag(ComeOrderFlag.PACKAGE);
		ProjectMoreActivity fromPackage = open(ProjectMoreActivity.class, new Intent(more, ProjectMoreActivity.class).putExtra("projectId", "999"));
		fromPackage.handler.obtainMessage(0, "{\"err\":0,\"data\":{\"projectInfo\":{\"id\":\"106\",\"name\":\"全身精油SPA\","
				+ "\"price\":\"398\",\"duration\":\"150\"},\"recommendedProjectList\":[]}}").sendToTarget();// no package list
		waitText(fromPackage, R.id.tv_amount_num, "1个项目");
	}

	@Test
	public void sheetWarnsWithoutAChoice() {
		ProjectDetailPopupWindow sheet = open(ProjectDetailPopupWindow.class,
				new Intent(RuntimeEnvironment.getApplication(), ProjectDetailPopupWindow.class).putExtra("projectId", "102"));
		// The range spans the in-shop and in-home prices, 238 and 268.
		waitText(sheet, R.id.tvPrice, "238-268");
		click(sheet, R.id.btnBuy);
		assertEquals("请您选择服务类型：上门服务|到店服务", tip());
		// Without a service type, Buy shows the tip and starts no screen.
		assertNull(shadowOf(sheet).getNextStartedActivity());
	}

	@Test
	public void freeOrderOpensTheDetailWithoutPaying() {
		// Package and coupon cover project 101 fully, so tapping order goes straight to the detail
		// with no payment screen, and the order is stored as paid.
		AffirmOrderActivity order = confirmInHome("101");
		assertEquals("¥ 0", text(order, R.id.tv_real_price));
		click(order, R.id.tv_order);
		Intent detail = started(order, OderDetailActivity.class);
		assertEquals(last("orders").get("orderSn"), detail.getStringExtra("ID"));
		assertEquals("1", last("orders").get("payStatus"));
	}

	@Test
	public void withoutAnAddressTheAddScreenOpens() {
		// User 1002 has no stored address, so the confirm screen shows the no-address row.
		MyApp.instance.saveUser("1002", "13900139000", "小雅");
		AffirmOrderActivity order = affirm("102");
		TestSupport.waitUntil(() -> order.findViewById(R.id.rl_unaddress).getVisibility() == View.VISIBLE);
		click(order, R.id.btn_address);
		// The add-address screen is opened with FLAG 1 from an order.
		assertEquals(1, started(order, AddAddressActivity.class).getIntExtra("FLAG", 0));
	}
}
