/*
 * Receives share responses through the WXCallbackActivity base. After the base handles each
 * response, error codes 0, -2 and -4 each show a short toast and then finish the activity.
 */
package com.lanbemex.wxapi;

import android.widget.Toast;

import com.lanbemex.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        switch (baseResp.errCode){
            case 0://"成功"
                ToastUtils.show(getApplicationContext(),"发送成功",Toast.LENGTH_SHORT);
                finish();
                break;
            case -2://"取消"
                ToastUtils.show(getApplicationContext(),"已取消发送",Toast.LENGTH_SHORT);
                finish();
                break;
            case -4://"拒绝"
                ToastUtils.show(getApplicationContext(),"已拒绝发送",Toast.LENGTH_SHORT);
                finish();
                break;
            // Any other code shows nothing and leaves the activity open.
            default:
                break;
        }
    }
}
