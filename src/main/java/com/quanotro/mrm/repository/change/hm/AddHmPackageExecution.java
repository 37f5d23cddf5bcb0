/*
 * Handles an add-HM-package change. A package data object is built from the change and given a new
 * row id. It is then linked to its parent profile, found by the object-name part of the parent id,
 * and to a package usage type, found by the last segment of the change id. It is committed when
 * the context asks for a database update, and only then added to the repository's package list.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 *  Adds a new HM package
 */
public class AddHmPackageExecution extends HmPackageExecution {

	/**
	 * @param context
	 * @param change
	 * @return boolean
	 * @throws Exception
	 */
	@Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
	
		AddHmPackage add = (AddHmPackage) change;
		MrmRepository repos = context.getRepository();		
		AbstractConnectionData connd = context.getConnectionData();
		DataAccessManager dam = new DataAccessManager(connd);

		// create object to add
		ReposHmPackageDataObject dataObject = (ReposHmPackageDataObject) ExecutionUtil.createObjectForChange(repos, add);
            
		// wrap the data object and generate a row id
		HmPackage hmPackage = new HmPackage();
		hmPackage.setHmPackage(dataObject);
		hmPackage.getHmPackage().setRowid(ChangeUtil.generateNewRowId(connd, 1));
		
		// find profile object
		String parentName = add.getParentName();
		// A profile with this name must exist, as its row id is read directly.
		HmProfile profile = repos.findHmProfilesByName(parentName);
		hmPackage.getHmPackage().setRowidHmProfile(profile.getRowid()); // set parent profile
		
		// find usageType object
		String id = add.getId();
		// If the id contains no "|", lastIndexOf returns -1 and the whole id is used as the usage
		// type name.
		String packageUsageName = id.substring(id.lastIndexOf("|") + 1); // example: CUSTOMER|Main|ONSCR => ONSCR
		
		ReposHmPackageUsageTypeDataObject usageType = repos.findHmPackageUsageTypeByName(packageUsageName);
		hmPackage.getHmPackage().setRowidHmPkgUsageType(usageType.getRowid());

		// apply changes to DB		
        if (context.isApplyToDatabase()) {
            dam.commit(hmPackage.getHmPackage());
        }

		// Added after the commit, so a commit that throws leaves the repository list unchanged.
		repos.getHmPackages().add(hmPackage);
		
		return true;
	}
}
