/*
 * Holds the outcome of checking one profile and sandbox: boolean flags for the schema state, three
 * message holders and two orphan type lists, all filled in by the package's setters. The prompt
 * methods, basicValidationPassed and getErrorCode read the flags as an ordered chain: enabled,
 * repository tables, RBO tables, relationship table upgrade, active indicator, packages, display
 * name. toHtmlString turns the same state into an HTML report, getResources gathers what that
 * report needs to render, and getReportFile names the file it is exported to.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.MessageHolder;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.util.I18N;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The result of validating the hierarchy management environment for a profile and sandbox.
 */
public class HmValidateResponse extends SipResponse {

   private static final long serialVersionUID = 1L;
   /**
    * Built once when the class is initialized, so the title uses the I18N text in effect at that
    * moment.
    */
   public static final String HTML_START =
      "<html><head><title>" + I18N.string("server.hm.validate.response.title")
         + "</title></head><body>";
   public static final String HTML_END = "</body></html>";
   /**
    * Appended to every report file name and also subtracted from the path length budget in
    * getReportFile.
    */
   private static final String REPORT_FILE_SUFFIX = "-ValidationReport.html";

   private boolean hmEnabled = false;
   private boolean hmReposTablesExist = false;
   private boolean hmRboTablesExist = false;
   private boolean hmProfileSpecified = false;

   private ReposHmProfile profile = null;
   private ReposHmSandbox sandbox = null;

   /**
    * Starts as an empty list so the getter returns a non-null list until a setter replaces it.
    */
   private List orphanNodeTypes = new ArrayList();
   private List orphanRelTypes = new ArrayList();

   private boolean rtUsageTableExists = false;
   /**
    * Unlike the other flags this starts true, so until it is set to false basicValidationPassed
    * stays false and getErrorCode stops at the upgrade step.
    */
   private boolean hmRboRelTableNeedsUpgrade = true;
   private boolean hmRboActiveIndExist = false;
   private boolean hmRboDisplayNameExist = false;
   private boolean hmRboPackagesExist = false;

   private MessageHolder schemaMsgs = null;
   private MessageHolder configMsgs = null;
   private MessageHolder dataMsgs = null;

   /**
    * getReportFile and the configuration section of toHtmlString call getName on both arguments,
    * so they must be non-null before those calls.
    */
   HmValidateResponse(ReposHmProfile hmProfile, ReposHmSandbox hmSandbox) {
      this.profile = hmProfile;
      this.sandbox = hmSandbox;
   }

   /**
    * Gets the file the HTML validation report should be exported to.
    * 
    * @param reportDir The directory the report file is placed in.
    * @param schemaName The schema name used for the file name.
    */
   public File getReportFile(File reportDir, String schemaName) {
      // We don't want the validation report file to exceed 250 characters for the file path.
      int maxLen =
         250 - REPORT_FILE_SUFFIX.length() - reportDir.getAbsolutePath().length();
      // For example, schema "CMX_ORS", profile "Default Profile" and sandbox "main" give
      // "CMX_ORS-Default Profile-main".
      String tempName = schemaName + "-" + profile.getName() + "-" + sandbox.getName();
      // Keeps only ASCII letters, digits, hyphens and underscores, so the example becomes
      // "CMX_ORS-DefaultProfile-main".
      tempName = tempName.replaceAll("[^-_a-zA-Z0-9]", "");
      // With a 40-character directory path and the 22-character suffix, maxLen is 250 - 22 - 40 =
      // 188, so longer names are cut to 188 characters.
      if (tempName.length() >= maxLen) {
         tempName = tempName.substring(0, maxLen);
      }
      return new File(reportDir, tempName + REPORT_FILE_SUFFIX);
   }

   void setHmEnabled(boolean flag) {
      hmEnabled = flag;
   }

   boolean isHmEnabled() {
      return hmEnabled;
   }

   void setHmReposTablesExist(boolean flag) {
      hmReposTablesExist = flag;
   }

   boolean doHmReposTablesExist() {
      return hmReposTablesExist;
   }

   void setHmRboTablesExist(boolean flag) {
      hmRboTablesExist = flag;
   }

   boolean doHmRboTablesExist() {
      return hmRboTablesExist;
   }

   void setHmProfileSpecified(boolean flag) {
      hmProfileSpecified = flag;
   }

   boolean wasHmProfileSpecified() {
      return hmProfileSpecified;
   }

   void setHmRboRelTableNeedsUpgrade(boolean flag) {
      hmRboRelTableNeedsUpgrade = flag;
   }

   boolean needHmRboRelTableUpgrade() {
      return hmRboRelTableNeedsUpgrade;
   }

   void setHmRboActiveIndExist(boolean flag) {
      hmRboActiveIndExist = flag;
   }

   boolean doHmRboActiveIndExist() {
      return hmRboActiveIndExist;
   }

   void setHmRboDisplayNameExist(boolean flag) {
      hmRboDisplayNameExist = flag;
   }

   boolean doHmRboDisplayNameExist() {
      return hmRboDisplayNameExist;
   }

   void setHmRboPackagesExist(boolean flag) {
      hmRboPackagesExist = flag;
   }

   boolean doHmRboPackagesExist() {
      return hmRboPackagesExist;
   }

   /** Records if the relationship type used table is available in the database. */
   void setRelTypeUsageExists(boolean tableExists) {
      rtUsageTableExists = tableExists;
   }

   /** Returns if the relationship type used table is available in the database. */
   public boolean doesRelTypeUsageExist() {
      return rtUsageTableExists;
   }

   void setSchemaMessages(MessageHolder tableMessages) {
      this.schemaMsgs = tableMessages;
   }

   void setConfigMessages(MessageHolder configMessages) {
      this.configMsgs = configMessages;
   }

   void setDataMessages(MessageHolder dataMessages) {
      this.dataMsgs = dataMessages;
   }

   /**
    * Returns true if there were no errors in schema or configuration.
    */
   boolean configValidationPassed() {
      // Calls hasErrors on both holders without a null check, so setConfigMessages and
      // setSchemaMessages must have been called first.
      return !configMsgs.hasErrors() && !schemaMsgs.hasErrors() ? true : false;
   }

   /**
    * Returns true if there are no obvious discrepancies in the environment. If this method
    * returns true it still may be necessary to fix orphan data sets and class names outside
    * the hierarchy management packages for successful hierarchy operation.
    */
   public boolean basicValidationPassed() {
      // True exactly when getErrorCode returns null; profile selection, messages and orphan lists
      // play no part.
      return isHmEnabled() && doHmReposTablesExist() && doHmRboTablesExist()
         && !needHmRboRelTableUpgrade() && doHmRboActiveIndExist()
         && doHmRboPackagesExist() && doHmRboDisplayNameExist();
   }

   /**
    * Each prompt requires every earlier step in the chain to pass and its own step to fail, so at
    * most one prompt is true at a time, and it matches the code getErrorCode returns.
    */
   public boolean promptForRboCreation() {
      return isHmEnabled() && doHmReposTablesExist() && !doHmRboTablesExist();
   }

   public boolean promptForRboRelTableUpgrade() {
      return isHmEnabled() && doHmReposTablesExist() && doHmRboTablesExist()
         && needHmRboRelTableUpgrade();
   }

   public boolean promptForActiveIndCreation() {
      return isHmEnabled() && doHmReposTablesExist() && doHmRboTablesExist()
         && !needHmRboRelTableUpgrade() && !doHmRboActiveIndExist();
   }

   /**
    * Asks for packages only after the active indicator exists, matching the order getErrorCode
    * checks in.
    */
   public boolean promptForRboPackageCreation() {
      return isHmEnabled() && doHmReposTablesExist() && doHmRboTablesExist()
         && !needHmRboRelTableUpgrade() && doHmRboActiveIndExist() && !doHmRboPackagesExist();
   }

   public boolean promptForDisplayNameCreation() {
      return isHmEnabled() && doHmReposTablesExist() && doHmRboTablesExist()
         && !needHmRboRelTableUpgrade() && doHmRboActiveIndExist() && doHmRboPackagesExist()
         && !doHmRboDisplayNameExist();
   }

   /**
    * Gets the first outstanding issue that needs to be fixed.
    * 
    * @return The code that identifies a message with instructions on how to fix the issue,
    *         or null if there is no outstanding issue.
    */
   public String getErrorCode() {
      // Checks run in chain order and return at the first failure; for example, with everything
      // present except the packages, this returns "hm.createRboPackages.message".
      if (!isHmEnabled()) {
         return "hm.notEnabled";
      }
      if (!doHmReposTablesExist()) {
         return "hm.noReposTables";
      }
      if (!doHmRboTablesExist()) {
         return "hm.noRboTables";
      }
      if (needHmRboRelTableUpgrade()) {
         return "hm.upgradeRboRelType.message";
      }
      if (!doHmRboActiveIndExist()) {
         return "hm.addRboActiveIndCol.message";
      }
      if (!doHmRboPackagesExist()) {
         return "hm.createRboPackages.message";
      }
      if (!doHmRboDisplayNameExist()) {
         return "hm.addRboDisplayNameCol.message";
      }
      return null;
   }

   public String toHtmlString(boolean forExport) {
      // Every branch below appends to this one buffer, and HTML_END closes it in all cases.
      StringBuffer buff = new StringBuffer(HTML_START);
      buff.append("<b>" + I18N.string("server.hm.validate.report.heading") + "</b>");
      buff.append("<p><b>"
         + I18N.string("server.hm.validate.report.hm.schema.heading") + "</b><ul>");
      if (isHmEnabled()) {
         buff.append("<li>"
            + I18N.string("server.hm.validate.report.hm.enabled") + "</li>");
      } else {
         buff.append("<li>"
            + I18N.string("server.hm.validate.report.hm.not.enabled") + "</li>");
      }
      // Missing tables add no list item; only the tables that exist are listed.
      if (doHmReposTablesExist()) {
         buff.append("<li>"
            + I18N.string("server.hm.validate.report.hm.repos.tables.exist") + "</li>");
      }
      if (doHmRboTablesExist()) {
         buff.append("<li>"
            + I18N.string("server.hm.validate.report.hm.rbo.tables.exist") + "</li>");
      }
      // Without a profile the report ends after the schema list, and the configuration and data
      // sections are left out entirely.
      if (!wasHmProfileSpecified()) {
         buff.append("<li>"
            + I18N.string("server.hm.validate.report.hm.profile.not.specified") + "</li>");
         buff.append("</ul>");
      } else {
         if (schemaMsgs != null) {
            // The holder writes its own items into the open list, passing forExport through
            // unchanged.
            schemaMsgs.appendHtmlMessages(buff, forExport);
         }
         buff.append("</ul>");

         buff.append("<b>"
            + I18N.string("server.hm.validate.report.hm.configuration.heading") + "</b>");
         if (configMsgs != null) {
            buff.append("<ul><li>");
            // Only this line is HTML-escaped, after the profile and sandbox names are formatted
            // into it, so markup characters in those names do not break the report.
            buff.append(StringEscapeUtils
               .escapeHtml(I18N.getFormattedString(
                  I18N.string("server.hm.validate.report.hm.configuration.checking.config.profile.sandbox"),
                  new Object[]{profile.getName(), sandbox.getName()})));
            buff.append("</li>");
            configMsgs.appendHtmlMessages(buff, forExport);
            buff.append("</ul>");
         } else {
            // When no configuration check was recorded, a short note stands in place of the list.
            buff.append(" "
               + I18N.string("server.hm.validate.report.hm.configuration.no.check") + "<p>");
         }

         buff.append("<b>"
            + I18N.string("server.hm.validate.report.hm.data.heading") + "</b>");
         // The data section follows the same pattern as the configuration section: a list when
         // messages exist, otherwise a note.
         if (dataMsgs != null) {
            buff.append("<ul>");
            dataMsgs.appendHtmlMessages(buff, forExport);
            buff.append("</ul>");
         } else {
            buff.append(" "
               + I18N.string("server.hm.validate.report.hm.data.no.check") + "<p>");
         }
      }

      buff.append(HTML_END);
      return buff.toString();
   }

   /**
    * Gets the resources (such as images) used by the schema, configuration and data
    * messages. These resources are needed for the validation HTML rendering.
    * 
    * @return The resources of all message holders that are set.
    */
   public List getResources() {
      // Resources are gathered in schema, configuration, data order, and duplicates are kept
      // because the result is a plain list.
      List resources = new ArrayList();
      if (schemaMsgs != null) {
         resources.addAll(schemaMsgs.getResources());
      }
      if (configMsgs != null) {
         resources.addAll(configMsgs.getResources());
      }
      if (dataMsgs != null) {
         resources.addAll(dataMsgs.getResources());
      }

      return resources;
   }

   @Override
   public String toString() {
      // Lists only the first three flags and the message holders; the upgrade, active indicator,
      // package and display name flags are not included.
      return "HmValidateResponse: HM Profile=" + profile + ", HM Sandbox=" + sandbox
         + ", HM Enabled=" + isHmEnabled() + ", HM Repos Tables Exist="
         + doHmReposTablesExist() + ", HM RBO Tables Exist=" + doHmRboTablesExist()
         + ", Schema " + schemaMsgs + ", Config " + configMsgs + ", Data " + dataMsgs;
   }

   public List getOrphanNodeTypes() {
      // Returns the stored list itself, so changes made by the caller show up in this response.
      return orphanNodeTypes;
   }

   public void setOrphanNodeTypes(List orphanNodeTypes) {
      // Replaces the list reference rather than copying its contents, so the caller's list and
      // this response stay shared.
      this.orphanNodeTypes = orphanNodeTypes;
   }

   public List getOrphanRelTypes() {
      return orphanRelTypes;
   }

   public void setOrphanRelTypes(List orphanRelTypes) {
      this.orphanRelTypes = orphanRelTypes;
   }

}
