package io.toro.coder.httpclient.variable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks its providers in order; a variable is written {{name}}.
 */
public class DefaultVariableManager implements VariableManager {

    private static final Pattern VARIABLE = Pattern.compile("\\{\\{(.+?)\\}\\}");

    private final List<VariableProvider> providers;

    public DefaultVariableManager(List<VariableProvider> providers) {
        this.providers = new ArrayList<>(providers);
    }

    @Override
    public Set<String> getVariableNames(String string) {
        Set<String> names = new LinkedHashSet<>();
        Matcher matcher = VARIABLE.matcher(string);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        return names;
    }

    /**
     * A null string stays null.
     */
    @Override
    public String replaceVariables(VariableContext context, String string) throws VariableNotFoundException {
        if (string == null) {
            return null;
        }
        Matcher matcher = VARIABLE.matcher(string);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(getVariableValue(context, matcher.group(1))));
        }
        return matcher.appendTail(result).toString();
    }

    @Override
    public String getVariableValue(VariableContext context, String variableName) throws VariableNotFoundException {
        for (VariableProvider provider : providers) {
            if (provider.canProvide(context, variableName)) {
                return provider.getValue(context, variableName);
            }
        }
        throw new VariableNotFoundException(variableName, context.getPropertyName());
    }

    /**
     * Where two providers hold a name, the earlier one's value is kept, as getVariableValue gives it.
     */
    @Override
    public Map<String, String> getVariables() {
        Map<String, String> variables = new LinkedHashMap<>();
        for (VariableProvider provider : providers) {
            provider.getVariables().forEach(variables::putIfAbsent);
        }
        return variables;
    }
}
