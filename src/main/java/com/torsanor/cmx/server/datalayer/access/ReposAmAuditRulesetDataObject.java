/*
 * Typed view of a C_REPOS_AM_AUDIT_RULESET row. The last-update date and the updater are read-only
 * here because commit fills them from the clock and the modifying user.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposAmAuditRulesetDataObject extends DataObject
{

   	public void setPrimaryKey(String argRowidAudit);
	public String getRowidAudit();
    public void setRowidAudit(final String argRowidAudit);
    
    public Timestamp getCreateDate();
    
    public String getCreator();
    public void setCreator(final String argCreator);
    
    public Timestamp getLastUpdateDate();
    
    public String getUpdatedBy();
    
    public String getRowidRuleset();
    public void setRowidRuleset(final String argRowidRuleset);
    
    public Boolean getXmlIndicator();
    public void setXmlIndicator(final Boolean argXmlIndicator);
    

}
