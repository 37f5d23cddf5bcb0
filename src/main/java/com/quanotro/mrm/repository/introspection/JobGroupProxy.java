/*
 * Exposes a job group as named properties and converts each job item's table-object reference
 * between its stored id form and a readable comma form. getBody clones the stored group, sorts and
 * renumbers its items, and rewrites each reference through tryLandStageJob or tryJob. Items that
 * resolve to nothing are logged and dropped. setBody clones the incoming body, reverses the
 * conversion by looking tables up by name, and then replaces the wrapped group's items. Properties
 * other than name and body are delegated to the descriptor against the wrapped data object.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Job group MRM proxy bean.
 */
public class JobGroupProxy implements MrmPropertyAccess,Serializable {

    private static Logger g_logger = Logger.getLogger(UberUtil.getThisClass());
    /**
     * Wrapped job group. The no-argument constructor gives it a fresh data access object, and
     * setBody writes converted items into its data object.
     */
    private MrmJobGroup jobGroup;

    public JobGroupProxy() {
        jobGroup = new MrmJobGroup();
        jobGroup.setJobGroup(new ReposJobGroupDataAccessObject());
    }

    public JobGroupProxy(MrmJobGroup jobGroup) {
        this.jobGroup = jobGroup;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        if ("name".equals(propDef.getName())) {
            return jobGroup.getName();
        } else if ("body".equals(propDef.getName())) {
            return getBody(repos);
        } else {
            return propDef.get(jobGroup.getJobGroup(), repos);
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        if ("name".equals(propDef.getName())) {
            jobGroup.getJobGroup().setName((String) val);
        } else if ("body".equals(propDef.getName())) {
            setBody((JobGroupBody) val, repos);
        } else {
            propDef.set(jobGroup.getJobGroup(), val, repos);
        }
    }

    public MrmJobGroup getJobGroup() {
        return jobGroup;
    }

    public JobGroupBody getBody(MrmRepository repos) {
    	ReposJobGroupDataObject jobGroupDo = (ReposJobGroupDataObject)UberUtil.clone(jobGroup.getJobGroup());
    	//  Work on a clone and translate table object references
    	//  to their readable functional names.
    	//  For match rule set -> readable rule set name if possible
    	List<ReposJobGroupItemDataObject> itemsList = new ArrayList<ReposJobGroupItemDataObject>();
    	//sort job group items before placing them to the body
    	List<ReposJobGroupItemDataObject> inputItemSList = new ArrayList<ReposJobGroupItemDataObject>(jobGroupDo.getJobGroupItems());
    	Collections.sort(inputItemSList,new JobGroupBody.JobGroupItemsOrderComparator());
    	int index = 0;
    	for (ReposJobGroupItemDataObject item : inputItemSList) {
			// Rowids become zero-padded positions in sorted order, so the first item gets "0000"
			// and the eleventh "0010". The job group rowid field receives the group's name.
			item.setRowid(String.format("%04d", index++));
			item.setRowidJobGroup(jobGroupDo.getName());
			// The order of tries matters: a land/stage pair first, then a two-character function
			// code, then a one-character code. A successful try has already rewritten the item's
			// reference in comma form, for example "M,<table name>".
			if(tryLandStageJob(repos, item)) {
				//OK
			}
			else if (tryJob(repos, item, 2)) {
				//OK. Change into table names
			} else if (tryJob(repos, item, 1)) {
				// The reference is already in comma form here, so its first character is the
				// one-character function code.
				String op = StringUtils.left(item.getRowidTableObject(), 1);
				if (op.equals("M")) {
					String matchRuleSetId = item.getExecParam();
					if(matchRuleSetId != null) {
						MrmMatchRuleSet mrs = repos.findMatchRuleSetById(matchRuleSetId);
						if (mrs != null) {
							// A match item holds a rule set rowid in execParam, which is replaced
							// by the rule set's name. An unknown id is left unchanged and an error
							// is logged.
							item.setExecParam(mrs.getName());
						} else {
							g_logger.error("Invalid match rule set id found " + matchRuleSetId + " in job group " + jobGroup.getName());
						}
					}
				} else if ("A".equals(op)) { // custom job
					g_logger.warn("Custom job found in job group " + jobGroup.getName());
				}
			} else {
				g_logger.error("Invalid job group item reference " + item.getRowidTableObject() + " in job group " + jobGroup.getName());
				// An unresolved item is left out of the body instead of failing the whole read.
				continue; // do not add
			}

			itemsList.add(item);
		}
    	// Set JobGroupItemS
    	return new JobGroupBody(itemsList);
    }

    public void setBody(JobGroupBody body, MrmRepository repos) throws MrmIntrospectionException {
    	// do clone to avoid setting temp rowid's in the model
    	body = (JobGroupBody) UberUtil.clone(body);

    	// see if this corresponds to MrmTable(base object| stage table) reference(call to landstagefn|stagelandfn) 
    	Iterator it = body.getJobGroupItems().iterator();
    	while (it.hasNext()) {
			ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject) it.next();
			String newId = "";
			// The parts are a function code, a name and, for A and L, a third part, for example
			// "L,BO,STG" or "A,T,xyz".
			String idComponents[] = item.getRowidTableObject().split(",");
			String functionTypeCode = idComponents[0];
			// A base-object-based code carries the base object name directly, so no table lookup
			// is done.
			if(ReposTableObject.ObjectFunctionTypeCode.isBeBased(functionTypeCode)) {
				String beName = idComponents[1];
				newId = functionTypeCode + beName;
			}
			else {
				MrmTable table = repos.findTableByName(idComponents[1]);
				if (table == null) {
					// Table Rowid references a table that does not exist (deleted)
					throw new MrmIntrospectionException("table.tableNotFound", idComponents[1]);
				}
				String firstTableId = table.getId().trim();
				if ("A".equals(functionTypeCode)) { // custom job
					// A custom job is rebuilt as code, table rowid and the trailing part, which is
					// the inverse of the A branch in tryJob.
					newId = functionTypeCode + firstTableId + idComponents[2];
				} else if (functionTypeCode.equals("L")) { // landStageFn
					MrmTable tableStage = repos.findTableByName(idComponents[2]);
					if (tableStage == null) {
						// here second table rowid references table that does not exist(deleted)
						throw new MrmIntrospectionException("table.tableNotFound", idComponents[2]);
					}						
					// A land/stage reference has no code: it is the base object rowid followed by
					// the stage table rowid, the form tryLandStageJob recognises.
					newId = firstTableId + tableStage.getId().trim();
				}
				else if (functionTypeCode.equals("M")) { // match
					// The table named by an M item must be a base object, because it is cast to
					// one to read its match rule sets.
					MrmBaseObject bo = (MrmBaseObject) table;
					String matchRuleSetId = item.getExecParam();
					// A named rule set has its rowid put back into execParam. With no name, the
					// loop stops at the default set and execParam stays null. An unmatched name is
					// left as it is.
					for (MrmMatchRuleSet ruleSet : bo.getMatchRuleSets()) {
						if (matchRuleSetId == null) {// default
							if (ruleSet.isDefault())
								break;
						} 
						else if (ruleSet.getName().equals(matchRuleSetId)) {
							item.setExecParam(ruleSet.getRowid());
							break;
						}
					}
					newId = functionTypeCode + firstTableId;
				}
				else { // stage land, validation or mergetable function
					newId = functionTypeCode + firstTableId;
				}
			}
    		item.setRowidTableObject(newId);
    		item.setRowidJobGroup(jobGroup.getRowid());
			item.forceInsert();
        }
    	if(jobGroup != null) {
    		// The existing items are cleared and replaced wholesale, not merged.
    		jobGroup.getJobGroup().getJobGroupItems().clear();
    		jobGroup.getJobGroup().getJobGroupItems().addAll(body.getJobGroupItems());
    	} else {
    		ReposJobGroupDataObject newJobGroupDo = new ReposJobGroupDataAccessObject();
    		newJobGroupDo.forceInsert();
    		// then add
			newJobGroupDo.getJobGroupItems().addAll(body.getJobGroupItems());
			jobGroup = new MrmJobGroup();
			jobGroup.setJobGroup(newJobGroupDo);
    	}
    }

	/**
	 * Reads the reference as a function code of oplength characters followed by an id. On success
	 * it rewrites the reference in comma form and returns true; every false return happens before
	 * the item is changed. A base-object-based code keeps the rest as a name, and any other
	 * non-custom code resolves the rest as a table rowid to that table's name. A custom "A" code
	 * looks for a table object whose owning table rowid prefixes the rest.
	 */
	private boolean tryJob(MrmRepository repos, ReposJobGroupItemDataObject item, int oplength) {
		String call =  item.getRowidTableObject();
		// call to Validation, landstage, stagemerge, or custom jobs
		String op = StringUtils.left(call, oplength);
		if(!"A".equals(op)) { // non-job
			if (ReposTableObject.ObjectFunctionTypeCode.isBeBased(op)) { // base object based function 
				String beName = StringUtils.right(call, call.length() - oplength);
				if (StringUtils.isEmpty(beName))
					return false;
				call = op + "," + beName;
				item.setRowidTableObject(call);
				return true;
			}
			String rowidTable = StringUtils.right(call, call.length() - oplength);
			if (StringUtils.isEmpty(op) || StringUtils.isEmpty(rowidTable))
				return false;
			// here expected to be a reference to the first table of a job - stagemerge, landstage etc.
			MrmTable table = repos.findTableById(rowidTable);
			if (table == null)
				return false; // reference of the TableObject into non-existent table
			call = op + "," + table.getName();
			item.setRowidTableObject(call);
			return true;
		} else {
			call = call.substring(oplength);
			for (ReposTableObjectDataObject tabObj : repos.getTableObjects()) {
				if (call.startsWith(tabObj.getOwningTableRowId().trim())) {
					String rowidTableBO = call.substring(tabObj.getOwningTableRowId().trim().length());
					// For example, "A" plus owning rowid T1 plus suffix S becomes "A,<name of
					// T1>,S".
					call = op + "," + repos.findTableById(tabObj.getOwningTableRowId()).getName() + "," + rowidTableBO;
					item.setRowidTableObject(call);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Treats the reference as a base object rowid immediately followed by a stage table rowid, and
	 * rewrites it as "L,<base object name>,<stage table name>". A prefix match whose remainder is
	 * empty or names no table is skipped, and the scan continues with the next base object.
	 */
	private boolean tryLandStageJob(MrmRepository repos, ReposJobGroupItemDataObject item) {
		String call =  item.getRowidTableObject();
		MrmTable tableBo = null;
		for (MrmBaseObject bo : repos.getBaseObjects()) {
			if (call.startsWith(bo.getId())) {
				tableBo = bo;
				String rowidStageTable = call.substring(tableBo.getId().length());
				if (!StringUtils.isEmpty(rowidStageTable)) {
					MrmTable tableStage = repos.findTableById(rowidStageTable);
					if (tableStage != null) { // otherwise broken base object reference
						call = "L" + "," + tableBo.getName() + "," + tableStage.getName();
						item.setRowidTableObject(call);
						return true;
					}
				}
			}
		}
		return false;
	}
}
