/*
 * Serializable delivery line with a product code, name and quantity; the quantity reads as 0 if it
 * was never filled.
 */
package com.telvolia.myhyapp.entity;

import java.io.Serializable;

public class DeliveryDetail implements Serializable {
    private String ProductCode;
    private String ProductName;
    private int Quantity;

    public String getProductCode() {
        return ProductCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public int getQuantity() {
        return Quantity;
    }
}
