/*
 * Wraps a PropertyChangeSupport whose source is this object: subclasses announce property changes
 * through firePropertyChange, and outside code subscribes or unsubscribes with the listener
 * methods. A listener that is added twice is called twice.
 */
package io.toro.coder.core.databind.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A bean that reports changes of its properties to its listeners.
 */
public class Model {

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * No event reaches listeners when oldValue and newValue are equal and not null, so setters may
	 * fire on every call without sending empty changes.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Passes on an event of another model unchanged, its source included.
	 */
	protected void firePropertyChange(PropertyChangeEvent event) {
		changeSupport.firePropertyChange(event);
	}
}
