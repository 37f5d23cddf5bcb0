/*
 * Maps a match rule component's match column rowid to the text "baseObject|matchColumn" and back.
 * get scans every base object's match columns for the stored rowid. set splits the text, finds the
 * base object by name, and stores the rowid of its match column with that name. check runs set on
 * a throwaway component to test a value.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.Iterator;

/**
 * Property descriptor referencing the match column of a match rule component
 * by the name "baseObject|matchColumn".
 */
public class MatchColumnRefPropertyImpl extends RefProperty {

  public MatchColumnRefPropertyImpl(String name) {
      super(name);
  }

  @Override
  public boolean check(Object val, MrmRepository repos) {
      try {
          ReposMatchRuleComponentDataObject mpc = new ReposMatchRuleComponentDataAccessObject();
          // Any failure inside set surfaces as an exception, so reaching the next line means the
          // value resolves.
          this.set(mpc, val, repos);
          return true;
      }
      catch (Exception x) {
          return false;
      }
  }

  @Override
  public Object get(Object obj, MrmRepository repos) {
      try {
          ReposMatchRuleComponentDataObject comp = (ReposMatchRuleComponentDataObject)obj;
          Iterator baseObjects = repos.getBaseObjects().iterator();
          while (baseObjects.hasNext()) {
              MrmBaseObject bo = (MrmBaseObject) baseObjects.next();
              Iterator matchColumns = bo.getMatchColumns().iterator();
              while (matchColumns.hasNext()) {
                  MrmMatchColumn matchColumn = (MrmMatchColumn) matchColumns.next();
                  // The stored rowid is trimmed before comparing, and the first matching column
                  // across all base objects wins.
                  if (matchColumn.getRowid().equals(comp.getMatchColumnRowId().trim())) {
                      return getObjectName(repos, matchColumn);
                  }
              }
          }
      }
      catch (Exception e) {
      }
      // Null is returned when nothing matches or when any exception occurs during the scan.
      return null;
  }

  @Override
  public Class getPropertyType() {
      return String.class;
  }

  @Override
  public void set(Object obj, Object val, MrmRepository repos) {
      try {
          ReposMatchRuleComponentDataObject comp = (ReposMatchRuleComponentDataObject)obj;
          String fullname = (String)val;
          // Exactly two parts are required: "Customer|Name" passes, while "Customer" and "a|b|c"
          // fail.
          String[] path = fullname.split("\\|");
          if (path.length != 2) {
              throw new IllegalArgumentException();
          }
          // A table with that name that is not a base object fails the cast, which the catch below
          // turns into IllegalArgumentException.
          MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(path[0]);       
          if (bo == null) {
              throw new IllegalArgumentException();
          }
          Iterator matchColumns = bo.getMatchColumns().iterator();
          while (matchColumns.hasNext()) {
              MrmMatchColumn matchColumn = (MrmMatchColumn) matchColumns.next();
              if (matchColumn.getName().equals(path[1])) {
                  comp.setMatchColumnRowId(matchColumn.getRowid());
                  return;
              }
          }
          throw new IllegalArgumentException();
      }
      catch (Exception x) {
          // Every failure, including a null or non-String value, is reported as an
          // IllegalArgumentException with no message.
          throw new IllegalArgumentException();
      }        
  }
}
