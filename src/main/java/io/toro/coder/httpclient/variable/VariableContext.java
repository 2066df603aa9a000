/*
 * Carries the request, the object being resolved within it, and the property name into variable
 * lookups as one immutable value whose constructor rejects null for any of the three. The nested
 * builder starts from a request, lets callers override the element and set the property name, and
 * builds the value.
 */
package io.toro.coder.httpclient.variable;

import io.toro.coder.httpclient.request.HttpRequest;

import java.util.Objects;

public final class VariableContext {

    private final HttpRequest httpRequest;

    private final Object element;

    private final String propertyName;

    public VariableContext(HttpRequest httpRequest, Object element, String propertyName) {
        this.httpRequest = Objects.requireNonNull(httpRequest, "null httpRequest");
        this.element = Objects.requireNonNull(element, "null element");
        this.propertyName = Objects.requireNonNull(propertyName, "null propertyName");
    }

    public HttpRequest getHttpRequest() {
        return this.httpRequest;
    }

    public Object getElement() {
        return this.element;
    }

    public String getPropertyName() {
        return this.propertyName;
    }

    public static VariableContextBuilder newContext(HttpRequest httpRequest) {
        return new VariableContextBuilder(httpRequest);
    }

    public static class VariableContextBuilder {

        private HttpRequest httpRequest;

        private Object element;

        private String propertyName;

        public VariableContextBuilder(HttpRequest httpRequest) {
            this.httpRequest = httpRequest;
            // The element defaults to the request itself, so a caller resolving a request-level
            // property can skip element(...).
            this.element = httpRequest;
        }

        public VariableContextBuilder element(Object element) {
            this.element = element;
            return this;
        }

        /**
         * No default is set here, so build() throws NullPointerException unless this is called
         * with a non-null name.
         */
        public VariableContextBuilder propertyName(String propertyName)  {
            this.propertyName = propertyName;
            return this;
        }

        /**
         * All null checks happen here through the constructor, not in the builder's setters.
         */
        public VariableContext build() {
            return new VariableContext(httpRequest, element, propertyName);
        }
    }
}
