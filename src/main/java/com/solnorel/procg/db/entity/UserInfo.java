/*
 * Holds one user's profile fields together with a token, all as strings except userid, which is a
 * boxed Long. The full constructor sets all fourteen fields in one call, while the empty
 * constructor leaves every field null for filling by setters. Being Serializable, the token
 * travels with the rest whenever the object is serialized.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = -2439757670472077098L;
	private String email;
	private String faceurl;
	private String faceurl_s;
	private String link_mob;
	private String phone;
	private String qq;
	private String realname;
	private String sex;
	private String token;
	/**
	 * A string kept apart from the numeric userid; each is set on its own, and nothing here links
	 * the two.
	 */
	private String uid;
	/**
	 * A Long rather than a long, so it can be null; unboxing it into a long while null throws
	 * NullPointerException.
	 */
	private Long userid;
	private String userintro_show;//当前签名
	private String username;
	private String weixin_unionid;

	/**
	 * Parameter order differs from field order: userid, token, uid and username come first and sex
	 * last. Swapping two String arguments still compiles, so passing phone before email would
	 * quietly store each in the other's field.
	 */
	public UserInfo(Long userid, String token, String uid, String username,
			String realname, String qq, String faceurl, String faceurl_s,
			String email, String phone, String userintro_show, String link_mob,
			String weixin_unionid, String sex) {
		super();
		this.userid = userid;
		this.token = token;
		this.uid = uid;
		this.username = username;
		this.realname = realname;
		this.qq = qq;
		this.faceurl = faceurl;
		this.faceurl_s = faceurl_s;
		this.email = email;
		this.phone = phone;
		this.userintro_show = userintro_show;
		this.link_mob = link_mob;
		this.weixin_unionid = weixin_unionid;
		this.sex = sex;
	}

	public String getEmail() {
		return email;
	}

	public String getFaceurl() {
		return faceurl;
	}

	public String getFaceurl_s() {
		return faceurl_s;
	}

	public String getLink_mob() {
		return link_mob;
	}

	public String getPhone() {
		return phone;
	}

	public String getQq() {
		return qq;
	}

	public String getRealname() {
		return realname;
	}

	public String getSex() {
		return sex;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public Long getUserid() {
		return userid;
	}

	public String getUserintro_show() {
		return userintro_show;
	}

	public String getUsername() {
		return username;
	}

	public String getWeixin_unionid() {
		return weixin_unionid;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}

	public void setFaceurl_s(String faceurl_s) {
		this.faceurl_s = faceurl_s;
	}

	public void setLink_mob(String link_mob) {
		this.link_mob = link_mob;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public void setUserintro_show(String userintro_show) {
		this.userintro_show = userintro_show;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setWeixin_unionid(String weixin_unionid) {
		this.weixin_unionid = weixin_unionid;
	}

	public UserInfo() {

	}
}
