/*
 * Wraps one named private SharedPreferences file with typed getters and setters. Objects are
 * stored by Java-serializing them, Base64-encoding the bytes, and saving the text as a string, and
 * getObjectValue reverses those steps. Every write uses commit, so it finishes synchronously
 * before the call returns.
 */
package com.telvolia.mcslibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

public class SharePreferenceUtil {
    private final SharedPreferences sp;

    public SharePreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return sp.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public int getIntValue(String key) {
        return sp.getInt(key, 0);
    }

    public void setIntValue(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    /** 取出以文本保存的可序列化对象，没有时为 null */
    public Object getObjectValue(String key) {
        // An empty stored string is treated the same as a missing key.
        String text = sp.getString(key, "");
        if (text.equals("")) return null;
        // Any failure, whether bad Base64, a stream that isn't a serialized object, or an unknown
        // class, returns null, the same result as a missing key.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The value must be Serializable; otherwise the writer's exception is rethrown wrapped in a
     * RuntimeException and nothing is saved.
     */
    public void setObjectValue(String key, Object value) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The stream is closed before the buffer is read, so every serialized byte has been
            // flushed into bos.
            try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
                out.writeObject(value);
            }
            setStringValue(key, Base64.getEncoder().encodeToString(bos.toByteArray()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }
}
