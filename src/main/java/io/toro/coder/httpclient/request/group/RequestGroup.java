package io.toro.coder.httpclient.request.group;

import io.toro.coder.core.databind.model.Model;

import java.util.Objects;

/**
 * A named group of requests; a request's groupId holds the group's id.
 */
public class RequestGroup extends Model {

	public static final String P_NAME = "name";

	private final String id;
	private String name = "";

	public RequestGroup(String id) {
		this.id = Objects.requireNonNull(id, "null id");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		firePropertyChange(P_NAME, oldName, name);
	}
}
