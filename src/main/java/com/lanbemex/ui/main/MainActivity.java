/*
 * Builds the three tab fragments, registers the three bottom buttons in MyApp, and then opens the
 * tab named by FLAG through onTabClicked. The button array must keep the same order as the
 * fragments array, because onTabClicked maps a button to its fragment by index.
 */
package com.lanbemex.ui.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.ui.BaseFragmentActivity;
import com.lanbemex.ui.home.HomeFragment2;
import com.lanbemex.ui.mine.OrderListFragment;
import com.lanbemex.ui.person.PersonCenterFragment;

import java.util.Arrays;

/**
 * The main screen: the home, orders and person tabs, switched by the bottom buttons (MyApp.getBtns(),
 * in that order). FLAG picks the tab it opens on. Back is left to the shown tab, which exits on a
 * second press.
 */
public class MainActivity extends BaseFragmentActivity {

	private Fragment[] fragments;
	/**
	 * Set to -1 before the first tab is shown, so the first switch hides nothing.
	 */
	private int current = -1;

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initHandler() {
	}

	@Override
	public void initData() {
		fragments = new Fragment[] { new HomeFragment2(), new OrderListFragment(), new PersonCenterFragment() };
		MyApp.instance.setBtns(new View[] { findViewById(R.id.btn_tab_home), findViewById(R.id.btn_tab_order),
				findViewById(R.id.btn_tab_person) });
		// FLAG must be 0, 1 or 2; any other value indexes outside the button array and throws.
		onTabClicked(MyApp.instance.getBtns()[getIntent().getIntExtra("FLAG", 0)]);
	}

	@Override
	public void setListener() {
	}

	/** Shows the tab of the given bottom button; each tab is added the first time it is shown. */
	public void onTabClicked(View view) {
		// The lookup is by equals on views; a view not in the array gives -1 and is ignored, as is
		// a click on the tab already shown.
		int index = Arrays.asList(MyApp.instance.getBtns()).indexOf(view);
		if (index < 0 || index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
			MyApp.instance.getBtns()[current].setSelected(false);
		}
		// Each fragment is added once and afterwards only shown or hidden, so a tab keeps its
		// state between switches.
		if (fragments[index].isAdded()) {
			ft.show(fragments[index]);
		} else {
			ft.add(R.id.fl_main, fragments[index]);
		}
		// Commits even after the state has been saved, accepting that this switch may be lost on a
		// restore.
		ft.commitAllowingStateLoss();
		view.setSelected(true);
		current = index;
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never closes this activity by itself; sending the keyback
		// broadcast is the only effect.
		sendBroadcast(new Intent("com.lanbemex.keyback"));
	}
}
