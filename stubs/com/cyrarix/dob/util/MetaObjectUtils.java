/*
 * Stand-in for the host framework's data objects: helpers for meta objects.
 */
package com.cyrarix.dob.util;

import com.cyrarix.dob.MetaObject;
import com.cyrarix.dob.meta.MOStructure;

/**
 * Helpers for meta objects.
 */
public class MetaObjectUtils {

	/**
	 * The attribute names of a structure; none for other meta objects.
	 */
	public static String[] getAttributeNames(MetaObject metaObject) {
		return metaObject instanceof MOStructure ? ((MOStructure) metaObject).getAttributeNames() : new String[0];
	}
}
