/*
 * Stand-in for the host framework's data objects: a structure type.
 */
package com.cyrarix.dob.meta;

import com.cyrarix.dob.ex.NoSuchAttributeException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A structure type whose attributes are added one by one.
 */
public class MOStructureImpl implements MOStructure {

	private final String name;

	private final Map<String, MOAttribute> attributes = new LinkedHashMap<>();

	/**
	 * An empty structure of the given name.
	 */
	public MOStructureImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Adds the attribute, replacing one of the same name.
	 */
	public void addAttribute(MOAttribute attribute) {
		attributes.put(attribute.getName(), attribute);
	}

	@Override
	public String[] getAttributeNames() {
		return attributes.keySet().toArray(new String[0]);
	}

	@Override
	public MOAttribute getAttribute(String attributeName) throws NoSuchAttributeException {
		MOAttribute attribute = attributes.get(attributeName);
		if (attribute == null) {
			throw new NoSuchAttributeException("No attribute " + attributeName + " in " + name);
		}
		return attribute;
	}
}
