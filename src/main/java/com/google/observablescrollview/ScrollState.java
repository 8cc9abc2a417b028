package com.google.observablescrollview;

/**
 * 滚动状态
 */
public enum ScrollState {
    /** 停止滑动 */
    STOP,
    /** 上滑 */
    UP,
    /** 下滑 */
    DOWN,
    RESET
}
