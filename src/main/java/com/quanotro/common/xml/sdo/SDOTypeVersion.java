package com.quanotro.common.xml.sdo;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;

/**
 * The version of the schemas whose types a helper context holds. It is kept as a property of
 * the context when the context is loaded, see {@link HelperContextFactory}, so that a request
 * built against other schemas can be told apart.
 */
public class SDOTypeVersion {

    /**
     * The class name is the property key, so the version sits apart from the context's other
     * properties.
     */
    private static final String VERSION_PROPERTY = SDOTypeVersion.class.getName();

    private final SDOHelperContext helperContext;

    /**
     * @param helperContext the helper context
     */
    public SDOTypeVersion(SDOHelperContext helperContext) {
        this.helperContext = helperContext;
    }

    /**
     * @return the version of the schemas loaded into the context; empty when none was recorded
     */
    public String getVersion() {
        Object version = helperContext.getProperty(VERSION_PROPERTY);
        // With no version recorded, e.g. on a context not loaded through HelperContextFactory, the
        // result is "" rather than null.
        return version != null ? version.toString() : "";
    }

    /**
     * Records the version of the schemas loaded into the context.
     *
     * @param version the version of the schemas
     */
    public void setVersion(String version) {
        helperContext.setProperty(VERSION_PROPERTY, version);
    }
}
