/*
 * Serializable client record with an id, names, type, contact details and a warehouse list. It can
 * only be serialized in full if each WareHouse in the list is Serializable too.
 */
package com.telvolia.myhyapp.entity;

import java.io.Serializable;
import java.util.List;

public class CMClient implements Serializable {
    private int ID;
    private String FullName;
    private String ShortName;
    private int ClientType;
    private String TeleNum;
    private String Address;
    private List<WareHouse> WareHouses;

    public int getID() {
        return ID;
    }

    public String getShortName() {
        return ShortName;
    }

    public int getClientType() {
        return ClientType;
    }

    public List<WareHouse> getWareHouses() {
        return WareHouses;
    }
}
