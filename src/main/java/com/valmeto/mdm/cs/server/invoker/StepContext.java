/*
 * Declares everything a processing step can reach during one request. That covers the repository
 * and mapping repository, the SIF caller and invoker, and the caller's identity, roles and
 * profile. It also covers privilege checks and authorization decisions, the database connection,
 * the HTTP request, the locale, the SDO helper context and the request date.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.UserProfile;
import com.quanotro.sif.message.PrivilegeType;

import commonj.sdo.helper.HelperContext;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public interface StepContext {

    Repository getRepository();

    Sif getSif();

    /**
     * @return the Operational Reference Store id
     */
    String getOrsId();

    String getUsername();

    String getTrustedUser();

    boolean isAdministrator();

    // CS meta privileges
    boolean hasPrivilege(COSimple simple, PrivilegeType privilege);

    // BES privileges
    boolean hasPrivilege(BEField field, PrivilegeType privilege);

    /**
     * Takes roles as names and privileges as a set, unlike the element-based hasPrivilege
     * overloads.
     */
    boolean hasAllPrivileges(Collection<String> roles, Set<PrivilegeType> privileges);

    boolean hasAnyOfPrivilege(String businessObjectName, Set<PrivilegeType> privileges);

    List<String> getRoleNames();

    Set<PrivilegeType> getResourcePrivileges(SecureResource resource);

    Invoker getInvoker();

    UserProfile getUserProfile();

    MrmRepository getMrmRepository();

    Map<String, AuthorizationDecision> getAuthorizationDecisionsForBO(String businessObjectName,
                                                                      PrivilegeType privilegeType);

    /**
     * Batch form that returns one authorization decision per string key for several resources
     * under a single privilege type.
     */
    Map<String, AuthorizationDecision> getAuthorizationDecisions(
            List<SecureResource> securityObjectReferences, PrivilegeType privilegeType);

    /**
     * Single-resource form of getAuthorizationDecisions.
     */
    AuthorizationDecision getAuthorizationDecision(SecureResource securityObjectReference, PrivilegeType privilegeType);
    
    ConnectionData getConnectionData();

    HttpServletRequest getHttpRequest();

    Locale getLocale();

    HelperContext getHelperContext();

    Date getRequestDate();
}
