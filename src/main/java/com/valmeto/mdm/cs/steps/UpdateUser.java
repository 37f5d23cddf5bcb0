/*
 * Creates a repository user or changes a user's password from a User data object. invoke chooses
 * the path from the object's change summary: with no recorded old password it creates the user
 * through the admin login EJB, with its default database set to the ORS named in the object. With
 * a recorded old password it sends a password change request through the step context's SIF
 * implementation, setting the call context's password to the old one first.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.admin.AdminLogin;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.StringUtil;
import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.server.invoker.SifImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.User;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.client.JeeContainerFactory;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.SetPasswordRequest;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Map;

public class UpdateUser
{
	private StepContext stepContext;

	@Deprecated
	public UpdateUser()
	{}

	public UpdateUser(StepContext stepContext)
	{
		this.stepContext = stepContext;
	}

	/**
	 * Passes no map and the context given to the constructor; invoke does not read the map.
	 */
	public void update(User user) throws StepException
	{
		invoke((DataObject)user, null, stepContext);
	}

	@Deprecated
	public DataObject invoke(DataObject dataObject, Map<String,Object> map, StepContext stepContext)
	    throws StepException

	  {
	    String userName = dataObject.getString("userName");

	    Property password = dataObject.getInstanceProperty("password");
	    String newPassword = dataObject.getString(password);

	    ChangeSummary changeSummary = dataObject.getChangeSummary();

	    ChangeSummary.Setting oldValue =
	        changeSummary == null ? null : changeSummary.getOldValue(dataObject, password);

	    // No change summary, or a summary with no old value for the password, means the user is
	    // treated as new.
	    if (oldValue == null)
	    {
	      createUser(userName, dataObject);
	    } else {
	      String oldPassword = oldValue == null ? "" : (String)oldValue.getValue();

	      updateUser(userName, newPassword, oldPassword, stepContext);
	    }

	    // Always returns null; the work is done only through side effects.
	    return null;
	  }

	  private void createUser(String userName, DataObject dataObject)
	      throws StepException
	  {
	    String firstName = dataObject.getString("firstName");
	    String middleName = dataObject.getString("middleName");
	    String lastName = dataObject.getString("lastName");
	    String email = dataObject.getString("email");
	    String orsId = dataObject.getString("orsId");
	    Property password = dataObject.getInstanceProperty("password");
	    String userPassword = dataObject.getString(password);

	    // Middle name is the only optional field; any other empty value rejects the request before
	    // any repository call.
	    if ((StringUtil.isEmpty(userName)) || (StringUtil.isEmpty(firstName)) || 
	        (StringUtil.isEmpty(lastName)) || (StringUtil.isEmpty(email)) || 
	        (StringUtil.isEmpty(userPassword)) || (StringUtil.isEmpty(orsId))) {
	      throw new StepException("Please provide all the mandatory value");
	    }

	    AdminLogin adminLoginBean = 
	        JeeContainerFactory.createContainer()
	        .createEjb("AdminLoginBean", AdminLogin.class);

	    ConnectionData connectionData = getConnectionData(orsId);
	    try {
	      ReposUser reposUser = ReposUser.createUser(userName, userPassword);
	      reposUser.setEmailAddress(email);
	      reposUser.setFullName(firstName, middleName, lastName);

	      Map<String, ReposDatabase> databaseMap = 
	          (Map<String, ReposDatabase>)adminLoginBean.getAllDatabases(connectionData).getResultData();

	      // Sets the default database to the first one whose id matches orsId ignoring case; with
	      // no match this loop leaves the default database unset.
	      for (ReposDatabase database : databaseMap.values()) {
	        if (database.getDataObject().getDatabaseId()
	            .equalsIgnoreCase(orsId)) {
	          reposUser.setDefaultDatabase(database);
	          break;
	        }

	      }

	      reposUser.setExternallyAuthenticated(false);

	      adminLoginBean.commitUser(connectionData, reposUser);
	    } catch (Exception e) {
	      throw new StepException(e);
	    }
	  }

	  private ConnectionData getConnectionData(String orsId)
	      throws StepException {
	    ConnectionData connectionData;

	    try
	    {
	      // Resolves the ORS database by id and wraps a repository failure as a StepException.
	      ReposDatabase repositoryDataBase = ReposDatabase.getDatabaseById(orsId, false);
	      connectionData = ReposUser.createBogusUserIfUserEmpty(repositoryDataBase.getConnection());
	    } catch (ReposException e) {
	      throw new StepException(e);
	    }
	    return connectionData;
	  }

	  private void updateUser(String userName, String newPassword, String oldPassword, StepContext stepContext)
	      throws StepException
	  {
	    SetPasswordRequest request = new SetPasswordRequest();
	    Password newPass = new Password(newPassword);
	    Password oldPass = new Password(oldPassword);
	    request.setNewPassword(newPass);
	    request.setUsername(userName);
	    request.setPassword(oldPass);

	    SifImpl sifImpl = (SifImpl)stepContext.getSif();
	    CallContext ctx = sifImpl.getCtx();
	    // The shared call context is set to the old password before the request is sent, so it
	    // carries the same value as the request's password field.
	    ctx.setPassword(oldPass);
	    QuanotroResponse response = sifImpl.call(request);
	    response.getMessage();
	  }
}
