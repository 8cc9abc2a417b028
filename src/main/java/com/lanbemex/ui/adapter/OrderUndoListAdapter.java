/*
 * Binds a list of return-order records to rows of an order list and reports row taps back to the
 * owning screen through a Handler. getView reuses row views through a ViewHolder kept in each
 * row's tag. It fills in the texts and the avatar image, then picks the action button's label,
 * background and click behaviour from the record's code. A tap on the ll_next area sends message 3
 * carrying the order number. A tap on an enabled action button sends message 4 carrying the whole
 * record, and the Handler's owner decides what each one does.
 */
package com.lanbemex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.ReturnOrderVO;
import com.lanbemex.view.roundHead.RoundImageView;

import java.util.List;

public class OrderUndoListAdapter extends BaseAdapter {

    private List<ReturnOrderVO> list;
    private Context mContext;
    private Handler handler;

    /**
     * Leaves list and handler null, so getCount reports 0 and the list shows no rows.
     */
    public OrderUndoListAdapter(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up once the adapter
     * is told the data changed.
     */
    public OrderUndoListAdapter(Context ctx, List<ReturnOrderVO> list, Handler handler) {
        this.list = list;
        this.mContext = ctx;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows instead of failing.
        return (null == list) ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the id, so ids move whenever rows are added or removed.
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        // Only a new row is inflated and searched for its child views; a recycled row reuses the
        // holder stored as its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_order, null);

            viewHolder = new ViewHolder();
            viewHolder.ll_next = (LinearLayout) convertView.findViewById(R.id.ll_next);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.beauty_photo = (RoundImageView) convertView.findViewById(R.id.beauty_photo);
            viewHolder.beauty_name = (TextView) convertView.findViewById(R.id.beauty_name);
            viewHolder.order_sn = (TextView) convertView.findViewById(R.id.order_sn);
            viewHolder.project_name = (TextView) convertView.findViewById(R.id.project_name);
            viewHolder.service_time = (TextView) convertView.findViewById(R.id.service_time);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_button = (TextView) convertView.findViewById(R.id.tv_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any failure while binding is printed and swallowed, and the row is still returned,
        // possibly still showing values from the record it last displayed.
        try {
            final ReturnOrderVO bean = list.get(position);
            viewHolder.tv_time.setText(bean.getAdd_time());
            viewHolder.tv_status.setText(bean.getBeautician_message());

            // The record's avatar path is appended to a fixed image host prefix, and the full URL
            // is also stored as the image view's tag before loading.
            String url = "http://img.example" + bean.getAvatar();
            viewHolder.beauty_photo.setTag(url);
            MyApp.instance.getImageLoad().displayImage(url, viewHolder.beauty_photo);

            viewHolder.beauty_name.setText(bean.getName());
            viewHolder.order_sn.setText("订单号：" + bean.getOrder_sn());
            viewHolder.project_name.setText("项目名称：" + bean.getProject_name());
            viewHolder.service_time.setText("服务时间：" + bean.getStartTime());
            viewHolder.tv_price.setText("￥" + bean.getOrder_amount());

            String order_status = bean.getOrder_status();
            int code = bean.getCode();

            // The listener is reset on every bind, so a recycled row always reports the order
            // number of its current record, with message what 3.
            viewHolder.ll_next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.sendMessage(handler.obtainMessage(3, bean.getOrder_sn()));
                }
            });
            // The code picks the button. 1 shows 去支付 (pay), 3 shows 确认 (confirm), and any other
            // value except 2 shows 再次预约 (book again); these three are clickable and send what 4
            // with the record. 2 shows 进行中 (in progress) on a gray background and is unclickable.
            // For example, a code of 5 falls through to the last branch.
            if (code == 1) {
                viewHolder.tv_button.setText("去支付");
                viewHolder.tv_button.setClickable(true);
                viewHolder.tv_button.setBackgroundResource(R.drawable.selector_gray_pink);

                viewHolder.tv_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handler.sendMessage(handler.obtainMessage(4, bean));
                    }
                });
            } else if (code == 2) {
                viewHolder.tv_button.setText("进行中");
                viewHolder.tv_button.setClickable(false);
                viewHolder.tv_button.setBackgroundResource(R.drawable.shape_gray);
            } else if (code == 3) {
                viewHolder.tv_button.setText("确认");
                viewHolder.tv_button.setClickable(true);
                viewHolder.tv_button.setBackgroundResource(R.drawable.selector_gray_pink);

                viewHolder.tv_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handler.sendMessage(handler.obtainMessage(4, bean));
                    }
                });
            } else {
                viewHolder.tv_button.setText("再次预约");
                viewHolder.tv_button.setClickable(true);
                viewHolder.tv_button.setBackgroundResource(R.drawable.selector_gray_pink);

                viewHolder.tv_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handler.sendMessage(handler.obtainMessage(4, bean));
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so binding a recycled row needs no
     * further findViewById lookups.
     */
    public class ViewHolder {
        LinearLayout ll_next;
        TextView tv_time;
        TextView tv_status;
        RoundImageView beauty_photo;
        TextView beauty_name;
        TextView order_sn;
        TextView project_name;
        TextView service_time;
        TextView tv_price;
        TextView tv_button;
    }
}
