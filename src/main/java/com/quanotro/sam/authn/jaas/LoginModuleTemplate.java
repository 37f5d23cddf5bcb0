/*
 * Reads login module templates from the master database. Each external authentication record whose
 * template indicator is true becomes a template holding its name, description, login module class
 * name and a list of properties built from the record's options. getLoginModuleTemplates drives
 * this with one DataAccessManager shared across all records, handing each record to loadTemplate,
 * and converts data access failures into ReposException. Templates and their properties are
 * serializable holders that only expose getters.
 */
package com.quanotro.sam.authn.jaas;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposExtAuthDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposExtAuthOptionDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.ComparisonOperator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This represents a TEMPLATE for a LoginModule
 */
public class LoginModuleTemplate implements Serializable {

    private static final Logger log = Logger.getLogger(LoginModuleTemplate.class);

    private String name;

    private String description;

    private String loginModuleClassName;

    private List properties;

    /**
     * Retrieve all Login Module templates defined in the databases
     * 
     * @return the list of templates
     * @throws ReposException if something gets wrong
     */
    public static List getLoginModuleTemplates() throws ReposException {

        try {
            List loginModuleTemplates = new ArrayList();

            ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection();
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // Loads every EXT_AUTH record and filters in memory; if no record is a template, the
            // result is an empty list.
            List extAuthList = dataAccessManager.loadDataObjects(DataObjectType.EXT_AUTH);
            for (Iterator it = extAuthList.iterator(); it.hasNext();) {
                ReposExtAuthDataObject extAuth = (ReposExtAuthDataObject) it.next();
                // Records whose indicator BooleanUtil.isTrue does not accept are skipped and load
                // no options.
                if (BooleanUtil.isTrue(extAuth.getTemplateInd())) {
                    loginModuleTemplates.add(loadTemplate(dataAccessManager, extAuth));
                }
            }

            return loginModuleTemplates;
        }
        catch (DataAccessException e) {
            // A failure while connecting or loading any record aborts the whole call, so no
            // partial list is returned.
            throw new ReposException(e, "Couldn't load Login Template", log);
        }

    }

    /**
     * This method load a login module from the database
     * 
     * @param dataAccessManager the data access manager object used for the database
     * @param extAuth data object that represents a login module
     * @return the login module template
     * @throws DataAccessException if something gets wrong
     */
    private static LoginModuleTemplate loadTemplate(DataAccessManager dataAccessManager, ReposExtAuthDataObject extAuth)
            throws DataAccessException {
        String name = extAuth.getName();
        String description = extAuth.getDescription();
        String loginModuleClassName = extAuth.getJaasLoginModule();
        // Only this exact stored name is rewritten, to the JndiLoginModule in this package; every
        // other class name is kept as stored.
        if (loginModuleClassName.equals("com.quanotro.common.security.JndiLoginModule")) {
            loginModuleClassName = "com.quanotro.sam.authn.jaas.JndiLoginModule";
        }

        List properties = new ArrayList();
        // Options are selected where ROWID_EXT_AUTH equals this record's primary key, so a record
        // without options gets an empty property list.
        List extAuthOptions = dataAccessManager.loadDataObjects(DataObjectType.EXT_AUTH_OPTION,
                new QueryCriteriaSimple("ROWID_EXT_AUTH", ComparisonOperator.EQUALS,
                        extAuth.getPrimaryKey()));
        for (Iterator it = extAuthOptions.iterator(); it.hasNext();) {
            ReposExtAuthOptionDataObject extAuthOption = (ReposExtAuthOptionDataObject) it.next();
            // The option's stored value becomes the property's default value.
            properties.add(new Property(extAuthOption.getName(), extAuthOption.getDescription(), extAuthOption
                    .getValue()));
        }

        return new LoginModuleTemplate(name, description, loginModuleClassName, properties);
    }

    /**
     * Keeps the given list itself, so later changes to it show through getProperties.
     */
    public LoginModuleTemplate(String name, String description, String loginModuleClassName, List properties) {
        this.name = name;
        this.description = description;
        this.loginModuleClassName = loginModuleClassName;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLoginModuleClassName() {
        return loginModuleClassName;
    }

    public List getProperties() {
        return properties;
    }

    /**
     * Holds the name, description and default value of one option of a template.
     */
    public static class Property implements Serializable {

        String name;

        String description;

        /**
         * Taken from the option's stored value in loadTemplate.
         */
        String defaultValue;


        public Property(String name, String description, String defaultValue) {
            this.name = name;
            this.description = description;
            this.defaultValue = defaultValue;
        }


        public String getName() {
            return name;
        }


        public String getDescription() {
            return description;
        }


        public String getDefaultValue() {
            return defaultValue;
        }

    }

}
