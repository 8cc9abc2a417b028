/*
 * Tests the screens a user reaches after placing an order: the order detail, paying, cancelling,
 * appending, appraising, reading an appraisal and booking again, all under Robolectric against the
 * backend that TestSupport starts. Each test either places a fresh order through the same form
 * post the app sends, or uses orders already held in Store. It then opens a screen and follows the
 * intents that screen starts, building each one into a new activity. Results between screens are
 * handed back by hand with receiveResult, and asynchronous loads are awaited with
 * TestSupport.waitUntil. The user and city are set before every test, and Store and the payment
 * answer are cleared after it, so tests do not see each other's orders.
 */
package com.lanbemex.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.TestSupport;
import com.lanbemex.application.MyApp;
import com.lanbemex.common.ProjectInfoWebviewActivity;
import com.lanbemex.stubs.backend.Store;
import com.lanbemex.ui.main.MainActivity;
import com.lanbemex.ui.mine.appraise.CommentInfoActivity;
import com.lanbemex.ui.mine.appraise.CommentOrderActivity;
import com.lanbemex.ui.mine.appraise.ComplaintOrderActivity;
import com.lanbemex.ui.order.AffirmOrderActivity;
import com.lanbemex.ui.order.AffirmShopOrderActivity;
import com.lanbemex.ui.order.TechDetailActivity;
import com.lanbemex.ui.order.shop.AppendOrderBeauticianListActivity;
import com.lanbemex.ui.order.shop.ShopDetailActivity;
import com.lanbemex.utils.ComeOrderFlag;
import com.lanbemex.utils.SPUtils;
import com.lanbemex.wxapi.WXPayEntryActivity;
import com.pingplusplus.android.PaymentActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Orders after placing: detail, pay, cancel, append, appraise, appraisal, book again. */
@RunWith(RobolectricTestRunner.class)
public class OrderAfterTest {

	@BeforeClass
	public static void backend() {
		// Runs once per class, before any activity is built, so every screen's requests already
		// have something to answer them.
		TestSupport.startBackend();
	}

	@Before
	public void user() {
		// Screens read the signed-in user and city from MyApp. They are saved before each test, so
		// tests that change them start from the same values.
		MyApp.instance.saveUser("1001", "13800138000", "小美");
		MyApp.instance.setCityId("1");
	}

	@After
	public void reset() {
		// Clears orders, appends and appraisals the test added. Clearing the payment answer keeps
		// a "success" set by one test from paying the next test's charge.
		Store.reset();
		PaymentActivity.setAnswerForTest(null);
	}

	/**
	 * Places an order of project 102 with 王丽 in six days at the hour, in home or at shop 301, as AffirmOrderActivity
	 * does; a paid one has its charge answered "success" by the Ping++ stand-in.
	 */
	private static String place(boolean inShop, String hour, boolean paid) throws Exception {
		// Gives the date six days from now: 6 * 86400000 ms = 518,400,000 ms added to the current
		// time. It is formatted as yyyy-MM-dd, so the booking always falls on a future day
		// whatever the current time.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 6 * 86400000L));
		// The order_time value is "yyyy-MM-dd HH:mm", URL-encoded so the space survives the form
		// body. An in-shop order sends service_type=2 with home_id=301; an in-home one sends only
		// address_id=601.
		String form = "agent=Order.addApp.Logic&user_id=1001&project_id=102_1&channel=wx&beautician_id=401&order_time="
				+ URLEncoder.encode(day + " " + hour, "UTF-8") + (inShop ? "&service_type=2&home_id=301" : "&address_id=601");
		// setDoOutput makes the connection send the form as a request body. The response body read
		// back is the charge JSON that WXPayEntryActivity and the pay screen expect.
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.homebeauty.example").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		String charge = new String(c.getInputStream().readAllBytes(), "UTF-8");
		// Only for a paid order: the answer is set just long enough for WXPayEntryActivity to be
		// built and run with the charge. It is cleared again so later payments in the same test
		// default to unpaid.
		if (paid) {
			PaymentActivity.setAnswerForTest("success");
			open(WXPayEntryActivity.class, intent(WXPayEntryActivity.class).putExtra(PaymentActivity.EXTRA_CHARGE, charge));
			PaymentActivity.setAnswerForTest(null);
		}
		// The charge's order_no is the order's serial, the key that order() and the detail
		// screen's "ID" extra use.
		return JSON.parseObject(charge).getString("order_no");
	}

	/**
	 * A linear scan of the live Store rows, so the map returned can be changed in place, as the
	 * appraising test does. Comparing through String.valueOf matches a serial stored as a number
	 * or as text; null means no such order.
	 */
	private static Map<String, Object> order(String sn) {
		for (Map<String, Object> o : Store.table("orders")) {
			if (sn.equals(String.valueOf(o.get("orderSn")))) return o;
		}
		return null;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs the whole create, start, resume and visible sequence, so views and their
		// first loads exist on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** Waits until `from` has started a `type` screen; returns its intent. */
	private static Intent started(Activity from, Class<?> type) {
		// A one-slot array lets the lambda below keep its result across polls.
		Intent[] found = new Intent[1];
		TestSupport.waitUntil(() -> {
			// Drains started intents in order and keeps the first one whose component is the
			// wanted class. Intents for other screens are consumed and dropped, so a later call
			// cannot see them.
			for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null;) {
				found[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			// Polls until a match appears, which covers screens started only after a network
			// answer arrives.
			return found[0] != null;
		});
		return found[0];
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		return open(type, started(from, type));
	}

	private static OderDetailActivity detail(String sn, boolean payDialog) {
		// FLAG 1 is the plain way into the detail screen, as opposed to FLAG 2, which the back
		// test shows leads to the order tab. isShowPayDialog controls whether the pay panel opens
		// on arrival.
		OderDetailActivity d = open(OderDetailActivity.class,
				intent(OderDetailActivity.class).putExtra("ID", sn).putExtra("FLAG", 1).putExtra("isShowPayDialog", payDialog));
		// tv_state stays empty until the order's details have loaded, so its first text marks the
		// screen as filled.
		TestSupport.waitUntil(() -> text(d, R.id.tv_state).length() > 0);
		return d;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static View row(ListView list, int position) {
		// Waits for the adapter to hold more than `position` items, because lists fill
		// asynchronously.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		// Builds a fresh row with no recycled view. Clicks on its children still run the adapter's
		// listeners even though the row is not attached to the list.
		return list.getAdapter().getView(position, null, list);
	}

	/** Adds an impression tag of one's own (Robolectric keeps no current focus, so it is given). */
	private static void ownImpression(CommentOrderActivity form, String tag) {
		// Opens the add box, fills it and confirms in that order; btnOk reads the tag from the
		// focused field, hence the explicit focus.
		click(form, R.id.btnAddImpression);
		EditText et = form.findViewById(R.id.etAddImpression);
		shadowOf(form).setCurrentFocus(et);
		et.setText(tag);
		click(form, R.id.btnOk);
	}

	private static int shade(View tag) {
		// Reads the solid color of the drawable for the tag's current state. This assumes the
		// state drawable holds GradientDrawables, which the color checks in the appraising test
		// rely on.
		return ((GradientDrawable) tag.getBackground().getCurrent()).getColor().getDefaultColor();
	}

	/** The text of the last showTips. */
	private static String tip() {
		// showTips puts its text in a custom toast view, second child of its root group, so
		// ShadowToast's plain text lookup is not used here.
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
	}

	@Test
	public void detailShowsThePlacedOrder() throws Exception {
		// Unpaid and in home at 10:00, so only paying and cancelling should be offered.
		String sn = place(false, "10:00", false);
		OderDetailActivity d = detail(sn, false);
		assertEquals("待支付  请尽快完成支付", text(d, R.id.tv_state));
		assertEquals("项目：美白嫩肤护理", text(d, R.id.tv_project));
		assertEquals("上门地址：北京市朝阳区建国路88号SOHO现代城2号楼1203", text(d, R.id.tv_place));
		assertEquals("美容师：王丽", text(d, R.id.tv_beauty));
		// The price is read back from the stored order rather than fixed, so the check follows
		// whatever price the backend computed.
		assertEquals("价格：¥" + order(sn).get("price"), text(d, R.id.tv_price));
		assertTrue(text(d, R.id.tv_time).endsWith("10:00"));
		assertTrue(shown(d, R.id.btn_pay) && shown(d, R.id.btn_cancel));
		assertFalse(shown(d, R.id.ll_pay) || shown(d, R.id.btn_append) || shown(d, R.id.btn_appraise) || shown(d, R.id.btn_again));
		// The detail screen sets result code 200 as it opens; the order tab reloads on that result
		// in payingAnUnpaidOrder.
		assertEquals(200, shadowOf(d).getResultCode());
	}

	@Test
	public void payingAnUnpaidOrder() throws Exception {
		String sn = place(true, "10:00", false);
		MainActivity tabs = open(MainActivity.class, intent(MainActivity.class).putExtra("FLAG", 1));
		ListView lv = tabs.findViewById(R.id.lv);
		// Row 0 of the undo tab is expected to be the order just placed; its ll_next opens that
		// order's detail.
		row(lv, 0).findViewById(R.id.ll_next).performClick();
		Intent toDetail = started(tabs, OderDetailActivity.class);
		OderDetailActivity d = open(OderDetailActivity.class, toDetail);
		TestSupport.waitUntil(() -> shown(d, R.id.btn_pay));
		click(d, R.id.btn_pay);
		// Tapping pay opens the method panel instead of paying at once.
		assertTrue(shown(d, R.id.ll_pay));
		PaymentActivity.setAnswerForTest("success");
		// Choosing alipay records payType on the order before the payment screen runs, which the
		// check two lines down relies on.
		click(d, R.id.btn_aly);
		Intent charge = started(d, WXPayEntryActivity.class);
		assertEquals(sn, JSON.parseObject(charge.getStringExtra(PaymentActivity.EXTRA_CHARGE)).getString("order_no"));
		assertEquals("alipay", order(sn).get("payType"));
		WXPayEntryActivity pay = open(WXPayEntryActivity.class, charge);
		// The payment result goes back to the detail screen by hand, which then shows the success
		// tip and reloads its state.
		shadowOf(d).receiveResult(charge, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("支付成功", tip());
		TestSupport.waitUntil(() -> text(d, R.id.tv_state).equals("待服务"));
		assertFalse(shown(d, R.id.btn_pay) || shown(d, R.id.ll_pay));
		shadowOf(tabs).receiveResult(toDetail, shadowOf(d).getResultCode(), null);// back in the undo tab, which reloads
		// The reloaded list row must show the new state, not the one it was built with.
		TestSupport.waitUntil(() -> ((TextView) row(lv, 0).findViewById(R.id.tv_status)).getText().toString().equals("待服务"));
	}

	@Test
	public void cancellingPutsTheOrderInTheFailedTab() throws Exception {
		String sn = place(false, "10:00", false);
		OderDetailActivity d = detail(sn, false);
		click(d, R.id.btn_cancel);
		CancleOrderActivity cancel = follow(d, CancleOrderActivity.class);
		// The second reason's text is what gets stored as cancelReason.
		click(cancel, R.id.rb_reason2);
		click(cancel, R.id.tv_next);
		// Cancelling needs a confirmation in the sweet dialog; without this click nothing is sent.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sweet_confirm).performClick();
		Intent main = started(cancel, MainActivity.class);
		// FLAG 1 opens MainActivity on the order tab.
		assertEquals(1, main.getIntExtra("FLAG", 0));
		assertEquals("预约时间填写错误", order(sn).get("cancelReason"));
		MainActivity tabs = open(MainActivity.class, main);
		click(tabs, R.id.rb_fail);
		// Two rows in the failed tab: this cancellation plus the failed order Store already holds.
		TestSupport.waitUntil(() -> ((ListView) tabs.findViewById(R.id.lv)).getCount() == 2);
		assertEquals("订单号：" + sn, ((TextView) row(tabs.findViewById(R.id.lv), 0).findViewById(R.id.order_sn)).getText().toString());
	}

	@Test
	public void confirmingAServedOrderInTheUndoTab() {
		MainActivity tabs = open(MainActivity.class, intent(MainActivity.class).putExtra("FLAG", 1));
		// Uses orders in Store only. The first row of the undo tab is served order 201000006,
		// whose button reads 确认.
		View first = row(tabs.findViewById(R.id.lv), 0);
		assertEquals("确认", ((TextView) first.findViewById(R.id.tv_button)).getText().toString());
		first.findViewById(R.id.tv_button).performClick();
		// Confirming moves the order to state 6, the same state the appraising test sets to make
		// an order appraisable.
		TestSupport.waitUntil(() -> Integer.valueOf(6).equals(order("201000006").get("orderState")));
	}

	@Test
	public void appendingToAnInHomeOrder() throws Exception {
		String sn = place(false, "10:00", true);
		// The price before appending, to show an unpaid append leaves it unchanged.
		Object price = order(sn).get("price");
		OderDetailActivity d = detail(sn, false);
		click(d, R.id.btn_append);
		// The append button marks the next order flow as an append and keeps the city id under its
		// own key, so the later screens know they are adding to this order.
		assertEquals(ComeOrderFlag.ADDORDER, MyApp.instance.getComeOrderFlag());
		assertEquals("1", SPUtils.getString(d, "SP_CITY_ID_ADDORDER", ""));
		TechDetailActivity tech = follow(d, TechDetailActivity.class);
		// Adds the project in the second row of the technician's list to the new order.
		row(tech.findViewById(R.id.lv), 1).findViewById(R.id.tv_add).performClick();
		click(tech, R.id.tv_order);
		AffirmOrderActivity affirm = follow(tech, AffirmOrderActivity.class);
		assertEquals("小美", text(affirm, R.id.tv_name));
		// An append to an in-home order keeps the address section.
		assertTrue(shown(affirm, R.id.rl_address));
		click(affirm, R.id.tv_order);
		Intent charge = started(affirm, WXPayEntryActivity.class);
		WXPayEntryActivity pay = open(WXPayEntryActivity.class, charge);// the default answer: unpaid
		shadowOf(affirm).receiveResult(charge, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		OderDetailActivity after = follow(affirm, OderDetailActivity.class);
		TestSupport.waitUntil(() -> text(after, R.id.tv_project).equals("项目：美白嫩肤护理"));// an unpaid append does not count
		assertEquals("价格：¥" + price, text(after, R.id.tv_price));
		// The append is recorded on the order even though it was not paid; only the shown project
		// and price ignore it.
		assertEquals(1, ((List<?>) order(sn).get("appends")).size());
	}

	@Test
	public void appendingToAnInShopOrder() throws Exception {
		String sn = place(true, "10:00", true);
		place(true, "11:30", false);// 王丽 is booked right after it
		OderDetailActivity d = detail(sn, false);
		click(d, R.id.btn_append);
		Intent toShop = started(d, ShopDetailActivity.class);
		ShopDetailActivity shop = open(ShopDetailActivity.class, toShop);
		// The shop name appearing means the shop's projects have loaded too.
		TestSupport.waitUntil(() -> text(shop, R.id.tvShopName).equals("悦享国贸店"));
		assertEquals(0, ((ListView) shop.findViewById(R.id.lvProjectList)).getFooterViewsCount());// one short page: no "more"
		for (int i = 0; i < 6; i++) {
			// Six copies of the first project, ids 900 to 905, make the list long enough to need a
			// second page.
			Map<String, Object> p = new HashMap<>(Store.table("projects").get(0));
			p.put("id", "90" + i);
			Store.table("projects").add(p);
		}
		// The same intent is reopened so the new, longer list is loaded from the start.
		ShopDetailActivity more = open(ShopDetailActivity.class, toShop);
		TestSupport.waitUntil(() -> text(more, R.id.tvProjectNum).equals("项目(10)"));
		ListView rows = more.findViewById(R.id.lvProjectList);
		rows.setSelection(rows.getCount() - 1);// dragged to the end, and on while page 2 is on its way
		// Runs pending main-thread work, such as the page 2 request, before scrolling on.
		shadowOf(Looper.getMainLooper()).idle();
		// Scrolling up and back down fires the scroll listener again while page 2 is still
		// loading; that must not ask for it a second time.
		rows.scrollListBy(-5);
		rows.scrollListBy(5);
		TestSupport.waitUntil(() -> text(more, R.id.tvProjectNum).equals("项目(12)"));
		TestSupport.settle();
		// currentPageIndex at 2 after settling shows page 2 was requested once, not twice.
		assertEquals(2, (int) ReflectionHelpers.<Integer>getField(more, "currentPageIndex"));// page 2 asked for once
		// Goes back to the first shop screen, which still has the short list, to pick a project to
		// append.
		row(shop.findViewById(R.id.lvProjectList), 0).findViewById(R.id.rlAdd).performClick();
		assertEquals("1个项目", text(shop, R.id.tvTotalNum));
		click(shop, R.id.btnBuy);
		AppendOrderBeauticianListActivity beauticians = follow(shop, AppendOrderBeauticianListActivity.class);
		ListView lv = beauticians.findViewById(R.id.lvBeauticianList);
		row(lv, 1);
		lv.performItemClick(null, 1, 0);// 张敏 is free after the order
		AffirmShopOrderActivity affirm = follow(beauticians, AffirmShopOrderActivity.class);
		TestSupport.waitUntil(() -> text(affirm, R.id.et_name).equals("小美"));
		TestSupport.waitUntil(() -> text(affirm, R.id.tv_real_price).equals("¥ 0"));// a package pays it all
		click(affirm, R.id.tv_order);
		TestSupport.waitUntil(() -> ((List<?>) order(sn).get("appends")).size() == 1);
		Map<String, Object> append = (Map<String, Object>) ((List<?>) order(sn).get("appends")).get(0);
		assertEquals("403 " + text(affirm, R.id.tv_servicetime), append.get("beautyId") + " " + append.get("serviceTime"));
		assertEquals(2, ((List<?>) order(sn).get("items")).size());
	}

	@Test
	public void appraisingAnInShopOrder() throws Exception {
		String sn = place(true, "10:00", true);
		// State 6 is set directly on the stored order so the detail screen offers an appraisal.
		order(sn).put("orderState", 6);// served and confirmed
		OderDetailActivity d = detail(sn, false);
		assertEquals("评价", text(d, R.id.btn_appraise));
		click(d, R.id.btn_appraise);
		CommentOrderActivity form = follow(d, CommentOrderActivity.class);
		ViewGroup tags = form.findViewById(R.id.tflImpression);
		// Six impression tags are expected for an in-shop order.
		TestSupport.waitUntil(() -> tags.getChildCount() == 6);
		tags.getChildAt(1).performClick();
		ViewGroup levels = form.findViewById(R.id.tflEvaluation);
		// The first level is shown as chosen with no click; it is sent as shopScore 5.0 at the
		// end.
		assertEquals(0xFFE94E77, shade(levels.getChildAt(0))); // the chosen level and tag show as chosen
		assertEquals(0xFFEEEEEE, shade(levels.getChildAt(1)));
		assertEquals(0xFFE94E77, shade(tags.getChildAt(1)));
		ownImpression(form, "很细心");
		((EditText) form.findViewById(R.id.etRemarkToBeautician)).setText("下次还来");
		ListView projects = form.findViewById(R.id.lvProjectList);
		TestSupport.waitUntil(() -> projects.getChildCount() == 1);
		View project = projects.getChildAt(0);
		// The switch opens the project's remark field in that row.
		project.findViewById(R.id.btnSwitch).performClick();
		EditText remark = project.findViewById(R.id.etRemarkToProject);
		// The remark must take focus so that rebinding the row while typing can be checked.
		assertTrue(remark.requestFocus());
		remark.setText("手法很好");
		projects.getAdapter().getView(0, project, projects);// the row is bound again while it is typed in
		assertEquals(0xFFFFFFFF, ((TextView) row(projects, 0).findViewById(R.id.btnSwitch)).getCurrentTextColor());// the open remark's switch shows as chosen
		Store.table("appraisals").add(new HashMap<>(Map.of("orderSn", sn)));// appraised meanwhile from another phone
		click(form, R.id.btnSubmit);
		// Submitting when Store already has an appraisal for the order brings this toast instead
		// of saving.
		TestSupport.waitUntil(() -> "订单已评价".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());// the review stays to be sent again
		// Removing that entry lets the same unchanged form be sent again successfully.
		Store.table("appraisals").remove(Store.table("appraisals").size() - 1);
		click(form, R.id.btnSubmit);
		// A successful appraisal leads to the appraisal view; reaching it means the appraisal was
		// stored.
		started(form, CommentInfoActivity.class);
		Map<String, Object> a = Store.table("appraisals").get(Store.table("appraisals").size() - 1);
		assertEquals(sn, a.get("orderSn"));
		assertEquals("下次还来", a.get("comment"));
		// The chosen tag and the own one are sent together, chosen tag first.
		assertEquals("[准时, 很细心]", String.valueOf(a.get("impressionList")));
		assertEquals("5.0", a.get("shopScore"));
		assertEquals("手法很好", ((Map<String, Object>) ((List<?>) a.get("projectList")).get(0)).get("comment"));
	}

	@Test
	public void readingTheAppraisalAndComplaining() {
		// The controller is kept so a new intent can reach the same running screen later.
		ActivityController<CommentInfoActivity> shown = Robolectric.buildActivity(CommentInfoActivity.class,
				intent(CommentInfoActivity.class).putExtra("orderId", "201000001")).setup();
		CommentInfoActivity info = shown.get();
		TestSupport.waitUntil(() -> text(info, R.id.tvBeautyName).equals("王丽"));
		assertEquals("好评", text(info, R.id.tvEvaluationLevel));
		assertEquals("很专业，皮肤水润了", text(info, R.id.etRemarkToBeautician));
		// Two impression tags are stored with this appraisal.
		assertEquals(2, ((ViewGroup) info.findViewById(R.id.id_flowlayout)).getChildCount());
		click(info, R.id.rlComplaint);
		ComplaintOrderActivity complaint = follow(info, ComplaintOrderActivity.class);
		((EditText) complaint.findViewById(R.id.etContent)).setText("美容师迟到了");
		click(complaint, R.id.btnSubmit);
		// A complaint is stored in the suggest table, keyed by the order's serial.
		TestSupport.waitUntil(() -> Store.table("suggest").size() == 1);
		assertEquals("201000001", Store.table("suggest").get(0).get("orderSn"));
		shown.newIntent(intent(CommentInfoActivity.class).putExtra("orderId", "201000005"));// brought back for another order
		// The reused screen loads the new order, which has no appraisal yet, and says so.
		TestSupport.waitUntil(() -> "订单尚未评价".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bookingADoneOrderAgain() {
		OderDetailActivity d = detail("201000001", false);
		// A finished, appraised order offers to read the appraisal rather than write one.
		assertEquals("查看评价", text(d, R.id.btn_appraise));
		click(d, R.id.btn_again);
		Intent again = started(d, ProjectInfoWebviewActivity.class);
		// Booking again opens the project's web page with the project id and service type of the
		// old order.
		assertEquals("101", again.getStringExtra("projectId"));
		assertEquals(1, again.getIntExtra("serviceType", 0));
		// The AGAIN flag and the city name under its own key tell later screens this is a repeat
		// booking.
		assertEquals(ComeOrderFlag.AGAIN, MyApp.instance.getComeOrderFlag());
		assertEquals("北京", SPUtils.getString(d, "SP_CITY_NAME_AGAIN", ""));
	}

	@Test
	public void aCancelledOrderOffersOnlyBookingAgain() {
		OderDetailActivity d = detail("201000002", false);
		// Order 201000002 is cancelled and was in a shop, so its place reads as a shop visit.
		assertTrue(text(d, R.id.tv_place).startsWith("到店：悦享中关村店"));
		assertTrue(shown(d, R.id.btn_again));
		assertFalse(shown(d, R.id.btn_pay) || shown(d, R.id.btn_cancel) || shown(d, R.id.btn_append) || shown(d, R.id.btn_appraise));
	}

	@Test
	public void aCancelReasonOfFewerThanFiveCharactersIsRefused() {
		CancleOrderActivity cancel = open(CancleOrderActivity.class, intent(CancleOrderActivity.class).putExtra("orderSn", "201000003"));
		click(cancel, R.id.rb_reason3);
		((EditText) cancel.findViewById(R.id.et_content)).setText(" abcd ");
		click(cancel, R.id.tv_next);
		assertEquals("评价不能少于5个字符", tip());
		// No confirmation dialog appears, so nothing is cancelled.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void anOwnImpressionOverTenCharactersIsRefused() {
		// All extras are strings, including isInHomeOrder "0" for an in-shop order and the shop's
		// score and order count.
		Intent i = intent(CommentOrderActivity.class).putExtra("orderId", "201000005").putExtra("isInHomeOrder", "0")
				.putExtra("shopAverageScore", "4").putExtra("shopOrderNum", "101");
		CommentOrderActivity form = open(CommentOrderActivity.class, i);
		ViewGroup tags = form.findViewById(R.id.tflImpression);
		TestSupport.waitUntil(() -> tags.getChildCount() == 2);
		// The tag is twelve characters, over the limit of ten.
		ownImpression(form, "十一个字的印象标签太长了");
		assertEquals("印象需在10字符以内", ShadowToast.getTextOfLatestToast());
		// The refused tag is not added; the two loaded tags remain.
		assertEquals(2, tags.getChildCount());
	}

	@Test
	public void afterPlacingBackLeadsToTheOrderTab() {
		// FLAG 2 marks arriving right after placing the order.
		OderDetailActivity d = open(OderDetailActivity.class, intent(OderDetailActivity.class).putExtra("ID", "201000003").putExtra("FLAG", 2));
		click(d, R.id.ll_back);
		// Back from there goes to the order tab instead of the previous screen, and the detail
		// screen finishes.
		assertEquals(1, started(d, MainActivity.class).getIntExtra("FLAG", 0));
		assertTrue(d.isFinishing());
	}

	@Test
	public void leavingTheAppraisalReturnsToItsOrder() {
		CommentInfoActivity info = open(CommentInfoActivity.class, intent(CommentInfoActivity.class).putExtra("orderId", "201000001"));
		click(info, R.id.ll_back);
		// Back from an appraisal reopens its own order's detail, with the order serial as ID and
		// the normal FLAG 1.
		Intent back = started(info, OderDetailActivity.class);
		assertEquals("201000001", back.getStringExtra("ID"));
		assertEquals(1, back.getIntExtra("FLAG", 0));
	}
}
