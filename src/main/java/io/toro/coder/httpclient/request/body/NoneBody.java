/*
 * Request body with no content: it adds no headers and reports its type as NONE.
 */
package io.toro.coder.httpclient.request.body;

import io.toro.coder.httpclient.request.pair.NameValuePair;

import java.util.Collections;
import java.util.List;

public class NoneBody extends AbstractHttpBody {

    @Override
    public List<NameValuePair> getHeaders() {
        // Empty list, so a body-less request gets no extra headers.
        return Collections.emptyList();
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.NONE;
    }
}
