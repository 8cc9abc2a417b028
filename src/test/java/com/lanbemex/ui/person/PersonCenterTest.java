/*
 * Exercises the person tab's screens against the backend that TestSupport starts, checking the
 * Store tables, the local user DAO, results and toasts. Each test opens MainActivity with FLAG 2,
 * taps one row, then builds the screen that tap started and drives it. login() saves only a user
 * and city, so tests that skip it run logged out. After each test, settle lets replies still in
 * flight land before Store and the payment answer are cleared.
 */
package com.lanbemex.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbemex.R;
import com.lanbemex.TestSupport;
import com.lanbemex.application.MyApp;
import com.lanbemex.cache.CacheManager;
import com.lanbemex.model2.MyAddressListItem;
import com.lanbemex.stubs.backend.Backend;
import com.lanbemex.stubs.backend.Store;
import com.lanbemex.ui.main.LoginActivity;
import com.lanbemex.ui.main.MainActivity;
import com.lanbemex.ui.order.BeautyListActivity;
import com.lanbemex.ui.person.address.AddAddressActivity;
import com.lanbemex.ui.person.address.MyAddressActivity;
import com.lanbemex.ui.person.set.AboutActivity;
import com.lanbemex.ui.person.set.FeedbackActivity;
import com.lanbemex.view.dialog.DialogHelper;
import com.lanbemex.view.dialog.sweet.SweetAlertDialogForUpdate;
import com.lanbemex.wxapi.WXPayEntryActivity;
import com.pingplusplus.android.PaymentActivity;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The person tab's screens, each started from the tab, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PersonCenterTest {

	@BeforeClass
	public static void backend() {
		// Started once for the class; each test mutates Store, which reset clears.
		TestSupport.startBackend();
	}

	@After
	public void reset() {
		TestSupport.settle(); // replies still in flight land in this test
		// Runs after settle so a late reply cannot write into the freshly reset tables.
		Store.reset();
		PaymentActivity.setAnswerForTest(null);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void login() {
		// Unlike the ordering tests, no city name or come-order flag is set.
		MyApp.instance.saveUser("1001", "13800138000", "小美");
		MyApp.instance.setCityId("1");
	}

	/** Opens the person tab, taps the row and returns the intent the tab started. */
	private static Intent fromTab(int row) {
		// FLAG 2 selects the person tab, whose rows are what the tests tap.
		Intent tab = new Intent(app(), MainActivity.class).putExtra("FLAG", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
		main.findViewById(row).performClick();
		// Null when the tap started nothing, as with the beautician row while logged out.
		return shadowOf(main).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Fails early when the tab row led to a different screen than the test expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The first TextView under root whose text contains the text, or null. */
	private static TextView find(View root, String text) {
		// Depth-first and in child order; an empty search text matches any TextView, so find(root,
		// "") returns the first one.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView t = find(((ViewGroup) root).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The text of the latest toast: a plain one or the screens' tip (icon and text). */
	private static String tip() {
		Toast t = ShadowToast.getLatestToast();
		// A plain toast has no custom view, so its text is read directly; a tip's view holds an
		// icon and a text, and the first TextView in it is the text.
		return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : find(t.getView(), "").getText().toString();
	}

	private static List<Map<String, Object>> rows(String table, String key, String value) {
		// Compares as strings, so a stored number 1001 and the text "1001" both match; a missing
		// value becomes "null".
		return Store.table(table).stream().filter(r -> value.equals(String.valueOf(r.get(key)))).collect(Collectors.toList());
	}

	@Test
	public void loginStoresTheUserOfAValidPhone() throws Exception {
		LoginActivity a = open(LoginActivity.class, fromTab(R.id.rl_login));
		int users = Store.table("users").size();
		// Seven digits fail the phone check before any request is sent.
		type(a, R.id.et_phone, "1371234");
		click(a, R.id.btn_login);
		assertEquals("手机号码格式不正确", tip());
		type(a, R.id.et_phone, "13712345678");
		click(a, R.id.btn_login);
		// The screen finishes only after the backend reply, so the wait must come before the
		// result and Store checks.
		TestSupport.waitUntil(a::isFinishing);
		assertEquals(100, shadowOf(a).getResultCode());
		assertEquals(users + 1, Store.table("users").size());
		// The uid kept in MyApp is the one the backend gave the new user row.
		assertEquals(rows("users", "phone", "13712345678").get(0).get("uid"), MyApp.instance.getUid());
		assertEquals("13712345678", MyApp.instance.getDao().queryForAll().get(0).getPhone());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.lanbemex.loginchange".equals(i.getAction())));
		// Opened with no intent; backing out without logging in returns 200 rather than 100.
		LoginActivity back = Robolectric.buildActivity(LoginActivity.class).setup().get();
		back.onBackPressed();
		assertEquals(200, shadowOf(back).getResultCode());
	}

	@Test
	public void settingsShowAboutAndLogOut() throws Exception {
		login();
		SetActivity set = open(SetActivity.class, fromTab(R.id.rl_set));
		click(set, R.id.rl_about);
		AboutActivity about = open(AboutActivity.class, shadowOf(set).getNextStartedActivity());
		assertEquals("V2.1.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
		click(about, R.id.copy);
		ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts the text of the weixin view onto the clipboard.
		assertEquals(((TextView) about.findViewById(R.id.weixin)).getText(), cm.getPrimaryClip().getItemAt(0).getText());
		click(about, R.id.introduce);
		assertEquals("https://www.service.example/oem.php/About/index", shadowOf(about).getNextStartedActivity().getStringExtra("URL"));
		click(about, R.id.checkUpdate);
		// Checking for updates shows the update dialog once the reply arrives.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialogForUpdate);
		click(set, R.id.btn_logout);
		// Logging out returns 100 and clears both the uid and the saved user rows.
		assertEquals(100, shadowOf(set).getResultCode());
		assertNull(MyApp.instance.getUid());
		assertTrue(MyApp.instance.getDao().queryForAll().isEmpty());
	}

	@Test
	public void profileUploadsNameAndPictureFromTheGallery() throws Exception {
		login();
		AlterInfoActivity a = open(AlterInfoActivity.class, fromTab(R.id.ll_info));
		// A name of a single space counts as empty and is refused.
		type(a, R.id.edit_nickname, " ");
		click(a, R.id.ll_next);
		assertEquals("名称不能为空", tip());
		click(a, R.id.alter_photo);
		click(a, R.id.album);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(app().getCacheDir(), "photo.png");
		// A real 300 by 300 PNG in the cache dir, so the picked Uri points at a readable file.
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The pick result is passed on to a crop request for the same Uri.
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(Uri.fromFile(photo), crop.getData());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		type(a, R.id.edit_nickname, "美美");
		click(a, R.id.ll_next);
		TestSupport.waitUntil(a::isFinishing);
		// 333 is the result code for a saved profile.
		assertEquals(333, shadowOf(a).getResultCode());
		Map<String, Object> user = rows("users", "uid", "1001").get(0);
		assertEquals("美美", user.get("name"));
		// The stored avatar path starts with the uid, here 1001, after the upload folder.
		assertTrue(String.valueOf(user.get("avatar")).contains("/upload/avatar/1001_"));
		assertEquals("美美", MyApp.instance.getDao().queryForAll().get(0).getName());
	}

	@Test
	public void addressesAddMakeDefaultAndSelect() throws Exception {
		login();
		ReflectionHelpers.setStaticField(MyAddressActivity.class, "PAGE", 3); // left by an earlier list
		MyAddressActivity list = open(MyAddressActivity.class, fromTab(R.id.rl_address));
		ListView lv = (ListView) list.findViewById(R.id.lv_address);
		// Two addresses are listed even though PAGE starts at 3, so the list loads from its first
		// page.
		TestSupport.waitUntil(() -> lv.getCount() == 2);
		click(list, R.id.add_address);
		Intent addIntent = shadowOf(list).getNextStartedActivity();
		AddAddressActivity add = open(AddAddressActivity.class, addIntent);
		type(add, R.id.et_name, "小美");
		// Ten digits fail the phone check, and the save is refused.
		type(add, R.id.et_number, "1380013800");
		click(add, R.id.btn_save);
		assertEquals("手机号码格式不正确", tip());
		type(add, R.id.et_number, "13800138000");
		click(add, R.id.rl_address);
		// The place picker's reply comes back with result code 111, carrying the address,
		// coordinates and city.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 111, new Intent().putExtra("address", "北京市东城区王府井大街1号")
				.putExtra("latitude", "39.914").putExtra("longitude", "116.411").putExtra("cityId", "1"));
		type(add, R.id.et_door, "5号楼");
		click(add, R.id.btn_save);
		TestSupport.waitUntil(add::isFinishing);
		// 222 is the code for a saved address; the list is then given the same code to reload.
		assertEquals(222, shadowOf(add).getResultCode());
		Map<String, Object> added = rows("addresses", "address", "北京市东城区王府井大街1号").get(0);
		assertEquals("5号楼", added.get("doorNumber"));
		shadowOf(list).receiveResult(addIntent, 222, null);
		TestSupport.waitUntil(() -> lv.getCount() == 3);
		// Lets the list lay out its children, since the loop below reads visible rows, not the
		// adapter.
		TestSupport.settle();
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (find(lv.getChildAt(i), "王府井") != null) {
				find(lv.getChildAt(i), "设置默认").performClick();
			}
		}
		// added is the Store row itself, so the backend's update becomes visible through it.
		TestSupport.waitUntil(() -> "1".equals(String.valueOf(added.get("isDefault"))));
		// picking an address for an order (mode 2)
		Intent select = new Intent(app(), MyAddressActivity.class).putExtra("comAddress", "2").putExtra("isPackage", "0");
		MyAddressActivity pick = open(MyAddressActivity.class, select);
		ListView lv2 = (ListView) pick.findViewById(R.id.lv_address);
		TestSupport.waitUntil(() -> lv2.getCount() == 3);
		TestSupport.settle();
		((ViewGroup) lv2.getChildAt(0)).getChildAt(0).performClick();
		TestSupport.waitUntil(pick::isFinishing);
		assertEquals(123, shadowOf(pick).getResultCode());
		assertEquals("1", ((MyAddressListItem) shadowOf(pick).getResultIntent().getSerializableExtra("item")).getCityId());
	}

	@Test
	public void packagesExpandAndPayStaysUnpaidUntilPaid() {
		login();
		// An unpaid package with nothing left, added next to the one Store already holds.
		Map<String, Object> unpaid = new HashMap<>(Map.of("orderSn", "301000200", "uid", "1001", "packageId", "202", "payStatus", "0",
				"payType", "wx", "createTime", "2024-05-01 10:00:00", "price", "999", "left", new HashMap<>()));
		Store.table("userPackages").add(unpaid);
		MyPackageActivity a = open(MyPackageActivity.class, fromTab(R.id.rl_package));
		ListView lv = (ListView) a.findViewById(R.id.list);
		TestSupport.waitUntil(() -> lv.getCount() == 2);
		// The loaded list is also kept in CacheManager.
		assertEquals(2, CacheManager.getInstance().getPackageList().size());
		TestSupport.settle();
		View row = lv.getChildAt(0);
		row.findViewById(R.id.expandable_toggle_button).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.expandable).getVisibility());
		// The same row's pay button is tapped twice: first with no answer (fails), then with
		// success.
		for (String answer : new String[] { null, "success" }) {
			PaymentActivity.setAnswerForTest(answer);
			row.findViewById(R.id.btn_pay).performClick();
			// peek waits without taking the intent off the queue, so get below still returns it.
			TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
			Intent pay = shadowOf(a).getNextStartedActivity();
			Activity payScreen = open(WXPayEntryActivity.class, pay);
			shadowOf(a).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
			assertEquals(answer == null ? "支付失败：未接入支付渠道" : "支付成功", tip());
		}
		// After the paid answer the list reloads, and its loading dialog closes when the reply
		// lands.
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the list reloaded
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// Back finishes the screen without opening another.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void couponsExchangeACodeAndKeepAnOfflineCopy() {
		login();
		// Cleared so only this test's requests are recorded in plainAgents.
		Backend.plainAgents.clear();
		CouponActivity a = open(CouponActivity.class, fromTab(R.id.rl_coupon));
		ListView lv = (ListView) a.findViewById(R.id.lv_coupon);
		TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		View row = lv.getAdapter().getView(0, null, lv);
		TextView end = row.findViewById(R.id.tv_end_time);
		end.setText(end.getText() + "\n" + end.getText()); // two lines, as it wraps on a narrow screen
		row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, 320, row.getMeasuredHeight());
		assertTrue(end.getLayout().getHeight() <= end.getHeight()); // the validity line is not cut off
		type(a, R.id.et_code, "LBX123");
		click(a, R.id.exchange);
		TestSupport.waitUntil(() -> "兑换码不存在".equals(tip()));
		type(a, R.id.et_code, "LBX888");
		click(a, R.id.exchange);
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 4);
		assertEquals(4, rows("userCoupons", "uid", "1001").size());
		// Neither the coupon list request nor the code exchange appears in Backend.plainAgents.
		assertFalse(Backend.plainAgents.contains("Coupon.getCouponListForApp.Logic") || Backend.plainAgents.contains("ActiveCode.useActiveCode"));
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no network, a new coupon screen shows the four coupons from its kept copy.
		CouponActivity offline = Robolectric.buildActivity(CouponActivity.class).setup().get();
		assertEquals(4, ((ListView) offline.findViewById(R.id.lv_coupon)).getAdapter().getCount());
	}

	@Test
	public void feedbackChecksThePhoneWhenLoggedOut() {
		// Logged out, the phone field is filled by hand and must pass the phone check.
		FeedbackActivity a = open(FeedbackActivity.class, fromTab(R.id.rl_suggest));
		type(a, R.id.et_suggest, "希望增加晚间服务");
		type(a, R.id.et_phon, "12345");
		click(a, R.id.btn_send);
		assertEquals("手机号码格式不正确", tip());
		type(a, R.id.et_phon, "13712345678");
		click(a, R.id.btn_send);
		TestSupport.waitUntil(a::isFinishing);
		// The first feedback row holds both the text and the phone that were sent.
		Map<String, Object> stored = Store.table("feedback").get(0);
		assertEquals("希望增加晚间服务", stored.get("content"));
		assertEquals("13712345678", stored.get("phone"));
	}

	@Test
	public void agreementOpensTheWebPageAndMyBeauticiansNeedALogin() {
		WebActivity web = open(WebActivity.class, fromTab(R.id.rl_agreement));
		assertEquals("http://www.appservice.example/oem.php/About/agreement", web.getIntent().getStringExtra("URL"));
		assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		// Logged out, the beautician row starts nothing and only shows the login tip.
		assertNull(fromTab(R.id.rl_beauty));
		assertEquals("请您先登录", tip());
		login();
		Intent beauty = fromTab(R.id.rl_beauty);
		assertEquals(BeautyListActivity.class.getName(), beauty.getComponent().getClassName());
		// The tab opens the beautician list with flag 1, the mode myBeauticianIsKeptForTheOrder
		// also uses.
		assertEquals(1, beauty.getIntExtra("flag", 0));
	}

	@Test
	public void dialogHelperKeepsItsTwoSlotsApart() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// showAlertDialog shows the two-button alert; showAlertDialog1 shows the one-button alert.
		DialogHelper.showAlertDialog(a, "确定删除吗?", null, null, "是", "否", Gravity.CENTER);
		Dialog two = ShadowDialog.getLatestDialog();
		DialogHelper.showAlertDialog1(a, "已保存", null, "好", Gravity.CENTER);
		Dialog one = ShadowDialog.getLatestDialog();
		// A second one-button alert replaces the first one-button alert but leaves the two-button
		// alert showing.
		DialogHelper.showAlertDialog1(a, "已删除", null, "好", Gravity.CENTER);
		assertTrue(two.isShowing());
		assertFalse(one.isShowing());
	}
}
