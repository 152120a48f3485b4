/*
 * Serializable read-only record of one sell-out sheet: its code, sale date, member name and
 * mobile, plus its RMSellOutDetail lines. The class has only getters, with no constructor or
 * setter, so nothing here assigns the fields.
 */
package com.telvolia.myhyapp.entity;

import java.io.Serializable;
import java.util.List;

public class RMSellOut implements Serializable {
    private String SheetCode;
    private String SellDate;
    private String MemberName;
    private String MemberMobile;
    private List<RMSellOutDetail> Items;

    public String getSheetCode() {
        return SheetCode;
    }

    public String getSellDate() {
        return SellDate;
    }

    public String getMemberName() {
        return MemberName;
    }

    public String getMemberMobile() {
        return MemberMobile;
    }

    public List<RMSellOutDetail> getItems() {
        return Items;
    }
}
