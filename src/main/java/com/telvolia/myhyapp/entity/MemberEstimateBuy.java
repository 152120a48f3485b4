/*
 * Read-only record pairing a member's name and mobile with a next-buy day kept as text.
 */
package com.telvolia.myhyapp.entity;

public class MemberEstimateBuy {
    private String MemberName;
    private String Mobile;
    private String NextBuyDay;

    public String getMemberName() {
        return MemberName;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getNextBuyDay() {
        return NextBuyDay;
    }
}
