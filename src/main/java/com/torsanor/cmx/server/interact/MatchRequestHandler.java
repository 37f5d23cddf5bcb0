/*
 * Runs the match jobs of the process server and returns each job's outcome as a run of XML
 * elements that the client reads. newMatch picks a job by the request's function name and builds
 * it on the request's connection data and base temp file. It runs the job with one-element arrays
 * that the job fills as out-parameters, then closes the job once the reply is built. getMatch
 * searches a single record and groups the hits by rule. distMatch runs a Ranger over a
 * unit-of-work range. All replies except distMatch's are built by result, which prints the
 * RETURN_CODE, ERROR_MSG and any extra elements without their RESULT wrapper.
 */
package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.interact.CleanseRequestHandler.Params;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.quanotro.common.SipException;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.common.xml.dom.SimpleDOMPrinter;
import com.quanotro.mrm.automerge.Automerge;
import com.quanotro.mrm.cleanse.xmlserializers.ValuesSerializer;
import com.quanotro.mrm.match.MatchResult;
import com.quanotro.mrm.match.Ranger;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.cmxma.CleanStrp;
import com.quanotro.mrm.match.cmxma.GenerateMatchTokens;
import com.quanotro.mrm.match.cmxma.KeyMatch;
import com.quanotro.mrm.match.cmxma.Match;
import com.quanotro.mrm.match.cmxma.MatchAndMerge;
import com.quanotro.mrm.match.cmxma.ResetMatch;
import com.quanotro.mrm.match.cmxma.StripBase;
import com.quanotro.mrm.match.cmxma.VerifyNeedToStrip;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.external.ExternalMatch;
import com.quanotro.mrm.match.searcher.Searcher;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Serves the NewMatch requests (the function named by NEW_MATCH_FUNC) and the DistMatch requests of
 * the process server. The match jobs report RETURN_CODE and ERROR_MSG, and the values their client
 * reads, as XML elements; Reset_match and Match report a failure as a QUANOTRO_ERROR.
 */
class MatchRequestHandler {

  private static final Logger log = Logger.getLogger(MatchRequestHandler.class);

  /**
   * These aliases of the client's tag names keep the parameter names read here the same as those
   * the client writes.
   */
  private static final String ROWID_TABLE = InteractCleanseClient.ROWID_TABLE_TAG;
  private static final String USER_NAME = InteractCleanseClient.USER_NAME_TAG;
  private static final String ROWID_JOB_CTRL = InteractCleanseClient.ROWID_JOB_CTRL_TAG;

  /**
   * The only use of this is key generation for Generate_ssa_keys.
   */
  private final InteractCleanseImpl interactCleanse;

  MatchRequestHandler(InteractCleanseImpl interactCleanse) {
    this.interactCleanse = interactCleanse;
  }

  /**
   * Runs the match function of a NewMatch request.
   */
  String newMatch(Params p) throws Exception {
    String function = p.get(InteractCleanseClient.NEW_MATCH_FUNC_TAG);
    ConnectionData cd = p.connectionData();
    // Generate_ssa_keys and Get_match return before a temp file or job exists, so the finally
    // below has nothing to close for them.
    if ("Generate_ssa_keys".equals(function)) {
      String[] keys = interactCleanse.doGenerateSSAKeys(cd, p.get("STRIP_RECORD"), p.get("RECORD_POPULATION"),
          p.get("ROWID_RECORD"), p.get(InteractCleanseClient.ROWID_BASE_OBJECT_TAG));
      // The keys are joined with '~', so {"K1","K2"} is sent as KEY_LIST "K1~K2", with return code
      // 0.
      return result(0, null, "KEY_LIST", StringUtils.join(keys, '~'));
    }
    if ("Get_match".equals(function)) {
      return getMatch(cd, p);
    }
    File tempFile = InteractUtil.getBaseTempFile(cd);
    boolean javaOnly = p.isTrue(InteractCleanseClient.JAVA_ONLY_TAG);
    String serverUrl = p.get(CleanseIdentifiers.SERVER_URL);
    // A request that names no thread count runs with one thread.
    int threadCount = p.getInt(CleanseIdentifiers.SERVER_THREAD_COUNT, 1);
    String jobGroupControl = p.get(CleanseIdentifiers.ROWID_JOB_GROUP_CONTROL);
    String jobGroupItem = p.get(CleanseIdentifiers.ROWID_JOB_GROUP_ITEM);
    // Each job reports its outcome through these arrays: the message, the return code and, for the
    // strip jobs, the row count.
    String[] errorMessage = new String[1];
    int[] rc = new int[1];
    int[] stripCount = new int[1];
    // This holds whichever job was built, so the finally closes it even when execute throws; it
    // stays null for the default branch.
    CmxmaBase job = null;
    try {
      // A missing function becomes "", which reaches the default branch and its
      // IllegalArgumentException instead of a NullPointerException in the switch.
      switch (StringUtils.defaultString(function)) {
        case "Reset_match":
          ResetMatch resetMatch = new ResetMatch(cd, tempFile);
          job = resetMatch;
          resetMatch.execute(p.get(ROWID_TABLE), p.get(USER_NAME), errorMessage, rc, jobGroupControl, jobGroupItem);
          return rc[0] == 0 ? result(rc[0], errorMessage[0])
              : CleanseRequestHandler.errorReply(String.valueOf(rc[0]), errorMessage[0]);
        case "Match":
          Match match = new Match(cd, tempFile, serverUrl, threadCount, javaOnly);
          job = match;
          // The reply is a success when a job rowid comes back or rc is 1. A null rowid with rc 0
          // still goes out as an error reply with code "0".
          String rowidJob = match.execute(p.get(ROWID_TABLE), p.get("MATCH_SET_NAME"), p.get(USER_NAME), errorMessage,
              rc, null, p.getInt("MATCH_ANALYZE_IND", 0) == 1, jobGroupControl, jobGroupItem);
          // rc 1 (an inactive rule set or one without rules) ends the job without failing it
          return rowidJob != null || rc[0] == 1 ? result(rc[0], errorMessage[0])
              : CleanseRequestHandler.errorReply(String.valueOf(rc[0]), errorMessage[0]);
        case "Match_and_merge":
          MatchAndMerge matchAndMerge = new MatchAndMerge(cd, tempFile, serverUrl, threadCount,
              p.getInt("AUTOMERGE_THREAD_COUNT", 1), p.getInt("AUTOMERGE_BLOCK_SIZE", 1), javaOnly);
          job = matchAndMerge;
          matchAndMerge.execute(p.get(ROWID_TABLE), p.get(USER_NAME), p.get("MATCH_SET_NAME"), errorMessage, rc,
              jobGroupControl, jobGroupItem);
          // From here on the rc is returned as it stands, so a failing job still yields a normal
          // RESULT and the client must check RETURN_CODE.
          return result(rc[0], errorMessage[0]);
        case "Key_match":
          KeyMatch keyMatch = new KeyMatch(cd, tempFile, javaOnly);
          job = keyMatch;
          keyMatch.execute(p.get(ROWID_TABLE), p.get(USER_NAME), errorMessage, rc, jobGroupControl, jobGroupItem);
          return result(rc[0], errorMessage[0]);
        case "External_match":
          ExternalMatch externalMatch = new ExternalMatch(cd, tempFile, serverUrl, threadCount, javaOnly);
          job = externalMatch;
          externalMatch.execute(p.get("BO_TABLE_NAME"), p.get(ROWID_TABLE), p.get("RESULT_TABLE"),
              p.get("EXTERNAL_TABLE_NAME"), p.get("MATCH_SET_NAME"), p.get(USER_NAME), p.get(ROWID_JOB_CTRL), false,
              threadCount, errorMessage, rc);
          return result(rc[0], errorMessage[0]);
        case "Generate_match_tokens":
          GenerateMatchTokens tokens = new GenerateMatchTokens(cd, tempFile, serverUrl, threadCount, javaOnly);
          job = tokens;
          tokens.execute(p.get(ROWID_TABLE), p.get(USER_NAME), errorMessage, rc, p.getInt("FULL_RESTRIP_IND", 0),
              jobGroupControl, jobGroupItem, p.get(ROWID_JOB_CTRL));
          return result(rc[0], errorMessage[0]);
        case "Clean_STRP":
          CleanStrp cleanStrp = new CleanStrp(cd, tempFile, serverUrl);
          job = cleanStrp;
          cleanStrp.execute(p.get(ROWID_TABLE), p.get(USER_NAME), errorMessage, rc, jobGroupControl, jobGroupItem,
              p.get(ROWID_JOB_CTRL));
          return result(rc[0], errorMessage[0]);
        case "Verify_need_to_strip":
          VerifyNeedToStrip verify = new VerifyNeedToStrip(cd, tempFile, serverUrl, threadCount, javaOnly);
          job = verify;
          verify.execute(p.get(InteractCleanseClient.BASE_OBJECT_NAME_TAG),
              p.get(InteractCleanseClient.ROWID_BASE_OBJECT_TAG), p.get(USER_NAME), p.get(ROWID_JOB_CTRL), stripCount,
              errorMessage, rc);
          // STRIP_COUNT stays 0 if the job never set it.
          return result(rc[0], errorMessage[0], "STRIP_COUNT", stripCount[0]);
        case "Strip_base":
          StripBase stripBase = new StripBase(cd, tempFile, javaOnly);
          job = stripBase;
          // The caller type is the first character of CALLER_TYPE, or 'B' when that is missing or
          // empty; for example, "XY" gives 'X'.
          stripBase.setCallerType(StringUtils.defaultIfEmpty(p.get(CleanseIdentifiers.CALLER_TYPE), "B").charAt(0));
          // the request names no count of dirty rows; 0 stands for an unknown count
          stripBase.execute(p.get(InteractCleanseClient.BASE_OBJECT_NAME_TAG), p.get("ACTION_TABLE_NAME"),
              p.getInt("INSERT_IND", 0), 0, p.get(USER_NAME), p.get(ROWID_JOB_CTRL), false, stripCount, errorMessage,
              rc);
          return result(rc[0], errorMessage[0], "STRIP_COUNT", stripCount[0]);
        case "Java_automerge":
          Automerge automerge = new Automerge(cd, tempFile, javaOnly);
          job = automerge;
          // Automerge catches its own SipException and wraps its reply in an AUTOMERGE element.
          // Any other exception still goes through the finally that closes the job.
          return automerge(automerge, p);
        default:
          throw new IllegalArgumentException("Unknown match function '" + function + "'");
      }
    } finally {
      // The close runs after the return value has been built, so it cannot change the reply text,
      // but an exception it throws replaces the reply.
      if (job != null) {
        job.close();
      }
    }
  }

  /**
   * Merges the queued matches of a base object; the reply is one AUTOMERGE element with RETURN_CODE,
   * ERROR_MSG and OUT_HAS_FAILED_BLOCK.
   */
  private String automerge(Automerge automerge, Params p) {
    // These defaults stand for success and are overwritten only when a SipException is caught.
    int returnCode = 0;
    String errorMessage = null;
    try {
      automerge.execute(p.get(ROWID_TABLE), p.get(USER_NAME), null, p.get(ROWID_JOB_CTRL),
          p.getInt("AUTOMERGE_THREAD_COUNT", 1), p.getInt("AUTOMERGE_CHUNK_SIZE", 1));
    } catch (SipException e) {
      log.error("Error in Automerge: " + e.getLocalizedMessage(), e);
      try {
        // A non-numeric error code such as "SIP-16010", or a null one, fails to parse and becomes
        // -99.
        returnCode = Integer.parseInt(e.getErrorCode());
      } catch (NumberFormatException ne) {
        returnCode = -99;
      }
      errorMessage = e.getLocalizedMessage();
    }
    // The block-failure flag is read even after a caught failure, and it is printed as "true" or
    // "false".
    return "<AUTOMERGE>" + result(returnCode, errorMessage, "OUT_HAS_FAILED_BLOCK", automerge.hasBlockFailures())
        + "</AUTOMERGE>";
  }

  /**
   * Searches the matches of one record in a base object. The reply's MATCHES hold one element per
   * rule that matched, with RULE_NUMBER, RULE_SET_NAME and AUTO_MERGE, whose first child lists
   * "rowid~score" pairs joined by '~'.
   */
  private String getMatch(ConnectionData cd, Params p) throws Exception {
    String matchSetName = p.get("MATCH_SET_NAME");
    ReposTable baseObject = ReposTable.getTableByName(cd, p.get(InteractCleanseClient.BASE_OBJECT_NAME_TAG));
    // An unknown base object name fails the request with SIP-16010 and that name.
    if (baseObject == null) {
      throw new SipException("SIP-16010", p.get(InteractCleanseClient.BASE_OBJECT_NAME_TAG), null, null);
    }
    HashMap<String, MatchResult> matches = new HashMap<String, MatchResult>();
    // The connection data must be both a ConnectionDataDetails and an AbstractConnectionData,
    // because it is cast to one here and to the other when the connection is released.
    Connection connection = ((ConnectionDataDetails) cd).getDatabaseConnection();
    try {
      // The searcher fills matches keyed by row id. The column and value lists are passed twice,
      // and a missing GETLIST_ROW_LIMIT is sent as 0.
      new Searcher(cd, connection, SSAMeta.getSSAMetaByRowid(cd, baseObject.getPrimaryKey())).doSearch(
          baseObject.getPhysicalName(), p.get("MATCH_COL_LIST"), p.get("MATCH_VAL_LIST"), p.get("MATCH_TYPE_STR"),
          p.getInt("GETLIST_ROW_LIMIT", 0), matchSetName, matches, p.get("MATCH_COL_LIST"), p.get("MATCH_VAL_LIST"));
    } finally {
      // A failed release is only logged, so it never hides an exception from the search.
      try {
        ((AbstractConnectionData) cd).endDatabaseConnection(connection);
      } catch (SQLException e) {
        log.warn("Could not release the connection of the match search", e);
      }
    }
    Element matchesElement = DOMUtil.newDocument().createElement("MATCHES");
    // Groups appear in the order they are first seen, but matches is a HashMap, so both the group
    // order and the pair order follow its unspecified iteration order.
    Map<String, Element> byRule = new LinkedHashMap<String, Element>();
    for (Map.Entry<String, MatchResult> entry : matches.entrySet()) {
      MatchResult match = entry.getValue();
      // Grouping is by rule number together with the auto-merge flag, so one rule hit with two
      // different flags yields two MATCH_SET elements with the same RULE_NUMBER.
      String key = match.getRuleNumber() + "-" + match.getAutoMergeFlag();
      Element rule = byRule.get(key);
      if (rule == null) {
        rule = DOMUtil.appendChild(matchesElement, "MATCH_SET", null);
        rule.setAttribute("RULE_NUMBER", String.valueOf(match.getRuleNumber()));
        rule.setAttribute("RULE_SET_NAME", StringUtils.defaultString(matchSetName));
        rule.setAttribute("AUTO_MERGE", String.valueOf(match.getAutoMergeFlag()));
        DOMUtil.appendChild(rule, "IDS", null);
        byRule.put(key, rule);
      }
      Element ids = DOMUtil.getFirstChild(rule, "IDS");
      String pair = entry.getKey() + "~" + match.getScore();
      // The first pair becomes the text, and later pairs are appended after a '~'. Rows R1 at 90
      // and R2 at 85 give "R1~90~R2~85".
      DOMUtil.setText(ids, ids.getFirstChild() == null ? pair : DOMUtil.getText(ids) + "~" + pair);
    }
    // The MATCHES element follows the RETURN_CODE 0 and ERROR_MSG elements in the same string.
    return result(0, null) + SimpleDOMPrinter.writeToString(matchesElement);
  }

  /**
   * Matches this server's share of a distributed match; the reply is the RECORD of its counts.
   */
  String distMatch(Params p) throws Exception {
    ConnectionData cd = p.connectionData();
    // The temp file and the Java-only flag are derived the same way as for the NewMatch jobs.
    Ranger ranger = new Ranger(cd, InteractUtil.getBaseTempFile(cd), p.isTrue(InteractCleanseClient.JAVA_ONLY_TAG));
    // START_UOW and END_UOW default to -1 when the request omits them.
    ranger.doRanger(p.get(InteractCleanseClient.BASE_OBJECT_NAME_TAG), p.get("BASE_OBJECT_ROWID"),
        p.get("MATCH_SET_NAME"), p.get("FUZZY_MATCH_TABLE"), false, p.get(CleanseIdentifiers.SERVER_URL),
        p.getInt(CleanseIdentifiers.SERVER_THREAD_COUNT, 1), p.getInt("START_UOW", -1), p.getInt("END_UOW", -1),
        p.get(ROWID_JOB_CTRL));
    Map<String, Object> counts = new HashMap<String, Object>();
    // The keys are the names under which the client looks up the counts, and the counts are sent
    // as strings.
    counts.put("getTotalMatches", String.valueOf(ranger.getTotalMatches()));
    counts.put("getTotalAutoMatches", String.valueOf(ranger.getAutoMatches()));
    return SimpleDOMPrinter.writeToString(new ValuesSerializer().toXml(DOMUtil.newDocument(), counts));
  }

  /**
   * RETURN_CODE and ERROR_MSG, then the given name/value pairs, as a sequence of elements.
   */
  private static String result(int returnCode, String errorMessage, Object... nameValues) {
    Element root = DOMUtil.newDocument().createElement("RESULT");
    DOMUtil.appendChild(root, "RETURN_CODE", String.valueOf(returnCode));
    DOMUtil.appendChild(root, "ERROR_MSG", errorMessage);
    // nameValues must alternate name and value. Each value is printed with String.valueOf, so the
    // int 5 becomes "5".
    for (int i = 0; i < nameValues.length; i += 2) {
      DOMUtil.appendChild(root, (String) nameValues[i], String.valueOf(nameValues[i + 1]));
    }
    StringBuilder text = new StringBuilder();
    // Only the children are printed, so the reply has no single root. For example, result(0, null)
    // yields a RETURN_CODE element with 0, followed by an ERROR_MSG element.
    for (Element child : DOMUtil.getChildren(root)) {
      text.append(SimpleDOMPrinter.writeToString(child));
    }
    return text.toString();
  }
}
