/*
 * Opens the older activities and fragments one at a time inside Robolectric, each with the intent
 * extras it reads. The next screen is usually not run: its result is handed back by calling
 * onActivityResult or receiveResult directly. Network replies come from the backend replacement,
 * started once per class. TestSupport.waitUntil and settle let those replies reach the main looper
 * before any assertion. Assertions read views, the backend's Store tables or the local DAO. reset
 * clears the Store, the location fix and the payment answer after every test, so each test starts
 * from the same data.
 */
package com.lanbemex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.TestSupport;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.BeauticianListItem;
import com.lanbemex.model.MyAddressItem;
import com.lanbemex.model.ReturnOrderVO;
import com.lanbemex.model2.BeautyProjectListItem;
import com.lanbemex.stubs.backend.Backend;
import com.lanbemex.stubs.backend.Store;
import com.lanbemex.ui.main.HomeFragment;
import com.lanbemex.ui.main.LoginActivity;
import com.lanbemex.ui.mine.MyOrderFragment;
import com.lanbemex.ui.mine.OderDetailActivity;
import com.lanbemex.ui.mine.SelectAddressAcrtivity;
import com.lanbemex.ui.order.BeauticianActivity;
import com.lanbemex.ui.order.BindOtherActivity;
import com.lanbemex.ui.order.ConfirmOrderActivity;
import com.lanbemex.ui.order.ContactInfoActivity;
import com.lanbemex.ui.order.OrderActivity;
import com.lanbemex.ui.order.OrderFragment;
import com.lanbemex.ui.order.ProjectDetailActivity;
import com.lanbemex.ui.order.SelectMyAddress;
import com.lanbemex.ui.order.SerachMapActivity;
import com.lanbemex.ui.order.TechDetailActivity;
import com.lanbemex.ui.order.fragment.BeautyFragment;
import com.lanbemex.ui.person.AddAddressActivity;
import com.lanbemex.ui.person.CouponActivity2;
import com.lanbemex.ui.person.CouponActivity3;
import com.lanbemex.ui.person.MyAddressActivity;
import com.lanbemex.ui.person.WebActivity;
import com.lanbemex.utils.IntoMapSource;
import com.lanbemex.utils.SPUtils;
import com.lanbemex.view.dialog.SelectTimeWeekDialog;
import com.baidu.location.LocationClient;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.Map;

/** The older screens, each opened directly with the extras it reads, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

	/**
	 * Started once for the whole class; per-test state is cleared in reset instead of restarting
	 * the backend.
	 */
	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	/**
	 * Runs after every test because tests change Store rows, set a location fix and set a payment
	 * answer. Without it, later tests would see another test's orders, coupons or fix.
	 */
	@After
	public void reset() {
		Store.reset();
		LocationClient.resetFix();
		PaymentActivity.setAnswerForTest(null);
	}

	/**
	 * Stores user 1001 in the app singleton. Its phone number is what ContactInfoActivity later
	 * shows in et_phone.
	 */
	private static void login() {
		MyApp.instance.saveUser("1001", "13800138000", "小美");
	}

	/**
	 * setup() drives create, start, resume and visibility, so views are laid out and any first
	 * request is already sent when this returns.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/**
	 * executePendingTransactions makes the add take effect at once, so getView() is non-null right
	 * after; v() relies on that.
	 */
	private static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	/** The view inside an activity, a fragment, a dialog or a view. */
	private static View v(Object screen, int id) {
		// Types are checked in the order Fragment, Dialog, View, and anything else is cast to
		// Activity. Any other type throws ClassCastException, and a fragment without a created
		// view throws NullPointerException.
		return screen instanceof Fragment ? ((Fragment) screen).getView().findViewById(id)
				: screen instanceof Dialog ? ((Dialog) screen).findViewById(id)
				: screen instanceof View ? ((View) screen).findViewById(id) : ((Activity) screen).findViewById(id);
	}

	private static void click(Object screen, int id) {
		v(screen, id).performClick();
	}

	private static String text(Object screen, int id) {
		return ((TextView) v(screen, id)).getText().toString();
	}

	private static void type(Object screen, int id, String text) {
		((EditText) v(screen, id)).setText(text);
	}

	private static AdapterView<?> list(Object screen, int id) {
		return (AdapterView<?>) v(screen, id);
	}

	/** The next screen the activity started, checked to be of the type. */
	private static Intent next(Activity a, Class<?> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen can be checked only once. If nothing was started, getComponent fails with
		// NullPointerException.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void tap(AdapterView<?> list, int position) {
		// The row view is built fresh from the adapter with no convertView and passed as the
		// clicked view; the position is also passed as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The backend's row of the table whose key has the value. */
	private static Map<String, Object> row(String table, String key, Object value) {
		// Linear scan that returns the first matching row, or null. Callers that chain get or put
		// fail with NullPointerException when the row is missing, and value must be non-null.
		for (Map<String, Object> r : Store.table(table)) {
			if (value.equals(r.get(key))) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Wraps a query that throws checked exceptions so it can run inside a waitUntil lambda; any
	 * failure becomes an AssertionError.
	 */
	private static Object db(Callable<Object> query) {
		try {
			return query.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void oldHomeSavesTheFixAndTakesCityAddressAndBeauticians() {
		// The fix is set before the fragment exists, so its first location request sees it. The
		// wait then lasts until that address is stored under sp_address.
		LocationClient.setFix(31.2304, 121.4737, "上海市黄浦区南京东路1号", "上海市");
		HomeFragment home = new HomeFragment();
		FragmentActivity a = host(home);
		TestSupport.waitUntil(() -> "上海市黄浦区南京东路1号".equals(SPUtils.getString(a, "sp_address", "")));
		// sp_lan is stored as a string, so it is checked by prefix against latitude 31.2304.
		assertTrue(SPUtils.getString(a, "sp_lan", "").startsWith("31.23"));
		click(home, R.id.ll_back);
		// The city screen is opened with the very intent the home fragment started, so it reads
		// the same extras.
		Activity cities = open(com.lanbemex.ui.mine.SelectCityAcrtivity.class, next(a, com.lanbemex.ui.mine.SelectCityAcrtivity.class));
		tap(list(cities, R.id.lv), 0);
		click(cities, R.id.ll_back);
		// Request code 300 is handed back by hand, with the city screen's result code and intent.
		// Row 0 of the city list must produce 北京, both in tv_left and under sp_city_name.
		home.onActivityResult(300, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("北京", text(home, R.id.tv_left));
		assertEquals("北京", SPUtils.getString(a, "sp_city_name", ""));
		click(home, R.id.rl_address);
		next(a, SelectMyAddress.class);
		// Request and result code 100 with an ADDRESS extra are what the fragment reads to fill
		// tv_addr.
		home.onActivityResult(100, 100, new Intent().putExtra("ADDRESS", "国贸商城"));
		assertEquals("国贸商城", text(home, R.id.tv_addr));
		click(home, R.id.rl_beauty);
		next(a, BeauticianActivity.class);
	}

	@Test
	public void adPagesShowTheAdsAdvanceAndOpenTheirLinks() {
		// Both BespeakFragment classes go through the same checks, each in its own host activity.
		for (Fragment f : new Fragment[] { new com.lanbemex.ui.main.BespeakFragment(), new com.lanbemex.ui.home.BespeakFragment() }) {
			FragmentActivity a = host(f);
			ViewPager pager = (ViewPager) v(f, R.id.pager_splash_ad);
			TestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
			// Each pass moves the paused looper's clock on by one second, so the scheduled
			// slideshow step can post its page change. The loop ends once page 1 is current.
			TestSupport.waitUntil(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return pager.getCurrentItem() == 1;
			});
			click(f, R.id.btn_discover);
			assertEquals("http://www.service.example/beauty.html", next(a, WebActivity.class).getStringExtra("URL"));
			click(f, R.id.btn_bespeak);
			next(a, SelectMyAddress.class);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// The executor is read by reflection to show that the broadcast replaces it with a new
			// one and shuts the old one down.
			ExecutorService first = ReflectionHelpers.getField(f, "scheduledExecutorService");
			a.sendBroadcast(new Intent("com.lanbemex.loginchange"));// a login starts the slideshow again
			TestSupport.waitUntil(() -> ReflectionHelpers.getField(f, "scheduledExecutorService") != first);
			assertTrue(first.isShutdown());
			a.getSupportFragmentManager().beginTransaction().remove(f).commit();
			a.getSupportFragmentManager().executePendingTransactions();
			assertTrue(((ExecutorService) ReflectionHelpers.getField(f, "scheduledExecutorService")).isShutdown());// the slideshow ends with its page
		}
	}

	@Test
	public void beauticiansNearTheFixOrThePickedPlaceOpenTheirDetail() {
		login();
		LocationClient.setFix(39.9152, 116.4673, "北京市朝阳区建国门外大街1号", "北京市");
		// PAGE is static, so its value outlives any fragment instance; it is set to a non-first
		// value before a new fragment is created.
		ReflectionHelpers.setStaticField(OrderFragment.class, "PAGE", 3); // left by pull-ups
		OrderFragment f = new OrderFragment();
		FragmentActivity a = host(f);
		AdapterView<?> lv = list(f, R.id.lv_beautician);
		// Waits for at least three rows and a shown rl_bottom. settle then lets any remaining
		// replies finish so the rows stop changing before views are built.
		TestSupport.waitUntil(() -> lv.getCount() >= 3 && v(f, R.id.rl_bottom).isShown());
		TestSupport.settle();
		// Position 1 is built with position 0's view as convertView, so beaut_bg must be reset to
		// GONE on a recycled row.
		View badged = lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv); // new 张敏's row, recycled for served 王丽
		assertEquals(View.GONE, v(badged, R.id.beaut_bg).getVisibility());
		tap(lv, 0);
		assertEquals(((BeauticianListItem) lv.getItemAtPosition(0)).getBid(), next(a, TechDetailActivity.class).getStringExtra("beautyId"));
		// Request 200 and result 100 with an address and coordinates make the fragment reload
		// around the picked place. The wait lasts until beautician 404 heads the list.
		f.onActivityResult(200, 100, new Intent().putExtra("ADDRESS", "南京东路1号").putExtra("LATITUDE", 31.2304)
				.putExtra("LONGITUDE", 121.4737));
		TestSupport.waitUntil(() -> "404".equals(((BeauticianListItem) lv.getItemAtPosition(0)).getBid()));
		lv.getAdapter().getView(0, badged, lv); // and again for 陈静, neither served nor new
		assertEquals(View.GONE, v(badged, R.id.is_service).getVisibility());
		// The DAO row is written from a worker reply, so it is polled rather than read once. 201
		// is the street id expected for the picked coordinates.
		TestSupport.waitUntil(() -> "201".equals(db(() -> MyApp.instance.getDao().queryForAll().get(0).getStreetId())));

		ReflectionHelpers.setStaticField(BeauticianActivity.class, "PAGE", 2); // left by a pull-up
		BeauticianActivity near = open(BeauticianActivity.class);
		TestSupport.waitUntil(() -> list(near, R.id.lv_beautician).getCount() == 1);
		// getChildAt(0) is the laid-out first row, so isShown and the left and right edges reflect
		// real layout, not a detached adapter view.
		View row = list(near, R.id.lv_beautician).getChildAt(0);
		assertTrue(v(row, R.id.tv_introduce).isShown() && v(row, R.id.tv_order_amount).isShown() && !v(row, R.id.tv_intro).isShown());
		assertTrue(v(row, R.id.tv_order_amount).getLeft() > v(row, R.id.tv_appraise_amount).getRight());
		tap(list(near, R.id.lv_beautician), 0);
		assertEquals("404", next(near, TechDetailActivity.class).getStringExtra("beautyId"));
		// The picked address is written to the DAO without a network wait, so it is read back at
		// once.
		near.onActivityResult(200, 100, new Intent().putExtra("ADDRESS", "人民广场").putExtra("LATITUDE", 31.2304).putExtra("LONGITUDE", 121.4737));
		assertEquals("人民广场", db(() -> MyApp.instance.getDao().queryForAll().get(0).getAddress()));

		ReflectionHelpers.setStaticField(BeautyFragment.class, "PAGE", 2); // left by a pull-up
		OrderActivity tabs = open(OrderActivity.class);
		click(tabs, R.id.rb_beauty);
		TestSupport.settle();
		// The fragment in R.id.content is looked up after the tab click, so the instanceof check
		// confirms rb_beauty put a BeautyFragment there. The wait also requires the loading dialog
		// to be gone.
		Fragment beauty = tabs.getSupportFragmentManager().findFragmentById(R.id.content);
		TestSupport.waitUntil(() -> list(beauty, R.id.lv_beautician).getCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(beauty instanceof BeautyFragment);
		beauty.onActivityResult(200, 100, new Intent().putExtra("ADDRESS", "外滩").putExtra("LATITUDE", 31.2304).putExtra("LONGITUDE", 121.4737));
		assertEquals("外滩", db(() -> MyApp.instance.getDao().queryForAll().get(0).getAddress()));
		// Switches to the project tab and then the body tab; tv_category must then show the body
		// category label.
		click(tabs, R.id.rb_project);
		click(tabs, R.id.rb_body);
		TestSupport.settle();
		assertEquals("身体护理", text(tabs, R.id.tv_category));
		// recreate() rebuilds the activity as on a configuration change. Exactly one child in
		// content shows the restored tab's fragment was not added twice.
		OrderActivity turned = Robolectric.buildActivity(OrderActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) v(turned, R.id.content)).getChildCount());
	}

	@Test
	public void legacyOrderGoesFromProjectThroughContactsToPaidOrder() {
		// City and address go into preferences and the app singleton before any screen opens,
		// because the project and contact screens read them on creation.
		SPUtils.putString(RuntimeEnvironment.getApplication(), "sp_city_id", "1");
		SPUtils.putString(RuntimeEnvironment.getApplication(), "sp_address", "北京市朝阳区建国路88号");
		MyApp.instance.setCityId("1");
		MyApp.instance.setMapSource(IntoMapSource.HOMEBESPEAK);
		// plainAgents is cleared so the final disjoint check sees only this test's requests.
		Backend.plainAgents.clear();
		BeautyProjectListItem project = new BeautyProjectListItem();
		project.setProjectid("101");
		project.setProjectname("深层补水护理");
		project.setProjectprice("198");
		project.setService_time("90");
		BeauticianListItem beauty = new BeauticianListItem();
		beauty.setBid("401");
		// FLAG 0 with a project and a beautician is the extra set ProjectDetailActivity reads. The
		// wait covers both the name and the ll_youhui block, which appear after the reply.
		ProjectDetailActivity detail = open(ProjectDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ProjectDetailActivity.class).putExtra("projectItem", project).putExtra("beautItem", beauty).putExtra("FLAG", 0));
		TestSupport.waitUntil(() -> text(detail, R.id.project_name).equals("深层补水护理") && v(detail, R.id.ll_youhui).isShown());
		BeautyProjectListItem none = new BeautyProjectListItem();
		none.setProjectid("102");
		// A second detail screen for project 102 brings the empty-reviews reply and its toast; it
		// is not used again.
		open(ProjectDetailActivity.class, new Intent(detail, ProjectDetailActivity.class).putExtra("projectItem", none).putExtra("FLAG", 0));
		TestSupport.waitUntil(() -> "暂无评价".equals(ShadowToast.getTextOfLatestToast()));
		// Ordering while logged out starts LoginActivity. After login(), onActivityResult with 100
		// and 100 and no data makes the screen go on to ContactInfoActivity.
		click(detail, R.id.order);
		next(detail, LoginActivity.class);
		login();
		detail.onActivityResult(100, 100, null);
		ContactInfoActivity contact = open(ContactInfoActivity.class, next(detail, ContactInfoActivity.class));
		assertEquals("13800138000", text(contact, R.id.et_phone));
		// The click is repeated inside the wait because the time dialog opens only once the time
		// data has arrived.
		TestSupport.waitUntil(() -> {
			click(contact, R.id.tv_time);
			return ShadowDialog.getLatestDialog() instanceof SelectTimeWeekDialog;
		});
		// Confirm keeps the dialog's default time, so the chosen hour is read back from tv_time
		// later rather than fixed here.
		click(ShadowDialog.getLatestDialog(), R.id.btn_confirm);
		type(contact, R.id.et_door, "2号楼1203");
		click(contact, R.id.btn_next);
		Intent toConfirm = next(contact, ConfirmOrderActivity.class);
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, toConfirm);
		click(confirm, R.id.tv_select_pay);
		click(ShadowDialog.getLatestDialog(), R.id.rl_weixin);
		// The order is created on a worker reply, and the started payment screen shows the reply
		// has been handled. The last orders row is then the one just placed.
		TestSupport.waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Map<String, Object> order = Store.table("orders").get(Store.table("orders").size() - 1);
		assertEquals("1001 401", order.get("uid") + " " + order.get("beautyId"));
		// The regex drops everything up to the last space, leaving the hour. It is compared with
		// serviceTime from index 11 on, and the total is compared with the stored price.
		String hour = text(contact, R.id.tv_time).replaceAll(".* ", "");
		assertEquals(hour + " " + text(confirm, R.id.tv_total), order.get("serviceTime").toString().substring(11) + " " + order.get("price"));
		Intent charge = next(confirm, com.lanbemex.wxapi.WXPayEntryActivity.class);
		// setAnswerForTest makes the payment activity finish with success. Its result code and
		// intent are then handed to the confirm screen with receiveResult.
		PaymentActivity.setAnswerForTest("success");
		Activity pay = Robolectric.buildActivity(com.lanbemex.wxapi.WXPayEntryActivity.class, charge).create().get();
		shadowOf(confirm).receiveResult(charge, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(order.get("orderSn"), next(confirm, OderDetailActivity.class).getStringExtra("ID"));

		// A null sp_address must give an empty tv_address on a fresh contact screen.
		SPUtils.putString(detail, "sp_address", null);
		assertEquals("", text(open(ContactInfoActivity.class, new Intent(contact.getIntent())), R.id.tv_address));
		row("coupons", "id", "501").put("price", 300);// a coupon that pays the whole order
		// An empty BeauticianListItem replaces the beautician extra. The coupon dialog is reopened
		// until it lists the one coupon, which is then picked.
		ConfirmOrderActivity free = open(ConfirmOrderActivity.class, new Intent(toConfirm).putExtra("beautItem", new BeauticianListItem()));
		TestSupport.waitUntil(() -> {
			click(free, R.id.rl_coupon);
			return list(ShadowDialog.getLatestDialog(), R.id.lv).getCount() == 1;
		});
		tap(list(ShadowDialog.getLatestDialog(), R.id.lv), 0);
		TestSupport.settle();
		click(free, R.id.tv_select_pay);
		click(ShadowDialog.getLatestDialog(), R.id.rl_weixin);
		// With the coupon covering the price, the next started screen is the order detail of the
		// newest order, not a payment screen.
		TestSupport.waitUntil(() -> shadowOf(free).peekNextStartedActivity() != null);
		List<Map<String, Object>> orders = Store.table("orders");
		assertEquals(orders.get(orders.size() - 1).get("orderSn"), next(free, OderDetailActivity.class).getStringExtra("ID"));

		// This call changes toConfirm itself by adding YOUHUI false, so it must stay the last use
		// of that intent.
		ConfirmOrderActivity plain = open(ConfirmOrderActivity.class, toConfirm.putExtra("YOUHUI", false));
		click(plain, R.id.rl_coupon);
		click(ShadowDialog.getLatestDialog(), R.id.tv_not_select);
		TestSupport.settle();
		assertEquals("198", text(plain, R.id.tv_total));// no 满减 without the promotion
		// The test fails if any of the order or coupon agents appears in plainAgents.
		assertTrue(Collections.disjoint(Backend.plainAgents, Arrays.asList("Order.appAddOrder.Logic", "Coupon.getCouponListForApp.Logic")));
	}

	@Test
	public void oldAddressScreensListAddAndMoveAnAddress() {
		login();
		Backend.plainAgents.clear();
		MyAddressActivity addresses = open(MyAddressActivity.class);
		AdapterView<?> lv = list(addresses, R.id.lv_address);
		// Two addresses are expected for user 1001 before anything is added.
		TestSupport.waitUntil(() -> lv.getCount() == 2);
		click(addresses, R.id.add_address);
		AddAddressActivity add = open(AddAddressActivity.class, next(addresses, AddAddressActivity.class));
		// With no FLAG extra the add layout is used: et_phone and save are shown, and btn_save is
		// hidden.
		assertTrue(v(add, R.id.et_phone).isShown() && v(add, R.id.save).isShown() && !v(add, R.id.btn_save).isShown());
		click(add, R.id.tv_addr);
		next(add, com.lanbemex.ui.order.DetailMapActivity.class);
		type(add, R.id.et_name, "小美妈妈");
		type(add, R.id.et_phone, "13700137000");
		// The map result carries the coordinates as LA and LO. settle lets any lookup it starts
		// finish before saving.
		add.onActivityResult(100, 100, new Intent().putExtra("ADDRESS", "三里屯太古里").putExtra("LA", 39.9395).putExtra("LO", 116.4616));
		TestSupport.settle();
		click(add, R.id.save);
		// isFinishing is polled because the save reply arrives on a worker thread.
		TestSupport.waitUntil(add::isFinishing);
		assertEquals("13700137000", row("addresses", "address", "三里屯太古里").get("userPhone"));

		MyAddressItem item = (MyAddressItem) lv.getItemAtPosition(0);
		// FLAG 1 with ITEM opens the same screen to edit the list's first address.
		AddAddressActivity edit = open(AddAddressActivity.class, new Intent(add, AddAddressActivity.class).putExtra("FLAG", 1).putExtra("ITEM", item));
		edit.onActivityResult(100, 100, new Intent().putExtra("ADDRESS", "南京东路1号").putExtra("LA", 31.2304).putExtra("LO", 121.4737));
		TestSupport.settle();
		click(edit, R.id.save);
		TestSupport.waitUntil(edit::isFinishing);
		Map<String, Object> moved = row("addresses", "addressId", item.getId());
		// The move must update latitude and cityId together; the new coordinates belong to city 2.
		assertEquals("31.2304 2", moved.get("latitude") + " " + moved.get("cityId"));
		assertTrue(Collections.disjoint(Backend.plainAgents, Arrays.asList("UserAddress.addUserAddress", "UserAddress.updateUserAddress", "Region.getStreetIdByGeo")));
	}

	@Test
	public void citiesFromTheServerOnlyOpenOnesPickedAndPlacesFound() {
		com.lanbemex.ui.order.SelectCityAcrtivity cities = open(com.lanbemex.ui.order.SelectCityAcrtivity.class);
		AdapterView<?> lv = list(cities, R.id.lv);
		// Both the list and the city table behind daoCity must hold four cities, so the wait also
		// covers the DAO write.
		TestSupport.waitUntil(() -> lv.getCount() == 4 && Long.valueOf(4).equals(db(cities.daoCity::countOf)));
		// Row 2 is a city not yet open and only shows the toast. Row 1 is picked: its name is
		// returned under CITY and its id stored in sp_city_id.
		tap(lv, 2);
		assertEquals("当前城市暂未开通，敬请期待！", ShadowToast.getTextOfLatestToast());
		tap(lv, 1);
		assertEquals("上海", shadowOf(cities).getResultIntent().getStringExtra("CITY"));
		assertEquals("2", SPUtils.getString(cities, "sp_city_id", ""));
		assertEquals(4, list(open(SelectAddressAcrtivity.class), R.id.lv).getCount());

		SerachMapActivity search = open(SerachMapActivity.class, new Intent(cities, SerachMapActivity.class).putExtra("CITY", "北京"));
		type(search, R.id.et_search, "三里屯");
		TestSupport.waitUntil(() -> list(search, R.id.lv).getCount() == 1);
		// A result whose first entry has no location is fed in directly. The list must still hold
		// exactly one row, so that entry is dropped.
		search.onGetPoiResult(TestSupport.lineAndPlace("三里屯太古里"));// a bus line found too, without a location
		assertEquals(1, list(search, R.id.lv).getCount());
		tap(list(search, R.id.lv), 0);
		// Tapping returns result code 100, with NAME and LA taken from the place table row.
		assertEquals(100, shadowOf(search).getResultCode());
		assertEquals("三里屯太古里", shadowOf(search).getResultIntent().getStringExtra("NAME"));
		assertEquals(39.9395, shadowOf(search).getResultIntent().getDoubleExtra("LA", 0), 1e-6);
	}

	@Test
	public void oldOrdersTabListsTheUsersOrdersAndOpensOne() {
		login();
		MyOrderFragment f = new MyOrderFragment();
		FragmentActivity a = host(f);
		AdapterView<?> lv = list(f, R.id.lv);
		// Six orders are expected for user 1001. The tapped row's order_sn is passed as ID to the
		// detail screen.
		TestSupport.waitUntil(() -> lv.getCount() == 6);
		tap(lv, 0);
		assertEquals(((ReturnOrderVO) lv.getItemAtPosition(0)).getOrder_sn(), next(a, OderDetailActivity.class).getStringExtra("ID"));
	}

	@Test
	public void oldCouponScreensListAndExchangeAndBindToggles() {
		login();
		CouponActivity2 plain = open(CouponActivity2.class);
		AdapterView<?> lv = list(plain, R.id.lv_coupon);
		TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getCount() == 3);
		// Exchanging a code adds a fourth coupon, so the list is polled for four rows after the
		// reply.
		type(plain, R.id.et_code, "LBX888");
		click(plain, R.id.exchange);
		TestSupport.waitUntil(() -> lv.getCount() == 4);

		ExpandableListView elv = (ExpandableListView) v(open(CouponActivity3.class), R.id.elv_coupon);
		TestSupport.waitUntil(() -> elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() == 4);
		// getChildView with no convertView builds a detached child row whose text is checked
		// below.
		View child = elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv);
		// settle lets the list lay out, so getChildAt(0) and the edge positions are real
		// measurements.
		TestSupport.settle();
		View group = elv.getChildAt(0);
		View usable = v(group, R.id.tv_usable);
		// The price must end above the type label, and tv_usable must match the title's height and
		// fit inside its parent.
		assertTrue(v(group, R.id.tv_price).getBottom() <= v(group, R.id.tv_type).getTop());
		assertTrue(usable.getHeight() == v(group, R.id.tv_title).getHeight() && usable.getBottom() <= ((View) usable.getParent()).getHeight());
		assertTrue(text(child, R.id.tv_usable_project).startsWith("可用项目："));

		// Toggling tb must show the bind toast.
		click(open(BindOtherActivity.class), R.id.tb);
		assertEquals("绑定", ShadowToast.getTextOfLatestToast());
	}
}
