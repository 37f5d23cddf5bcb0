/*
 * Supplies the hub's private key through a PKIUtil implementation chosen once, when the class is
 * initialized. Class initialization copies each application property whose key starts with the
 * provider prefix into a property section of its own. It then loads the class named by the
 * provider class key, falling back to the default implementation name, through a class loader over
 * the pkiutils directory under the home directory. All instances share that static implementation
 * and a static capability list seeded with VALIDATE_IDENTITY.
 */
package com.quanotro.sam.authn;

import com.torsanor.util.AppProperties;
import com.quanotro.common.util.ConfigUtil;
import com.quanotro.sam.CertificateProvider;
import com.quanotro.sam.security.certificate.PKIUtil;
import com.quanotro.sam.security.certificate.PKIUtilDefaultImpl;

import java.io.File;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CertificateProviderImpl implements CertificateProvider {

    private static final String HUB_USER = "hub";

    /**
     * Relative to CMX_HOME and joined with File.separator, so on Unix the loader directory is the
     * home value followed by "/lib/pkiutils".
     */
    private static final String DEFAULT_PROVIDER_LOCATION = "lib" + File.separator + "pkiutils";

    private static final Logger LOG = Logger.getLogger(CertificateProviderImpl.class);

    /**
     * Assigned in the second static block before loadPKIImpl reads it, so loadPKIImpl depends on
     * running after that assignment.
     */
    private static AppProperties certificateProviderSection = null;

    private static final String CERTIFICATE_PROVIDER_EXTN_PREFIX = "com.valmeto.mdm.security.certificate.provider";

    private static final String CERTIFICATE_PROVIDER_EXTN_SUFFIX = ".class";

    // certificate provider class property. For example
    // com.valmeto.mdm.security.certificate.provider.class=com.quanotro.sam.security.certificate.PKIUtilDefaultImpl
    private static final String CERTIFICATE_PROVIDER_EXTN_CLASS = CERTIFICATE_PROVIDER_EXTN_PREFIX
            + CERTIFICATE_PROVIDER_EXTN_SUFFIX;

    private static final String DEFAULT_PKI_UTIL_IMPL_CLASS = "com.quanotro.sam.security.certificate.PKIUtilDefaultImpl";

    /**
     * Set in a static block placed above the one that calls loadPKIImpl, and Java runs static
     * initializers in textual order, so the home path is known when the class loader is built.
     */
    private static final String CMX_HOME;

    static {
        CMX_HOME = AppProperties.getInstance().getProperty("cmx.home");
    }

    /**
     * Shared by all instances and returned as is by getCapabilties.
     */
    private static List<String> capabities = new ArrayList<String>();

    static {
        capabities.add("VALIDATE_IDENTITY");
        // Add a new Appproperties section for cert provider
        AppProperties.createAppPropertiesSection(CERTIFICATE_PROVIDER_EXTN_CLASS);
        Map<String, String> certificateProviderProp = new HashMap<String, String>();
        Enumeration<String> keys = (Enumeration<String>) AppProperties.getInstance().keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            // startsWith matches any key beginning with the prefix, so both the ".class" key and
            // any other key sharing the prefix are copied.
            if (key.startsWith(CERTIFICATE_PROVIDER_EXTN_PREFIX))
                certificateProviderProp.put(key, AppProperties.getInstance().getProperty(key));
        }
        certificateProviderSection = AppProperties.getInstance(CERTIFICATE_PROVIDER_EXTN_CLASS);
        try {
            // If adding is interrupted, the error is logged and the section lacks the copied keys,
            // so loadPKIImpl falls back to DEFAULT_PKI_UTIL_IMPL_CLASS.
            certificateProviderSection.addProperties(certificateProviderProp);
        }
        catch (InterruptedException e1) {
            LOG.error("Error loading certificate provider properties from cmxserver.properties. Loading default property."
                    + e1.getMessage());
        }
        loadPKIImpl();
    }

    /**
     * Instantiates the configured class through its no-argument constructor; on any of the caught
     * load errors the error is logged and pkiUtilImpl keeps the null it had.
     */
    private static void loadPKIImpl() {
        ClassLoader initClassLoader = ConfigUtil.initClassLoader(CMX_HOME + File.separator
                + DEFAULT_PROVIDER_LOCATION);
        String pkiUtilClass = certificateProviderSection.getProperty(CERTIFICATE_PROVIDER_EXTN_CLASS,
                DEFAULT_PKI_UTIL_IMPL_CLASS);
        try {
            pkiUtilImpl = (PKIUtil) initClassLoader.loadClass(pkiUtilClass).newInstance();
            // Only the default implementation is given the home directory; other implementations
            // get no setup here.
            if (pkiUtilImpl instanceof PKIUtilDefaultImpl) {
                PKIUtilDefaultImpl pki = (PKIUtilDefaultImpl) pkiUtilImpl;
                pki.setCmxHome(CMX_HOME);
            }
        }
        catch (ClassNotFoundException | InstantiationException | IllegalAccessException | SecurityException
                | IllegalArgumentException e) {
            LOG.error("Could not load pkiUtils mapping." + e.getLocalizedMessage());
        }
    }

    /**
     * Declared without an initializer below the static blocks, so the value assigned during
     * loadPKIImpl is not overwritten when this declaration is reached.
     */
    private static PKIUtil pkiUtilImpl;

    public static PKIUtil getPkiUtilImpl() {
        return pkiUtilImpl;
    }

    @Override
    public PrivateKey getHubPrivateKey() {

        // Fetches the key for the fixed user name "hub" from the shared implementation.
        return getPkiUtilImpl().getPrivateKey(HUB_USER);
    }

    public List<String> getCapabilties() {
        return capabities;
    }

    public boolean hasCapability(String capability) {
        // Exact, case-sensitive match through List.contains.
        return getCapabilties().contains(capability);
    }

}
