/*
 * Result of submitting a comment, with State holding the outcome word and Id the identifier of the
 * new comment, both as strings.
 */
package com.vellania.doctor.model;

/**
 * 提交评论的结果：State 为 True / False / NoPermissions，Id 为新评论的ID
 *
 */
public class ResultEntity {

    private String State;
    private String Id;

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

}
