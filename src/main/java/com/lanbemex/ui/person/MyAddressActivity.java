/*
 * Shows the signed-in user's saved addresses and lets them add, edit or delete entries. initData
 * builds the list and an adapter that is handed the shared handler, then loads the list. Messages
 * 2 and 3 carry a MyAddressItem to edit or delete, and they arrive next to the network replies 0
 * and 5. Adding and editing open AddAddressActivity for a result, and a returned result 100
 * reloads the whole list. Deletion goes through a confirmation dialog and removes the item from
 * the local list once the server reports success.
 */
package com.lanbemex.ui.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.MyAddressItem;
import com.lanbemex.model.MyAddressResp;
import com.lanbemex.model.RequestVO;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.AddressListAdapter;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.view.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MyAddressActivity extends BaseActivity {
    /**
     * The adapter holds this same list instance, so the list is cleared and refilled in place
     * rather than replaced.
     */
    private List<MyAddressItem> list;
    private ListView lv_address;
    private AddressListAdapter adapter;
    private MyAddressItem editItem;
    /**
     * Set when a delete message arrives, and read later by deleteAddress and the delete reply, so
     * only one pending delete is tracked at a time.
     */
    private MyAddressItem deleteItem;
    private MyAddressItem defaultItem;

    @Override
    public void setMyContentView() {
        try {
            setContentView(R.layout.activity_myaddress);
            iskitkat = MyApp.instance.isIskitkat();
            ll_status = (LinearLayout) findViewById(R.id.ll_status);
            if (iskitkat){
                ll_status.setVisibility(View.VISIBLE);
            }
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText("我的地址");
            ll_back = (LinearLayout) findViewById(R.id.ll_back);
            ll_next = (LinearLayout) findViewById(R.id.ll_next);
            lv_address = (ListView) findViewById(R.id.lv_address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String json = null;
                RequestVO res = null;
                switch (msg.what) {
                    case 0: // 加载地址列表
                        json = msg.obj + "";
                        if (json != null) {
                            try {
                                res = JSON.parseObject(json, RequestVO.class);
                                if (res.getErrno() == 0) {
                                    MyAddressResp resp = JSON.parseObject(json, MyAddressResp.class);
                                    // An empty result keeps the entries already shown and only
                                    // shows a hint.
                                    if (resp.getData().size() > 0) {
                                        list.clear();
                                        list.addAll(resp.getData());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        showTips(mContext, R.drawable.tips_warning, "没有地址,请手动添加");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs after every list reply, success or not, so the spinner started in
                        // initData closes.
                        closeLoading();

                        break;
                    case 2:// 编辑
                        editItem = (MyAddressItem) msg.obj;
                        Intent intent = new Intent(mContext, AddAddressActivity.class);
                        intent.putExtra("ITEM", editItem);
                        // FLAG 1 opens AddAddressActivity in edit mode with ITEM filled in;
                        // request code 100 ties its result to onActivityResult.
                        intent.putExtra("FLAG", 1);
                        startActivityForResult(intent, 100);
                        break;
                    case 3:// 删除
                        deleteItem = (MyAddressItem) msg.obj;

                        // Nothing is sent until the user confirms in the dialog.
                        showDialog();

                        break;
                    case 5:
                        json = msg.obj + "";
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                res = JSON.parseObject(json, RequestVO.class);
                                // Only data equal to "1" counts as a delete; list.remove then
                                // drops the item held in deleteItem, matched by equals.
                                if (res.getErrno() == 0 && res.getData().equals("1")) {
                                    showTips(mContext, R.drawable.tips_success, "删除成功");
                                    list.remove(deleteItem);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    showTips(mContext, R.drawable.tips_warning, "删除失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * The reply is read under code 0. With no network the spinner is closed here, since no reply
     * will arrive to close it.
     */
    private void getAddressList() {
        if (CommonUtil.isNetWorkConnected(mContext)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("agent", "UserAddress.getUserAddressByUid");
            map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
            map.put("imei", MyApp.instance.getImei());
            map.put("timestamp", MdjUtils.getTimes());
            map.put("userId", MyApp.instance.getUid());
            NetWorkUtils.requestServer(mContext, "http://api.service.example", map, handler, 0);
        } else {
            closeLoading();
            showTips(mContext, R.drawable.tips_warning, getResources().getString(R.string.net_error));
        }
    }

    private void setDefault() {
        if (CommonUtil.isNetWorkConnected(mContext)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("agent", "UserAddress.updateUserStatus");
            map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
            map.put("imei", MyApp.instance.getImei());
            map.put("timestamp", MdjUtils.getTimes());
            map.put("uid", MyApp.getInstance().getUid());
            // Sends defaultItem's id, so defaultItem must be set before this is called.
            map.put("userAddressId", defaultItem.getId());
            NetWorkUtils.requestServer(mContext, "http://api.service.example", map, handler, 4);
        } else {
            showTips(mContext, R.drawable.tips_warning, getResources().getString(R.string.net_error));
        }
    }

    /**
     * Sends deleteItem's id; the reply is read under code 5.
     */
    private void deleteAddress() {
        if (CommonUtil.isNetWorkConnected(mContext)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("agent", "UserAddress.delUserAddress");
            map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
            map.put("imei", MyApp.instance.getImei());
            map.put("timestamp", MdjUtils.getTimes());
            map.put("userAddressId", deleteItem.getId());
            NetWorkUtils.requestServer(mContext, "http://api.service.example", map, handler, 5);
        } else {
            showTips(mContext, R.drawable.tips_warning, getResources().getString(R.string.net_error));
        }
    }

    @Override
    public void initData() {
        // The list and adapter must exist before getAddressList, because the reply is written into
        // them.
        list = new ArrayList<MyAddressItem>();
        adapter = new AddressListAdapter(list, mContext, handler);
        lv_address.setAdapter(adapter);
        showLoading(mContext, "加载中");
        getAddressList();
    }

    @Override
    public void setListener() {
        ll_back.setOnClickListener(this);
        ll_next.setOnClickListener(this);
        findViewById(R.id.add_address).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_next:
                callPhone(mContext);
                break;
            case R.id.add_address:
                // The cap counts only the entries loaded: with 5 shown the add screen does not
                // open, and with 4 it does.
                if (list.size() < 5) {
                    Intent intent = new Intent(mContext, AddAddressActivity.class);
                    intent.putExtra("FLAG", 0);
                    startActivityForResult(intent, 100);
                } else {
                    showTips(mContext, R.drawable.tips_warning, "最多记录5条地址");
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adding and editing both return 100 on success, and the list is fetched again from the
        // server rather than patched locally.
        if (requestCode == 100 && resultCode == 100) {
            getAddressList();
        }
    }

    private void showDialog() {

        // The second button closes the dialog and then sends the delete for deleteItem; the first
        // only closes it.
        DialogHelper.showAlertDialog(MyAddressActivity.this, "真的要把我删除吗？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogHelper.closeAlertDialog();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogHelper.closeAlertDialog();
                        deleteAddress();
                    }
                }, "取消", "删除", Gravity.CENTER);

    }
}
