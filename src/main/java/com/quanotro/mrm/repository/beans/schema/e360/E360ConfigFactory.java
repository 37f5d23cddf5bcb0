/*
 * Keeps one shared config handler per type name, filled once when the class loads, and resolves
 * names to them. Each key is the handler's getTypeName, so a later registration with the same name
 * would replace an earlier one. A name that was not registered falls back to a new RawXml when the
 * server property lists it as a custom component, and otherwise to null.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.util.HubServerPropertyAccessor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class E360ConfigFactory {

    private static final Map<String, E360Config> CONFIGS = new HashMap<>();

    static {
        register(new Application());
        register(new ComponentContainer("ContainerCoView"));
        register(new DaaSProviders());
        register(new ExternalLink());
        register(new GetOneHop());
        register(new GetRelated());
        register(new RawXml("TaskManager"));
        register(new MatchMerge());
        register(new RootCo());
        register(new RawXml("SearchBeforeCreate"));
        register(new RawXml("TaskInbox"));
        register(new XrefSystems());
        register(new ComponentContainer("StartPage"));
        register(new ComponentContainer("ExtraPages"));
        register(new RawXml("ChartsComponent"));
        register(new RawXml("NetworkGraph"));
        register(new RawXml("NetworkSettings"));
        register(new RawXml("HierarchySettings"));
        register(new RawXml("HierarchyWidget"));
    }

    private static void register(E360Config config) {
        CONFIGS.put(config.getTypeName(), config);
    }

    public static <R> E360Config<R> get(final String typeName) {
        E360Config c = CONFIGS.get(typeName);
        if (c == null) {
            // The fallback RawXml is created on every call and never stored in CONFIGS.
            return isCustomComponents(typeName) ? (E360Config<R>) new RawXml(typeName) : null;
        } else {
            return c;
        }
    }

    private static boolean isCustomComponents(String typeName) {
        // Exact, case-sensitive match against the property's array.
        return Arrays.asList(HubServerPropertyAccessor.getInstance().getE360CustomComponents()).contains(typeName);
    }
}
