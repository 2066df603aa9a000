/*
 * Answers whether it can resolve a named variable in a context, then returns that value.
 */
package io.toro.coder.httpclient.variable;

import java.util.Map;

public interface VariableProvider {

    public boolean canProvide(VariableContext context, String variableName);

    public String getValue(VariableContext context, String variableName);

    public Map<String, String> getVariables();

}
