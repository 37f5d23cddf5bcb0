/*
 * Describes a paged search over one hierarchy class, either a relationship type or a business
 * object class. It keeps the config uid and class key rather than the objects, plus the display
 * package, statement builder and page info. getHmClassOnServer looks the class up again from those
 * keys on a given connection, and the entity flag set in the constructor tells that lookup which
 * kind of class the key names.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.SelectStatementBuilder;

public class HmSearchRequest extends SipRequest {
  //config and class are kept by key and looked up again in getHmClassOnServer
  private String hmConfigUid = null;
  private String rowidHmClass = null;
  private ReposPackage superPackage = null;
  private SelectStatementBuilder selStmt = null;
  private PageInfo pageInfo = null;

  private boolean returningEntities = true; //true = for entity. Else - for relationship.

  public HmSearchRequest(
      ReposHmConfig hmConfig,
      ReposHmClass hmClass,
      SelectStatementBuilder selectStatementBuilder,
      int pageSize,
      int pageNum) {
    this.hmConfigUid = hmConfig.getUid();
    this.rowidHmClass = hmClass.getPrimaryKey();
    this.superPackage = hmClass.getSuperPackageForDisplay();
    this.pageInfo = new PageInfo(pageSize,pageNum);
    this.selStmt = selectStatementBuilder;
    // Only the two known subclasses are accepted: a relationship type sets returningEntities to
    // false, a business object class sets it to true, and any other subclass throws
    // IllegalArgumentException.
    if (hmClass instanceof ReposRelationshipType)
      returningEntities = false;  //search is for rel type
    else if (hmClass instanceof ReposBoClass)
      returningEntities = true;  //search is for bo class
    else
      throw new IllegalArgumentException(
          "The ReposHmClass has only two sub-classes - ReposRelationshipType and ReposBoClass. Don't know how to deal with class: "
              + hmClass.getClass().toString());
  }

  public HmSearchRequest(
      ReposHmConfig hmConfig,
      ReposHmClass hmClass,
      SelectStatementBuilder selectStatementBuilder,
      int pageSize) {
    // Defaults to page number 1.
    this(hmConfig,hmClass,selectStatementBuilder,pageSize,1);
  }

  public ReposPackage getSuperPackage() {
    return this.superPackage;
  }

  public SelectStatementBuilder getSelectStatementBuilder() {
    return this.selStmt;
  }

  public PageInfo getPageInfo() {
    return this.pageInfo;
  }

  public boolean isReturningEntities() {
    return returningEntities;
  }

  /**
   * Loads the config by uid on the given connection, then fetches the class by key, passing
   * returningEntities so the lookup knows whether the key names a business object class or a
   * relationship type.
   */
  public ReposHmClass getHmClassOnServer(ConnectionData conn) throws ReposException, DataAccessException {
    ReposHmConfig hmConfig = ReposHmConfig.getInstance(conn,this.hmConfigUid);
    return hmConfig.getHmClass(this.rowidHmClass, this.returningEntities);
  }

  @Override
  public String toString() {
    // The page info text is appended straight after the where clause with no separator.
    return "HmSearchRequest: RowidPackage=" + getSuperPackage().getPrimaryKey()
        + ", Search Criteria=" + getSelectStatementBuilder().getWherePartOfStatement() + getPageInfo();
  }

  public String getHmConfigUid() {
    return hmConfigUid;
  }


}
