/*
 * Pager adapter giving one list fragment per project category tab. setDataList supplies the tab
 * count and titles. createItem records each fragment by position in fragmentMap, so
 * updateListData, setNoMoreDataFlag, goToTop and stopTimer can reach it later. Call setScrollY
 * before pages are created to choose their starting scroll argument.
 */
package com.lanbemex.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.observablescrollview.CacheFragmentStatePagerAdapter;
import com.google.observablescrollview.ObservableScrollViewCallbacks;
import com.google.observablescrollview.ViewPagerTabListViewFragment;
import com.lanbemex.cache.CacheManager;
import com.lanbemex.cache.HomeDataCache;
import com.lanbemex.utils.MdjLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 首页多tab列表适配器
 */
public class NavigationAdapter extends CacheFragmentStatePagerAdapter {

	/**
	 * Must be set before the pager asks for getCount, which returns its size.
	 */
	private List<HomeDataCache.ProjectCategoryContext> dataList;

	/**
	 * Keyed by tab position and overwritten when a page is recreated. The per-position methods
	 * expect that page to have been created already.
	 */
	private Map<Integer, ViewPagerTabListViewFragment> fragmentMap = new HashMap<Integer, ViewPagerTabListViewFragment>();

	private int mScrollY;

	private ObservableScrollViewCallbacks listener;

	private View view;

	public NavigationAdapter(FragmentManager fm, ObservableScrollViewCallbacks listener, View view) {
		super(fm);
		MdjLog.logE("dev", "NavigationAdapter  1");
		this.listener = listener;
		this.view = view;
	}

	public void setScrollY(int scrollY) {
		mScrollY = scrollY;
	}

	public void setDataList(List<HomeDataCache.ProjectCategoryContext> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	/**
	 * 更新Map中的数据
	 */
	public void updateListData(int position) {
		// Pulls the cached list for this tab position from CacheManager into that tab's fragment.
		fragmentMap.get(position).setDataList((List) CacheManager.getInstance().getTabProjectListCache()
				.getTabProjectListMap().get(position));
		notifyDataSetChanged();
	}

	/**
	 * 设置无更多数据标识
	 */
	public void setNoMoreDataFlag(int position) {
		fragmentMap.get(position).setNoMoreDataFlag();
	}

	/**
	 * 返回顶部
	 */
	public void goToTop(int position) {
		fragmentMap.get(position).goToTop();
	}

	@Override
	protected Fragment createItem(int position) {
		MdjLog.logE("dev", "NavigationAdapter  2");
		// Initialize fragments.
		// Please be sure to pass scroll position to each fragments using setArguments.
		ViewPagerTabListViewFragment f = new ViewPagerTabListViewFragment(view, listener);
		fragmentMap.put(position, f);

		Bundle args = new Bundle();
		// Any positive scroll adds ARG_INITIAL_POSITION 1; at zero the argument is absent.
		if (mScrollY > 0) {
			args.putInt("ARG_INITIAL_POSITION", 1);
		}
		// Lets the fragment know which category tab it shows.
		args.putInt("CUR_POSITION", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Tab title is the name of the category bean at that position.
		return dataList.get(position).getProjectCategoryBean().getName();
	}

	/**
	 * Stops the timer in the adapter of every fragment created so far.
	 */
	public void stopTimer() {
		Iterator<Map.Entry<Integer, ViewPagerTabListViewFragment>> iter = fragmentMap.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = iter.next();
			ViewPagerTabListViewFragment f = (ViewPagerTabListViewFragment) entry.getValue();
			f.getAdapter().stopTimer();
		}
	}
}
