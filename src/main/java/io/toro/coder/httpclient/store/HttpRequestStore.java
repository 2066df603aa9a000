/*
 * Declares a store for HTTP requests and request groups, each created, saved, found by name,
 * deleted and listed; requests also have a temporary save with its own lookup, and lookups return
 * an empty Optional rather than null when nothing matches.
 */
package io.toro.coder.httpclient.store;

import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.group.RequestGroup;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

public interface HttpRequestStore {

    public HttpRequest createRequest();

    public void saveRequest(HttpRequest request) throws IOException;

    public HttpRequest cloneRequest(HttpRequest request);

    /**
     * Paired with findTemporaryRequest, which searches temporary saves separately from
     * findRequest.
     */
    public void temporarySave(HttpRequest request) throws IOException;

    public Optional<HttpRequest> findRequest(String name);

    public Optional<HttpRequest> findTemporaryRequest(String name);

    public void deleteRequest(String name);

    public List<HttpRequest> getRequests();


    public RequestGroup createGroup();

    public void saveGroup(RequestGroup group) throws IOException;

    public Optional<RequestGroup> findGroup(String groupName);

    public void deleteGroup(RequestGroup group);

    public List<RequestGroup> getGroups();

}
