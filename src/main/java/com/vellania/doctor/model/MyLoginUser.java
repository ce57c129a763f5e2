package com.vellania.doctor.model;

/**
 * 我的登录信息
 *
 */
public class MyLoginUser {

    /**
     * All nine fields are strings, including Status and IsEVPI. No value is parsed or checked
     * here, so null and empty pass through.
     */
    private String Status;
    private String UType;
    private String UserId;
    private String UserName;
    private String ImageUrl;
    private String Password;
    private String IsEVPI;
    private String Gender;
    private String WorkUnits;

    public String getGender() {
        return Gender;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public String getWorkUnits() {
        return WorkUnits;
    }

    public void setWorkUnits(String WorkUnits) {
        this.WorkUnits = WorkUnits;
    }

    public String getIsEVPI() {
        return IsEVPI;
    }

    public void setIsEVPI(String IsEVPI) {
        this.IsEVPI = IsEVPI;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getUType() {
        return UType;
    }

    public void setUType(String UType) {
        this.UType = UType;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    /**
     * Every field starts null until set.
     */
    public MyLoginUser() {
    }

    /**
     * Parameter names match the fields exactly, so dropping any this. would leave that field null.
     * Arguments follow field-declaration order.
     */
    public MyLoginUser(String Status, String UType, String UserId, String UserName, String ImageUrl, String Password, String IsEVPI, String Gender, String WorkUnits) {
        this.Status = Status;
        this.UType = UType;
        this.UserId = UserId;
        this.UserName = UserName;
        this.ImageUrl = ImageUrl;
        this.Password = Password;
        this.IsEVPI = IsEVPI;
        this.Gender = Gender;
        this.WorkUnits = WorkUnits;
    }

    @Override
    public String toString() {
        return "MyLoginUser [Status=" + Status + ", UType=" + UType + ", UserId=" + UserId + ", UserName=" + UserName + ", ImageUrl=" + ImageUrl + ", Password=" + Password + ", IsEVPI=" + IsEVPI + ", Gender=" + Gender + ", WorkUnits=" + WorkUnits + "]";
    }
}
