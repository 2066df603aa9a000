/*
 * Checked exception raised when a variable name cannot be resolved, keeping that name for callers
 * and building a readable message, optionally naming the target property.
 */
package io.toro.coder.httpclient.variable;

import org.apache.commons.lang3.StringUtils;

public class VariableNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String variableName;

    public VariableNotFoundException(String variableName) {
        super(new StringBuilder("No variable with name '")
                .append(variableName)
                .append("' found")
                .toString());
        this.variableName = variableName;
    }

    /**
     * The property name is capitalized for the message, so "url" appears as 'Url';
     * StringUtils.capitalize passes null through, giving the text "null".
     */
    public VariableNotFoundException(String variableName, String targetPropertyName) {
        super(String.format("No variable with name '%s' found for property '%s'", variableName,
                StringUtils.capitalize(targetPropertyName)));
        this.variableName = variableName;
    }

    public String getVariableName() {
        return this.variableName;
    }
}
