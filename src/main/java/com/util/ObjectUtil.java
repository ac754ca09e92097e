/*
 * Round-trips objects through Java serialization and Base64 text, using the DEFAULT flag on both
 * sides. A failed write yields an empty string, which getObject reads back as null. Text that
 * cannot be decoded throws instead.
 */
package com.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把可序列化的对象转成 base64 文本保存在设置里，并从文本读回。
 */
public class ObjectUtil {

    /**
     * 对象为 null 或不可序列化时返回 ""。
     */
    public static String getBASE64String(Object object) {
        if (object == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing flushes the stream's buffered block data into bos; reading the bytes before
            // this could give a truncated stream.
            oos.close();
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 空文本返回 null；文本损坏时抛出 IllegalStateException，调用方据此删除该键。
     */
    public static Object getObject(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            // Any decode, stream or class failure comes out as this one unchecked exception, with
            // the cause kept.
            throw new IllegalStateException(e);
        }
    }
}
