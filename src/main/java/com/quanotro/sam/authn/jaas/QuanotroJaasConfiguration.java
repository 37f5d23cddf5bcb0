/*
 * Serves the JAAS login entries for MRM_LOGIN from the repository's JAAS_LOGIN_MODULE providers
 * and passes lookups for any other name to the JVM-wide configuration. Each enabled provider
 * becomes one SUFFICIENT entry. A single instance is created lazily through a holder class, and
 * initialize refreshes it. Until a refresh succeeds, MRM_LOGIN maps to an empty entry array.
 */
package com.quanotro.sam.authn.jaas;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider;
import com.quanotro.common.SipRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

import org.apache.log4j.Logger;

/**
 * JAAS configuration that supplies the login modules configured in the repository for the QuanotroLogin
 * application and delegates other names to the default configuration.
 */
public class QuanotroJaasConfiguration extends Configuration {

    public static final String MRM_LOGIN = "QuanotroLogin";

    /**
     * The instance is built when SingletonHolder is first touched by initialize or getInstance,
     * and JVM class initialization runs that construction once.
     */
    private static class SingletonHolder {

        private static QuanotroJaasConfiguration configuration = new QuanotroJaasConfiguration();

    }

    private static final Logger LOG = Logger.getLogger(QuanotroJaasConfiguration.class);

    /**
     * Replaced as a whole at the end of initializeLoginModules, so a refresh that fails partway
     * leaves the previous array in place.
     */
    private AppConfigurationEntry[] mrmLoginEntries = new AppConfigurationEntry[0];

    public static void initialize() {
        LOG.info("Initializing " + QuanotroJaasConfiguration.class.getSimpleName());
        SingletonHolder.configuration.refresh();
    }

    public static void destroy() {
        LOG.info("Destroying " + QuanotroJaasConfiguration.class.getSimpleName());
    }

    public static QuanotroJaasConfiguration getInstance() {
        return SingletonHolder.configuration;
    }

    private QuanotroJaasConfiguration() {
    }

    @Override
    public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
        // Only the QuanotroLogin name is served from the repository; other names use the JVM-wide
        // configuration.
        if (MRM_LOGIN.equals(name)) {
            // Returns the held array itself rather than a copy.
            return mrmLoginEntries;
        } else {
            return Configuration.getConfiguration().getAppConfigurationEntry(name);
        }
    }

    @Override
    public void refresh() {
        try {
            initializeLoginModules();
        } catch (Exception e) {
            // Any failure, including a ReposException from reading providers, is rethrown as
            // SIP-18002, which initialize passes on to its caller.
            throw new SipRuntimeException("SIP-18002", e.getMessage(), this, e);
        }
    }

    private void initializeLoginModules() throws ReposException {
        List<ReposSamProvider> loginModulesData = ReposSamProvider.getProviders("JAAS_LOGIN_MODULE");
        List<AppConfigurationEntry> loginEntries = new ArrayList<AppConfigurationEntry>();

        for (ReposSamProvider loginModuleData : loginModulesData) {
            String className = loginModuleData.getFactoryClassName();

            // Check for JndiLoginModule and missing java.naming.factory.initial
            if (className.equals("com.quanotro.sam.authn.jaas.JndiLoginModule")
                    && (!loginModuleData.getProperties().containsKey("java.naming.factory.initial"))) {
                LOG.error("Factory Initial setting missing for JndiLoginModule, disabling");
                continue;
            }

            if (loginModuleData.isEnabled()) {
                @SuppressWarnings("unchecked")
                Map<String, String> properties = loginModuleData.getProperties();
                // With SUFFICIENT, the login ends successfully at the first module that succeeds,
                // and modules are tried in the order getProviders returned them.
                AppConfigurationEntry loginEntry = new AppConfigurationEntry(className,
                        AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT, properties);
                loginEntries.add(loginEntry);
            }
        }
        mrmLoginEntries = loginEntries.toArray(new AppConfigurationEntry[loginEntries.size()]);
    }

}
