/*
 * Wraps two lists, one of strings and one of CountryCodeInfo objects; both stay null until set,
 * and the getters and setters hand over the very list given, with no copy.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CountryCodeJson implements Serializable {
	private ArrayList<String> array1;
	private ArrayList<CountryCodeInfo> array2;

	public ArrayList<String> getArray1() {
		return array1;
	}

	public ArrayList<CountryCodeInfo> getArray2() {
		return array2;
	}

	public void setArray1(ArrayList<String> array1) {
		this.array1 = array1;
	}

	public void setArray2(ArrayList<CountryCodeInfo> array2) {
		this.array2 = array2;
	}
}
