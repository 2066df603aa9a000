package io.toro.coder.httpclient.request.body;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.httpclient.request.pair.NameValuePair;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;

/**
 * A multipart/form-data body of FORM pairs; a FILE pair's value is the path of the file to send.
 */
public class FormDataBody extends AbstractHttpBody {

	public static final String P_DATA = "data";

	private final IObservableList<NameValuePair> data = new WritableList<>();

	public FormDataBody() {
		PropertyObservable.forwardChanges(data, this::firePropertyChange);
		// Changed in place, so null is passed as the old value, as for HttpRequest's parameters.
		data.addListChangeListener(e -> {
			firePropertyChange(P_DATA, null, data);
		});
	}

	public IObservableList<NameValuePair> getData() {
		return data;
	}

	@Override
	public List<NameValuePair> getHeaders() {
		// The multipart Content-Type carries a boundary, which the sender sets when it writes the body.
		return Collections.emptyList();
	}

	@Override
	public BodyType getBodyType() {
		return BodyType.FORM_DATA;
	}

	@Override
	public int hashCode() {
		return data.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass() && data.equals(((FormDataBody) obj).data);
	}
}
