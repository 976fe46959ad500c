/*
 * Holds the data for one replay video (duration, ids, title and a nested set of per-quality sizes)
 * plus a local save path and two download-state flags, all read and written through plain getters
 * and setters. The class is Serializable, and its nested SizelistBean is Serializable too, which
 * the outer object needs: serializing it with a non-null field of a non-serializable type would
 * throw NotSerializableException.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;

public class ClassForReplayInfo implements Serializable{

	/**
	 * A fixed id lets serialized instances still be read back after compatible field edits,
	 * instead of failing on a computed-id mismatch.
	 */
	private static final long serialVersionUID = -6473103468586248949L;

	private String duration;
	private String liveid;
	private SizelistBean sizelist;
	private String title;
	private String videoid;
	private String savepath;//视频保存文件
	/**
	 * Both flags start false and change only through their setters, and nothing ties them
	 * together, so marking a download finished leaves isDownloading true unless the caller clears
	 * it too.
	 */
	private boolean isDownloading = false;//是否正在下载中
	private boolean isDownloaded = false;//是否已经下载完成

	public String getDuration() {
		return duration;
	}
	public String getLiveid() {
		return liveid;
	}
	public String getSavepath() {
		return savepath;
	}
	public SizelistBean getSizelist() {
		return sizelist;
	}
	public String getTitle() {
		return title;
	}
	public String getVideoid() {
		return videoid;
	}
	public boolean isDownloaded() {
		return isDownloaded;
	}

	public boolean isDownloading() {
		return isDownloading;
	}
	public void setDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}
	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
	public void setLiveid(String liveid) {
		this.liveid = liveid;
	}
	public void setSavepath(String savepath) {
		this.savepath = savepath;
	}
	public void setSizelist(SizelistBean sizelist) {
		this.sizelist = sizelist;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	/**
	 * Five quality sizes kept as text under keys FD, HD, LD, OD and SD; with no serialVersionUID
	 * declared, its id is computed from the class shape and changes whenever a field is edited.
	 */
	public static class SizelistBean implements Serializable {

		private String size_FD;
		private String size_HD;
		private String size_LD;
		private String size_OD;
		private String size_SD;
		public String getSize_FD() {
			return size_FD;
		}
		public String getSize_HD() {
			return size_HD;
		}
		public String getSize_LD() {
			return size_LD;
		}
		public String getSize_OD() {
			return size_OD;
		}
		public String getSize_SD() {
			return size_SD;
		}
		public void setSize_FD(String size_FD) {
			this.size_FD = size_FD;
		}
		public void setSize_HD(String size_HD) {
			this.size_HD = size_HD;
		}
		public void setSize_LD(String size_LD) {
			this.size_LD = size_LD;
		}
		public void setSize_OD(String size_OD) {
			this.size_OD = size_OD;
		}
		public void setSize_SD(String size_SD) {
			this.size_SD = size_SD;
		}

	}
}
