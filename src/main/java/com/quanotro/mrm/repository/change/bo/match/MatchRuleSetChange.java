package com.quanotro.mrm.repository.change.bo.match;

/**
 * The common interface for all MatchRuleSet operations. 
 */
public interface MatchRuleSetChange
{
  /**
   * Name and table name identify the rule set for lookup and error messages.
   */
  public String getName();

  public String getTableName();

  public MatchRule[] getRules();

  public void setRules(MatchRule[] rules);
}
