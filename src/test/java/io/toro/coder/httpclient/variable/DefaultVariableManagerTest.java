/*
 * Tests DefaultVariableManager over two map-backed providers: name extraction, lookup precedence,
 * substitution and the unknown-variable error.
 */
package io.toro.coder.httpclient.variable;

import static org.junit.jupiter.api.Assertions.*;

import io.toro.coder.httpclient.TestRealm;
import io.toro.coder.httpclient.request.HttpRequest;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DefaultVariableManagerTest {

    @Test
    void providersAreAskedInOrderAndAMissingVariableNamesTheProperty() throws Exception {
        TestRealm.install();
        // Both providers define "host"; the first listed wins, so "host" is "a" and "port" comes
        // from the second.
        VariableManager manager = new DefaultVariableManager(List.of(new MapVariableProvider(Map.of("host", "a")),
                new MapVariableProvider(Map.of("host", "b", "port", "8$0"))));
        VariableContext context = VariableContext.newContext(new HttpRequest("r1")).propertyName(HttpRequest.P_URL).build();

        // The repeated "host" appears once in the returned set.
        assertEquals(Set.of("host", "port"), manager.getVariableNames("{{host}}:{{port}}/{{host}}"));
        assertEquals("a", manager.getVariableValue(context, "host"));
        // "8$0" shows that a dollar sign in a value is copied into the result unchanged.
        assertEquals("http://a:8$0/a", manager.replaceVariables(context, "http://{{host}}:{{port}}/{{host}}"));
        // The merged map keeps the first provider's "host".
        assertEquals(Map.of("host", "a", "port", "8$0"), manager.getVariables());

        VariableNotFoundException missing = assertThrows(VariableNotFoundException.class,
                () -> manager.replaceVariables(context, "{{nope}}"));
        assertEquals("nope", missing.getVariableName());
        // The message must quote the property the context was built for.
        assertTrue(missing.getMessage().contains("'Url'"), missing.getMessage());
    }
}
