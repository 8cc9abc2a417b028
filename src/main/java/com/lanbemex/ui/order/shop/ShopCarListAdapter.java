/*
 * Backs a list of cart rows, each showing an item's name, duration in minutes and price, with add
 * and subtract buttons. The hosting Context must implement ShopCarListEventListener. Button clicks
 * are sent back to it with the row position and the action. setDataList only swaps the list
 * reference and does not notify the list, so the caller must refresh it.
 */
package com.lanbemex.ui.order.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbemex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已入单适配器
 */
public class ShopCarListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Shared across all rows and overwritten on every getView call, so it is valid only inside
     * that call.
     */
    private ViewHolder viewHolder;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Starts empty, so getCount returns 0 until setDataList is called.
     */
    private List<ShopDetailActivity.ProjectListContext> dataList = new ArrayList<ShopDetailActivity.ProjectListContext>();

    /**
     * The Context passed to the constructor must implement this, because onClick casts the Context
     * to it.
     */
    public interface ShopCarListEventListener {
        public enum CarListButtonAction {
            ActionAdd,
            ActionSub,
        }

        public void OnCarListEvent(int position, CarListButtonAction action);
    }

    /**
     * Rejects any Context that does not implement the listener, so the casts in onClick cannot
     * fail later.
     */
    public ShopCarListAdapter(Context context) throws IllegalStateException {
        if (!(context instanceof ShopCarListEventListener)) {
            throw new IllegalStateException("Cannot convert context to ShopCarListEventListener");
        }
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself rather than a copy. Passing null makes getCount return 0.
     */
    public void setDataList(List<ShopDetailActivity.ProjectListContext> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the data item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Any exception while binding is shown as a toast. The row view is still returned, and it
        // may be null if inflating failed.
        try {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.shop_car_list_item, null);
                viewHolder.tvProjectName = (TextView) convertView.findViewById(R.id.tvProjectName);
                viewHolder.tvDuration = (TextView) convertView.findViewById(R.id.tvDuration);
                viewHolder.tvCurPrice = (TextView) convertView.findViewById(R.id.tvCurPrice);

                viewHolder.rlAdd = (RelativeLayout) convertView.findViewById(R.id.rlAdd);
                viewHolder.rlSub = (RelativeLayout) convertView.findViewById(R.id.rlSub);
                viewHolder.etNum = (EditText) convertView.findViewById(R.id.etNum);

                convertView.setTag(viewHolder); // 绑定ViewHolder对象
            } else {
                viewHolder = (ViewHolder) convertView.getTag(); //取出ViewHolder对象
            }
            ShopDetailActivity.ProjectListContext projectContext = dataList.get(i);
            viewHolder.tvProjectName.setText(projectContext.getProjectOrPackageBean().getName());
            viewHolder.tvDuration.setText(projectContext.getProjectOrPackageBean().getToShopDuration() + "分钟");
            viewHolder.tvCurPrice.setText("" + projectContext.getProjectOrPackageBean().getToShopPrice());
            // A count of 0 hides subtract and the count field with INVISIBLE, which keeps their
            // layout space, so the row layout does not shift.
            if (projectContext.getNum() > 0) {
                viewHolder.rlSub.setVisibility(View.VISIBLE);
                viewHolder.etNum.setVisibility(View.VISIBLE);
                viewHolder.etNum.setText("" + projectContext.getNum());
            } else {
                viewHolder.rlSub.setVisibility(View.INVISIBLE);
                viewHolder.etNum.setVisibility(View.INVISIBLE);
            }

            // Rows are recycled, so the position tags are reset on every bind. onClick reads them
            // to know which row was tapped.
            viewHolder.rlSub.setTag(i);
            viewHolder.rlAdd.setTag(i);

            viewHolder.rlSub.setOnClickListener(this);
            viewHolder.rlAdd.setOnClickListener(this);

        } catch (Exception e) {
            Toast.makeText(context, "ProjectTabListAdapter Exception :" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // For example, tapping rlAdd on the third row gives position 2 and ActionAdd.
        int position = (Integer) view.getTag();
        switch (view.getId()) {
            case R.id.rlSub:
                ((ShopCarListEventListener) context).OnCarListEvent(position, ShopCarListEventListener.CarListButtonAction.ActionSub);
                break;

            case R.id.rlAdd:
                ((ShopCarListEventListener) context).OnCarListEvent(position, ShopCarListEventListener.CarListButtonAction.ActionAdd);
                break;

            default:
                break;
        }
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        private TextView tvProjectName;
        private TextView tvDuration;
        private TextView tvCurPrice;
        private RelativeLayout rlAdd;
        private RelativeLayout rlSub;
        private EditText etNum;
    }

}
