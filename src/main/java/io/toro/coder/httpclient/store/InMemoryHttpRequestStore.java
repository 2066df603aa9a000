package io.toro.coder.httpclient.store;

import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.group.RequestGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Keeps requests by name, and groups by id, in memory for the life of the program.
 */
public class InMemoryHttpRequestStore implements HttpRequestStore {

    private final Map<String, HttpRequest> requests = new LinkedHashMap<>();
    private final Map<String, HttpRequest> temporaryRequests = new LinkedHashMap<>();
    private final Map<String, RequestGroup> groups = new LinkedHashMap<>();

    @Override
    public HttpRequest createRequest() {
        return new HttpRequest(UUID.randomUUID().toString());
    }

    /**
     * Keeps a clone, so later edits of the request don't change what was saved.
     */
    @Override
    public void saveRequest(HttpRequest request) {
        requests.put(request.getName(), request.clone());
    }

    @Override
    public HttpRequest cloneRequest(HttpRequest request) {
        HttpRequest clone = request.clone();
        clone.setId(UUID.randomUUID().toString());
        return clone;
    }

    @Override
    public void temporarySave(HttpRequest request) {
        temporaryRequests.put(request.getName(), request.clone());
    }

    @Override
    public Optional<HttpRequest> findRequest(String name) {
        return Optional.ofNullable(requests.get(name));
    }

    @Override
    public Optional<HttpRequest> findTemporaryRequest(String name) {
        return Optional.ofNullable(temporaryRequests.get(name));
    }

    @Override
    public void deleteRequest(String name) {
        requests.remove(name);
    }

    @Override
    public List<HttpRequest> getRequests() {
        return new ArrayList<>(requests.values());
    }

    @Override
    public RequestGroup createGroup() {
        return new RequestGroup(UUID.randomUUID().toString());
    }

    @Override
    public void saveGroup(RequestGroup group) {
        groups.put(group.getId(), group);
    }

    @Override
    public Optional<RequestGroup> findGroup(String groupName) {
        return groups.values().stream().filter(group -> group.getName().equals(groupName)).findFirst();
    }

    @Override
    public void deleteGroup(RequestGroup group) {
        groups.remove(group.getId());
    }

    @Override
    public List<RequestGroup> getGroups() {
        return new ArrayList<>(groups.values());
    }
}
