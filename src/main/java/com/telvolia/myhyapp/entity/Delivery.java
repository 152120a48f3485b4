/*
 * Serializable delivery sheet that links supplier and client by id and by name and holds its line
 * items. Only ID and State have setters, so those are the only fields callers can change after
 * loading.
 */
package com.telvolia.myhyapp.entity;

import java.io.Serializable;
import java.util.List;

public class Delivery implements Serializable {
    private int ID;
    private String SheetCode;
    private int Supplier;
    private int Client;
    private String SupplierName;
    private String ClientName;
    private int State;
    /**
     * Serializing a Delivery also writes this list, which works because DeliveryDetail is
     * Serializable.
     */
    private List<DeliveryDetail> Items;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getSheetCode() {
        return SheetCode;
    }

    public int getSupplier() {
        return Supplier;
    }

    public int getClient() {
        return Client;
    }

    public String getSupplierName() {
        return SupplierName;
    }

    public String getClientName() {
        return ClientName;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public List<DeliveryDetail> getItems() {
        return Items;
    }
}
