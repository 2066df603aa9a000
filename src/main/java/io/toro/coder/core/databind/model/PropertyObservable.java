/*
 * Extends Model so that a parent re-announces its nested models' events. observe and observeModel
 * attach one shared forwarder that re-fires each event unchanged, so listeners see the nested
 * object as the source. getPropertyValue and setPropertyValue give access to properties by name;
 * subclasses override them, and the base class knows no names.
 */
package io.toro.coder.core.databind.model;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;

/**
 * A model whose nested models report their changes to its own listeners, and whose properties can
 * be read and written by name.
 */
public class PropertyObservable extends Model {

	/**
	 * The same instance is handed to every nested model, which lets forwardChanges detach it from
	 * removed elements by equality.
	 */
	private final PropertyChangeListener forwarder = this::firePropertyChange;

	/**
	 * Changes of the list's elements, those added later included, reach this object's listeners.
	 */
	protected void observe(IObservableList<? extends Model> list) {
		forwardChanges(list, forwarder);
	}

	protected void observeModel(Model model) {
		model.addPropertyChangeListener(forwarder);
	}

	/**
	 * Adds the listener to every element of the list and to those added later; removed elements
	 * are let go.
	 */
	public static void forwardChanges(IObservableList<? extends Model> list, PropertyChangeListener listener) {
		// Elements already in the list are hooked first, because the list listener below only sees
		// later diffs.
		list.forEach(element -> element.addPropertyChangeListener(listener));
		list.addListChangeListener(e -> {
			for (ListDiffEntry<? extends Model> entry : e.diff.getDifferences()) {
				if (entry.isAddition()) {
					entry.getElement().addPropertyChangeListener(listener);
				} else {
					entry.getElement().removePropertyChangeListener(listener);
				}
			}
		});
	}

	/**
	 * @return the property's value, or null for a name this object doesn't know
	 */
	public Object getPropertyValue(String propertyName) {
		return null;
	}

	/**
	 * @return whether the property was known and set
	 */
	public boolean setPropertyValue(String propertyName, Object value) {
		return false;
	}
}
