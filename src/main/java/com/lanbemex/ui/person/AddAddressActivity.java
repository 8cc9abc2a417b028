/*
 * Lets the user create a new saved address or edit an existing one, choosing the mode from the
 * FLAG extra: 0 adds, and 1 edits a MyAddressItem passed as ITEM. Tapping the address text opens
 * DetailMapActivity. Its result fills in the address and coordinates, then starts a street lookup
 * whose reply stores street_id. Saving checks the name, phone and address, then sends either an
 * add or an update request. The handler reads the replies by message code (0 street, 1 add, 2
 * update) and on success hands result 100 back to the caller. Leaving with unsaved changes asks
 * for confirmation first.
 */
package com.lanbemex.ui.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.MyAddressItem;
import com.lanbemex.model.RequestStreet;
import com.lanbemex.model.RequestVO;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.order.DetailMapActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.JudgePhone;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.view.dialog.DialogHelper;

import java.util.LinkedHashMap;

public class AddAddressActivity extends BaseActivity {
    private EditText et_name, et_phone;
    private TextView tv_addr;
    private Button save;
    private int flag = 0;// 0 添加 1修改
    /**
     * Coordinates from the last map pick; they stay 0.0 until onActivityResult receives one, and
     * addAddress sends them as they are.
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * In edit mode latitude and longitude start from the stored item and are overwritten by a new
     * map pick; updateAddress and the edit-mode street lookup send these strings rather than the
     * doubles. street_id starts as the item's district and is replaced when a street lookup
     * succeeds.
     */
    private String addr, id, street_id, latitude, longitude;
    /**
     * The item being edited; it is null in add mode, and hasUpdate compares the fields against it.
     */
    private MyAddressItem item;

    @Override
    public void setMyContentView() {
        // Any failure while wiring views, such as getExtras() returning null when the intent has
        // no extras, is printed and swallowed, leaving the screen partly set up.
        try {
            setContentView(R.layout.activity_add_address);
            iskitkat = MyApp.instance.isIskitkat();
            ll_status = (LinearLayout) findViewById(R.id.ll_status);
            if (iskitkat){
                ll_status.setVisibility(View.VISIBLE);
            }

            // getInt returns 0 when FLAG is missing from a non-null bundle, so a missing key opens
            // add mode.
            flag = getIntent().getExtras().getInt("FLAG");
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(flag == 0 ? "添加地址" : "编辑地址");
            ll_back = (LinearLayout) findViewById(R.id.ll_back);
            ll_next = (LinearLayout) findViewById(R.id.ll_next);
            tv_addr = (TextView) findViewById(R.id.tv_addr);
            et_name = (EditText) findViewById(R.id.et_name);
            et_phone = (EditText) findViewById(R.id.et_phone);
            save = (Button) findViewById(R.id.save);
            // a shared layout: this screen shows its own views, not address.AddAddressActivity's
            findViewById(R.id.et_number).setVisibility(View.GONE);
            findViewById(R.id.rl_address).setVisibility(View.GONE);
            findViewById(R.id.et_door).setVisibility(View.GONE);
            findViewById(R.id.ll_defalt).setVisibility(View.GONE);
            findViewById(R.id.btn_save).setVisibility(View.GONE);
            // These three are shown explicitly so this screen's own fields appear whatever the
            // layout's defaults are.
            et_phone.setVisibility(View.VISIBLE);
            tv_addr.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);

            // Must run after the views are found, since setDatas writes into them.
            setDatas();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDatas() {
        // Only edit mode fills the fields in advance; add mode leaves every field empty, which
        // hasUpdate relies on.
        if (flag == 1) {// 可编辑
            item = (MyAddressItem) getIntent().getSerializableExtra("ITEM");
            String address = item.getAddress();
            String name = item.getName();
            String phone = item.getPhone();

            // Keeping the stored district lets an edit with no new map pick send the same street
            // id again.
            street_id = item.getDistrict();
            id = item.getId();
            latitude = item.getLatitude();
            longitude = item.getLongitude();

            if (!TextUtils.isEmpty(address)) {
                tv_addr.setText(address);
            }
            if (!TextUtils.isEmpty(name)) {
                et_name.setText(name);
            }
            if (!TextUtils.isEmpty(phone)) {
                et_phone.setText(phone);
            }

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
                    case 0:
                        // Adding "" turns a null obj into the text "null", so the emptiness check
                        // below only stops an empty reply.
                        json = msg.obj + "";
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                // The reply is parsed twice: first as the generic RequestVO to
                                // read errno, then as RequestStreet for the payload.
                                res = JSON.parseObject(json, RequestVO.class);
                                if (res.getErrno() == 0) {
                                    RequestStreet streetResp = JSON
                                            .parseObject(json, RequestStreet.class);
                                    // A non-zero errno or a parse error is silent and leaves
                                    // street_id as it was: the item's district in edit mode, or
                                    // null in add mode.
                                    street_id = streetResp.getData().getStreet_id();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        json = msg.obj + "";
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                res = JSON.parseObject(json, RequestVO.class);
                                if (res.getErrno() == 0) {
                                    showTips(mContext, R.drawable.tips_success, "添加成功");
                                    // Result code 100 is the value MyAddressActivity checks before
                                    // it reloads its list.
                                    setResult(100);
                                    finish();
                                } else {
                                    showTips(mContext, R.drawable.tips_warning, res.getErrmsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showTips(mContext, R.drawable.tips_warning, "添加失败，请重试");
                            }
                        }
                        break;
                    case 2:
                        json = msg.obj + "";
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                res = JSON.parseObject(json, RequestVO.class);
                                // The update counts as done only when data is the string "1". Any
                                // other data shows the failure toast, even with errno 0, and a
                                // null data throws into the catch, which shows the same toast.
                                if (res.getErrno() == 0 && res.getData().equals("1")) {
                                    showToast("修改成功", mContext);
                                    setResult(100);
                                    finish();
                                } else {
                                    showToast("修改失败，请重试", mContext);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("修改失败，请重试", mContext);
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void initData() {

    }

    /**
     * In add mode the doubles from the map pick are sent as text. In edit mode the string copies
     * are sent, which onActivityResult sets from the same pick just before calling here, so a pick
     * at 31.2, 121.5 sends "31.2" and "121.5" either way.
     */
    private void getDistrict() {
        if (CommonUtil.isNetWorkConnected(mContext)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("agent", "Region.getStreetIdByGeo");
            map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
            map.put("imei", MyApp.instance.getImei());
            map.put("latitude", flag == 0 ? currentLatitude + "" : latitude);
            map.put("longitude", flag == 0 ? currentLongitude + "" : longitude);
            map.put("timestamp", MdjUtils.getTimes());
            // The handler and code 0 are passed along; handleMessage's case 0 reads the street
            // reply.
            NetWorkUtils.requestServer(mContext, "https://api.service.example", map, handler, 0);
        } else {
            showTips(mContext, R.drawable.tips_warning, getResources().getString(R.string.net_error));
        }
    }

    /**
     * Sends street_id as district, so whatever the street lookup has stored by the time of saving
     * is what the server gets.
     */
    private void addAddress() {
        if (CommonUtil.isNetWorkConnected(mContext)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("agent", "UserAddress.addUserAddress");
            map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
            map.put("district", street_id);
            map.put("imei", MyApp.instance.getImei());
            map.put("latitude", currentLatitude + "");
            map.put("longitude", currentLongitude + "");
            // Name, phone and address are trimmed here, unlike in updateAddress.
            map.put("name", et_name.getText().toString().trim());
            map.put("phone", et_phone.getText().toString().trim());
            map.put("timestamp", MdjUtils.getTimes());
            map.put("uid", MyApp.instance.getUid());
            map.put("userAddress", tv_addr.getText().toString().trim());
            // The reply is read in handleMessage under code 1.
            NetWorkUtils.requestServer(mContext, "https://api.service.example", map, handler, 1);
        } else {
            showTips(mContext, R.drawable.tips_warning, getResources().getString(R.string.net_error));
        }
    }

    @Override
    public void setListener() {
        ll_back.setOnClickListener(this);
        ll_next.setOnClickListener(this);
        tv_addr.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addr:
                // Request code 100 pairs with the requestCode check in onActivityResult.
                startActivityForResult(new Intent(mContext, DetailMapActivity.class), 100);
                break;
            case R.id.save:
                saveData();
                break;
            case R.id.ll_back:
                returns();
                break;
            case R.id.ll_next:
                callPhone(mContext);
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure: empty name, then the phone via
     * JudgePhone.jedge (a false result returns with no message from here), then empty address. The
     * name is not trimmed, so a name made only of spaces passes.
     */
    private void saveData() {
        String name = et_name.getText().toString();
        String phone = et_phone.getText().toString();
        String address = tv_addr.getText().toString();

        if (TextUtils.isEmpty(name)) {
            showTips(mContext, R.drawable.tips_error, "姓名不能为空");
            return;
        }
        if (!JudgePhone.jedge(mContext, phone)) {
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showTips(mContext, R.drawable.tips_error, "地址不能为空");
            return;
        }

        if (flag == 0) {
            addAddress();
        } else {
            updateAddress();
        }

    }

    /**
     * Unlike addAddress, sends the string coordinates, the untrimmed field text and the item's id
     * as userAddressId, with no uid. The reply is read under code 2.
     */
    private void updateAddress() {
        if (CommonUtil.isNetWorkConnected(mContext)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("agent", "UserAddress.updateUserAddress");
            map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
            map.put("district", street_id);
            map.put("imei", MyApp.instance.getImei());
            map.put("latitude", latitude);
            map.put("longitude", longitude);
            map.put("name", et_name.getText().toString());
            map.put("phone", et_phone.getText().toString());
            map.put("timestamp", MdjUtils.getTimes());
            map.put("userAddress", tv_addr.getText().toString());
            map.put("userAddressId", id);
            NetWorkUtils.requestServer(mContext, "https://api.service.example", map, handler, 2);
        } else {
            showTips(mContext, R.drawable.tips_warning, getResources().getString(R.string.net_error));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100; any other result from the map screen leaves every field
        // unchanged.
        if (requestCode == 100 && resultCode == 100) {
            // data is read without a null check, so a result of 100 must carry ADDRESS, LA and LO.
            addr = data.getExtras().getString("ADDRESS");
            currentLatitude = data.getExtras().getDouble("LA");
            currentLongitude = data.getExtras().getDouble("LO");
            // The string copies are updated too, so an edit after a new pick sends the new
            // coordinates.
            latitude = currentLatitude + "";
            longitude = currentLongitude + "";
            tv_addr.setText(addr);

            // The street is looked up only after a pick, so saving without one keeps the previous
            // street_id.
            getDistrict();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This local flag hides the mode field and only holds the return value.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key so that returns() decides whether to close.
            flag = true;
            returns();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Shared by the header back button and the hardware back key.
     */
    private void returns() {
        if (hasUpdate()) {
            showDia();
        } else {
            finish();
        }
    }

    private void showDia() {

        // The first button only closes the dialog and keeps the screen open; the second finishes
        // without saving.
        DialogHelper.showAlertDialog(AddAddressActivity.this, "还没保存哦亲",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogHelper.closeAlertDialog();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        DialogHelper.closeAlertDialog();
                    }
                }, "呀，让我再改改", "任性，就不保存", Gravity.CENTER);

    }

    /**
     * In add mode any non-empty trimmed field counts as a change. In edit mode a field cleared to
     * empty counts as a change; otherwise each trimmed field is compared with the stored item, so
     * a stored name "abc" against a typed " abc " is no change. A null stored value throws inside
     * the try, and the method then reports no change.
     */
    private boolean hasUpdate() {
        boolean changed = false;
        String addr = tv_addr.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();

        if (flag == 0) {
            if (!TextUtils.isEmpty(addr)) return true;
            if (!TextUtils.isEmpty(name)) return true;
            if (!TextUtils.isEmpty(phone)) return true;
        } else {
            if (TextUtils.isEmpty(addr) || TextUtils.isEmpty(name) || TextUtils.isEmpty(phone))
                return true;

            if (item != null) {
                try {
                    if (!item.getAddress().equals(addr) || !item.getName().equals(name) || !item.getPhone().equals(phone))
                        return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // changed is never set, so reaching here means no change was found.
        return changed;
    }

}
