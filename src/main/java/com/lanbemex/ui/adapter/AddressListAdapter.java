/*
 * Serves one row layout for two kinds of address list and tells them apart by whether comAddress
 * was given: the first constructor leaves it null for MyAddressItem rows, the second sets it for
 * MyAddressListItem rows. getView reuses convertView and fills name, phone and address from the
 * matching type. The default tag shows only for newer rows whose isDefault is 1, and delete shows
 * only for the older list. Clicks do not act here; they go to the owner's Handler as messages
 * whose obj is the row's item.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.model.MyAddressItem;
import com.lanbemex.model2.MyAddressListItem;

import java.util.List;

/**
 * Address rows. The older list (MyAddressItem) sends what 2 to edit and what 3 to delete a row;
 * the newer one (MyAddressListItem, comAddress "1" manage / "2" pick) sends what 3 to edit and, in
 * "2", what 4 when a row is tapped. Each message carries the row.
 */
public class AddressListAdapter extends BaseAdapter {
	private String comAddress;
	/**
	 * Typed as List<?> so either item type fits; getView casts by the comAddress rule, so items
	 * must match the constructor used or a ClassCastException follows.
	 */
	private List<?> list;
	private Context mContext;
	private Handler handler;

	public AddressListAdapter(List<MyAddressItem> list, Context mContext, Handler handler) {
		this.list = list;
		this.mContext = mContext;
		this.handler = handler;
	}

	public AddressListAdapter(String comAddress, List<MyAddressListItem> list, Context mContext, Handler handler) {
		this.comAddress = comAddress;
		this.list = list;
		this.mContext = mContext;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old listeners and visibility, so both are set again below for
		// every row.
		View v = convertView != null ? convertView : View.inflate(mContext, R.layout.list_item_address, null);
		final Object item = list.get(position);
		// Only the older constructor leaves comAddress null; passing null to the newer one would
		// make its rows be cast as MyAddressItem.
		final boolean old = comAddress == null;
		boolean isDefault = false;
		if (old) {
			MyAddressItem a = (MyAddressItem) item;
			((TextView) v.findViewById(R.id.tv_name)).setText(a.getName());
			((TextView) v.findViewById(R.id.tv_phone)).setText(a.getPhone());
			((TextView) v.findViewById(R.id.tv_address)).setText(a.getAddress());
		} else {
			MyAddressListItem a = (MyAddressListItem) item;
			((TextView) v.findViewById(R.id.tv_name)).setText(a.getUserName());
			((TextView) v.findViewById(R.id.tv_phone)).setText(a.getUserPhone());
			((TextView) v.findViewById(R.id.tv_address)).setText(a.getAddress() + " " + a.getDoorNumber());
			// Compared with 1; any other value, including 0, hides the default tag.
			isDefault = a.getIsDefault() == 1;
		}
		v.findViewById(R.id.tv_default).setVisibility(isDefault ? View.VISIBLE : View.GONE);
		// Delete is hidden in the newer list, so its listener below can only fire for the older
		// one.
		v.findViewById(R.id.tv_delete).setVisibility(old ? View.VISIBLE : View.GONE);
		v.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// what 3 means delete in the older list but edit in the newer one, so the owner
				// must read it according to the list kind.
				handler.obtainMessage(old ? 2 : 3, item).sendToTarget();
			}
		});
		v.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handler.obtainMessage(3, item).sendToTarget();
			}
		});
		// Only in pick mode "2" does tapping the whole row send what 4; in mode "1" the row itself
		// gets no listener.
		if ("2".equals(comAddress)) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handler.obtainMessage(4, item).sendToTarget();
				}
			});
		}
		return v;
	}
}
