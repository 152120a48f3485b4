/*
 * Serializable member profile with contact details, birthday, registration data, points and last
 * active date, all dates kept as plain strings. TeleNum and ReferrerMobile have setters only.
 * RegistRetailerName, MemberPoints and LastActiveDate have getters only, and the other fields have
 * both.
 */
package com.telvolia.myhyapp.entity;

import java.io.Serializable;

public class Member implements Serializable {
    private int ID;
    private String Name;
    private String Mobile;
    private String Birthday;
    private String TeleNum;
    private String ReferrerMobile;
    private String Address;
    /**
     * Stored as an int rather than a boolean.
     */
    private int IsNewMemberWhenRegister;
    private String RegistRetailerName;
    private int MemberPoints;
    private String LastActiveDate;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public void setTeleNum(String teleNum) {
        TeleNum = teleNum;
    }

    public void setReferrerMobile(String referrerMobile) {
        ReferrerMobile = referrerMobile;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getIsNewMemberWhenRegister() {
        return IsNewMemberWhenRegister;
    }

    public void setIsNewMemberWhenRegister(int isNewMemberWhenRegister) {
        IsNewMemberWhenRegister = isNewMemberWhenRegister;
    }

    public String getRegistRetailerName() {
        return RegistRetailerName;
    }

    public int getMemberPoints() {
        return MemberPoints;
    }

    public String getLastActiveDate() {
        return LastActiveDate;
    }
}
