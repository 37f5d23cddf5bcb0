package com.valmeto.mdm.config.search;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.config.SystemException;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.ejb.Remote;

/**
             * The search configuration outward interface. Provides the 
             * configuration necessary to create the search screen in the UI
             */
@Remote
public  interface SearchClientConfiguration  {

  /**
   * Whether the UI should offer smart search; on the stub this is read remotely as the
   * "smartSearchEnabled" attribute.
   */
  public boolean isSmartSearchEnabled ();

  public List<SearchConfigDTO> getSearchConfigurations (ConnectionData cd, Locale l) throws SystemException;

  public List<SearchConfigDTO> getSearchConfigurations () throws SystemException;

  /**
   * Returns a set, so a host listed twice in the input comes back at most once.
   */
  public Set<String> getSmartSearchHosts (List<String> hostnames) throws SystemException;
}
