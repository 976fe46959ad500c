/*
 * Serializable holder for one lesson's int num plus its state, state text and title strings, set
 * and read through plain accessors with no checks.
 */
package com.solnorel.procg.db.entity;

import java.io.Serializable;

public class CourseLessonInfo implements Serializable {

    /**
     * The ID is fixed, so changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3962455451576494294L;
    /**
     * Defaults to 0 when never set.
     */
    private int num;
    /**
     * state :       =>章节状态
     * statetxt :     =>章节描述
     * title :          =>章节标题
     */

    private String state;
    private String statetxt;
    private String title;

    public int getNum() {
        return num;
    }

    public String getState() {
        return state;
    }

    public String getStatetxt() {
        return statetxt;
    }

    public String getTitle() {
        return title;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatetxt(String statetxt) {
        this.statetxt = statetxt;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
