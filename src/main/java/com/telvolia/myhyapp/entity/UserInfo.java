/*
 * Serializable read-only holder of a user name, client ID and type, official city name and an int
 * location-authentication value; only getters exist, so nothing here writes the fields.
 */
package com.telvolia.myhyapp.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String UserName;
    private int ClientID;
    private int ClientType;
    private String OfficialCityName;
    private int LocationAuthentication;

    public String getUserName() {
        return UserName;
    }

    public int getClientID() {
        return ClientID;
    }

    public int getClientType() {
        return ClientType;
    }

    public String getOfficialCityName() {
        return OfficialCityName;
    }

    public int getLocationAuthentication() {
        return LocationAuthentication;
    }
}
