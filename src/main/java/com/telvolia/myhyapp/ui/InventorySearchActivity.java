package com.telvolia.myhyapp.ui;

public class InventorySearchActivity extends android.app.Activity {
}
