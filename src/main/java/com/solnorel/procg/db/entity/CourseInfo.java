/*
 * Describes one course entry: an id, an order id, a lesson object holding a photo, and a class
 * object with display texts, counts and a status. The class object comes from a JSON key named
 * "class", which is a Java keyword and cannot be a field name, so the field is named classInfo and
 * mapped back with @SerializedName. Both nested types are static and Serializable, so the whole
 * tree serializes with the outer object.
 */
package com.solnorel.procg.db.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseInfo implements Serializable {

	private static final long serialVersionUID = -2743819061540569293L;

	/**
	 * Without this mapping Gson would look for a "classInfo" key, find none, and leave the field
	 * null.
	 */
	@SerializedName("class")
	private ClassInfo classInfo;// 课程信息
	private String id;
	private LessoninfoInfo lessoninfo;// 课程信息
	private String orderid;

	public ClassInfo getClassInfo() {
		return classInfo;
	}

	public String getId() {
		return id;
	}

	public LessoninfoInfo getLessoninfo() {
		return lessoninfo;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setClassInfo(ClassInfo classInfo) {
		this.classInfo = classInfo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLessoninfo(LessoninfoInfo lessoninfo) {
		this.lessoninfo = lessoninfo;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	/**
	 * Static, so each instance stands alone with no hidden reference to a CourseInfo and can be
	 * created without one.
	 */
	public static class LessoninfoInfo implements Serializable{
		private static final long serialVersionUID = 1582090296937347941L;
		private String photo;

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}
	}

	/**
	 * The counts count_finishNum and count_lessonNum are strings, so any arithmetic on them needs
	 * parsing first; app_status is the only int and stays 0 when the JSON has no such key, since
	 * the implicit constructor sets nothing.
	 */
	public static class ClassInfo implements Serializable{
		private static final long serialVersionUID = 8746498122282084114L;
		private String app_showtips;
		private String app_showtitle;
		private String app_showxueshi;
		private String count_finishNum;
		private String count_lessonNum;
		private int app_status;
		private String id;
		/**
		 * Kept as a string rather than a boolean, so callers compare its text instead of testing
		 * it directly.
		 */
		private String is_close_replay;

		private String kaiketxt;// 状态
		private String ketime;
		private String lessonname;
		private String name;
		private String qi;
		private String teachername;

		public String getApp_showtips() {
			return app_showtips;
		}

		public String getApp_showtitle() {
			return app_showtitle;
		}

		public String getApp_showxueshi() {
			return app_showxueshi;
		}

		public String getCount_finishNum() {
			return count_finishNum;
		}

		public String getCount_lessonNum() {
			return count_lessonNum;
		}

		public int getApp_status() {
			return app_status;
		}

		public String getId() {
			return id;
		}

		public String getIs_close_replay() {
			return is_close_replay;
		}

		public String getKaiketxt() {
			return kaiketxt;
		}

		public String getKetime() {
			return ketime;
		}

		public String getLessonname() {
			return lessonname;
		}

		public String getName() {
			return name;
		}

		public String getQi() {
			return qi;
		}

		public String getTeachername() {
			return teachername;
		}

		public void setApp_showtips(String app_showtips) {
			this.app_showtips = app_showtips;
		}

		public void setApp_showtitle(String app_showtitle) {
			this.app_showtitle = app_showtitle;
		}

		public void setApp_showxueshi(String app_showxueshi) {
			this.app_showxueshi = app_showxueshi;
		}

		public void setApp_status(int app_status) {
			this.app_status = app_status;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setIs_close_replay(String is_close_replay) {
			this.is_close_replay = is_close_replay;
		}

		public void setKaiketxt(String kaiketxt) {
			this.kaiketxt = kaiketxt;
		}

		public void setKetime(String ketime) {
			this.ketime = ketime;
		}

		public void setLessonname(String lessonname) {
			this.lessonname = lessonname;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setQi(String qi) {
			this.qi = qi;
		}

		public void setTeachername(String teachername) {
			this.teachername = teachername;
		}
	}
}
