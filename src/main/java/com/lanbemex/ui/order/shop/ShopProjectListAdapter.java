/*
 * Renders shop rows for projects or packages, each with an image, a name, a duration in minutes, a
 * current price, a struck-through old price, and add and subtract controls. getView binds one row
 * from dataList, reusing inflated rows through a ViewHolder kept in the view tag. Presses on add
 * or subtract are not handled here: onClick reads the row position stored on the pressed view and
 * hands it, with the matching action, to the hosting context. The constructor therefore requires
 * that context to implement ShopProjectListEventListener.
 */
package com.lanbemex.ui.order.shop;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;

import java.util.ArrayList;
import java.util.List;

public class ShopProjectListAdapter extends BaseAdapter implements
        View.OnClickListener {

    private List<ShopDetailActivity.ProjectListContext> dataList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    private ViewHolder viewHolder;

    public ShopProjectListAdapter(Context _context) {
        // Checking here means the casts in onClick cannot fail later with a ClassCastException.
        if(!(_context instanceof ShopProjectListEventListener)){//Activity检测
            throw  new IllegalStateException("Cannot convert context to ShopProjectListEventListener");
        }
        context = _context;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * Keeps the given reference as is, and a null list is allowed because getCount treats it as
     * empty.
     */
    public void setDataList(List<ShopDetailActivity.ProjectListContext> _dataList) {
        dataList = _dataList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked to index into it.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Only a fresh row inflates and looks up its child views; a recycled row takes the
            // holder from its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.shop_project_list_item, null);
                viewHolder.ivImg = ((ImageView) convertView
                        .findViewById(R.id.ivImg));
                viewHolder.tvProjectName = ((TextView) convertView
                        .findViewById(R.id.tvProjectName));
                viewHolder.tvDuration = ((TextView) convertView
                        .findViewById(R.id.tvDuration));
                viewHolder.tvCurPrice = ((TextView) convertView
                        .findViewById(R.id.tvCurPrice));
                viewHolder.tvOldPrice = ((TextView) convertView
                        .findViewById(R.id.tvOldPrice));
                viewHolder.rlAdd = ((RelativeLayout) convertView
                        .findViewById(R.id.rlAdd));
                viewHolder.rlSub = ((RelativeLayout) convertView
                        .findViewById(R.id.rlSub));
                viewHolder.etNum = ((EditText) convertView
                        .findViewById(R.id.etNum));
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Any exception while binding, such as a null bean, is caught below and shown as a
            // toast, and the view is still returned.
            ShopDetailActivity.ProjectListContext projectContext = dataList.get(position);
            viewHolder.tvProjectName.setText(projectContext.getProjectOrPackageBean().getName());
            MyApp.instance.getImageLoad().displayImage(
                    projectContext.getProjectOrPackageBean().getImageUrl(), viewHolder.ivImg);
            viewHolder.tvDuration.setText(projectContext.getProjectOrPackageBean().getToShopDuration()+"分钟");
            viewHolder.tvCurPrice.setText(""+projectContext.getProjectOrPackageBean().getToShopPrice());
            viewHolder.tvOldPrice.setText(""+projectContext.getProjectOrPackageBean().getOldPrice());
            // This replaces all paint flags with strike-through only, so the old price is shown
            // crossed out.
            viewHolder.tvOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // A count above zero shows the subtract button and the number. Zero or less makes them
            // INVISIBLE rather than GONE, so the add button keeps its place.
            if(projectContext.getNum() > 0){
                viewHolder.rlSub.setVisibility(View.VISIBLE);
                viewHolder.etNum.setVisibility(View.VISIBLE);
                viewHolder.etNum.setText(""+projectContext.getNum());
            }else{
                viewHolder.rlSub.setVisibility(View.INVISIBLE);
                viewHolder.etNum.setVisibility(View.INVISIBLE);
            }

            // Positions are re-tagged on every bind because a recycled view moves rows; a view
            // reused from row 0 for row 7 now carries 7.
            viewHolder.rlSub.setTag(position);
            viewHolder.rlAdd.setTag(position);
            viewHolder.rlSub.setOnClickListener(this);
            viewHolder.rlAdd.setOnClickListener(this);
        } catch (Exception e) {
            Toast.makeText(context,
                    "ProjectTabListAdapter Exception :" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in getView, and the view id decides which action is sent.
        int position = (int)v.getTag();
        switch (v.getId()){
            case R.id.rlSub:
                ((ShopProjectListEventListener) context).OnProjectListEvent(position,
                        ShopProjectListEventListener.ProjectListButtonAction.ActionSub);
                break;
            case R.id.rlAdd:
                ((ShopProjectListEventListener) context).OnProjectListEvent(position,
                        ShopProjectListEventListener.ProjectListButtonAction.ActionAdd);
                break;
        }
    }

    /**
     * The host implements this to change the count for a row position; the adapter keeps no count
     * state of its own.
     */
    public interface ShopProjectListEventListener {
        enum ProjectListButtonAction {
            ActionAdd,
            ActionSub
        }

        public void OnProjectListEvent(int position, ProjectListButtonAction buttonAction);
    }

    public class ViewHolder {
        private ImageView ivImg;
        private TextView tvProjectName;
        private TextView tvDuration;
        private TextView tvCurPrice;
        private TextView tvOldPrice;
        private RelativeLayout rlAdd;
        private RelativeLayout rlSub;
        private EditText etNum;
    }
}
