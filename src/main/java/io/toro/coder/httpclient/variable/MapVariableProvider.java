package io.toro.coder.httpclient.variable;

import java.util.Collections;
import java.util.Map;

/**
 * Provides the user's variables from a map, whatever the context.
 */
public class MapVariableProvider implements VariableProvider {

    private final Map<String, String> variables;

    public MapVariableProvider(Map<String, String> variables) {
        this.variables = variables;
    }

    @Override
    public boolean canProvide(VariableContext context, String variableName) {
        return variables.containsKey(variableName);
    }

    @Override
    public String getValue(VariableContext context, String variableName) {
        return variables.get(variableName);
    }

    @Override
    public Map<String, String> getVariables() {
        return Collections.unmodifiableMap(variables);
    }
}
