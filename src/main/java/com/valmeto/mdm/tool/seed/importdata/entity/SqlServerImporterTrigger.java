/*
 * Builds SQL Server trigger DDL for repository tables. importEntity hands the schema to the
 * inherited importer with the SQL Server type. handleTriggerType walks a trigger's event codes,
 * fills the template parameters chosen by trigger type, narrows the metadata to one event and
 * collects the DDL from DatabaseDdlUtils. For the error-message trigger type, getUpdateOperator
 * assembles the T-SQL body fragment. That fragment is a production-mode check that raises an error
 * and rolls back, usually followed by a LAST_CHANGE_DATE update guarded by @V_ERROR, with
 * per-table variations and a job-group guard from getJobGroupConditionalWrapper.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.tool.seed.trigger.TriggerType;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TriggerEventType;
import com.quanotro.mrm.jdbcmd.beans.TriggerMetaData;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.change.util.DatabaseDdlUtils;
import com.quanotro.mrm.repository.change.util.DatabaseSync;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SqlServerImporterTrigger extends ImporterTrigger {
    static final Logger log = Logger.getLogger(SqlServerImporterTrigger.class);
	public SqlServerImporterTrigger(Connection conn){
		super(conn);
	}

	@Override
	public boolean importEntity(SchemaMetaData schemaMetaData) {
		return super.importEntity(schemaMetaData, DatabaseType.SQLSERVER);
	}

  /**
   * Ends with an open IF, so the fragment appended right after it in getUpdateOperator becomes
   * that IF's body.
   */
  public static final String TRIGGER_1_SELECT_OPERATOR = "SELECT @v_production_mode_ind = isnull(PRODUCTION_MODE_IND,0) FROM C_REPOS_DB_RELEASE; IF @v_production_mode_ind = 1 ";

  public static final String TRIGGER_1_RAISE_OPERATOR = " BEGIN  SET @V_ERROR = 1; RAISERROR ( 'Cannot modify REPOS table: %s when production_mode_ind is set!', 16, 1);" +
     "      ROLLBACK TRANSACTION; END; ";

  public static final String TRIGGER_1_UPDATE_OPERATOR = " IF @V_ERROR=0 UPDATE C_REPOS_DB_RELEASE SET LAST_CHANGE_DATE =  CURRENT_TIMESTAMP; ";

  /**
   * Read once through TriggerType.readFile when this class is initialized.
   */
  public static final String TRIGGER_1_SELECT_OPERATOR2 = TriggerType.readFile("RPR_ERROR_MSG_EXCEPTION_SQLSERVER.sql");

  public static final String TRIGGER_1_RPR_JOB_GROUP_ITEMS_PRE_CONDITION_OPERATOR = "SELECT @v_type_ind = c.TYPE_IND FROM C_REPOS_JOB_GROUP c WHERE c.ROWID_JOB_GROUP = %s; ";
  /**
   * Arguments in order: the type indicator expression, the user-defined type value, and the
   * statement block to run when they match.
   */
  public static final String TRIGGER_1_RPR_JOB_GROUP_CONDITION_OPERATOR = "IF %s = %s BEGIN %s END;";


  /**
   * Guards a trigger body so it runs only for user-defined job groups. On RPR_JOB_GROUP the type
   * is read straight from INSERTED; any other name is treated as the items table, where a leading
   * SELECT first loads the type through the job group key.
   */
  private String getJobGroupConditionalWrapper(String jobGroupTriggerName, String standardOperator) {
        // Trigger on JobGroup table itself
        // Its type can be accessed directly at the row
        if ("RPR_JOB_GROUP".equals(jobGroupTriggerName)) {
           String typeInd = "(SELECT TYPE_IND FROM INSERTED)";
           return String.format(TRIGGER_1_RPR_JOB_GROUP_CONDITION_OPERATOR, typeInd, MrmJobGroup.Type.USER_DEFINED.getTypeInd(), standardOperator);
        }
        else {
           // Trigger on JobGroupItem table
           // Type is determined via JobGroup (FK)
           String typeInd = "@V_TYPE_IND";
           String preConditionOperator = String.format(TRIGGER_1_RPR_JOB_GROUP_ITEMS_PRE_CONDITION_OPERATOR, "(SELECT ROWID_JOB_GROUP FROM INSERTED)");
           // preConditionOperator already has its %s filled, so this format call fills only the
           // three placeholders of the condition operator.
           return String.format(preConditionOperator + TRIGGER_1_RPR_JOB_GROUP_CONDITION_OPERATOR, typeInd, MrmJobGroup.Type.USER_DEFINED.getTypeInd(), standardOperator);
        }
  }


  // Triggers on these tables skip the production mode check
  protected boolean prodModeCheckNotRequired (String triggerName)
  {
     // Comparison ignores case, as do all the table-name checks in getUpdateOperator.
     return (triggerName.equalsIgnoreCase("RPR_DB_RELEASE") || triggerName.equalsIgnoreCase("RPR_BASE_OBJECT_DEPENDENCY") );
  }
  
  private String getUpdateOperator(String triggerName, TriggerEventType eventType,  String reposTable, String ColumnsConc) {
	    if (prodModeCheckNotRequired (triggerName) ) {
	       return "";
	    }
	    
	  	    
        String tmpTrigger1RaiseOperator;
	   	String res_string="";
	    // For updates of RPR_CLEANSE_MATCH_SERVER the error is raised only when
	    // SUBSTRING(...,0,3500) of the cast column text differs between INSERTED and DELETED.
	    // Updates that touch only the columns stripped in handleTriggerType therefore pass in
	    // production mode.
	    if (triggerName.equalsIgnoreCase("RPR_CLEANSE_MATCH_SERVER") && eventType == TriggerEventType.EVENT_TABLE_UPDATE)
	    {
	       	    tmpTrigger1RaiseOperator =       
	       	  		    			" BEGIN " +
	       	  		    			" IF SUBSTRING((SELECT CAST(" +ColumnsConc+ " AS VARCHAR(MAX)) FROM INSERTED ) ,0,3500) <> SUBSTRING((SELECT CAST("+ColumnsConc +" AS VARCHAR(MAX)) FROM DELETED ) ,0,3500)"+
	       		  		            TRIGGER_1_RAISE_OPERATOR+
      		  		                "END; ";
	    }
		else
		{
		    tmpTrigger1RaiseOperator =TRIGGER_1_RAISE_OPERATOR; 
		}
	   	
	   	// Fills %s with reposTable; in the cleanse-server variant the placeholder sits inside the
	   	// embedded TRIGGER_1_RAISE_OPERATOR.
	   	String raiseOperator = String.format(tmpTrigger1RaiseOperator, reposTable);

	    res_string = TRIGGER_1_SELECT_OPERATOR;
	       
	       // These tables get only the check and raise with no LAST_CHANGE_DATE update, except
	       // RPR_SAM_RESOURCE, which appends it.
	       if (triggerName.equalsIgnoreCase("RPR_SCHEMA_WRITE_LOCK") ||
	    		   triggerName.equalsIgnoreCase("RPR_TASK_ASSIGNMENT_CONF") ||
	    		   triggerName.equalsIgnoreCase("RPR_SUBJECT_AREA") ||
	    		   triggerName.equalsIgnoreCase("RPR_DATA_SECURITY_FILTER") ||
	    		   triggerName.equalsIgnoreCase("RPR_SAM_RESOURCE") ||
	    		   triggerName.equalsIgnoreCase("RPR_USER")   
		       ) 
	       {
	    	  
		       res_string+=raiseOperator; 
			   if (triggerName.equalsIgnoreCase("RPR_SAM_RESOURCE"))
			      res_string += " "+ " IF @V_ERROR=0 UPDATE C_REPOS_DB_RELEASE SET LAST_CHANGE_DATE =  CURRENT_TIMESTAMP;  ";
	       }
           else if (triggerName.equalsIgnoreCase("RPR_TABLE") && eventType == TriggerEventType.EVENT_TABLE_UPDATE)
	       {
	    	    // For RPR_TABLE updates the file fragment goes before the production check and a
	    	    // BEGIN is opened. The ELSE branch resets @V_ERROR and runs the update, and the
	    	    // two ENDs close the ELSE block and that BEGIN.
	    	    res_string =TRIGGER_1_SELECT_OPERATOR2 + " BEGIN " + res_string + raiseOperator;
	    	    res_string += " ELSE BEGIN SET @V_ERROR = 0; ";
	    	    
			    res_string += TRIGGER_1_UPDATE_OPERATOR;
			    
			    res_string +=  " END; END; ";	    

	       } else 
	      
           {
		     res_string += raiseOperator;
		      // Job group tables wrap the whole check, raise and update block so it runs only for
		      // user-defined groups.
		      if (triggerName.equalsIgnoreCase("RPR_JOB_GROUP") || triggerName.equalsIgnoreCase("RPR_JOB_GROUP_ITEMS")) {
		         res_string =  getJobGroupConditionalWrapper(triggerName, res_string + " " + TRIGGER_1_UPDATE_OPERATOR + " ");
		      } else {
		         res_string += TRIGGER_1_UPDATE_OPERATOR;
		      }
	       }
	
	    return res_string;
	
  }

  
  /**
   * Returns one DDL string per event code that getTriggerEventType maps to a non-null type; other
   * codes are skipped. The same triggerMetaData is overwritten on each pass (params and events),
   * so each DDL is produced before the next iteration. Trigger types without a case keep whatever
   * params the metadata already had.
   */
  @Override
  protected List<String> handleTriggerType(TriggerType triggerType, TriggerMetaData triggerMetaData, String reposTable, String reparTable, List<ColumnMetaData> columnMetaDatas) {
    List<String> executeList = new ArrayList<String>();
    // Joins the columns through their string form with commas, e.g. A,B,C.
    String columns = StringUtils.join(columnMetaDatas, ',');
    for (Integer i : triggerMetaData.getEvents()) {
      TriggerEventType eventType = TriggerEventType.getTriggerEventType(i);
      if (eventType != null) {
        // Appending the event suffix gives each event its own trigger name.
        String fullName = triggerMetaData.getName()+eventType.getSuffix();
        switch (triggerType) {
          case TRIGER_RPR_ERROR_MSG_MSSQL:
        	// Strips bookkeeping columns from the comparison list only, e.g. A,OFFLINE_IND,B
        	// becomes A,B. Each pattern needs its adjacent comma to match.
        	String ColumnsConc = columns.replaceAll("OFFLINE_IND,",""); 
        	ColumnsConc=ColumnsConc.replaceAll("LAST_UPDATE_DATE,","");
        	ColumnsConc=ColumnsConc.replaceAll("UPDATED_BY,","");
        	if (triggerMetaData.getName().equalsIgnoreCase("RPR_CLEANSE_MATCH_SERVER"))
        		ColumnsConc=ColumnsConc.replaceAll(",CERTIFICATE_FILE","");
        	
        	// Turns "A,B" into "A as VARCHAR(MAX))+CAST(B", which fits inside the CAST( ... AS VARCHAR(MAX))
        	// in getUpdateOperator.
        	ColumnsConc=ColumnsConc.replaceAll(",", " as VARCHAR(MAX))+CAST(");
          	
            // Ten positional template parameters: name, table, event, body fragment, REPAR table,
            // the unfiltered column list, quoted event name, the column list again, view name, and
            // the table again.
            triggerMetaData.setParams(new Object[]{fullName, reposTable,
                    eventType.getName(),
                    getUpdateOperator(triggerMetaData.getName(), eventType, reposTable, ColumnsConc),
                    reparTable, columns,
                    "'"+eventType.getName()+"'",
                    columns, eventType.getViewName(), reposTable});
            break;
          case TRIGER_C_REPOS_MET_VIRT_CHNG_AIUDS_MSSQL:
            triggerMetaData.setParams(new Object[]{fullName, reposTable, eventType.getName()});
            break;
          case TRIGER_CMX_VALIDATION_IND_BEFORE_RULE_INS_MSSQL:
            triggerMetaData.setParams(new Object[]{fullName, reposTable, eventType.getName(), eventType.getViewName(), eventType.getViewName()});
            break;
          case TRIGER_CMX_VALIDATION_IND_UPDATE_MSSQL:
            triggerMetaData.setParams(new Object[]{fullName, reposTable, eventType.getName(), eventType.getViewName()});
            break;
          default:
            break;
        }
        // Narrows the metadata to this single event so the generated DDL covers only it.
        triggerMetaData.setEvents(new int[]{i});
        executeList.add(DatabaseDdlUtils.getTriggerDdl(new DatabaseSync.Action(DatabaseSync.Action.TYPE.ADD, triggerMetaData), DatabaseType.SQLSERVER));
      }
    }
    return executeList;
  }
}
