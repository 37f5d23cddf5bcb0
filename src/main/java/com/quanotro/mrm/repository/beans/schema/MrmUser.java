/*
 * Represents a repository user or user group along with the group links that name the groups it
 * belongs to. createInstances builds all users first, keyed by trimmed row id, and then hangs each
 * group link on its user, so membership can be resolved later. validateAll runs validate on every
 * repository user. Groups must have members and reach a role through hasRoles, which follows
 * memberships depth first. Plain users must have no members.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.BooleanUtils;

public class MrmUser
    extends HubObject
{

    private ReposUserInDatabaseDataObject userInfo = null;

    public ReposUserInDatabaseDataObject getUserInfo()
    {
        return userInfo;
    }

    public void setUserInfo( ReposUserInDatabaseDataObject userInfo )
    {
        this.userInfo = userInfo;
    }

    public DataObject getDataObject() {
        return this.userInfo;
    }

    public void setDataObject( DataObject dataObject )
    {
        this.userInfo = (ReposUserInDatabaseDataObject)dataObject;
    }

    /**
     * Links naming the groups this user belongs to, by group row id; createInstances fills it, and
     * isInUserGroup and hasRoles read it.
     */
    private List<ReposUserGroupDataObject> groupDOs = new ArrayList<ReposUserGroupDataObject>();

    /**
     * Builds users keyed by trimmed row id and attaches their group memberships.
     */
    public static Map<String ,MrmUser> createInstances(
            List<ReposUserInDatabaseDataObject> userObjs,
            List<ReposUserGroupDataObject> groupObjs )
    {
        Map<String, MrmUser> result = new HashMap<String, MrmUser>();
        // Returns an empty map, never null, when there are no users.
        if ( userObjs == null || userObjs.isEmpty() ) {
            return result;
        }
        for ( ReposUserInDatabaseDataObject userObj : userObjs )
        {
            MrmUser newObj = new MrmUser( userObj );
            // If two user rows share a trimmed row id, only the later one stays in the map.
            result.put( newObj.getUserRowid(), newObj );
        }
        // Processing group for users.
        if ( groupObjs != null && !groupObjs.isEmpty() )
        {
            // Put all groups into corresponding user objects.
            for ( ReposUserGroupDataObject curGroup : groupObjs )
            {
                // The link's user id is trimmed to match the map keys; links are attached only
                // after every user exists, so their order does not matter.
                MrmUser user = result.get( curGroup.getUserRowId().trim() );
                user.groupDOs.add( curGroup );
            }
        }
        return result;
    }

    public MrmUser() {
    }

    private MrmUser( ReposUserInDatabaseDataObject userDataObj )
    {
        this.userInfo = userDataObj;
    }

    private void validate( MrmRepository repository, List<ValidationError> errors )
    {
        boolean hasUsers = hasUsers( repository );
        // Groups must have at least one member and must reach some role; non-group rows must have
        // no members. Each problem is reported by constructing a ValidationError with the errors
        // list.
        if ( BooleanUtil.isTrue( this.userInfo.getGroupIndicator() ) ) {
            // if user group does not have users within it
            if ( ! hasUsers ) {
                new ValidationError( "SIP-MV-12201", "CheckSam", new Object[] { this.userInfo.getUserName() }, errors ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            // if user group does not have roles within it or in child groups of its children
            if ( !hasRoles( repository, this, new HashSet<String>() ) ) {
                new ValidationError( "SIP-MV-12203", "CheckSam", new Object[]{this.userInfo.getUserName()}, errors ); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        // else if the user has users within it
        else if ( hasUsers ) {
            new ValidationError( "SIP-MV-12202", "CheckSam", new Object[] { this.userInfo.getUserName() }, errors ); //$NON-NLS-1$ //$NON-NLS-2$            
        }
        
    }

    private static boolean hasRoles( MrmRepository repository, MrmUser user, Set<String> checked )
    {
        // The checked set stops cycles: if A belongs to B, B belongs to A, and neither has roles,
        // then A and B are marked in turn, the repeat call for A returns false, and the search
        // ends false instead of looping.
        if ( checked.contains( user.getUserRowid() ) ) {
            return false;
        }
        if ( repository.hasRoles( user ) ) {
            return true;
        }
        checked.add( user.getUserRowid() );
        // The search follows the groups this user is a member of, depth first, and stops at the
        // first one that has roles.
        for ( ReposUserGroupDataObject groupObj : user.groupDOs ) {
            MrmUser group = repository.findUserById( groupObj.getUserGroupRowId() );
            if ( hasRoles( repository, group, checked )) {
                return true;
            }
        }
        return false;
    }

    private boolean hasUsers( MrmRepository repository )
    {
        String grpId = getUserRowid();
        // Scans every repository user for a link to this row id, so each group check costs one
        // pass over all users.
        for ( MrmUser user : repository.getUsers() ) {
            if ( user.isInUserGroup(grpId) ) {
                return true;
            }
        }
        return false;
    }
    
    public Collection<MrmUser> collectUsers( MrmRepository repository ) {
        String grpId = getUserRowid();
        // Same membership test as hasUsers, but it returns every matching user instead of stopping
        // at the first.
        return repository.getUsers().stream().filter( u -> u.isInUserGroup( grpId )).collect( Collectors.toList());
    }
    
    public boolean isGroup() {
        Integer groupIndicator = this.userInfo.getGroupIndicator();
        // Null counts as not a group; otherwise BooleanUtils.toBoolean treats any non-zero value
        // as true, e.g. 1 gives true and 0 gives false.
        return groupIndicator == null ? false : BooleanUtils.toBoolean( groupIndicator.intValue() );
    }
    
    private boolean isInUserGroup(String userGroupId)
    {
        for (ReposUserGroupDataObject userGroup : groupDOs )
        {
            // Stored group ids are trimmed, but the argument is compared as given; the callers
            // here pass ids from getUserRowid, which are already trimmed.
            if ( userGroup.getUserGroupRowId().trim().equals( userGroupId ) ) {
                return true;
            }
        }
        return false;
    }

    public static void validateAll( MrmRepository repository, List<ValidationError> errors )
    {
        for ( MrmUser curObj : repository.getUsers() ) {
            curObj.validate( repository, errors );
        }
    }

    String getUserRowid() {
        // Trimmed form used as the map key and in membership checks; getRowid below returns the
        // raw value.
        return this.userInfo.getRowId().trim();
    }

    public String getName() {
        return this.userInfo.getUserName();
    }

    public List<ReposUserGroupDataObject> getGroupDOs()
    {
        return groupDOs;
    }

    public String[] getGlobalUid( MrmRepository repository )
    {
        // Two-part path: the USER type name followed by the user name.
        return new String[]{getQuanotroObjectType( repository ).getTypeName(), getName()};
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository){
        return QuanotroObjectType.USER;
    }

    protected String getRowid() {
       return this.userInfo.getRowId();
    }

    protected void attach( MrmRepository repos )
    {
      
    }

    protected void detach()
    {
       
    }
}
