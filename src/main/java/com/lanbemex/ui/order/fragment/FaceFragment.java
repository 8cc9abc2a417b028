/*
 * Inflates fragment_face for its tab without attaching it to the container, leaving that to the
 * fragment manager; it keeps no state and has no logic.
 */
package com.lanbemex.ui.order.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbemex.R;

/**
 * The 面部 projects tab of OrderActivity.
 */
public class FaceFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_face, container, false);
	}
}
