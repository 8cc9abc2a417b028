/*
 * Has only serialVersionUID and no data fields, so serializing an instance writes no values.
 */
package com.lanbemex.pojo;

import java.io.Serializable;

/**
 * 首页Banner: one picture of the home page's top banner (HomeDataCache); only used as a type.
 */
public class BannerBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
