/*
 * Null and emptiness checks for objects, lists and maps, plus Java serialization of an object to
 * and from a byte array. Serialization failures are logged and reported as null rather than
 * thrown.
 */
package com.miui.video.framework.utils;

import com.miui.video.framework.log.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

/**
 * 实体类工具.<br>
 * 1.实体类的判空处理，比如判空，比如Map和List<br>
 *
 */
public class EntityUtils {

    public static boolean isNull(Object entity) {
        return entity == null;
    }
    
    /**
     * Returns true when the array itself is null or any element is null; an empty argument list
     * returns false.
     */
    public static boolean isNullOr(Object... entity) {
		if (entity != null) {
			for (Object object : entity) {
				if (isNull(object)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}
    
    public static boolean isNotNull(Object entity) {
        return !isNull(entity);
    }

    public static boolean isEmpty(List<?> entity) {
        return isNull(entity) || entity.isEmpty();
    }

    public static boolean isNotEmpty(List<?> entity) {
        return !isEmpty(entity);
    }

    /**
     * Checks that position is a valid index; for a list of size 3, positions 0 to 2 pass and 3
     * fails.
     */
    public static boolean isNotEmpty(List<?> entity, int position) {
        return !isEmpty(entity) && position >= 0 && position < entity.size();
    }

    public static boolean isEmpty(Map<?, ?> entity) {
        return isNull(entity) || entity.isEmpty();
    }
    
    /**
     * The object graph must be Serializable. Otherwise writeObject throws
     * NotSerializableException, an IOException, which is logged and gives null. The stream is
     * closed before toByteArray so buffered bytes are included.
     */
    public static byte[] serializable(Object entity){
		if (entity != null) {
			 ByteArrayOutputStream bos = null;
		        try {
		            bos = new ByteArrayOutputStream();
		            ObjectOutputStream oos = new ObjectOutputStream(bos);
		            oos.writeObject(entity);
		            oos.flush();
		            oos.close();
		            return bos.toByteArray();
		        } catch (IOException e) {
		        	LogUtils.catchException(LogUtils.TAG, e);
		        	return null;
		        }
		}
		return null;
	}
    
    /**
     * Null or zero-length input returns null without reading. Any failure, including an unknown
     * class, is logged and also returns null, so null cannot be told apart from a stored null.
     */
    public static Object unserializable(byte[] bytes){
    	Object obj = null;
    	if (bytes != null&&bytes.length!=0) {
    		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
    		try {
    			ObjectInputStream ois = new ObjectInputStream(bis);
    			obj = ois.readObject();
    		} catch (Exception e) {
    			LogUtils.catchException(LogUtils.TAG, e);
    		}
		}
		return obj;
	}
}
