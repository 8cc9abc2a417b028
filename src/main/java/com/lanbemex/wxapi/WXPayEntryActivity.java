package com.lanbemex.wxapi;

import com.pingplusplus.android.PaymentActivity;

/**
 * The Ping++ payment screen under the app's ".wxapi" name, which the order screens start with the
 * charge.
 */
public class WXPayEntryActivity extends PaymentActivity
{

    public WXPayEntryActivity()
    {
    }
}
