/*
 * Result of a verification-code request: Status holds the outcome code and CheckCode the code
 * itself, which GetCheckUtil stores only when Status is "0".
 */
package com.vellania.doctor.model;

/**
 * 获取验证码的结果：Status 0 已发送，1 失败，2 手机已注册
 *
 */
public class CheckInfo {

    private String Status;
    private String CheckCode;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getCheckCode() {
        return CheckCode;
    }

    public void setCheckCode(String CheckCode) {
        this.CheckCode = CheckCode;
    }

}
