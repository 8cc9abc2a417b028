// Stands in for com.pingplusplus.android.PaymentActivity (Ping++ payment SDK): billing. Started for
// a result with a charge, it closes at once with RESULT_OK and pay_result "fail" (unpaid), with an
// error_msg. Only a test's own call to setAnswerForTest can make it answer another pay_result
// ("success", "cancel", "invalid"); setAnswerForTest(null) restores the unpaid answer. Without a
// charge it always answers "fail". Before a "success" answer it does what Ping++'s server does: it
// posts the paid charge to the app's backend webhook (/pingpp/), which reads the charge's order_no.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PaymentActivity extends Activity {

	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	private static String answerForTest;

	public static void setAnswerForTest(String payResult) {
		answerForTest = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String charge = getIntent().getStringExtra(EXTRA_CHARGE);
		// The charge text is never parsed here, so any non-null extra counts as a charge, while
		// Ping++ reads the payment channel from the charge.
		String payResult = charge != null && answerForTest != null ? answerForTest : "fail";
		if ("success".equals(payResult)) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL("http://api.beautyhome.example/pingpp/webhooks").openConnection();
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json");
				c.getOutputStream().write(charge.getBytes("UTF-8"));
				c.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Intent data = new Intent().putExtra("pay_result", payResult);
		if ("fail".equals(payResult)) {
			data.putExtra("error_msg", charge == null ? "：缺少支付凭据" : "：未接入支付渠道");
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
