package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.SipResponse;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Holds the sorted RBO objects found for an RBO request.
 */
public class RBOResponse extends SipResponse
  {
  private SortedSet objsFound = new TreeSet();

  /**
   * Objects are kept in a TreeSet, so they must be mutually comparable, and one that compares
   * equal to an existing entry is silently dropped.
   */
  void add(Comparable obj)
    {
    objsFound.add(obj);
    }
  
  public SortedSet getRboObjects()
    {
    return objsFound;
    }
  }
