/*
 * Adds nothing to MapSearchAdapter; it gives the same PoiInfos rows their own type and passes
 * context and list straight to the parent.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;

import com.lanbemex.model.PoiInfos;

import java.util.List;

/**
 * Places found by a map search in SetAddressActivity (nearby or by keyword): the same rows as
 * MapSearchAdapter.
 */
public class SearchAddressAdapter extends MapSearchAdapter {

	public SearchAddressAdapter(Context context, List<PoiInfos> list) {
		super(context, list);
	}
}
