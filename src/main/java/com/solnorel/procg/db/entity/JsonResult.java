/*
 * Generic reply wrapper: a status code, a message and a payload of type T, plus a replay-closing
 * notice, a can flag and a list of download size choices. The payload is read from a "data" key or
 * from a "result" key, so both reply shapes fill the same field.
 */
package com.solnorel.procg.db.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JsonResult<T> implements Serializable {

	private static final long serialVersionUID = -1288669788422604398L;
	public int status;
	public String message;
	@SerializedName(value="data", alternate="result")
	public T data;
	/**
	 * Starts at 0 and is only set by direct field access, since it has no setter.
	 */
	public int can = 0;
	//视频回放关闭时间的提示信息
	public String replay_colsetime_txt;

	//视频下载分辨率选择
	public List<SizeSelectInfo> size_select = new ArrayList<SizeSelectInfo>();

	public List<SizeSelectInfo> getSize_select() {
		return size_select;
	}

	public void setSize_select(List<SizeSelectInfo> size_select) {
		this.size_select = size_select;
	}

	public JsonResult() {
	}

	public JsonResult(int status, String message) {
		this.status = status;
		this.message = message;
	}

}
