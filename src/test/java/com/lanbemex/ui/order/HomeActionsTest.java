/*
 * Tests the home tab's entry points under Robolectric: city choice, the booking address screen
 * with its map pick, the address search screen, the shop map, the web page and share answer,
 * coupons and the order from more projects. Each test opens MainActivity or another screen, clicks
 * its views, and builds the started intents into new activities. Results are handed back with
 * receiveResult, and asynchronous loads are awaited with TestSupport.waitUntil. The chosen city is
 * written to both SPUtils and MyApp before every test. After each test, pending work is let
 * finish, then Store and the LocationClient fix are reset, so a fix moved by one test does not
 * reach the next.
 */
package com.lanbemex.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.lanbemex.R;
import com.lanbemex.TestSupport;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.PoiInfos;
import com.lanbemex.pojo.CityBean;
import com.lanbemex.stubs.backend.Store;
import com.lanbemex.ui.main.LoginActivity;
import com.lanbemex.ui.main.MainActivity;
import com.lanbemex.ui.person.CouponActivity;
import com.lanbemex.ui.person.WebForShareActivity;
import com.lanbemex.ui.person.address.SetAddressActivity;
import com.lanbemex.utils.ComeAddressListFlag;
import com.lanbemex.utils.SPUtils;
import com.lanbemex.view.dialog.SelectTimeWeekDialog;
import com.lanbemex.view.wheels.WheelView;
import com.lanbemex.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab's actions: city, booking address, map pick, address place, shop map, web pages, coupons, more projects. */
@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {

	@BeforeClass
	public static void backend() {
		// Started once for the class, before any screen sends a request.
		TestSupport.startBackend();
	}

	@Before
	public void beijing() {
		// Some screens read the city from SPUtils and others from MyApp, so both are set to the
		// same city.
		SPUtils.putString(RuntimeEnvironment.getApplication(), "sp_city_id", "1");
		SPUtils.putString(RuntimeEnvironment.getApplication(), "sp_city_name", "北京");
		MyApp.instance.setCityId("1");
		MyApp.instance.setCityName("北京");
	}

	@After
	public void reset() {
		// Lets outstanding loads finish before Store is cleared, so a late answer does not write
		// into the next test's data.
		TestSupport.settle();
		Store.reset();
		LocationClient.resetFix();
	}

	private static MainActivity home() {
		// FLAG 0 opens MainActivity on the home tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("FLAG", 0);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Looks up through the decor view, so views anywhere in the activity's window are found.
		return text(a.getWindow().getDecorView(), id);
	}

	/** The shown dialog holding the view, and with the text in it when text is given. */
	private static Dialog dialog(int id, String... text) {
		// Only dialogs still showing count; a dismissed one that has the same view is skipped.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View v = d.isShowing() ? d.findViewById(id) : null;
			// With no text given, any showing dialog holding the view matches. With text, the view
			// is read as a TextView and must equal it exactly.
			if (v != null && (text.length == 0 || text[0].equals(((TextView) v).getText().toString()))) {
				return d;
			}
		}
		// null means no showing dialog matched, which the tests use to check that a dialog is
		// absent.
		return null;
	}

	/** SelectMyAddress as the home tab's book button opens it, once it shows the located address. */
	private static SelectMyAddress bookFromHome() {
		MainActivity main = home();
		// the book button shows its label within the tab, above the bottom buttons
		TextView book = (TextView) main.findViewById(R.id.btn_order);
		assertEquals("立即预约", book.getText().toString());
		int[] at = new int[2], tabs = new int[2];
		book.getLocationInWindow(at);
		main.findViewById(R.id.btn_tab_home).getLocationInWindow(tabs);
		// The button's bottom edge, its top plus its height, must not pass the top of the home tab
		// button, so it is not covered by the bottom bar.
		assertTrue(at[1] + book.getHeight() <= tabs[1]);
		book.performClick();
		// The started intent is built directly, without waiting, because the click starts the
		// screen at once.
		SelectMyAddress sel = open(SelectMyAddress.class, shadowOf(main).getNextStartedActivity());
		// Waits for the located address, so later clicks act on a filled screen.
		TestSupport.waitUntil(() -> text(sel, R.id.tv_address).equals("北京市朝阳区建国门外大街1号"));
		return sel;
	}

	@Test
	public void cityPickedInTheListShowsOnTheHomeTab() {
		MainActivity main = home();
		main.findViewById(R.id.ll_back).performClick();
		// The city list is opened for a result, which is handed back by hand below.
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		CityListActivity cities = open(CityListActivity.class, req.intent);
		ListView lv = (ListView) cities.findViewById(R.id.lv);
		TestSupport.waitUntil(() -> lv.getCount() > 1);
		int shanghai = 0;
		// Walks the list until the row named 上海; the list only holds CityBean items.
		while (!((CityBean) lv.getItemAtPosition(shanghai)).getName().equals("上海")) {
			shanghai++;
		}
		lv.performItemClick(null, shanghai, shanghai);
		assertTrue(cities.isFinishing());
		// The city list finishes on the pick, and its result updates the tab title, MyApp's city
		// id and the saved city name.
		shadowOf(main).receiveResult(req.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("上海", text(main, R.id.tv_left));
		assertEquals("2", MyApp.instance.getCityId());
		assertEquals("上海", SPUtils.getString(main, "sp_city_name", null));
	}

	@Test
	public void bookingFromHomeAtTheLocatedPlaceOpensTheBeauticianList() {
		// A signed-in user is needed for the saved addresses to load.
		MyApp.instance.saveUser("1001", "13800138000", "小美");
		SelectMyAddress sel = bookFromHome();
		ListView saved = (ListView) sel.findViewById(R.id.lv_address);
		TestSupport.waitUntil(() -> saved.getCount() == 2);
		sel.findViewById(R.id.rl_location).performClick();
		// Using the located place saves it as the booking address before the beautician list is
		// started.
		assertEquals("北京市朝阳区建国门外大街1号", SPUtils.getString(sel, "sp_address", null));
		BeautyListActivity list = open(BeautyListActivity.class, shadowOf(sel).getNextStartedActivity());
		ListView lv = (ListView) list.findViewById(R.id.lv_beautician);
		TestSupport.waitUntil(() -> lv.getCount() > 0);
	}

	@Test
	public void placePickedOnTheMapBecomesTheBookingAddress() {
		SelectMyAddress sel = bookFromHome();
		sel.findViewById(R.id.set).performClick();
		// The map pick is opened for a result, which this test later returns to the address
		// screen.
		ShadowActivity.IntentForResult req = shadowOf(sel).getNextStartedActivityForResult();
		LocationClient.setFix(31.2371, 121.4817, "上海市黄浦区人民大道120号", "上海市");// the device is now in 上海
		DetailMapActivity map = open(DetailMapActivity.class, req.intent);
		TestSupport.waitUntil(() -> text(map, R.id.tv_current).startsWith("上海"));
		map.findViewById(R.id.rl_current).performClick();
		// A current location outside the chosen city is refused with a toast and no result is set.
		assertEquals("当前位置不在北京，请搜索地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(map).getResultIntent());
		((EditText) map.findViewById(R.id.et_search)).setText("三里屯");
		ListView lv = (ListView) map.findViewById(R.id.lv);
		TestSupport.waitUntil(() -> lv.getCount() == 1);
		map.onGetPoiResult(TestSupport.lineAndPlace("三里屯太古里"));// a bus line found too, without a location
		assertEquals(1, lv.getCount());
		lv.performItemClick(null, 0, 0);
		Intent data = shadowOf(map).getResultIntent();
		// Result code 100 carries the picked place, with LONGITUDE among its extras.
		assertEquals(100, shadowOf(map).getResultCode());
		assertEquals(116.4616, (Double) data.getExtras().get("LONGITUDE"), 1e-9);
		shadowOf(sel).receiveResult(req.intent, 100, data);
		assertEquals("三里屯太古里", text(sel, R.id.tv_address));
		sel.findViewById(R.id.rl_location).performClick();
		// The picked place's latitude is what gets saved under sp_lan once it is used.
		assertEquals("39.9395", SPUtils.getString(sel, "sp_lan", null));
		assertEquals(BeautyListActivity.class.getName(), shadowOf(sel).getNextStartedActivity().getComponent().getClassName());
		// Only create runs before the result arrives, as when the pick returns before the device's
		// location does.
		ActivityController<SelectMyAddress> early = Robolectric.buildActivity(SelectMyAddress.class, sel.getIntent()).create();
		early.get().onActivityResult(100, 100, data);// picked before the device's fix comes in
		early.start().resume().visible();
		// The picked address must still show after start and resume, once the location has come
		// in.
		assertEquals("三里屯太古里", text(early.get(), R.id.tv_address));
	}

	@Test
	public void addressPlaceIsPickedInTheCityOfTheWheel() {
		// The CENTER flag sets which flow the address screen serves; its results come back with
		// code 111.
		MyApp.instance.setComeAddressListFlag(ComeAddressListFlag.CENTER);
		SetAddressActivity set = open(SetAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetAddressActivity.class));
		ListView lv = (ListView) set.findViewById(R.id.lv_address);
		TestSupport.waitUntil(() -> lv.getCount() > 0);
		// Before any search, the list holds places near the located position.
		assertEquals("国贸商城", ((PoiInfos) lv.getItemAtPosition(0)).getName());
		set.findViewById(R.id.rl_select_city).performClick();
		TestSupport.waitUntil(() -> dialog(R.id.cityWheel) != null);
		Dialog wheelDialog = dialog(R.id.cityWheel);
		WheelView wheel = (WheelView) wheelDialog.findViewById(R.id.cityWheel);
		// Steps the wheel one item at a time until its third child shows the wanted city.
		for (int i = 0; !((TextView) wheel.getChildAt(2)).getText().toString().equals("上海"); i++) {
			wheel.setCurrentItem(i);
		}
		wheelDialog.findViewById(R.id.btnConfirm).performClick();
		((EditText) set.findViewById(R.id.et_search)).setText("外滩");
		// The search now runs in the city picked on the wheel, not the one set before the test.
		TestSupport.waitUntil(() -> lv.getCount() == 1);
		lv.performItemClick(null, 0, 0);
		Intent data = shadowOf(set).getResultIntent();
		assertEquals(111, shadowOf(set).getResultCode());
		assertEquals("外滩", data.getStringExtra("address"));
		// The result carries the wheel's city id, 2, together with the place's name and latitude
		// as strings.
		assertEquals("2", data.getStringExtra("cityId"));
		assertEquals("31.2453", data.getStringExtra("latitude"));
	}

	@Test
	public void shopMapKeepsTheMarkerAtTheShop() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopMapActivity.class)
				.putExtra("location", 39.908722).putExtra("longitude", 116.459682);
		ShopMapActivity shop = open(ShopMapActivity.class, intent);
		MapView map = (MapView) shop.findViewById(R.id.mMapView);
		// Exactly one overlay, the shop marker, placed at the exact coordinates that were passed
		// in.
		assertEquals(1, map.getMap().getOverlays().size());
		MarkerOptions marker = (MarkerOptions) map.getMap().getOverlays().get(0);
		assertEquals(39.908722, marker.getPosition().latitude, 1e-9);
		assertEquals(116.459682, marker.getPosition().longitude, 1e-9);
	}

	@Test
	public void midPictureOpensItsPageAndTheShareAnswerIsShown() {
		MainActivity main = home();
		// The click is repeated until it starts a screen, because the picture's target arrives
		// asynchronously. peekNextStartedActivity leaves the intent for the next line to take.
		TestSupport.waitUntil(() -> {
			main.findViewById(R.id.iv_left1).performClick();
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		WebForShareActivity web = open(WebForShareActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("悦享上门", text(web, R.id.tv_title));
		assertEquals("http://m.app.example/activity/neck.html",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// The share button answers through WXEntryActivity, which shows the outcome as a toast and
		// finishes.
		web.findViewById(R.id.ll_next).performClick();
		Intent answer = shadowOf(web).getNextStartedActivity();
		WXEntryActivity wx = open(WXEntryActivity.class, answer);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
	}

	@Test
	public void couponEntryWithAUserOpensTheCoupons() {
		MyApp.instance.saveUser("1001", "13800138000", "小美");
		MainActivity main = home();
		// With a user saved, the coupon entry goes straight to the coupons.
		main.findViewById(R.id.iv_right2).performClick();
		assertEquals(CouponActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void couponEntryWithoutAUserAsksToLogIn() {
		MainActivity main = home();
		main.findViewById(R.id.iv_right2).performClick();
		// Without a user, a login screen is started for a result instead.
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
	}

	@Test
	public void orderFromMoreProjectsTakesTheDefaultAddress() {
		MyApp.instance.saveUser("1001", "13800138000", "小美");
		MainActivity main = home();
		main.findViewById(R.id.ll_next).performClick();
		ProjectMoreActivity more = open(ProjectMoreActivity.class, shadowOf(main).getNextStartedActivity());
		// The count text shows the preselected project has loaded before ordering.
		TestSupport.waitUntil(() -> text(more, R.id.tv_amount_num).contains("1个项目"));
		more.findViewById(R.id.tv_order).performClick();
		AffirmOrderActivity order = open(AffirmOrderActivity.class, shadowOf(more).getNextStartedActivity());
		TestSupport.waitUntil(() -> text(order, R.id.tv_address).equals("北京市朝阳区建国路88号SOHO现代城2号楼1203"));
		order.findViewById(R.id.rl_select_time).performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectTimeWeekDialog);
		// Confirming the time dialog without changing it keeps its first offered time.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		order.findViewById(R.id.rl_select_beauty).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
		BeautyListActivity list = open(BeautyListActivity.class, pick.intent);
		ListView lv = (ListView) list.findViewById(R.id.lv_beautician);
		TestSupport.waitUntil(() -> lv.getCount() > 0);
		lv.performItemClick(null, 0, 0);
		// The picked beautician is passed back by hand, which the order needs before it can be
		// placed.
		shadowOf(order).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The row count taken before placing makes get(orders) the row this order adds.
		int orders = Store.table("orders").size();
		order.findViewById(R.id.tv_order).performClick();
		TestSupport.waitUntil(() -> Store.table("orders").size() == orders + 1);
		// The user's default address, 601, is the one sent with the order.
		assertEquals("601", Store.table("orders").get(orders).get("addressId"));
	}

	@Test
	public void locatedPlaceOutsideTheChosenCityIsRefused() {
		// Only the city name in SPUtils is changed here, and that differs from the located city.
		SPUtils.putString(RuntimeEnvironment.getApplication(), "sp_city_name", "上海");
		SelectMyAddress sel = bookFromHome();
		sel.findViewById(R.id.rl_location).performClick();
		// The mismatch is reported in a dialog titled with this text.
		assertTrue(dialog(R.id.tv_sweet_title, "城市与选择地址不匹配") != null);
		assertNull(shadowOf(sel).getNextStartedActivity());
		// Nothing is started and no booking address is saved.
		assertNull(SPUtils.getString(sel, "sp_address", null));
	}

	@Test
	public void keywordResultsPageOnScrollingToTheEnd() {
		SetAddressActivity set = open(SetAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetAddressActivity.class));
		ListView lv = (ListView) set.findViewById(R.id.lv_address);
		((EditText) set.findViewById(R.id.et_search)).setText("北京市");
		// The first page holds ten results, so index 9 is its last item.
		TestSupport.settle();
		assertEquals("颐和园", ((PoiInfos) lv.getItemAtPosition(9)).getName());
		lv.setSelection(9);
		TestSupport.settle();
		// Robolectric reports no scroll state from setSelection, so the listener is told by hand
		// that scrolling stopped at the end.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// An eleventh item shows the next page was loaded and added to the list.
		TestSupport.waitUntil(() -> lv.getCount() == 11);
	}
}
