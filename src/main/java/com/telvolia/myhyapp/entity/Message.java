package com.telvolia.myhyapp.entity;

/**
 * Read-only message record; MessageAdapter shows it as unread only when IsRead is "N".
 */
public class Message {
    private int MsgID;
    private String KeyValue;
    private String SenderRealName;
    private String Content;
    private String SendTime;
    private String IsRead;

    public int getMsgID() {
        return MsgID;
    }

    public String getKeyValue() {
        return KeyValue;
    }

    public String getSenderRealName() {
        return SenderRealName;
    }

    public String getContent() {
        return Content;
    }

    public String getSendTime() {
        return SendTime;
    }

    public String getIsRead() {
        return IsRead;
    }
}
