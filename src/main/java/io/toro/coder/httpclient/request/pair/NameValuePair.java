/*
 * Observable name/value entry used for path, query, header, form, cookie and auth parameters, with
 * an enabled flag and a value kind of TEXT or FILE. Each setter fires a property-change event, and
 * getPropertyValue/setPropertyValue give name-keyed access to the same properties through the P_
 * constants, deferring unknown names to the parent. Name, pair type and value type are never null,
 * a null description is stored as an empty string, and value alone may be null.
 */
package io.toro.coder.httpclient.request.pair;

import io.toro.coder.core.databind.model.PropertyObservable;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class NameValuePair extends PropertyObservable {

	public static final String P_NAME = "name";
	public static final String P_VALUE = "value";
	public static final String P_DESCRIPTION = "description";
	public static final String P_PAIR_TYPE = "pairType";
	public static final String P_VALUE_TYPE = "valueType";
	public static final String P_ENABLED = "enabled";
	
	public enum PairType {
		PATH,
		QUERY,
		HEADER,
		FORM,
		COOKIE,
		HEADER_AUTH;
	}

	public enum ValueType {
		TEXT,
		FILE;
	}	
		
	private String name;
	private String value;
	private String description;
	private PairType pairType;
	private ValueType valueType;
	private boolean enabled;
	
	/**
	 * Every pair starts enabled; a null description becomes an empty string, while value is stored
	 * as given, null included.
	 */
	public NameValuePair(String name, String value, String description, PairType pairType, ValueType valueType) {
		this.name = Objects.requireNonNull(name, "null name");
		this.value = value;
		this.description = StringUtils.defaultString(description);
		this.pairType = Objects.requireNonNull(pairType, "null pairType");
		this.valueType = Objects.requireNonNull(valueType, "null valueType");
		this.enabled = true;
	}
	
	public NameValuePair(String name, String value, PairType pairType, ValueType valueType) {
		this(name, value, "", pairType, valueType);
	}

	public NameValuePair(String name, String value, PairType pairType) {
		this(name, value, "", pairType, ValueType.TEXT);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		firePropertyChange(P_NAME, this.name, this.name = Objects.requireNonNull(name, "null name"));
	}

	public String getValue() {
		return value;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		firePropertyChange(P_DESCRIPTION, this.description, this.description = StringUtils.defaultString(description));
	}
	
	/**
	 * Unlike the other setters, value accepts null; the old value is saved first so the event
	 * still carries it after assignment.
	 */
	public void setValue(String value) {
		String oldValue = this.value;
		this.value = value;
		firePropertyChange(P_VALUE, oldValue, value);
	}

	public PairType getPairType() {
		return pairType;
	}
	
	public void setPairType(PairType pairType) {
		firePropertyChange(P_PAIR_TYPE, this.pairType, this.pairType = Objects.requireNonNull(pairType, "null pairType"));		
	}
	
	public ValueType getValueType() {
		return valueType;
	}
	
	public void setValueType(ValueType valueType) {
		firePropertyChange(P_VALUE_TYPE, this.valueType, this.valueType = Objects.requireNonNull(valueType, "null valueType"));		
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		// Keeps the previous flag before assigning, so listeners receive both the old and new
		// states.
		Boolean oldEnabled = this.enabled;
		this.enabled = enabled;
		firePropertyChange(P_ENABLED, oldEnabled, enabled);
	}
	
	@Override
	public Object getPropertyValue(String propertyName) {
		switch (propertyName) {
		case P_NAME:
			return name;
		case P_VALUE:
			return value;
		case P_PAIR_TYPE:
			return pairType;
		case P_VALUE_TYPE:
			return valueType;
		case P_DESCRIPTION:
			return description;
		case P_ENABLED:
			return enabled;
		default:
			return super.getPropertyValue(propertyName);
		}
	}
	
	@Override
	public boolean setPropertyValue(String propertyName, Object value) {
		switch (propertyName) {
		case P_NAME:
			setName((String) value);
			return true;
		case P_VALUE:
			setValue((String) value);
			return true;
		case P_PAIR_TYPE:
			setPairType((PairType) value);
			return true;
		case P_VALUE_TYPE:
			setValueType((ValueType) value);
			return true;
		case P_DESCRIPTION:
			setDescription((String) value);
			return true;
		case P_ENABLED:
			setEnabled((Boolean) value);
			return true;
		default:
			return super.setPropertyValue(propertyName, value);
		}		
	}

	/**
	 * Builds the copy with the three-argument constructor and then setters, so it gets the same
	 * description, enabled state and value type. Those setters fire change events on the new
	 * object.
	 */
	@Override
	public NameValuePair clone() {
		NameValuePair pair = new NameValuePair(name, value, pairType);
		pair.setDescription(description);
		pair.setEnabled(enabled);
		pair.setValueType(valueType);
		return pair;
	}
	
	@Override
	public String toString() {
		// Description is left out of this text even though equals compares it.
		return new StringBuilder("NameValuePair [")
			.append("name=").append(name)
			.append(", value=").append(value)
			.append(", pairType=").append(pairType)
			.append(", valueType=").append(valueType)
			.append(", enabled=").append(enabled)
			.append("]")
		.toString();
	}
		
	/**
	 * Enabled is left out here and in equals, so two pairs that differ only in enabled state are
	 * equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((pairType == null) ? 0 : pairType.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		result = prime * result + ((valueType == null) ? 0 : valueType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NameValuePair other = (NameValuePair) obj;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (pairType != other.pairType)
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		if (valueType != other.valueType)
			return false;
		return true;
	}	
}
