package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;
import java.util.Set;

/**
 * Data object interface for repository AM rules.
 */
public interface ReposAmRuleDataObject extends DataObject
{
   /**
    * The primary key is set apart from the row id; nothing here shows how the two relate.
    */
   void setPrimaryKey(String primaryKey);

   /**
    * @return This data object's row id, uniquely identifying it.
    */
   String getRowid();

   /**
    * Allows for explicitly setting the row id.
    */
   void setRowid(String rowid);

   /**
    * @return Timestamp of when the database record was created.
    */
   Timestamp getCreateDate();

   /**
    * @return Who created this database record.
    */
   String getCreator();

   /**
    * @param creator String representation of who created this database record.
    */
   void setCreator(String creator);

   /**
    * @return Timestamp of when the database record was last updated (or created if not updated yet).
    */
   Timestamp getLastUpdateDate();

   /**
    * @return Who last updated (or created it if not updated yet) this database record.
    */
   String getUpdatedBy();

   /**
    * @return This rule's rule set's row id.
    */
   String getRowidRuleSet();

   /**
    * @param rowidRuleSet This rule's rule set's row id.
    */
   void setRowidRuleSet(String rowidRuleSet);

   /**
    * @return This rule's name.
    */
   String getName();

   /**
    * @param name The new name for this rule.
    */
   void setName(String name);

   /**
    * @return This rule's description.
    */
   String getDescription();

   /**
    * @param description This rule's description.
    */
   void setDescription(String description);

   /**
    * @return This rule's text rule to be run.
    */
   String getRuleText();

   /**
    * @param ruleText Rule's trigger/comparison statement.
    */
   void setRuleText(String ruleText);

   /**
    * @return Set of all actions tied to this rule.
    */
   Set getRuleActions();

   /**
    * @param ruleActions Set of all actions tied to this rule.
    */
   void setRuleActions(Set ruleActions);

   /**
    * @param ruleAction Action to tie to this rule.
    */
   void addRuleAction(ReposAmRuleActionDataObject ruleAction);

   /**
    * Updates all parent primary keys of all rule actions tied to this rule.
    */
   void updateRuleActionParentPrimaryKeys();
}
