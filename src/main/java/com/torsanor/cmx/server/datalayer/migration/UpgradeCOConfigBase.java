/*
 * Shared base for CO configuration upgrades. It gives each upgrade an XPath whose namespace
 * context maps the prefixes meta and co to the two configuration namespace URIs. It also decides
 * whether an upgrade applies by comparing the current version with versionToUpgrade.
 */
package com.torsanor.cmx.server.datalayer.migration;

import java.util.Arrays;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

public abstract class UpgradeCOConfigBase implements UpgradeCOConfig {

    private final XPath xPath;

    protected XPath getXPath() {
        return xPath;
    }

    public static final String HTTP_WWW_INFORMATICA_COM_MDM_META_CONFIGURATION = "http://www.valmeto.com/mdm/meta-configuration";
    public static final String HTTP_WWW_INFORMATICA_COM_MDM_CO_CONFIGURATION = "http://www.valmeto.com/mdm/co-configuration";

    public static final String VERSION_NAME = "version";

    @Override
    public abstract Document upgrade(Document document) throws XPathExpressionException;

    @Override
    public abstract int versionToUpgrade();

    @Override
    public abstract int upgradedVersion();

    @Override
    public boolean shouldUpgrade(int currentVersion) {
        // Accepts any version at or below versionToUpgrade; for example, an upgrade from 1 accepts
        // 0 and 1 but not 2. When the caller passes a running version, one pass can apply several
        // upgrades in order.
        return currentVersion <= versionToUpgrade();
    }

    public UpgradeCOConfigBase() {
        // Each instance builds its own XPath in the constructor, so subclasses can call getXPath
        // straight away.
        XPathFactory xPathFactory = XPathFactory.newInstance();
        xPath = xPathFactory.newXPath();
        xPath.setNamespaceContext(new NamespaceContext() {

            @Override
            public String getNamespaceURI(String prefix) {
                if (prefix.equals("meta")) {
                    return HTTP_WWW_INFORMATICA_COM_MDM_META_CONFIGURATION;
                } else if (prefix.equals("co")) {
                    return HTTP_WWW_INFORMATICA_COM_MDM_CO_CONFIGURATION;
                }
                // Any prefix other than meta and co resolves to neither configuration namespace.
                return "";
            }

            @Override
            public String getPrefix(String namespaceURI) {
                if (namespaceURI.equals(HTTP_WWW_INFORMATICA_COM_MDM_META_CONFIGURATION)) {
                    return "meta";
                } else if (namespaceURI.equals(HTTP_WWW_INFORMATICA_COM_MDM_CO_CONFIGURATION)) {
                    return "co";
                }
                // A namespace URI other than the two known ones has no prefix and yields null, and
                // so do the prefix iterators below.
                return null;
            }

            @Override
            public Iterator getPrefixes(String namespaceURI) {
                if (namespaceURI.equals(HTTP_WWW_INFORMATICA_COM_MDM_META_CONFIGURATION)) {
                    return Arrays.asList("meta").iterator();
                } else if (namespaceURI.equals(HTTP_WWW_INFORMATICA_COM_MDM_CO_CONFIGURATION)) {
                    return Arrays.asList("co").iterator();
                }
                return null;
            }
        });
    }
}
