package com.garnevo.marveltsumtsum;

public class RHelper {
	/**
	 * Maps "R.type.name" to an int field of com.garnevo.marveltsumtsumGL.R$type. Any lookup failure
	 * is rethrown as a RuntimeException naming the key.
	 */
	public static int get(String key) {
		if ( !key.startsWith("R.")) {
			throw new RuntimeException("key: " + key);
		}
		try {
			// For example, "R.drawable.icon" gives class name R$drawable and field name icon.
			String rclass = key.substring(0,
					key.lastIndexOf(".")).replaceAll("\\.", "\\$");
			String fieldname = key.substring(key.lastIndexOf(".") + 1);
			Class<?> clazz = Class.forName("com.garnevo.marveltsumtsumGL."
					+ rclass);
			return clazz.getField(fieldname).getInt(null);
		} catch (Exception e) {
			throw new RuntimeException("key: " + key, e);
		}
	}
}
