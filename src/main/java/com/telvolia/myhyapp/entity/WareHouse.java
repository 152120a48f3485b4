/*
 * Serializable warehouse record with an ID and a name; only the ID has a getter.
 */
package com.telvolia.myhyapp.entity;

import java.io.Serializable;

public class WareHouse implements Serializable {
    private int ID;
    private String Name;

    public int getID() {
        return ID;
    }
}
