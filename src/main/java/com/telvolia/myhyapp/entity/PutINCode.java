/*
 * Mutable record with public fields for a product code, a submit flag and a result text.
 */
package com.telvolia.myhyapp.entity;

public class PutINCode {
    public String ProductCode;
    public boolean IsSubmit;
    /**
     * The result starts as "" rather than null.
     */
    public String Result = "";
}
