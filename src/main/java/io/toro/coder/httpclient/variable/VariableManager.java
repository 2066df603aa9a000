/*
 * Declares how variable references are found in a string, substituted or looked up in a given
 * context, failing with VariableNotFoundException when unresolvable.
 */
package io.toro.coder.httpclient.variable;

import java.util.Map;
import java.util.Set;

public interface VariableManager {

    public Set<String> getVariableNames(String string);

    public String replaceVariables(VariableContext context, String string) throws VariableNotFoundException;

    public String getVariableValue(VariableContext context, String variableName) throws VariableNotFoundException;

    public Map<String, String> getVariables();

}
