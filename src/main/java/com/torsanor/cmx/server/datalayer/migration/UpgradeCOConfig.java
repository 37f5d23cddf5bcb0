package com.torsanor.cmx.server.datalayer.migration;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/** Upgrades COs configuration.
 */
public interface UpgradeCOConfig {

    /** Upgrades given CO's document configuration.
     * @param document original document, CO config.
     * @return upgraded document.
     * @throws XPathExpressionException XPath expression failure.
     */
    Document upgrade(Document document) throws XPathExpressionException;

    /** Provides version which it will upgrade from.
     * @return version to upgrade
     */
    int versionToUpgrade();

    /** Provides version of CO config after execution of this upgrade.
     * @return version after upgrade
     */
    int upgradedVersion();

    /** Provide <tt>true</tt> if this config should be upgraded by this upgrade.
     * @return <tt>true</tt> if this upgrade supports current version.
     */
    boolean shouldUpgrade(int currentVersion);
}
