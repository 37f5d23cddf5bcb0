/*
 * Runs as a Runnable that scores a batch of SearcherItems against one input record. The
 * constructor builds the Matcher and parses the input into inNode with rowid -1. Items are added
 * before run, which reuses dbNode for each item. Decisions are kept by rowid with their auto-merge
 * flag. The first exception stops the batch and is stored. The volatile completed and exception
 * fields let another thread poll progress; close returns the SSA object to its SSAMeta.
 */
package com.quanotro.mrm.match.searcher;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchNode;
import com.quanotro.mrm.match.MatchResult;
import com.quanotro.mrm.match.Matcher;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.SsaBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class SearcherMatchWorker implements Runnable {
  private static final Logger log = Logger.getLogger(SearcherMatchWorker.class.getName());
  private Matcher				matcher = null;
  private MatchNode				inNode = null;
  private MatchNode				dbNode = null;
  private SsaBase				ssaObj = null;
  private boolean autoOnlyFlag;
  /**
   * The batch for the next run; cleared when run ends.
   */
  private ArrayList<SearcherItem> searcherItemsArray = new ArrayList<SearcherItem>(1000);
  
  /**
   * Keyed by rowid as a string; not cleared by run, so results build up across runs.
   */
  private HashMap<String, MatchResult> matchResultMap = new HashMap<String, MatchResult>();
  private SSAMeta mmeta;
  private volatile boolean completed = false;
  private volatile Exception exception = null;
  
  public SearcherMatchWorker(String matchString, String matchSetName, SSAMeta meta, String localSearchLevel, ConnectionData connectiondata, boolean isSearch, ReposBaseObject baseObject, boolean autoOnlyFlag) throws SipException {
	  this.autoOnlyFlag = autoOnlyFlag;
	  mmeta = meta;
	  ssaObj = meta.getSsaBase(matchString, localSearchLevel, ssaObj);
	  matcher = new Matcher(connectiondata, ssaObj, meta, baseObject, matchSetName, isSearch, 0);
	  log.debug(matcher);
	  inNode = new MatchNode(meta);
	  dbNode = new MatchNode(meta);
	  inNode.updateMatchNode(-1, matchString); // the user input data
  }
  
  private final void performMatch(long matchRowId, String matchData, MatchResult mr) throws SipException {
	    dbNode.updateMatchNode(matchRowId, matchData);
	    matcher.process_match(inNode, dbNode, autoOnlyFlag, mr);
  }

  /**
   * Returns 1 when the matched rule is an auto-merge rule, otherwise 0.
   */
  private int gatherStats(int mresult) {
	  //Check rules to see if rule is AutoMerge or not.
	  if (matcher.isAutoMerge(mresult)) {
		  return 1;
	  }
	  return 0;
  }

  public boolean hasCompleted() {
	  return completed;
  }

  public Exception getException() {
	  return exception;
  }
	  
  public void setException(Exception e) {
	  this.exception = e;
  }

public Iterator<Map.Entry<String, MatchResult>> getResultsIterator() {
	return matchResultMap.entrySet().iterator();
}

public void addSearcherItem(SearcherItem newItem) {
	searcherItemsArray.add(newItem);
}

public int getMatchCount() {
	return matchResultMap.size();
}

public void close() throws SipException  {
	  if (null != mmeta && null != ssaObj) {
		  mmeta.returnSsaBase(ssaObj, null);
	  }
}

public long getSSA() {
	if (null == matcher) {
		return 0;
	} else {
		return matcher.getTotalSSA();
	}
}
  
	@Override
	public void run() {
		for (SearcherItem record : searcherItemsArray) {
			MatchResult mr = new MatchResult();
			try {
				if (log.isTraceEnabled()) {
		          log.trace("File record in Match Worker is Rowid: " + record.getRowId() +
		            " data is " + record.getData());
				}
				
				// the match happens here...
				performMatch(record.getRowId(), record.getData(), mr);
				if (log.isTraceEnabled()) {
					log.trace("Match Worker match result is " + mr + " for File record in Match Worker is Rowid: " + record.getRowId() + " data is " + record.getData());
					log.trace("Match short score was " + mr.getScore());
				}
		    } catch (Exception e) {
		    	log.error("got an exception in a SearcherMatchWorker thread, break and report it ", e);
		    	exception = e;
		    	// Stops the whole batch at the first failure; completed is still set below.
		    	break;
			}

			// handle a decision result
			if (mr.isDecision()) {
				if (log.isTraceEnabled()) {
					log.trace("Match occured short score was " + mr.getScore());
				}
				
				int autoMergeFlag = gatherStats(mr.getRuleNumber()); // check is the rule an “AutoMerge” rule or not
				mr.setAutoMergeFlag(autoMergeFlag);
				
				// Only decisions are stored; non-decision results are dropped.
				MatchResult.addNewMatch(matchResultMap, String.valueOf(record.getRowId()), mr);
			}
		}
		
		searcherItemsArray.clear();
		// Set last, after the batch is cleared, so a poller seeing true finds the batch finished.
		completed = true;
	}

}
