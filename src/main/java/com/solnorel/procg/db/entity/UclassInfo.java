/*
 * Serializable record of twelve String fields describing a course entry, from id and teacher and
 * lesson names to photo paths, count values and two end fields, with plain getters and setters.
 * VideoInfo stores one inside each video as Gson JSON, so the field names here are the JSON keys
 * of that stored text.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;

public class UclassInfo implements Serializable {

    private static final long serialVersionUID = 3155893452495539185L;

    /**
     * Renaming any field changes its Gson key, so JSON saved earlier would decode with that field
     * left null.
     */
    private String id;
    private String teachername;
    private String lessonname;
    private String qi;
    private String lessonphoto;
    private String teacherface;
    /**
     * Both count fields are Strings, not numbers, so callers must parse them and handle null or
     * non-numeric text themselves.
     */
    private String count_finishNum;
    private String count_lessonNum;
    private String qiniu_video;
    private String http_lessonphoto;
    /**
     * Like every field here, this is null until set or until present in the decoded JSON.
     */
    private String endday;
    private String endyue;

    public String getCount_finishNum() {
        return count_finishNum;
    }

    public String getCount_lessonNum() {
        return count_lessonNum;
    }

    public String getEndday() {
        return endday;
    }

    public String getEndyue() {
        return endyue;
    }

    public String getHttp_lessonphoto() {
        return http_lessonphoto;
    }

    public String getId() {
        return id;
    }

    public String getLessonname() {
        return lessonname;
    }

    public String getLessonphoto() {
        return lessonphoto;
    }

    public String getQi() {
        return qi;
    }

    public String getQiniu_video() {
        return qiniu_video;
    }

    public String getTeacherface() {
        return teacherface;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setCount_finishNum(String count_finishNum) {
        this.count_finishNum = count_finishNum;
    }

    public void setCount_lessonNum(String count_lessonNum) {
        this.count_lessonNum = count_lessonNum;
    }

    public void setEndday(String endday) {
        this.endday = endday;
    }

    public void setEndyue(String endyue) {
        this.endyue = endyue;
    }

    public void setHttp_lessonphoto(String http_lessonphoto) {
        this.http_lessonphoto = http_lessonphoto;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLessonname(String lessonname) {
        this.lessonname = lessonname;
    }

    public void setLessonphoto(String lessonphoto) {
        this.lessonphoto = lessonphoto;
    }

    public void setQi(String qi) {
        this.qi = qi;
    }

    public void setQiniu_video(String qiniu_video) {
        this.qiniu_video = qiniu_video;
    }

    public void setTeacherface(String teacherface) {
        this.teacherface = teacherface;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }
}
