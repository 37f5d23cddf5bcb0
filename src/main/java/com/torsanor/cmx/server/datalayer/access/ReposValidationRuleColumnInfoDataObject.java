/*
 * Column-level settings of a validation rule: the column row id with its downgrade percentage and
 * reserve minimum trust, without the rule link or audit fields.
 */
package com.torsanor.cmx.server.datalayer.access;

public abstract interface ReposValidationRuleColumnInfoDataObject extends DataObject
{
  public abstract void setPrimaryKey(String paramString);

  public abstract String getColumnRowId();

  public abstract void setColumnRowId(String paramString);

  public abstract Integer getDowngradePercentage();

  public abstract void setDowngradePercentage(Integer paramInteger);

  public abstract Integer getReserveMinimumTrust();

  public abstract void setReserveMinimumTrust(Integer paramInteger);
}
