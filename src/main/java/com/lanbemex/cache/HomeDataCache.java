/*
 * Holds home screen data in memory as one serializable object: the category tabs with their
 * current page numbers, the discount activity list and the top banners. Only classes in this
 * package can create it. Callers read and replace the lists through the getters and setters, which
 * hand out and store the list references themselves. The tab fragment reads a category's name from
 * projectCategoryContextList using its own tab index.
 */
package com.lanbemex.cache;

import com.lanbemex.pojo.ActivityBean;
import com.lanbemex.pojo.BannerBean;
import com.lanbemex.pojo.ProjectCategoryBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据缓存
 */
public final class HomeDataCache implements Serializable {
    private static final long serialVersionUID = 1L;
    // 保存着首页布局中的里面tab
    private List<ProjectCategoryContext> projectCategoryContextList = new ArrayList<ProjectCategoryContext>();
    // 折扣消息滚动条
    private List<ActivityBean> acitivityList = new ArrayList<ActivityBean>();
    // 首页顶部显示的Banner
    private List<BannerBean> bannerList = new ArrayList<BannerBean>();

    /**
     * Only code in com.lanbemex.cache can create instances.
     */
    HomeDataCache() {

    }

    /**
     * Indexed by tab position; ViewPagerTabListViewFragment looks up its tab name here with its
     * index.
     */
    public List<ProjectCategoryContext> getProjectCategoryContextList() {
        return projectCategoryContextList;
    }

    public void setProjectCategoryContextList(
            List<ProjectCategoryContext> projectCategoryContextList) {
        this.projectCategoryContextList = projectCategoryContextList;
    }

    public List<ActivityBean> getAcitivityList() {
        return acitivityList;
    }

    public void setAcitivityList(List<ActivityBean> acitivityList) {
        this.acitivityList = acitivityList;
    }

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * Empties the current lists in place, so references already taken from the getters see them
     * empty too; a list set to null makes this throw.
     */
    public void clear() {
        acitivityList.clear();
        bannerList.clear();
        projectCategoryContextList.clear();
    }

    /**
     * Pairs a category with the page number reached for it; a new context starts at page 1.
     */
    public static final class ProjectCategoryContext implements Serializable {
        private static final long serialVersionUID = 1L;
        private ProjectCategoryBean projectCategoryBean;
        private int currentPageIndex;// 当前分页的页码

        public ProjectCategoryContext(ProjectCategoryBean projectCategoryBean) {
            this.projectCategoryBean = projectCategoryBean;
            this.currentPageIndex = 1; // 第1页开始
        }

        public ProjectCategoryBean getProjectCategoryBean() {
            return projectCategoryBean;
        }

        public void setProjectCategoryBean(ProjectCategoryBean projectCategoryBean) {
            this.projectCategoryBean = projectCategoryBean;
        }

        public int getCurrentPageIndex() {
            return currentPageIndex;
        }

        public void setCurrentPageIndex(int currentPageIndex) {
            this.currentPageIndex = currentPageIndex;
        }
    }
}
