/*
 * Shows one home tab's list of projects or packages inside a pager, with a load-more footer. The
 * tab index taken from the arguments selects three things: the list cached in TabProjectListCache
 * that seeds ProjectTabListAdapter, the category name in HomeDataCache used for analytics page
 * tracking, and the detail screen opened on a click. Loading more is handed to the
 * ObservableScrollViewCallbacks listener, either from the footer button or from scrolling to the
 * footer. setDataList and setNoMoreDataFlag then update the rows and the footer. onCreateView must
 * run before setDataList and goToTop, which use the list view directly.
 */
package com.google.observablescrollview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.cache.CacheManager;
import com.lanbemex.common.PackageInfoWebviewActivity;
import com.lanbemex.common.ProjectInfoWebviewActivity;
import com.lanbemex.constant.CommonConstant;
import com.lanbemex.pojo.ProjectOrPackageBean;
import com.lanbemex.ui.home.ProjectTabListAdapter;
import com.lanbemex.utils.ComeOrderFlag;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class ViewPagerTabListViewFragment extends BaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    /**
     * Argument key for the tab index; if it is missing, index stays 0, the first tab.
     */
    public static final String CUR_POSITION = "CUR_POSITION";
    private View parentView;
    private Button loadMoreButton;
    private ProjectTabListAdapter adapter;
    private ObservableScrollViewCallbacks listener;
    private View loadMoreView;
    private LayoutInflater inflater;
    // 当前item的位置
    private int index;
    private ObservableListView listView;
    private int visibleLastIndex = 0;
    private int datasize = 38;
    private int visibleItemCount;
    private ViewGroup container;
    private View view;
    /**
     * Set in onCreateView; setUserVisibleHint can arrive before the view exists, while adapter is
     * still null, so it checks this flag first.
     */
    protected boolean isCreated = false;
    private Context context;
    /**
     * Once true, it stops the scroll-triggered load and makes onCreateView drop the footer again
     * when the view is rebuilt.
     */
    protected boolean isNoMoreData = false;// 是否全部加载完毕了
    public ViewPagerTabListViewFragment() {
    }

    /**
     * onCreateView looks up R.id.root in parentView, and loadMoreData and onItemClick call
     * listener, so both must be supplied here; the no-argument constructor leaves them null.
     */
    public ViewPagerTabListViewFragment(View parentView, ObservableScrollViewCallbacks listener) {
        this.listener = listener;
        this.parentView = parentView;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isCreated = true;
        context = getActivity();
        this.inflater = inflater;
        this.container = container;
        view = inflater.inflate(R.layout.fragment_listview, container, false);

        Bundle args = getArguments();
        if (args != null && args.containsKey(CUR_POSITION)) {
            index = args.getInt(CUR_POSITION, 0);
        }

        // The footer is inflated without a parent because addFooterView attaches it to the list
        // below.
        loadMoreView = inflater.inflate(R.layout.load_more, null);
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);

        loadMoreButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label returns to the idle text only when setDataList receives a non-empty
                // page.
                loadMoreButton.setText("正在加载中...");
                loadMoreData();
            }
        });

        listView = (ObservableListView) view.findViewById(R.id.scroll);
        listView.addFooterView(loadMoreView);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        // onItemClick treats position 0 as a leading row and reads data at position - 1, which
        // relies on this padding view being the list's first row.
        setDummyDataWithHeader(listView, inflater.inflate(R.layout.padding, listView, false));
        adapter = new ProjectTabListAdapter(context, index, listView);

        // Restores the list already cached for this tab, so a rebuilt view shows rows without
        // waiting for the next load.
        if (CacheManager.getInstance().getTabProjectListCache().getTabProjectListMap()
                .containsKey(index)) {
            adapter.setDataList(CacheManager.getInstance().getTabProjectListCache()
                    .getTabProjectListMap().get(index));
        }

        listView.setAdapter(adapter);

        // The saved selection is deferred until the list has been laid out with its adapter and
        // footer.
        if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
            final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
            ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(initialPosition);
                }
            });
        }

        Scrollable s = listView;
        // Touch handling is handed to the parent's root view group, which ties this fragment to a
        // parent layout containing R.id.root.
        s.setTouchInterceptionViewGroup((ViewGroup) parentView.findViewById(R.id.root));
        s.setScrollViewCallbacks(listener);

        // Three times the platform friction makes flings stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 3);

        // Covers setNoMoreDataFlag having been called while no view existed.
        if (isNoMoreData) {
            listView.removeFooterView(loadMoreView);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any failure here, such as no category at this index, is only printed, so the page switch
        // goes on.
        try {
            String tabName = CacheManager.getInstance().getHomeDataCache()
                    .getProjectCategoryContextList().get(index).getProjectCategoryBean().getName();

            if (isCreated) {
                if (!isVisibleToUser) {
                    // Stops the adapter's timer while the tab is off screen and ends the analytics
                    // page for the tab name; becoming visible starts that page again.
                    adapter.stopTimer();
                    MobclickAgent.onPageEnd(tabName);
                }
                else {
                    MobclickAgent.onPageStart(tabName);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /** 连接Activity与Fragment时调用的函数 */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setDataList(List<ProjectOrPackageBean> dataList) {
        // A null or empty page is taken as the end of data and removes the footer; the adapter
        // keeps its earlier rows and isNoMoreData stays false.
        if (dataList == null || dataList.size() == 0) {
            listView.removeFooterView(loadMoreView);
        }
        else {
            adapter.setDataList(dataList);
            adapter.notifyDataSetChanged();
            loadMoreButton.setText("查看更多...");
        }
    }

    /**
     * loadMoreButton is non-null only after onCreateView, so before that just the flag is set and
     * onCreateView removes the footer later.
     */
    public void setNoMoreDataFlag() {
        if (loadMoreButton != null) {
            listView.removeFooterView(loadMoreView);
        }

        isNoMoreData = true;
    }

    public void goToTop() {
        listView.setSelection(0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // List position of the last visible row, header and footer included; for example, first 8
        // with 5 visible gives 12.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    private int mCurrentScrollState;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mCurrentScrollState = scrollState;

        int itemsLastIndex = adapter.getCount() - 1;// 数据集最后一项的索引
        // Adds one for the header row and one for the footer, so lastIndex is the footer's
        // position: with 10 adapter items the rows are header 0, data 1 to 10 and footer 11.
        int lastIndex = itemsLastIndex + 2;

        // Loads only when scrolling has settled with the footer as the last visible row and more
        // data may exist; taps on the footer button go through its own click handler.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex
                && !isNoMoreData) {
            loadMoreData();
        }
    }

    private void loadMoreData() {
        // Only signals the listener with this tab's index; no data is fetched inside this class.
        listener.onLoadMoreEvent(index);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Argument key for the row to select once the list has first been laid out.
     */
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // Position 0 is the leading header row, not a data item.
        if (position == 0) {
            listener.onFirstItemClicked();
        }
        else {
            String type = CommonConstant.PROJECT_LIST_TYPE;
            // Tab index 1 lists packages; every other tab lists projects.
            if (index == 1) {
                type = CommonConstant.PACKAGE_LIST_TYPE;// 按套餐包
            }

            // No cached list for this tab, or a position past its end, throws inside this block;
            // the exception is dropped and no screen opens.
            try {
                if (type == CommonConstant.PACKAGE_LIST_TYPE) {
                    // 进入套餐详情界面
                    Intent it = new Intent(view.getContext(), PackageInfoWebviewActivity.class);
                    Bundle b = new Bundle();
                    // The package screen receives the whole cached bean, serialized into the
                    // extras.
                    b.putSerializable(
                            "projectOrPackageBean",
                            (Serializable) CacheManager.getInstance().getTabProjectListCache()
                                    .getTabProjectListMap().get(index).get(position - 1));
                    it.putExtras(b);
                    startActivity(it);
                }
                else {
                    // Records the home screen as the source before a project is opened.
                    MyApp.getInstance().setComeOrderFlag(ComeOrderFlag.HOME);

                    // 进入项目详情
                    Intent it = new Intent(view.getContext(), ProjectInfoWebviewActivity.class);
                    Bundle b = new Bundle();
                    // The project screen gets only the id, name and service type of the clicked
                    // item, plus a packageId of "0".
                    b.putString("projectId", CacheManager.getInstance().getTabProjectListCache()
                            .getTabProjectListMap().get(index).get(position - 1).getId());
                    b.putString("projectName", CacheManager.getInstance().getTabProjectListCache()
                            .getTabProjectListMap().get(index).get(position - 1).getName());
                    b.putString("packageId", "0");
                    b.putInt("serviceType", CacheManager.getInstance().getTabProjectListCache()
                            .getTabProjectListMap().get(index).get(position - 1).getServiceType());

                    it.putExtras(b);
                    startActivity(it);
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public ProjectTabListAdapter getAdapter() {
        return adapter;
    }
}
