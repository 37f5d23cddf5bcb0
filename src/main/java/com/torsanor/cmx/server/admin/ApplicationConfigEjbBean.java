package com.torsanor.cmx.server.admin;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.config.SystemException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;

/**
 * Bean of the applications the hub serves and of the server-wide switches of their user
 * interface. The applications are the active ones registered in the master database with the ORS
 * databases they are bound to; the switches are hub server settings (cmxserver.properties), off
 * unless set.
 */
@Stateless(name = "ApplicationConfigEjbBean")
public class ApplicationConfigEjbBean extends AbstractSipSessionBean implements ApplicationConfigEjb {

    /** Setting that turns the entity 360 view on. */
    public static final String ENTITY_360_VIEW_ENABLED = "cmx.e360.view.enabled";
    /** Setting that shows the reset password menu. */
    public static final String RESET_PASSWORD_MENU_ENABLED = "cmx.e360.reset_password_menu.enabled";
    /** Setting that turns the data view on. */
    public static final String DATA_VIEW_ENABLED = "cmx.dataview.enabled";
    /** Setting that turns the new match and cross-reference views on. */
    public static final String MATCH_AND_XREF_VIEWS_ENABLED = "cmx.e360.match_xref_view.enabled";
    /** Setting that turns the workflow view on. */
    public static final String WORKFLOW_VIEW_ENABLED = "cmx.e360.workflow_view.enabled";
    /** Setting that holds the timeout of the workflow view. */
    public static final String WORKFLOW_VIEW_TIMEOUT = "cmx.e360.workflow_view.timeout";
    /** Setting that turns the task manager of the data view on. */
    public static final String DATA_VIEW_TASK_MANAGER_ENABLED = "cmx.dataview.taskmanager.enabled";

    /**
     * Returns the active applications bound to at least one ORS the connected user may access,
     * each with those ORS ids.
     */
    @Override
    public List<ApplicationConfigDTO> getApplicationList(ConnectionData connData) throws SystemException {
        // Every failure in here, including the ReposException from the bindings load, reaches the
        // caller as a SystemException.
        try {
            ReposUser user = checkConnectedUser(connData);
            List<ApplicationConfigDTO> applications = new ArrayList<ApplicationConfigDTO>();
            for (Map.Entry<String, List<String>> application : ApplicationBindings.load().entrySet()) {
                List<String> orsIds = new ArrayList<String>();
                for (String orsId : application.getValue()) {
                    // For a user that ReposUser.isBogusUser accepts, every bound ORS is kept
                    // without an access check. Any other user keeps only the databases they may
                    // access.
                    if (ReposUser.isBogusUser(user) || user.canAccessDatabase(ReposDatabase.getDatabaseById(orsId))) {
                        orsIds.add(orsId);
                    }
                }
                // An application with no accessible ORS left is dropped, as is one whose bindings
                // all failed to resolve.
                if (!orsIds.isEmpty()) {
                    ApplicationConfigDTO dto = new ApplicationConfigDTO();
                    dto.setName(application.getKey());
                    // The application name also serves as the display name.
                    dto.setDisplayName(application.getKey());
                    dto.setOrsIds(orsIds);
                    // This is set to true for every listed application.
                    dto.setIddApplication(true);
                    applications.add(dto);
                }
            }
            return applications;
        } catch (Exception e) {
            // The original message and cause are kept in the SystemException.
            throw new SystemException(e.getMessage(), e);
        }
    }

    @Override
    public boolean isEntity360ViewEnabled() {
        return AppProperties.getInstance().getBooleanProperty(ENTITY_360_VIEW_ENABLED);
    }

    @Override
    public boolean isResetPasswordMenuEnabled() {
        return AppProperties.getInstance().getBooleanProperty(RESET_PASSWORD_MENU_ENABLED);
    }

    @Override
    public boolean isDataViewEnabled() {
        return AppProperties.getInstance().getBooleanProperty(DATA_VIEW_ENABLED);
    }

    @Override
    public boolean isNewMatchAndXrefViewsEnabled() {
        return AppProperties.getInstance().getBooleanProperty(MATCH_AND_XREF_VIEWS_ENABLED);
    }

    @Override
    public boolean isWorkflowViewEnabled() {
        return AppProperties.getInstance().getBooleanProperty(WORKFLOW_VIEW_ENABLED);
    }

    /**
     * Returns the configured timeout of the workflow view as written, null when none is set.
     */
    @Override
    public String getWorkflowViewTimeout() {
        return AppProperties.getInstance().getProperty(WORKFLOW_VIEW_TIMEOUT);
    }

    @Override
    public boolean isDataViewTaskManagerEnabled() {
        return AppProperties.getInstance().getBooleanProperty(DATA_VIEW_TASK_MANAGER_ENABLED);
    }

    /**
     * Returns the home directory of the hub server (cmx.home).
     */
    @Override
    public String getHubServerHomeDir() {
        return AppProperties.getInstance().getProperty("cmx.home");
    }
}
