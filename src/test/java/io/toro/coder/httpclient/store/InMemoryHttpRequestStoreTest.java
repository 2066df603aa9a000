package io.toro.coder.httpclient.store;

import static org.junit.jupiter.api.Assertions.*;

import io.toro.coder.httpclient.TestRealm;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.group.RequestGroup;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class InMemoryHttpRequestStoreTest {

    @Test
    void requestsAndGroupsAreSavedFoundListedAndDeleted() throws Exception {
        TestRealm.install();
        HttpRequestStore store = new InMemoryHttpRequestStore();
        HttpRequest request = store.createRequest();
        assertNotEquals(request.getId(), store.createRequest().getId());
        request.setName("users");
        request.setUrl("http://a");
        store.saveRequest(request);
        request.setUrl("http://edited");
        store.temporarySave(request);

        assertEquals("http://a", store.findRequest("users").get().getUrl());
        assertEquals("http://edited", store.findTemporaryRequest("users").get().getUrl());
        assertEquals(Optional.empty(), store.findTemporaryRequest("other"));
        assertEquals(1, store.getRequests().size());
        HttpRequest copy = store.cloneRequest(request);
        assertNotEquals(request.getId(), copy.getId());
        assertEquals(request.getUrl(), copy.getUrl());
        store.deleteRequest("users");
        assertEquals(Optional.empty(), store.findRequest("users"));
        assertEquals(List.of(), store.getRequests());

        RequestGroup group = store.createGroup();
        group.setName("admin");
        store.saveGroup(group);
        assertEquals(Optional.of(group), store.findGroup("admin"));
        assertEquals(List.of(group), store.getGroups());
        store.deleteGroup(group);
        assertEquals(Optional.empty(), store.findGroup("admin"));
    }
}
