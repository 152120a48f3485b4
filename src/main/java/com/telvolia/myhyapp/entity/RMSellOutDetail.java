/*
 * Serializable read-only line of a sell-out sheet, holding product name and code, quantity and
 * points; the two int fields stay 0 unless something outside this class sets them.
 */
package com.telvolia.myhyapp.entity;

import java.io.Serializable;

public class RMSellOutDetail implements Serializable {
    private String ProductName;
    private String ProductCode;
    private int Quantity;
    private int Points;

    public String getProductName() {
        return ProductName;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public int getQuantity() {
        return Quantity;
    }

    public int getPoints() {
        return Points;
    }
}
