package com.quanotro.mrm.workflow;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 *  It holds the name of ProcessService Adapter. This name is just used as an ExternalId for any ProcessInstance or
 *  TaskInstance. Names are interned in a shared pool, so equal names can share one object.
 */
public class BpmAdapterName implements Serializable {
    private static final long serialVersionUID = 1;

    private String name;

    /**
     * The pool keeps the first object registered for each name. Later constructor calls with the
     * same name are not stored, so they never replace the pooled instance.
     */
    private static Map<String, BpmAdapterName> allNames = new HashMap<String, BpmAdapterName>();    // used to intern names
    public static final BpmAdapterName QUANOTRO = new BpmAdapterName("QUANOTRO");
    public static final BpmAdapterName ACTIVEVOS = new BpmAdapterName("Informatica ActiveVOS");
    public static final BpmAdapterName BE_ACTIVEVOS = new BpmAdapterName("BE ActiveVOS");

    /**
     * The constructor always returns a new object. Only the first one made for a name enters the
     * pool, so use getBpmAdapterName for a shared instance.
     */
    public BpmAdapterName(String name) {
        this.name = name;
        if (!allNames.containsKey(name)) {
            allNames.put(name, this);
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the pooled BpmAdapterName object for the given name, creating and registering a new one if none exists.
     * Use vs. a "BpmAdapterName(String name)" constructor call to get an object from the pool.
     *
     * @param name BPM Adapter name
     * @return BpmAdapterName  BPM Adapter name object
     */
    public static BpmAdapterName getBpmAdapterName(String name) {
        BpmAdapterName ret = allNames.get(name);
        return (ret == null) ? new BpmAdapterName(name) : ret;
    }


    /**
     * Equality is by name only, so a pooled instance and one made separately with the same name
     * are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (getClass() == other.getClass()) {
            return name.equals(((BpmAdapterName)other).getName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * This returns the pool's live values view, so it reflects later additions and removals.
     */
    public static Collection<BpmAdapterName> getAllBpmAdapterNames() {
        return allNames.values();
    }

    /**
     * Removal only drops the pooled entry. Existing references, including the static constants,
     * stay valid.
     */
    public static void removeAdapter(String name) {
        allNames.remove(name);
    }

    /**
     * After clearing, only QUANOTRO is registered again. ACTIVEVOS and BE_ACTIVEVOS stay out of
     * the pool until they are re-added.
     */
    public static void cleanBpmAdapterNames() {
        allNames.clear();
        allNames.put(QUANOTRO.getName(), QUANOTRO);
    }
}
