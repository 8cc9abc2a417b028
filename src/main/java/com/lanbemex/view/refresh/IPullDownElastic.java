package com.lanbemex.view.refresh;

import android.view.View;
import android.view.animation.Animation;

/**
 * Pull-down header. changeElasticState takes one of the four state constants, and the show methods
 * take a visibility value.
 */
public abstract interface IPullDownElastic
{
    /**
     * This matches View.clearAnimation, so a View subclass that implements this interface already
     * provides it.
     */
    void clearAnimation();

    /**
     * return Elastic height.
     *
     * @return
     */
    int getElasticHeight();

    /**
     * return Elastic layout.
     *
     * @return
     */
    View getElasticLayout();

    /**
     * release to refresh.
     */
    static final int RELEASE_To_REFRESH = 0;
    /**
     * pull to refresh.
     */
    static final int PULL_To_REFRESH = 1;
    /**
     * refreshing.
     */
    static final int REFRESHING = 2;
    /**
     * refresh done.
     */
    static final int DONE = 3;

    /**
     * 改变头部状态
     */
    void changeElasticState(int state, boolean isBack);

    public void setTips(String str);

    /**
     * 显示上一次的时间
     */
    public void showLastUpdate(int visibility);

    /**
     * 设置上一次更新的时间
     */
    public void setLastUpdateText(String str);

    /**
     * 显示箭头
     */
    public void showArrow(int visibility);

    /**
     * 显示加载进度条
     */
    public void showProgressBar(int visibility);

    /**
     * This matches View.startAnimation in the same way.
     */
    public void startAnimation(Animation anim);

}
