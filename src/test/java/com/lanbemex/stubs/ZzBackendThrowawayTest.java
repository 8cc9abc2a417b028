package com.lanbemex.stubs;

import com.lanbemex.stubs.backend.Backend;
import com.lanbemex.utils.AESUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZzBackendThrowawayTest {
    @Test public void check() throws Exception {
        Backend.start();
        Backend.start();
        String body = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet("https://open.service.example/V1/Api/OrderApi/validTimeList.json?cityId=1&addressId=601&projectParams=101_1")).getEntity(), "UTF-8");
        System.out.println("V1: " + AESUtils.decrypt(body, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"));
        HttpPost post = new HttpPost("http://api.service.example");
        post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("agent", "User.login"), new BasicNameValuePair("phone", "13811112222")), "UTF-8"));
        System.out.println("AGENT: " + EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8"));
        System.out.println("IMG: " + new DefaultHttpClient().execute(new HttpGet("http://img5.imgtn.bdimg.com/a.jpg")).getEntity().getContentLength());
        System.out.println("USERS: " + com.lanbemex.stubs.backend.Store.table("users").size() + " now=" + System.currentTimeMillis() + " date=" + new java.util.Date().getTime());
    }
}
