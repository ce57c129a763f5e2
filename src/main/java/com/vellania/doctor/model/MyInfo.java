package com.vellania.doctor.model;

import java.io.Serializable;

/**
 * 我的个人信息类
 *
 */
public class MyInfo implements Serializable {

    /**
     * Serializable with no declared serialVersionUID. Adding, removing or renaming any of these
     * eleven fields changes the derived ID, and older serialized copies then fail to load.
     */
    private String Doctor_ID;
    private String Doctor_Gender;
    private String Doctor_ICard;
    private String Doctor_WorkUnits;
    private String Doctor_Department;
    private String Doctor_Position;
    private String Doctor_Title;
    /**
     * Doctor_Number and Doctor_ZipCode are kept as strings, so leading zeros survive. Converting
     * either to a number would turn "012345" into 12345.
     */
    private String Doctor_Number;
    private String Doctor_Address;
    private String Doctor_ZipCode;
    private String Doctor_PersonalProfile;

    public String getDoctor_ID() {
        return Doctor_ID;
    }

    public void setDoctor_ID(String Doctor_ID) {
        this.Doctor_ID = Doctor_ID;
    }

    public String getDoctor_Gender() {
        return Doctor_Gender;
    }

    public void setDoctor_Gender(String Doctor_Gender) {
        this.Doctor_Gender = Doctor_Gender;
    }

    public String getDoctor_ICard() {
        return Doctor_ICard;
    }

    public void setDoctor_ICard(String Doctor_ICard) {
        this.Doctor_ICard = Doctor_ICard;
    }

    public String getDoctor_WorkUnits() {
        return Doctor_WorkUnits;
    }

    public void setDoctor_WorkUnits(String Doctor_WorkUnits) {
        this.Doctor_WorkUnits = Doctor_WorkUnits;
    }

    public String getDoctor_Department() {
        return Doctor_Department;
    }

    public void setDoctor_Department(String Doctor_Department) {
        this.Doctor_Department = Doctor_Department;
    }

    public String getDoctor_Position() {
        return Doctor_Position;
    }

    public void setDoctor_Position(String Doctor_Position) {
        this.Doctor_Position = Doctor_Position;
    }

    public String getDoctor_Title() {
        return Doctor_Title;
    }

    public void setDoctor_Title(String Doctor_Title) {
        this.Doctor_Title = Doctor_Title;
    }

    public String getDoctor_Number() {
        return Doctor_Number;
    }

    public void setDoctor_Number(String Doctor_Number) {
        this.Doctor_Number = Doctor_Number;
    }

    public String getDoctor_Address() {
        return Doctor_Address;
    }

    public void setDoctor_Address(String Doctor_Address) {
        this.Doctor_Address = Doctor_Address;
    }

    public String getDoctor_ZipCode() {
        return Doctor_ZipCode;
    }

    public void setDoctor_ZipCode(String Doctor_ZipCode) {
        this.Doctor_ZipCode = Doctor_ZipCode;
    }

    public String getDoctor_PersonalProfile() {
        return Doctor_PersonalProfile;
    }

    public void setDoctor_PersonalProfile(String Doctor_PersonalProfile) {
        this.Doctor_PersonalProfile = Doctor_PersonalProfile;
    }

    /**
     * Every parameter shares its field's name, so each assignment needs the this. prefix. Without
     * it the parameter is assigned to itself and the field stays null.
     */
    public MyInfo(String Doctor_ID, String Doctor_Gender, String Doctor_ICard, String Doctor_WorkUnits, String Doctor_Department, String Doctor_Position, String Doctor_Title, String Doctor_Number, String Doctor_Address, String Doctor_ZipCode, String Doctor_PersonalProfile) {
        this.Doctor_ID = Doctor_ID;
        this.Doctor_Gender = Doctor_Gender;
        this.Doctor_ICard = Doctor_ICard;
        this.Doctor_WorkUnits = Doctor_WorkUnits;
        this.Doctor_Department = Doctor_Department;
        this.Doctor_Position = Doctor_Position;
        this.Doctor_Title = Doctor_Title;
        this.Doctor_Number = Doctor_Number;
        this.Doctor_Address = Doctor_Address;
        this.Doctor_ZipCode = Doctor_ZipCode;
        this.Doctor_PersonalProfile = Doctor_PersonalProfile;
    }

    /**
     * Prints all eleven fields in declaration order, with null shown as "null".
     */
    @Override
    public String toString() {
        return "MyInfo [Doctor_ID=" + Doctor_ID + ", Doctor_Gender=" + Doctor_Gender + ", Doctor_ICard=" + Doctor_ICard + ", Doctor_WorkUnits=" + Doctor_WorkUnits + ", Doctor_Department=" + Doctor_Department + ", Doctor_Position=" + Doctor_Position + ", Doctor_Title=" + Doctor_Title + ", Doctor_Number=" + Doctor_Number + ", Doctor_Address=" + Doctor_Address + ", Doctor_ZipCode=" + Doctor_ZipCode + ", Doctor_PersonalProfile=" + Doctor_PersonalProfile + "]";
    }

    /**
     * Every field starts null. Values arrive through the setters.
     */
    public MyInfo() {
    }

}
