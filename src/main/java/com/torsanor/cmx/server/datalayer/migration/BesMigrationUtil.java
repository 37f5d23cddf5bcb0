/*
 * Brings the repository's stored configuration rows up to date in one static pass.
 * migrateBesIfRequired first deletes three outdated CO/CS config types with plain JDBC. It then
 * loads the COMPOSITE_OBJECTS XML, runs it through the version-ordered UPGRADES chain when its
 * version is below CO_LATEST_VERSION, and writes it back. The same COConfig then feeds the
 * TRANSFORMATIONS upgrade together with the CO_VIEWS config, and finally component instances typed
 * GlobalConfigurations are renamed. XPath failures in either XML upgrade are logged and the later
 * steps still run, while an SQL failure in the delete step ends the whole method.
 */
package com.torsanor.cmx.server.datalayer.migration;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaFromSqlStatement;
import com.quanotro.common.xml.dom.DOMPrettyPrinter;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/***
 * This will update the COConfiguration data object based on the version present
 */
public class BesMigrationUtil {

    private static final Logger LOG = Logger.getLogger(BesMigrationUtil.class);

    /**
     * Sorting by versionToUpgrade in ascending order puts the upgrades in chain order, whatever
     * order they are listed in. The loop in upgrade relies on that order, and so does
     * CO_LATEST_VERSION, which reads the last element. This field must stay declared above
     * CO_LATEST_VERSION, because static fields initialize in text order.
     */
    private static final List<UpgradeCOConfig> UPGRADES = Stream.of(
            new UpgradeCOConfigToV1(),
            new UpgradeCOConfigFor_10_4())
            .sorted(Comparator.comparing(UpgradeCOConfigBase::versionToUpgrade, Integer::compare))
            .collect(Collectors.toList());

	/** Provides the latest version of CO Configuration.
	 */
    public static int CO_LATEST_VERSION = UPGRADES.get(UPGRADES.size()-1).upgradedVersion();

    private BesMigrationUtil() {
        //instance cannot be created for this class
    }

    /**
     * True while the stored version is below the upgradedVersion of the last upgrade, so a config
     * already at the latest version is left untouched.
     */
    static boolean shouldUpgradeCoConfig(COConfig coConfig) {
        return coConfig.getVersion() < CO_LATEST_VERSION;
    }

    /**
     * Walks the sorted upgrades and runs each one whose shouldUpgrade accepts the running version,
     * then moves the running version to that upgrade's upgradedVersion. The next upgrade is
     * therefore checked against the result of the previous one. Example with an upgrade from 0 to
     * 1 and one from 1 to 2: a config at 0 runs both, and one at 1 runs only the second. The
     * caller serializes the same Document it passed in. Returns whether any upgrade ran.
     */
    private static boolean upgrade(int currentVersion, Document document) throws XPathExpressionException {
        boolean upgraded = false;
        for (UpgradeCOConfig upgrade : UPGRADES) {
            if (upgrade.shouldUpgrade(currentVersion)) {
                upgrade.upgrade(document);
                currentVersion = upgrade.upgradedVersion();
                upgraded = true;
            }
        }
        return upgraded;
    }

    /**
     * The steps run in a fixed order: delete, CO upgrade, TRANSFORMATIONS upgrade, then component
     * rename. The CO step must come before TRANSFORMATIONS because the coConfig built there is
     * handed to UpgradeTransformationsConfigToV1.
     */
    public static void migrateBesIfRequired(ConnectionData connectionData) throws DataAccessException {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        LOG.info(String.format("Removing outdated CO/CS configs ('COMPOSITE_SERVICES', 'REST_SERVICES', 'CUSTOM_JAVA_CLASSES') from %s ...", connectionData.getDatabaseId()));
        // try-with-resources closes the statement and the connection even when executeUpdate
        // fails. A SQLException is rethrown as DataAccessException, so nothing after this block
        // runs.
        try (Connection connection = connectionData.getDatabaseConnection();
             Statement statement = connection.createStatement()) {
            int n = statement.executeUpdate(" DELETE FROM C_REPOS_CO_CS_CONFIG " +
                    " WHERE CONFIG_TYPE IN ('COMPOSITE_SERVICES', 'REST_SERVICES', 'CUSTOM_JAVA_CLASSES')");
            LOG.info(n + " rows deleted.");
        } catch (SQLException e) {
            throw new DataAccessException(e, e.getMessage());
        }

        //Upgrading the COConfiguration data object based on the version present
        ReposCoCsConfigDataObject coConfigDataObject = dataAccessManager.loadDataObject(
                DataObjectType.CO_CS_CONFIG, new QueryCriteriaFromSqlStatement("SELECT * FROM C_REPOS_CO_CS_CONFIG WHERE CONFIG_TYPE='COMPOSITE_OBJECTS'"));
        // Created even when no COMPOSITE_OBJECTS row exists, so the transformations upgrade below
        // always receives a COConfig, which is empty in that case.
        COConfig coConfig   = new COConfig();
        if (coConfigDataObject != null) {
            coConfig.setDataObject(coConfigDataObject);
            if (shouldUpgradeCoConfig(coConfig)) {
                LOG.info("Database '" + connectionData.getDatabaseName() + "' requires update for CO Configuration.");
                try {
                    Document document = DOMUtil.createDocument(coConfigDataObject.getData());
                    // Nothing is written back when no upgrade in the chain accepted the stored
                    // version.
                    if (upgrade(coConfig.getVersion(), document)) {
                        String s = DOMPrettyPrinter.writeToString(document, false, true);
                        // getBytes without a charset encodes with the platform default charset.
                        coConfigDataObject.setData(s.getBytes());
                        dataAccessManager.commit(coConfigDataObject);
                        LOG.info("CO Configuration for database '" + connectionData.getDatabaseName() + "' was updated.");
                    }
                } catch (XPathExpressionException e) {
                    // Logged rather than rethrown, so the transformations and component-instance
                    // steps still run.
                    LOG.error("Can't update CO Configuration for database '" + connectionData.getDatabaseName() + "': " + e.getMessage(), e);
                }
            }
        }

        // Upgrade the TRANSFORMATIONS configuration while its version is still 0.
        
        ReposCoCsConfigDataObject transformationConfigDataObject = dataAccessManager.loadDataObject(DataObjectType.CO_CS_CONFIG, 
                new QueryCriteriaFromSqlStatement("SELECT * FROM C_REPOS_CO_CS_CONFIG WHERE CONFIG_TYPE='TRANSFORMATIONS'"));
        if (transformationConfigDataObject != null) {
            TransformationConfig trConfig = new TransformationConfig();
            trConfig.setDataObject(transformationConfigDataObject);
            // Only version 0 is upgraded; a row at any other version is skipped.
            if (trConfig.getVersion() == 0) {
                LOG.info("Database '" + connectionData.getDatabaseName() + "' requires update for Transformation Configuration.");
                ReposCoCsConfigDataObject viewConfigDataObject = dataAccessManager.loadDataObject(DataObjectType.CO_CS_CONFIG, 
                        new QueryCriteriaFromSqlStatement("SELECT * FROM C_REPOS_CO_CS_CONFIG WHERE CONFIG_TYPE='CO_VIEWS'"));
                // When no CO_VIEWS row exists, the upgrade gets an empty ViewConfig instead of
                // null.
                ViewConfig viewConfig = new ViewConfig();
                if (viewConfigDataObject != null) {
                    viewConfig.setDataObject(viewConfigDataObject);
                }
                try {
                    Document document = DOMUtil.createDocument(transformationConfigDataObject.getData());
                    // Unlike the CO chain, here the returned Document is the one that gets
                    // serialized.
                    document = new UpgradeTransformationsConfigToV1(coConfig, viewConfig).upgrade(document);
                    String s = DOMPrettyPrinter.writeToString(document, false, true);
                    transformationConfigDataObject.setData(s.getBytes());
                    dataAccessManager.commit(transformationConfigDataObject);
                    LOG.info("TRANSFORMATIONS Configuration for database '" + connectionData.getDatabaseName() + "' was updated.");
                } catch (XPathExpressionException e) {
                    LOG.error("Can't update TRANSFORMATIONS Configuration for database '" + connectionData.getDatabaseName() + "': " + e.getMessage(), e);
                }
            }
        }
        
        // Change the type name of 'GlobalConfigurations' component instances to 'TaskManager'.

        List<ReposComponentInstanceDataObject> componentInstanceDataObjects = dataAccessManager.loadDataObjects(DataObjectType.COMPONENT_INSTANCE, 
                new QueryCriteriaFromSqlStatement("SELECT * FROM C_REPOS_COMPONENT_INSTANCE WHERE TYPE_NAME='GlobalConfigurations'"));
        // Each renamed instance is committed on its own; a null or empty result leaves nothing to
        // do.
        if (componentInstanceDataObjects != null) {
            for (ReposComponentInstanceDataObject componentInstanceDataObject : componentInstanceDataObjects) {
                componentInstanceDataObject.setTypeName("TaskManager");
                dataAccessManager.commit(componentInstanceDataObject);
            }
        }
        
    }
}
