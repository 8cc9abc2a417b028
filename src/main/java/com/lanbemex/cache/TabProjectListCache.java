/*
 * Keeps the list of projects or packages loaded for each home tab, keyed by tab index; the tab
 * fragment seeds its adapter from it and reads the clicked item at position minus one.
 */
package com.lanbemex.cache;

import com.lanbemex.pojo.ProjectOrPackageBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 各个tab标签下的项目和套餐包 key:第几个tab标签,value:项目列表或套餐包列表
 */
public final class TabProjectListCache implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<Integer, List<ProjectOrPackageBean>> tabProjectListMap = new HashMap<Integer, List<ProjectOrPackageBean>>();

    /**
     * Only code in com.lanbemex.cache can create instances.
     */
    TabProjectListCache() {

    }

    public Map<Integer, List<ProjectOrPackageBean>> getTabProjectListMap() {
        return tabProjectListMap;
    }

    public void setTabProjectListMap(
            Map<Integer, List<ProjectOrPackageBean>> tabProjectListMap) {
        this.tabProjectListMap = tabProjectListMap;
    }

    /**
     * Empties the map in place, so a reference held from getTabProjectListMap also sees it empty.
     */
    public void clear() {
        tabProjectListMap.clear();
    }
}
