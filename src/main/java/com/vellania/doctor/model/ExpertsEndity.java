package com.vellania.doctor.model;

import java.io.Serializable;

/**
 * 我的医类
 *
 */
public class ExpertsEndity implements Serializable {
    /**
     * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape.
     * Adding, removing or renaming a field changes it, and instances serialized under the old
     * shape then fail to deserialize.
     */
    private String Experts_ID;
    private String Experts_UserName;
    private String Experts_OrganizationNames;
    private String Experts_ImgPath;
    private String Experts_Department;
    private String Experts_Title;
    private String Experts_Areasexpertise;
    private String Experts_PersonalProfile;

    /**
     * ReviewsCount, FocusCount and IsFocus are strings, not numbers or booleans. Arithmetic or a
     * true/false test on them needs an explicit parse, and nothing here ensures they hold digits.
     */
    private String ReviewsCount;
    private String FocusCount;
    private String IsFocus;

    public String getExperts_ID() {
        return Experts_ID;
    }

    public void setExperts_ID(String Experts_ID) {
        this.Experts_ID = Experts_ID;
    }

    public String getExperts_UserName() {
        return Experts_UserName;
    }

    public void setExperts_UserName(String Experts_UserName) {
        this.Experts_UserName = Experts_UserName;
    }

    public String getExperts_OrganizationNames() {
        return Experts_OrganizationNames;
    }

    public void setExperts_OrganizationNames(String Experts_OrganizationNames) {
        this.Experts_OrganizationNames = Experts_OrganizationNames;
    }

    public String getExperts_ImgPath() {
        return Experts_ImgPath;
    }

    public void setExperts_ImgPath(String Experts_ImgPath) {
        this.Experts_ImgPath = Experts_ImgPath;
    }

    public String getExperts_Department() {
        return Experts_Department;
    }

    public void setExperts_Department(String Experts_Department) {
        this.Experts_Department = Experts_Department;
    }

    public String getExperts_Title() {
        return Experts_Title;
    }

    public void setExperts_Title(String Experts_Title) {
        this.Experts_Title = Experts_Title;
    }

    public String getExperts_Areasexpertise() {
        return Experts_Areasexpertise;
    }

    public void setExperts_Areasexpertise(String Experts_Areasexpertise) {
        this.Experts_Areasexpertise = Experts_Areasexpertise;
    }

    public String getExperts_PersonalProfile() {
        return Experts_PersonalProfile;
    }

    public void setExperts_PersonalProfile(String Experts_PersonalProfile) {
        this.Experts_PersonalProfile = Experts_PersonalProfile;
    }

    public String getReviewsCount() {
        return ReviewsCount;
    }

    public void setReviewsCount(String reviewsCount) {
        ReviewsCount = reviewsCount;
    }

    public String getFocusCount() {
        return FocusCount;
    }

    public void setFocusCount(String focusCount) {
        FocusCount = focusCount;
    }

    public String getIsFocus() {
        return IsFocus;
    }

    public void setIsFocus(String isFocus) {
        IsFocus = isFocus;
    }

    /**
     * Arguments follow field-declaration order. Each is stored as given, with no null or format
     * check.
     */
    public ExpertsEndity(String experts_ID, String experts_UserName, String experts_OrganizationNames, String experts_ImgPath, String experts_Department, String experts_Title, String experts_Areasexpertise, String experts_PersonalProfile, String reviewsCount, String focusCount, String isFocus) {
        Experts_ID = experts_ID;
        Experts_UserName = experts_UserName;
        Experts_OrganizationNames = experts_OrganizationNames;
        Experts_ImgPath = experts_ImgPath;
        Experts_Department = experts_Department;
        Experts_Title = experts_Title;
        Experts_Areasexpertise = experts_Areasexpertise;
        Experts_PersonalProfile = experts_PersonalProfile;
        ReviewsCount = reviewsCount;
        FocusCount = focusCount;
        IsFocus = isFocus;
    }

    /**
     * Labels the output "ExpertsList" and prints all eleven fields in declaration order. A null
     * field prints as "null".
     */
    @Override
    public String toString() {
        return "ExpertsList [Experts_ID=" + Experts_ID + ", Experts_UserName=" + Experts_UserName + ", Experts_OrganizationNames=" + Experts_OrganizationNames + ", Experts_ImgPath=" + Experts_ImgPath + ", Experts_Department=" + Experts_Department + ", Experts_Title=" + Experts_Title + ", Experts_Areasexpertise=" + Experts_Areasexpertise + ", Experts_PersonalProfile=" + Experts_PersonalProfile + ", ReviewsCount=" + ReviewsCount + ", FocusCount=" + FocusCount + ", IsFocus=" + IsFocus + "]";
    }

    /**
     * Every field starts null. The object is filled through the setters.
     */
    public ExpertsEndity() {
    }
}
