/*
 * Wraps the infrastructure XML configuration and exposes its search cluster and index settings as
 * bean state kept in step with a JAXB element. loadConfig adopts a parsed root element, fills in
 * default index settings from a JSON template when none are stored, and wraps any cluster element
 * in an ESCluster child. The setters write each change to both the field and the element.
 * generateConfig serialises that element through the inherited machinery, using one JAXB context
 * shared by all instances.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.jaxb.infrastructureconfig.ESClusterElement;
import com.torsanor.cmx.server.datalayer.jaxb.infrastructureconfig.InfrastructureConfigurationElement;
import com.torsanor.cmx.server.datalayer.jaxb.infrastructureconfig.ObjectFactory;
import com.torsanor.util.AppPropertyAcccessor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.valmeto.search.JsonUtils;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Collection;
import java.util.Collections;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfrastructureConfig
    extends XmlConfig<InfrastructureConfigurationElement>
{
    private static final long serialVersionUID = 1L;

    private static final String[] GLOBAL_UID = new String[] {"CO CS Configs", "InfrastructureConfiguration"};

    private InfrastructureConfigurationElement infrastructureConfigurationElement = new InfrastructureConfigurationElement();
    /**
     * Supplies the default index-settings JSON that is read when the stored configuration has
     * none.
     */
    JsonUtils jsonUtils  = new JsonUtils();

    private ESCluster esCluster;
    private String esIndexSettings;

    private static final Logger LOGGER = LoggerFactory.getLogger(InfrastructureConfig.class);

    /**
     * Built once at class load; a failure surfaces as an IllegalStateException during class
     * initialisation, so no instance can be created.
     */
    public static final transient JAXBContext JAXB_CONTEXT;

    static {
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(ObjectFactory.class);
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    public InfrastructureConfig()
    {
        super("INFRASTRUCTURE", JAXB_CONTEXT);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository)
    {
        // Fixed two-part path, independent of the repository argument.
        return GLOBAL_UID;
    }

    @Override
    public Collection<Object> getChildObjects()
    {
        // At most one child, the cluster, so callers iterating children see nothing until a
        // cluster is set.
        return esCluster != null ? Collections.singletonList((Object)esCluster) : Collections.emptyList();
    }

    @Override
    public void loadConfig(InfrastructureConfigurationElement rootElement)
    {
        if (rootElement != null) {
            this.infrastructureConfigurationElement = rootElement;
            ESClusterElement cluster = rootElement.getEsCluster();
            String settings = rootElement.getEsIndexSettings();
            // Only absent settings trigger the defaults; any non-null stored value is kept
            // unchanged.
            if(settings == null) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode rootNode = mapper.readTree(jsonUtils.loadSettings());
                    // Application properties override the defaults, and the result is written back
                    // to the element and regenerated so the stored XML holds it too; on any
                    // failure the error is logged and settings stays null.
                    settings = setSystemSettings(rootNode).toString();
                    rootElement.setEsIndexSettings(settings);
                    generateConfig();
                } catch (Exception e) {
                    LOGGER.error("Exception while reading default index settings: " + e);
                }
            }
            // Runs even when loading the defaults failed, in which case the field and the element
            // both end up null.
            setESIndexSettings(settings);
            if (cluster != null) {
                ESCluster esCluster = new ESCluster();
                esCluster.setParent(this);
                esCluster.setDataObject(cluster);
                // Replaces any earlier cluster and detaches it, so reloading does not leave an old
                // child still pointing at this config.
                setESCluster(esCluster);
            } else {
                setESCluster(null);
            }
        } else {
            // A fresh empty element is installed so later setters and generateConfig have an
            // element to write to.
            this.infrastructureConfigurationElement = new InfrastructureConfigurationElement();
        }
    }

    /**
     * Assumes the parsed JSON root is an object; any other node fails the cast, which loadConfig
     * catches. Each property is applied only when set and is stored as a text value, so a refresh
     * interval property of 30 becomes "30s".
     */
    private JsonNode setSystemSettings(JsonNode node) {
        AppPropertyAcccessor app = AppPropertyAcccessor.getInstance();
        if(app.getNumberOfShards() != null) {
            ((ObjectNode) node).replace("number_of_shards", new TextNode(app.getNumberOfShards()));
        }
        if(app.getNumberOfReplicas() != null) {
            ((ObjectNode) node).replace("number_of_replicas", new TextNode(app.getNumberOfReplicas()));
        }
        if(app.getESIndxRfrshIntrvl() != null) {
            ((ObjectNode) node).replace("refresh_interval", new TextNode(app.getESIndxRfrshIntrvl()+"s"));
        }
        return node;
    }

    @Override
    protected String getSchemaPath()
    {
        return "/xsd/infrastructure-configuration.xsd";
    }

    @Override
    public void generateConfig() throws DataAccessException
    {
        // Wraps the current element as the JAXB root and hands it to the inherited overload, so
        // the output reflects whatever setters ran beforehand.
        generateConfig(new ObjectFactory().createInfrastructureConfiguration(infrastructureConfigurationElement));
    }

    public ESCluster getEsCluster()
    {
        return esCluster;
    }

    public void setESCluster(ESCluster esCluster)
    {
        // Detaches the old cluster first, so it no longer names this config as its parent and the
        // element drops it; passing null stops here and leaves no cluster.
        if (this.esCluster != null) {
            this.esCluster.setParent(null);
            this.esCluster = null;
            infrastructureConfigurationElement.setEsCluster(null);
        }
        if (esCluster != null) {
            esCluster.setParent(this);
            this.esCluster = esCluster;
            infrastructureConfigurationElement.setEsCluster(esCluster.getDataObject());
        }
    }

    public String getESIndexSettings() {
        return esIndexSettings;
    }

    public void setESIndexSettings(String esIndexSettings) {
        // Written through to the element so generateConfig serialises the same value.
        this.esIndexSettings = esIndexSettings;
        infrastructureConfigurationElement.setEsIndexSettings(esIndexSettings);
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository)
    {
        return QuanotroObjectType.INFRASTRUCTURE_CONFIGURATION;
    }
}
