package com.vellania.doctor.model;

import java.io.Serializable;

/**
 * 我的联系人类
 *
 */
public class MyContacts implements Serializable {

    /**
     * Serializable with no declared serialVersionUID. Any change to the field list changes the
     * derived ID and breaks reading back previously serialized contacts.
     */
    private String userid;
    private String username;
    private String imageUrl;
    private String sex;
    private String Units;
    /**
     * UserLevel is an int here but a String in ExpertComment. Moving a value between the two needs
     * an explicit conversion.
     */
    private int UserLevel;
    private int Userintegral;
    private String Qtype;
    private String category;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUnits() {
        return Units;
    }

    public void setUnits(String Units) {
        this.Units = Units;
    }

    public int getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(int UserLevel) {
        this.UserLevel = UserLevel;
    }

    public int getUserintegral() {
        return Userintegral;
    }

    public void setUserintegral(int Userintegral) {
        this.Userintegral = Userintegral;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The explicit super() changes nothing. Strings start null and both ints start at 0.
     */
    public MyContacts() {
        super();
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getQtype() {
        return Qtype;
    }

    public void setQtype(String qtype) {
        Qtype = qtype;
    }

    /**
     * Takes the nine values in field-declaration order and stores each as given.
     */
    public MyContacts(String userid, String username, String imageUrl, String sex, String Units, int UserLevel, int Userintegral, String qtype, String category) {
        super();
        this.userid = userid;
        this.username = username;
        this.imageUrl = imageUrl;
        this.sex = sex;
        this.Units = Units;
        this.UserLevel = UserLevel;
        this.Userintegral = Userintegral;
        Qtype = qtype;
        this.category = category;
    }

    @Override
    public String toString() {
        return "MyContacts [userid=" + userid + ", username=" + username + ", imageUrl=" + imageUrl + ", sex=" + sex + ", Units=" + Units + ", UserLevel=" + UserLevel + ", Userintegral=" + Userintegral + ", Qtype=" + Qtype + ", category=" + category + "]";
    }
}
