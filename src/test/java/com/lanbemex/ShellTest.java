package com.lanbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanbemex.application.MyApp;
import com.lanbemex.ui.GuideActivity;
import com.lanbemex.ui.WelcomeActivity;
import com.lanbemex.ui.main.MainActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjRequestCallBack;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	private final String[] reply = new String[1];

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	private Intent splashThenNext() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensTheGuide() {
		assertEquals(GuideActivity.class.getName(), splashThenNext().getComponent().getClassName());
	}

	@Test
	public void laterRunSkipsTheGuide() {
		Context context = MyApp.instance;
		SPUtils.putInt(context, "version_code", CommonUtil.getAppVersionCode(context));
		SPUtils.putBoolean(context, "is_first", true);
		Intent next = splashThenNext();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("FLAG", -1));
	}

	@Test
	public void v1ReplyIsDecrypted() throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("timestamp", MdjUtils.getTimes());
		String url = MdjUtils.jointUrl(MdjUtils.sortMap(map),
				"https://open.service.example/V1/Api/CityApi/serviceCityList.json");
		NetsUtils.requestGetAES(MyApp.instance, map, url, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				reply[0] = (String) msg.obj;
			}
		}, 1);
		TestSupport.waitUntil(() -> reply[0] != null);
		assertEquals(0, new JSONObject(reply[0]).getInt("err"));
	}

	@Test
	public void failingCallReachesTheCallerAsItsErrorText() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("agent", "App.checkUpdate");
		NetWorkUtils.requestServer(MyApp.instance, "http://unknown.invalid", map, new MdjRequestCallBack() {
			public void onSuccess(String result) {
				reply[0] = "success";
			}

			public void onError(String error) {
				reply[0] = error;
			}
		});
		TestSupport.waitUntil(() -> reply[0] != null);
		assertTrue(reply[0], reply[0].startsWith("网络错误"));
	}
}
