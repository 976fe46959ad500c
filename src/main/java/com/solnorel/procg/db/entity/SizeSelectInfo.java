/*
 * One download size option: a size value and the name shown for it, both strings. It can be built
 * empty and filled by setters, or built whole through the two-argument constructor.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;

public class SizeSelectInfo implements Serializable{
	private static final long serialVersionUID = -7952753627862250083L;

	private String size;

	private String size_name;

	public SizeSelectInfo() {

	}

	public String getSize() {
		return size;
	}

	public String getSize_name() {
		return size_name;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setSize_name(String size_name) {
		this.size_name = size_name;
	}

	public SizeSelectInfo(String size, String size_name) {
		super();
		this.size = size;
		this.size_name = size_name;
	}

}
