package com.torsanor.cmx.server.datalayer.access;

import java.util.List;

/**
 * An interface meaning that the criteria is based upon a list of rowids.
 *
 */
public interface QueryCriteriaWithRowid
{
  /**
   * A list of the rowids upon which this criteria is based.
   * @return the rowids
   */
  public List<String> getRowids();

}
