/*
 * Read-only inventory-check line for a product. It holds book and actual counts in paired _T and
 * _P fields with matching packing names, and the Difference value is stored as given, not worked
 * out from the other fields.
 */
package com.telvolia.myhyapp.entity;

public class CheckInventoryDetail {
    private String ProductName;
    private int BookQuantity_T;
    private int BookQuantity_P;
    private int ActCheckQuantity_T;
    private int ActCheckQuantity_P;
    private String PackingName_T;
    private String PackingName_P;
    private int Difference;

    public String getProductName() {
        return ProductName;
    }

    public int getBookQuantity_T() {
        return BookQuantity_T;
    }

    public int getBookQuantity_P() {
        return BookQuantity_P;
    }

    public int getActCheckQuantity_T() {
        return ActCheckQuantity_T;
    }

    public int getActCheckQuantity_P() {
        return ActCheckQuantity_P;
    }

    public String getPackingName_T() {
        return PackingName_T;
    }

    public String getPackingName_P() {
        return PackingName_P;
    }

    public int getDifference() {
        return Difference;
    }
}
