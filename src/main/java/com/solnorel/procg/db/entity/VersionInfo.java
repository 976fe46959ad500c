/*
 * Holds version data for two platforms: for android a download value, an uplink, a version code
 * and a version name; for ios an uplink and a version; plus a shared content text. It is the only
 * class here that does not implement Serializable, so it can't be passed where a Serializable is
 * required.
 */
package com.solnorel.procg.db.entity;

public class VersionInfo {
	private String android_download;
	private String android_uplink;
	/**
	 * The code is kept as a string, so comparing two codes needs parsing to numbers first;
	 * compared as text, "10" sorts before "9".
	 */
	private String android_version_code;
	private String android_version_name;
	private String content;
	private String ios_uplink;
	private String ios_version;

	public String getAndroid_download() {
		return android_download;
	}

	public String getAndroid_uplink() {
		return android_uplink;
	}

	public String getAndroid_version_code() {
		return android_version_code;
	}

	public String getAndroid_version_name() {
		return android_version_name;
	}

	public String getContent() {
		return content;
	}

	public String getIos_uplink() {
		return ios_uplink;
	}

	public String getIos_version() {
		return ios_version;
	}

	public void setAndroid_download(String android_download) {
		this.android_download = android_download;
	}

	public void setAndroid_uplink(String android_uplink) {
		this.android_uplink = android_uplink;
	}

	public void setAndroid_version_code(String android_version_code) {
		this.android_version_code = android_version_code;
	}

	public void setAndroid_version_name(String android_version_name) {
		this.android_version_name = android_version_name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIos_uplink(String ios_uplink) {
		this.ios_uplink = ios_uplink;
	}

	public void setIos_version(String ios_version) {
		this.ios_version = ios_version;
	}

}
