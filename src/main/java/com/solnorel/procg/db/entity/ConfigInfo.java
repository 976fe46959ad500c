/*
 * Pairs a numeric typeId with a text content value; the two-argument constructor fills both at
 * once, while the empty one leaves content null and typeId 0 for filling by setters.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;

public class ConfigInfo implements Serializable {
	private static final long serialVersionUID = 2815619574848906409L;
	/**
	 * Both fields are package-private, so classes in this package can read them without the
	 * getters.
	 */
	String content;
	long typeId;

	public ConfigInfo(long typeId, String content) {
		this.typeId = typeId;
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public long getTypeId() {
		return typeId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public ConfigInfo() {
	}
}
