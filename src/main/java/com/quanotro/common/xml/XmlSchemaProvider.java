package com.quanotro.common.xml;

import java.util.Collection;
import java.util.Collections;

import javax.xml.namespace.QName;

/**
 * Source of the schemas from which an SDO helper context is built, see
 * {@link com.quanotro.common.xml.sdo.HelperContextFactory}.
 *
 * @param <E> the exception the provider throws when it can not supply its schemas
 */
public interface XmlSchemaProvider<E extends Exception> {

    /**
     * Returns the version of the schemas. A helper context built for one version is reused as long
     * as the provider reports the same version.
     *
     * @return the version of the schemas
     * @throws E when the version can not be determined
     */
    String getSchemasVersion() throws E;

    /**
     * @return the schemas with their version
     * @throws E when the schemas can not be supplied
     */
    XmlSchemaList getSchemas() throws E;

    /**
     * Names the types that are to be dropped from an existing helper context before the schemas
     * are loaded into it, so that they are defined again from {@link #getSchemas()}. When this is
     * empty, the schemas form the complete set and a new context is built from them.
     *
     * @return the names of the types to redefine; empty by default
     */
    default Collection<QName> deleted() {
        // With this default, a provider that does not override it always has a new context built
        // from its complete schemas, and no existing context is changed in place.
        return Collections.emptyList();
    }

    /**
     * Tells whether the provider is to be asked only when no context has been built yet. A lazy
     * provider is not asked for its version on every request, so a loaded context stays in use.
     *
     * @return true for a lazy provider
     */
    boolean isLazy();

    /**
     * Tells whether only the static types, those of the schemas that name the Java package of
     * their generated classes, are to be loaded.
     *
     * @return true to load only the static types
     */
    boolean onlyStaticTypes();
}
