/*
 * A serializable bean for a live lesson entry. It carries an order id, name, class id, lesson
 * content id and two int fields, can_study and state, each stored and returned unchanged through
 * plain accessors.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;

public class ClassForLiveInfo implements Serializable {
    private static final long serialVersionUID = -2439757670472077098L;
    private String orderid;
    private String name;
    /**
     * This class defines no meaning for particular values of can_study or state, and the setters
     * accept any int.
     */
    private int can_study;
    private String classid;
    private String lesson_content_id;
    private int state;

    public int getCan_study() {
        return can_study;
    }

    public String getClassid() {
        return classid;
    }

    public String getLesson_content_id() {
        return lesson_content_id;
    }

    public String getName() {
        return name;
    }

    public String getOrderid() {
        return orderid;
    }

    public int getState() {
        return state;
    }

    public void setCan_study(int can_study) {
        this.can_study = can_study;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public void setLesson_content_id(String lesson_content_id) {
        this.lesson_content_id = lesson_content_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setState(int state) {
        this.state = state;
    }
}
