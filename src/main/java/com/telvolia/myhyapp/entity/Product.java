/*
 * Read-only product record with id, full name and a points value.
 */
package com.telvolia.myhyapp.entity;

public class Product {
    private int ID;
    private String FullName;
    private int PNTPoints;

    public int getID() {
        return ID;
    }

    public String getFullName() {
        return FullName;
    }

    public int getPNTPoints() {
        return PNTPoints;
    }
}
