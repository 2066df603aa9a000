package io.toro.coder.httpclient.request.body;

import io.toro.coder.httpclient.request.pair.NameValuePair;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The content of the file at filePath, sent as it is.
 */
public class BinaryBody extends AbstractHttpBody {

	public static final String P_FILE_PATH = "filePath";

	private String filePath = "";

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		String oldFilePath = this.filePath;
		this.filePath = filePath;
		firePropertyChange(P_FILE_PATH, oldFilePath, filePath);
	}

	@Override
	public List<NameValuePair> getHeaders() {
		return Collections.singletonList(new NameValuePair("Content-Type",
				"application/octet-stream", NameValuePair.PairType.HEADER));
	}

	@Override
	public BodyType getBodyType() {
		return BodyType.BINARY;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(filePath);
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass() && Objects.equals(filePath, ((BinaryBody) obj).filePath);
	}
}
