package com.nordetix.mirrorgrid.mirror.util;

import java.lang.reflect.Field;

/**
 * Looks up resource ids by name.
 */
public class CommonUtil {

	/**
	 * The id of resource name of the given type (such as "xml" or "drawable") in packageName's R
	 * class; 0 when there is none.
	 */
	public static int getCompentID(String packageName, String type, String name) {
		try {
			Class<?> cls = Class.forName(packageName + ".R$" + type);
			Field field = cls.getField(name);
			return field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
