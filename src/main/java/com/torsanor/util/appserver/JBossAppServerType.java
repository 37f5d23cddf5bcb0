package com.torsanor.util.appserver;

import java.util.Locale;

/**
 * JBoss application server. Datasources are deployed on JBoss outside the hub, so the hub neither
 * adds nor removes them; JBoss binds them, like its JMS factories, under the "java:/" namespace.
 */
public class JBossAppServerType extends AppServerType {
    public static final String NAME = "JBoss";

    @Override
    public String getAppServerName() {
        return NAME;
    }

    /**
     * The datasource name in lower case under the "java:/" namespace, for example
     * "java:/quanotro-cmx_ors-ds".
     */
    @Override
    public String getDataSourceJndiName(String databaseId) {
        // Lower-casing with a fixed locale keeps the name the same on every JVM; under a Turkish
        // default locale "I" would become a dotless "ı".
        return "java:/" + getDataSourceName(databaseId).toLowerCase(Locale.ENGLISH);
    }
}
