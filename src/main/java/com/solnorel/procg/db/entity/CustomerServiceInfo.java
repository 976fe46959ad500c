/*
 * Holds contact values for customer service: qq_putong, qq_qiye, weixin and weixin_photo, each a
 * string. Every field starts null, and with only the implicit empty constructor the object is
 * built empty and filled by setters.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;

public class CustomerServiceInfo implements Serializable {

	private static final long serialVersionUID = 3180941467133937162L;
	private String qq_putong;// 普通
	private String qq_qiye;// 企业
	private String weixin;
	private String weixin_photo;

	public String getQq_putong() {
		return qq_putong;
	}

	public String getQq_qiye() {
		return qq_qiye;
	}

	public String getWeixin() {
		return weixin;
	}

	public String getWeixin_photo() {
		return weixin_photo;
	}

	public void setQq_putong(String qq_putong) {
		this.qq_putong = qq_putong;
	}

	public void setQq_qiye(String qq_qiye) {
		this.qq_qiye = qq_qiye;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public void setWeixin_photo(String weixin_photo) {
		this.weixin_photo = weixin_photo;
	}

}
