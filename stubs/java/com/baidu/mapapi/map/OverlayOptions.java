// Stands in for com.baidu.mapapi.map.OverlayOptions (Baidu map SDK): what is put on a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
