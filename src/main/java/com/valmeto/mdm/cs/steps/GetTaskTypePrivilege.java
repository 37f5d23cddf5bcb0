package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.workflow.TaskDataUtils;
import com.infa.mdm.quanotro.security.QuanotroPrivilegies;
import com.valmeto.mdm.bpm.idd.IDDTruePrivilege;
import com.valmeto.mdm.bpm.interfaces.data.IPrivilege;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.TaskPrivilege;
import com.valmeto.mdm.sdo.task.base.ApplicationContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.sdo.SDOFactory;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * This class provides implementation of a step
 * for getting privileges for task type 
 */


public class GetTaskTypePrivilege extends AbstractTaskService 
{
    private StepContext stepContext;
    
    /**
     * Constructor that initializes step context
     * @param stepContext a context to be used by constructed object
     */
    public GetTaskTypePrivilege(StepContext stepContext)
    {
        this.stepContext = stepContext;
    }
    
    /**
     * Retrieves privileges for task type with additional application context
     * @param taskType the task type
     * @param saUID the uid whose part after "|" names the object
     * @param applicationContext the application context
     * @return the TaskPrivilege object
     */
	public TaskPrivilege getTaskPrivileges(String taskType, String saUID, ApplicationContext applicationContext) throws StepException
	{
		return getTaskPrivileges(this.stepContext, taskType, saUID, applicationContext);
	}
	
	/**
	 * Administrators get full privileges without any resource lookup, so for them saUID is never
	 * parsed.
	 */
	private TaskPrivilege getTaskPrivileges(StepContext stepContext, String taskType, String saUID, ApplicationContext applicationContext) throws StepException
    {
        Set<String> privilegesSet = new HashSet<String>();
        TaskPrivilege privilegeObject=null;
        try
        {
            privilegeObject = new SDOFactory(stepContext.getHelperContext()).create(TaskPrivilege.class);
            if (stepContext.isAdministrator())
            {
            	//create an IDDTruePrivilege and call setTaskPrivilege
            	setTaskPrivilege(privilegeObject, new IDDTruePrivilege());
            }
            else
            {
            	// saUID must contain "|"; the text after the first "|" names the object, so
            	// "x|Cust" gives "Cust".
            	int i = saUID.indexOf("|");
            	String objName = null;
            	if (i < 0)
            	{
            		// A saUID without "|" cannot name an object and fails here, which surfaces as
            		// a StepException.
            		throw new SipRuntimeException("SIP-14155", saUID, null);
            	}
            	else
            	{
            		objName = saUID.substring(i+1);
            	}
            	// The resource uid combines the ORS id, the application name and
            	// "TASK_TYPE/<object>:<task type>"; privileges are granted against this exact
            	// string.
            	String taskUID = stepContext.getOrsId() + "@" + QuanotroObjectType.SAM_CUSTOM_RESOURCE.makeUid(new Object[] {applicationContext.getApplicationName(), "TASK_TYPE/" + objName + ":" + TaskDataUtils.unwrapStringIfNeeded(taskType)});
                // Privileges are collected as names so QuanotroPrivilegies can map them to the six
                // flags; an empty set yields no privileges.
                Set<PrivilegeType> privilegeSet = stepContext.getResourcePrivileges(new SecureResource(taskUID));
                for (PrivilegeType privType : privilegeSet)
                {
                    privilegesSet.add(privType.toString());
                }
                QuanotroPrivilegies quanotroPrivileges = new QuanotroPrivilegies(privilegesSet);
                setTaskPrivilege(privilegeObject, quanotroPrivileges);
            }
        }catch (Exception e)
        {
            throw new StepException(e);
        }
        return privilegeObject;
    }

	/**
	 * The context must be a BEApplicationContext, or the cast throws ClassCastException.
	 */
	private <T extends QuanotroRequest> T defaultRequest(T request, Object context) 
	{
		BEApplicationContext beContext = (BEApplicationContext)context;
		request.setUsername(beContext.getUserName());
		request.setPassword(new Password(beContext.getPassword()));
		request.setSecurityPayload(beContext.getSecurityPayload());
		request.setOrsId(beContext.getOrsId());
		
		return request;
	}
	
	/**
	 * Only these six flags are copied; the other TaskPrivilege properties keep their defaults.
	 */
	private void setTaskPrivilege(TaskPrivilege privilegeObject, IPrivilege quanotroPrivileges)
	{
		privilegeObject.setCreate(quanotroPrivileges.isCreate());
		privilegeObject.setUpdate(quanotroPrivileges.isUpdate());
		privilegeObject.setDelete(quanotroPrivileges.isDelete());
		privilegeObject.setMerge(quanotroPrivileges.isMerge());
		privilegeObject.setRead(quanotroPrivileges.isRead());
		privilegeObject.setExecute(quanotroPrivileges.isExecute());
	}
}
