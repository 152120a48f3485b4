/*
 * Sheet record that exposes its code and supplier name; ID has no accessor.
 */
package com.telvolia.myhyapp.entity;

public class PutIn {
    private int ID;
    private String SheetCode;
    private String SupplierName;

    public String getSheetCode() {
        return SheetCode;
    }

    public String getSupplierName() {
        return SupplierName;
    }
}
