package com.torsanor.util.appserver;

/**
 * Execution outside any application server, for example by a command line tool. The tool marks the
 * JVM for it by setting the initial context factory system property to {@link #getTypeName()}; a
 * JVM that shows no application server runs this way too. No datasources are managed here.
 */
public class LocalExecution extends AppServerType {
    /**
     * This text is both the value a tool sets in the initial context factory property and the
     * server name, so a change affects both.
     */
    public static final String NAME = "LocalExecution";

    /**
     * The type name of local execution, which is also its application server name.
     *
     * @return the type name
     */
    public static String getTypeName() {
        return NAME;
    }

    @Override
    public String getAppServerName() {
        // The server name is the type name, so code matching either one sees the same text.
        return getTypeName();
    }
}
