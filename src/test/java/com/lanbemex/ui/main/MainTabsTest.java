/*
 * Opens MainActivity on the tab chosen by the FLAG extra, then drives that tab through its replies
 * from the backend replacement. Screens are created with setup(), and worker-thread replies are
 * awaited with TestSupport.waitUntil or settle before views are read. Other screens, such as login
 * or the update download, are checked through the intents MainActivity starts, and their results
 * are routed back by hand. Tests share the Store, the location fix and the connectivity shadow.
 * reset settles first so replies still in flight land before the Store and fix are cleared.
 */
package com.lanbemex.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.lanbemex.R;
import com.lanbemex.TestSupport;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.OrderListItem;
import com.lanbemex.service.DownAPKService;
import com.lanbemex.stubs.backend.Store;
import com.lanbemex.ui.adapter.OrderListAdapter;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.SPUtils;
import com.lanbemex.view.dialog.sweet.SweetAlertDialog;
import com.lanbemex.view.dialog.sweet.SweetAlertDialogForUpdate;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** MainActivity's three tabs against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the backend replacement's https server runs on the JDK's TLS
public class MainTabsTest {

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	@After
	public void reset() {
		// settle runs before Store.reset so a late reply is handled before the data it reads is
		// replaced.
		TestSupport.settle();
		Store.reset();
		LocationClient.resetFix();
	}

	/**
	 * FLAG picks the tab as these tests use it: 0 is home, 1 is orders, 2 is person.
	 */
	private static MainActivity open(int flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("FLAG", flag);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static void login() {
		MyApp.instance.saveUser("1001", "13800138000", "小美");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static boolean shown(MainActivity a, int id) {
		// A missing view counts as not shown, so the same check works whichever tab's layout is
		// present.
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}

	private static <T extends Dialog> T dialog(Class<T> type) {
		// Returns the first dialog of the type that is still showing, or null if there is none.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				return type.cast(d);
			}
		}
		return null;
	}

	private static int rows(MainActivity a) {
		// Returns -1 when the list is absent or hidden, so waitUntil keeps polling instead of
		// throwing.
		return shown(a, R.id.lv) ? ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount() : -1;
	}

	/** The order number of the first row of the shown order list, which has count rows. */
	private static String firstOrder(MainActivity a, int count) {
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals(count, lv.getAdapter().getCount());
		// Row 0 is built with no convertView, so its text comes straight from the adapter's first
		// item.
		return text(lv.getAdapter().getView(0, null, lv), R.id.order_sn);
	}

	@Test
	public void homeTabShowsCityPicturesAndOffersTheUpdate() {
		MainActivity a = open(0);
		// The update offer comes from a worker reply, so the dialog is polled.
		TestSupport.waitUntil(() -> dialog(SweetAlertDialogForUpdate.class) != null);
		SweetAlertDialogForUpdate update = dialog(SweetAlertDialogForUpdate.class);
		assertEquals("1. 新增到店服务\n2. 修复已知问题", text(update.getWindow().getDecorView(), R.id.tv_sweet_content));
		update.findViewById(R.id.btn_sweet_confirm).performClick();
		// Confirming starts the download service with the apk URL sent by the backend.
		Intent download = shadowOf(a).getNextStartedService();
		assertEquals(DownAPKService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://media.example/download/lanbemex-2.2.0.apk", download.getStringExtra("apk_url"));
		// the fix (Beijing) with no city chosen yet: Beijing, id 1
		TestSupport.waitUntil(() -> "1".equals(SPUtils.getString(a, "sp_city_id")));
		assertEquals("北京", text(a.getWindow().getDecorView(), R.id.tv_left));
		// The pager is the first child of icv; its adapter and pages appear only after the picture
		// reply.
		ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.icv)).getChildAt(0);
		TestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertEquals(3, pager.getAdapter().getCount());
		// Clicking a page starts a screen with that picture's URL extra; settle lets the click
		// handler run.
		pager.getChildAt(0).performClick();
		TestSupport.settle();
		assertEquals("http://m.app.example/activity/spring.html", shadowOf(a).getNextStartedActivity().getStringExtra("URL"));
		a.findViewById(R.id.iv_right1).performClick();
		assertEquals("http://m.app.example/activity/package.html", shadowOf(a).getNextStartedActivity().getStringExtra("URL"));
	}

	@Test
	public void ordersTabListsTheUsersOrdersByType() {
		login();
		MainActivity a = open(1);
		TestSupport.waitUntil(() -> rows(a) == 3);
		assertEquals("订单号：201000006", firstOrder(a, 3));
		a.findViewById(R.id.rb_done).performClick();
		TestSupport.waitUntil(() -> rows(a) == 2);
		assertEquals("订单号：201000005", firstOrder(a, 2));
		// Receivers are counted after two state tabs have been shown. Going back to rb_done must
		// leave the count unchanged.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		a.findViewById(R.id.rb_fail).performClick();
		TestSupport.waitUntil(() -> rows(a) == 1);
		assertEquals("订单号：201000002", firstOrder(a, 1));
		a.findViewById(R.id.rb_done).performClick();
		TestSupport.waitUntil(() -> rows(a) == 2);
		assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());// a tab left lets go of its receiver
		// one row recycled: an unpaid order, a done one of an offline project (no button), an unpaid one without a type
		List<OrderListItem> orders = JSON.parseArray("[{orderSn:'1',orderState:1,orderType:'1'},"
				+ "{orderSn:'2',orderState:6,orderType:'1',projectOnline:'0'},{orderSn:'3',orderState:1}]", OrderListItem.class);
		List<Object> sent = new ArrayList<>();
		// The Handler only collects each message's obj, so the button click is checked by what it
		// posts.
		OrderListAdapter adapter = new OrderListAdapter(a, orders, new Handler(Looper.getMainLooper(), m -> sent.add(m.obj)));
		// Position 2 reuses the view of position 1, which itself reused position 0's; the third
		// row must still show its button.
		View row = adapter.getView(2, adapter.getView(1, adapter.getView(0, null, null), null), null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_button).getVisibility());
		row.findViewById(R.id.tv_button).performClick();
		TestSupport.settle();
		// settle delivers the posted message; the first obj sent must be the third order.
		assertEquals(orders.get(2), sent.get(0));
	}

	@Test
	public void personTabShowsTheUsersHeaderAndCounts() {
		login();
		MainActivity a = open(2);
		TestSupport.waitUntil(() -> "13800138000".equals(text(a.getWindow().getDecorView(), R.id.tv_phone)));
		View v = a.getWindow().getDecorView();
		assertEquals("小美", text(v, R.id.tv_name));
		assertEquals("1", text(v, R.id.tv_coupon_num));
		assertEquals("1", text(v, R.id.tv_package_num));
		assertEquals("6", text(v, R.id.order_num));
		assertEquals("2", text(v, R.id.beauty_num));
	}

	@Test
	public void tabsSwitchByTheButtonsAndTheTabsOwnButtons() {
		// User 1002 gets the ll_nodata panel on the orders tab, whose btn_guangguang must lead to
		// the home tab.
		MyApp.instance.saveUser("1002", "13900139000", "小雅");
		MainActivity a = open(2);
		assertTrue(shown(a, R.id.refresh_root));
		a.findViewById(R.id.rl_order).performClick();
		TestSupport.waitUntil(() -> shown(a, R.id.ll_nodata));
		assertFalse(shown(a, R.id.refresh_root));
		a.findViewById(R.id.btn_guangguang).performClick();
		TestSupport.settle();
		assertTrue(shown(a, R.id.icv));
		assertFalse(shown(a, R.id.radiogroup));
		a.findViewById(R.id.btn_tab_person).performClick();
		TestSupport.settle();
		assertTrue(shown(a, R.id.refresh_root));
		assertFalse(shown(a, R.id.icv));
	}

	@Test
	public void noUpdateOfferForTheSameVersion() {
		((Map<String, Object>) Store.get().get("app")).put("version_code", "12");
		MainActivity a = open(0);
		ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.icv)).getChildAt(0);
		TestSupport.waitUntil(() -> pager.getAdapter() != null);
		TestSupport.settle();
		assertEquals(null, dialog(SweetAlertDialogForUpdate.class));
	}

	@Test
	public void aFixInAnotherCityOffersToSwitch() {
		LocationClient.setFix(31.2371, 121.4817, "上海市黄浦区人民大道120号", "上海市");
		// the first run takes the located city from the city table the tab fills
		MainActivity first = open(0);
		// The first run stores id 2 from the city table. Saving 北京 afterwards makes the next run
		// see a fix in another city and offer the switch.
		TestSupport.waitUntil(() -> "2".equals(SPUtils.getString(first, "sp_city_id")));
		assertEquals("上海", text(first.getWindow().getDecorView(), R.id.tv_left));
		MdjUtils.saveCityAndId(first, "北京", "1");
		MainActivity a = open(0);
		TestSupport.waitUntil(() -> dialog(SweetAlertDialog.class) != null);
		SweetAlertDialog sweet = dialog(SweetAlertDialog.class);
		assertEquals("是否切换到上海", text(sweet.getWindow().getDecorView(), R.id.tv_sweet_content));
		// the buttons fit their tab-padded labels side by side: at mdpi a CJK character is one em wide, tabs stop every 20 px
		int need = 0;
		for (int id : new int[] { R.id.btn_sweet_cancel, R.id.btn_sweet_confirm }) {
			TextView b = (TextView) sweet.findViewById(id);
			float x = 0;
			for (char c : b.getText().toString().toCharArray()) {
				// A tab moves x to the next multiple of 20: from x = 28 it goes to floor(28/20 +
				// 1) * 20 = 40. Any other character adds one text size.
				x = c == '\t' ? (float) Math.floor(x / 20 + 1) * 20 : x + b.getTextSize();
			}
			// Each button needs its text width rounded up, plus horizontal padding and right
			// margin.
			need += Math.ceil(x) + b.getPaddingLeft() + b.getPaddingRight() + ((ViewGroup.MarginLayoutParams) b.getLayoutParams()).rightMargin;
		}
		// The box is two levels above the confirm button; both buttons must share its inner width.
		View box = (View) sweet.findViewById(R.id.btn_sweet_confirm).getParent().getParent();
		int room = box.getWidth() - box.getPaddingLeft() - box.getPaddingRight();
		assertTrue(need + " px in " + room, need <= room);
		// Confirming must switch the city in the view, in preferences and in the app singleton.
		sweet.findViewById(R.id.btn_sweet_confirm).performClick();
		assertEquals("上海", text(a.getWindow().getDecorView(), R.id.tv_left));
		assertEquals("2", SPUtils.getString(a, "sp_city_id"));
		assertEquals("2", MyApp.instance.getCityId());
	}

	@Test
	public void loggedOutOrdersTabShowsTheLoginPanelUntilLogin() {
		MainActivity a = open(1);
		assertTrue(shown(a, R.id.ll_login));
		assertFalse(shown(a, R.id.radiogroup));
		a.findViewById(R.id.btn_login).performClick();
		// The intent is kept so the login result can be routed back with receiveResult.
		Intent toLogin = shadowOf(a).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.waitUntil(login::isFinishing);
		// Result code 100 is handed back by hand; the tab then loads three orders and shows the
		// radio group.
		shadowOf(a).receiveResult(toLogin, 100, null);
		TestSupport.waitUntil(() -> rows(a) == 3);
		assertTrue(shown(a, R.id.radiogroup));
	}

	@Test
	public void offlineTheOrdersComeFromTheCache() {
		login();
		MainActivity a = open(1);
		a.findViewById(R.id.rb_done).performClick();
		TestSupport.waitUntil(() -> rows(a) == 2);
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the next activity treat the device as offline. The earlier
		// run filled the cache for the rb_done list.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity offline = open(1);
		offline.findViewById(R.id.rb_done).performClick();
		TestSupport.settle();
		assertEquals("订单号：201000005", firstOrder(offline, 2));
	}

	@Test
	public void backTwiceLeavesTheApp() {
		MainActivity a = open(0);
		a.onBackPressed();
		TestSupport.settle();
		// The first back only shows the toast and keeps the activity; the second back finishes it.
		assertEquals(a.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		TestSupport.settle();
		assertTrue(a.isFinishing());
	}
}
