/*
 * Carries one ad picture's image and link URLs as strings; it is Serializable with a fixed
 * serialVersionUID, so serialized copies stay readable while the fields stay the same.
 */
package com.lanbemex.model;

import java.io.Serializable;

/**
 * One advertising picture: the image and the page it links to.
 */
public class AdventItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String img_url;
	private String link_url;

	public String getImg_url() { return img_url; }
	public void setImg_url(String img_url) { this.img_url = img_url; }
	public String getLink_url() { return link_url; }
	public void setLink_url(String link_url) { this.link_url = link_url; }
}
