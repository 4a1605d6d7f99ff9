/*
 * Stand-in for the host framework's data objects: the attribute values of a structure.
 */
package com.cyrarix.dob.data;

import com.cyrarix.dob.MetaObject;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.dob.meta.MOStructure;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the values of the attributes that its meta object has.
 */
public abstract class DataObjectImpl {

	private final MetaObject metaObject;

	private final Map<String, Object> values = new LinkedHashMap<>();

	/**
	 * An empty data object of the given type.
	 */
	protected DataObjectImpl(MetaObject metaObject) {
		this.metaObject = metaObject;
	}

	/**
	 * The value of the attribute; null when not set.
	 */
	public Object getAttributeValue(String name) throws NoSuchAttributeException {
		checkAttribute(name);
		return values.get(name);
	}

	/**
	 * Sets the value of the attribute.
	 */
	public void setAttributeValue(String name, Object value) throws NoSuchAttributeException {
		checkAttribute(name);
		values.put(name, value);
	}

	private void checkAttribute(String name) throws NoSuchAttributeException {
		((MOStructure) metaObject).getAttribute(name);
	}

	@Override
	public String toString() {
		return metaObject.getName() + values;
	}
}
