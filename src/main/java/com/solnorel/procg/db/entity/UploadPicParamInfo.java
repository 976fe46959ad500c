/*
 * Carries four upload parameters (bucket, host, policy and signature) as strings with plain
 * getters and setters. Nothing here builds or checks them; they are held as given, and all start
 * null when the empty constructor is used.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;

public class UploadPicParamInfo implements Serializable {


	private static final long serialVersionUID = -4809822900391302652L;
	private String bucket;
	private String host;
	private String policy;
	private String signature;

	public UploadPicParamInfo() {

	}

	public String getBucket() {
		return bucket;
	}

	public String getHost() {
		return host;
	}

	public String getPolicy() {
		return policy;
	}

	public String getSignature() {
		return signature;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
