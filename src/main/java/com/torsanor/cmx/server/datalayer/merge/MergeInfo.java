/*
 * Builds and holds per-column merge cell data for one pair of records, an unmerged record and a
 * matched record, read through a repository package. The data comes either from a MERGEINFO XML
 * element or from the data layer, which loads both records, their xref rows, control rows, trust
 * scores and a BVT preview. Each side keeps an ordered map from package column physical name to a
 * MergeCellInfo, filled in the same column order for both sides. indicateAcceptedCells then works
 * across an array of these objects, matching cells by position and making every entry share the
 * first entry's matched map.
 */
package com.torsanor.cmx.server.datalayer.merge;

import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromTable;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.valmeto.mdm.api.gettrustscore.AllTrustScoresContainer;
import com.valmeto.mdm.api.gettrustscore.GetTrustScore;
import com.quanotro.common.util.NumUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Serializable holder whose two maps always receive the same keys in the same order, because each
 * constructor puts into both maps within a single pass over the columns.
 */
public class MergeInfo implements Serializable
{
    private static final long serialVersionUID = 7964039525407421509L;
    /**
     * Kept privately; getPackage hands out the result of duplicate() instead of this field.
     */
    private ReposPackage packageForBaseObject;
    private String unmergedRecordRowId;
    private String matchedRecordRowId;
    /**
     * Only the data-layer constructor sets the two record objects; they stay null after the XML
     * and no-argument constructors.
     */
    private ObjectDataObject unmergedRecord;
    private ObjectDataObject matchedRecord;
    /**
     * An ordered map is required because indicateAcceptedCells and the list getters address cells
     * by position in values(), so insertion order must match column order.
     */
    private Map unmergedRecordMergeInfo = new OrderedHashMap(); // column physical name to merge cell info
    private Map matchedRecordMergeInfo = new OrderedHashMap(); // column physical name to merge cell info

    private static Logger log = Logger.getLogger(MergeInfo.class);


    /**
     * Leaves every reference field null and both maps empty.
     */
    public MergeInfo()
    {
    }

    /**
     * Rebuilds merge data from XML: every Element child of the MERGEINFO root describes one column
     * through its package column rowid, the trust of each side and the data of each side.
     */
    public MergeInfo(ReposPackage packageForBaseObject, String unmergedRecordRowId,
                     String matchedRecordRowId, Element mergeInfoXml)
            throws MergeException
    {
        log.debug("Parsing merge info from partial XML for package \""
                + packageForBaseObject.getDisplayName() + "\" for unmerged record \"" + unmergedRecordRowId
                + "\" and matched record \"" + matchedRecordRowId + "\"");

        // The root name is checked before any field is assigned, so a wrong element fails without
        // partly filling the object.
        if (!mergeInfoXml.getNodeName().equals("MERGEINFO"))
        {
            throw new MergeException("The XML \"" + mergeInfoXml.getNodeName()
                    + "\" cannot be parsed as merge information", log);
        }

        this.packageForBaseObject = packageForBaseObject;
        this.unmergedRecordRowId = unmergedRecordRowId;
        this.matchedRecordRowId = matchedRecordRowId;

        // Non-element children, such as whitespace text between elements, are skipped, and only
        // Element children produce entries.
        for( int i=0; i<mergeInfoXml.getChildNodes().getLength(); i++)
        {
            if (mergeInfoXml.getChildNodes().item(i) instanceof Element)
            {
                Element mergeCellInfoElement = (Element) mergeInfoXml.getChildNodes().item(i);
                // A missing or non-numeric trust attribute makes Integer.parseInt throw
                // NumberFormatException, which is not wrapped in MergeException.
                int unmergedCellTrust = Integer.parseInt(mergeCellInfoElement.getAttribute("UNMERGED_CELL_TRUST"));
                int matchedCellTrust = Integer.parseInt(mergeCellInfoElement.getAttribute("MATCHED_CELL_TRUST"));
                ReposColumn packageColumn = packageForBaseObject.getColumnByRowId(mergeCellInfoElement.getAttribute("PACKAGE_COLUMN_ROWID"));
                boolean unmergedCellAccepted = false;
                boolean matchedCellAccepted = false;
                // For trust-enabled columns the higher trust wins and a tie goes to the matched
                // side: 80 against 70 accepts the unmerged cell, while 70 against 70 accepts the
                // matched cell.
                if (packageColumn.isTrustEnabled())
                {
                    if (unmergedCellTrust > matchedCellTrust)
                    {
                        unmergedCellAccepted = true;
                    }
                    else
                    {
                        matchedCellAccepted = true;
                    }
                }
                else
                {
                    // Without trust the unmerged cell is always accepted, and both trusts become
                    // -1, the same value the data-layer constructor uses when no score is found.
                    unmergedCellAccepted = true;
                    unmergedCellTrust = -1;
                    matchedCellTrust = -1;
                }
                // No trust settings object is available from XML, so null is passed, and the
                // stored cell data is the StringUtil.parse result of the attribute text.
                unmergedRecordMergeInfo.put(packageColumn.getPhysicalName(),
                        new MergeCellInfo(this,unmergedCellTrust, packageColumn, null, unmergedCellAccepted,
                                StringUtil.parse(mergeCellInfoElement.getAttribute("UNMERGED_CELL_DATA"))));
                matchedRecordMergeInfo.put(packageColumn.getPhysicalName(),
                        new MergeCellInfo(this,matchedCellTrust, packageColumn, null, matchedCellAccepted,
                                StringUtil.parse(mergeCellInfoElement.getAttribute("MATCHED_CELL_DATA"))));
            }
        }
    }






    /**
     * Loads both records and derives each cell's trust, trust settings and default acceptance from
     * the repository and data layer; any DataAccessException or ReposException ends as a
     * MergeException.
     */
    public MergeInfo(ConnectionData connectionData,
                     ReposPackage packageForBaseObject, String unmergedRecordRowId, String matchedRecordRowId)
            throws MergeException
    {
        log.debug("Getting merge info via package \"" + packageForBaseObject.getDisplayName()
                + "\" for unmerged record \"" + unmergedRecordRowId + "\" and matched record \"" + matchedRecordRowId + "\"");
        try
        {
			// This one manager serves every load in the constructor; the BVT preview helper
			// creates its own.
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            this.packageForBaseObject = packageForBaseObject;
            this.unmergedRecordRowId = unmergedRecordRowId;
            this.matchedRecordRowId = matchedRecordRowId;

            log.debug("Getting unmerged record:"+unmergedRecordRowId);
            // The base object's physical name forms the _CTL control table name used further down.
            ReposBaseObject baseObject = (ReposBaseObject) packageForBaseObject.getParentTable();
			// Both records are fetched by matching the package's primary key column against the
			// given rowid.
			unmergedRecord = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
				new QueryCriteriaRecordFromTable(packageForBaseObject.getMetaData(),
						 packageForBaseObject.getPrimaryKeyColumn().getMetaData(),
						 unmergedRecordRowId));

			log.debug("Getting matched record:"+matchedRecordRowId);
            matchedRecord = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
				new QueryCriteriaRecordFromTable(packageForBaseObject.getMetaData(),
						 packageForBaseObject.getPrimaryKeyColumn().getMetaData(),
						 matchedRecordRowId));

			// Xref rows live in the table named after the ultimate parent table plus the XREF
			// suffix, and they are filtered on the package primary key column name.
			ReposTable parentTable = packageForBaseObject.getUltimateParentTable(connectionData);

			log.debug("Getting unmerged xref records:"+unmergedRecordRowId);
			List unmergedXrefRecords = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,
				new QueryCriteriaRecordFromTable(parentTable.getMetaData().getTableName() + TableType.XREF.getTableSuffix(),
						 packageForBaseObject.getPrimaryKeyColumn().getMetaData().getColumnName(),
						 unmergedRecordRowId));
			// Used as a set: each ROWID_XREF maps to itself, so a later get tells whether a BVT
			// lineage rowid belongs to this record.
			Hashtable unmergedXrefPkeyHash = new Hashtable();
			for (int i=0; i<unmergedXrefRecords.size(); i++){
				ObjectDataObject rec = (ObjectDataObject)unmergedXrefRecords.get(i);
				String key = rec.getColumnObject("ROWID_XREF").toString();
				unmergedXrefPkeyHash.put(key,key);
				log.debug("        unmerged xref record:"+key);
			}


			log.debug("Getting matched xref records:"+matchedRecordRowId);
			List matchedXrefRecords = dataAccessManager.loadDataObjects( DataObjectType.OBJECT,
				new QueryCriteriaRecordFromTable(parentTable.getMetaData().getTableName() + TableType.XREF.getTableSuffix(),
						 packageForBaseObject.getPrimaryKeyColumn().getMetaData().getColumnName(),
						 matchedRecordRowId));
			Hashtable matchedXrefPkeyHash = new Hashtable();
			for (int i=0; i<matchedXrefRecords.size(); i++){
				ObjectDataObject rec = (ObjectDataObject)matchedXrefRecords.get(i);
				String key = rec.getColumnObject("ROWID_XREF").toString();
				matchedXrefPkeyHash.put(key,key);
				log.debug("        matched xref record:"+key);
			}

            Map unmergedTrustSettings = null;
            Map matchedTrustSettings = null;
            // Trust settings are gathered only when the base object is trust enabled; otherwise
            // both settings maps stay null, which switches off the per-column trust lookup in the
            // second pass.
            if (((ReposBaseObject) packageForBaseObject.getParentTable()).isTrustEnabled())
            {
                Iterator iterator;
                ObjectDataObject unmergedControlData = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
					new QueryCriteriaRecordFromTable(baseObject.getPhysicalName() + "_CTL",
							 "ROWID_OBJECT", unmergedRecordRowId));
                // A record without a control row stops the whole construction with a
                // MergeException.
                if (unmergedControlData == null)
                {
                    throw new MergeException("There is no control data for this record - must run synchronize process");
                }
                ObjectDataObject matchedControlData = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
					new QueryCriteriaRecordFromTable(baseObject.getPhysicalName() + "_CTL",
							 "ROWID_OBJECT", matchedRecordRowId));
                if (matchedControlData == null)
                {
                    throw new MergeException("There is no control data for this record - must run synchronize process");
                }
                // For each package column with a parent that is a non-system, trust-enabled base
                // column, the column's _LRS value in each control row selects the system whose
                // trust settings apply to that side.
                iterator = packageForBaseObject.getColumns().iterator();
                List unmergedSettingsList = new ArrayList();
                List matchedSettingsList = new ArrayList();
                while (iterator.hasNext())
                {
                    ReposColumn packageColumn = (ReposColumn) iterator.next();
                    ReposColumn baseColumn;
                    try
                    {
                        baseColumn = packageColumn.getParentColumn();
                    }
                    catch (ReposException e)
                    {
                        // Package columns whose parent lookup fails are skipped here and again in
                        // the second pass, so they get no entry in either map.
                        continue; // column has no parent - skip it
                    }

                    if (!baseColumn.isSystemColumn() && baseColumn.isTrustEnabled())
                    {
                        String unmergedSystemRowId = (String) unmergedControlData.getColumnObject(
                                                baseColumn.getPhysicalName() + "_LRS");
                        String matchedSystemRowId = (String) matchedControlData.getColumnObject(
                                                baseColumn.getPhysicalName() + "_LRS");
                        if (unmergedSystemRowId != null)
                        {
                            ReposSystem system = ReposSystem.getSystemByKey(connectionData,
                                                                                        unmergedSystemRowId.trim());
                            ReposSystemColumnTrust trust = ReposSystemColumnTrust.getTrustSettings(connectionData, baseColumn, system);
                            // A system with no trust settings for the column adds nothing, and the
                            // default settings are then picked in the second pass.
                            if (trust != null)
                            {
                                unmergedSettingsList.add(trust);
                            }
                        }
                        if (matchedSystemRowId != null)
                        {
                            ReposSystem system = ReposSystem.getSystemByKey(connectionData,
                                                                                        matchedSystemRowId.trim());
                            ReposSystemColumnTrust trust = ReposSystemColumnTrust.getTrustSettings(connectionData, baseColumn, system);
                            if (trust != null)
                            {
                                matchedSettingsList.add(trust);
                            }
                        }
                    }
                }
                // Both maps are keyed by column rowid and are looked up below with the parent
                // column's primary key.
                unmergedTrustSettings = ReposSystemColumnTrust.createTrustSettingsMapKeyedByColumnRowId(unmergedSettingsList);
                matchedTrustSettings = ReposSystemColumnTrust.createTrustSettingsMapKeyedByColumnRowId(matchedSettingsList);
            } // end if base table is trust enabled


            log.debug("Getting cell trust info and determining default accepted cells");

            // Both value maps go from parent column primary key to that record's BO trust score as
            // a localized string.
            Map unmergedValueMap = new HashMap();
            Map matchedValueMap = new HashMap();
            Iterator iterator = packageForBaseObject.getColumns().iterator();
			
			// Scores are requested for both records even when the base object is not trust
			// enabled, but they are read only when the settings maps exist.
			List trustedColumns = packageForBaseObject.getTrustedColumns();
			
			AllTrustScoresContainer trustScoresContainer = GetTrustScore.getAllTrustScore(connectionData,
																						  packageForBaseObject.getParentTable(),
																						  unmergedRecordRowId,
																						  null,
																						  trustedColumns);
			for (int i=0;i<trustScoresContainer.size();i++) {
				AllTrustScoresContainer.TrustScoresDataHolder trustScoresDataItem = trustScoresContainer.get(i);
				// The float score goes through a BigDecimal parsed with Locale.US and then
				// NumUtil.localize; the resulting string is turned back into a float with
				// NumUtil.parseFloat in the second pass.
				unmergedValueMap.put(trustScoresDataItem.getReposColumn().getParentColumn().getPrimaryKey(),
											 NumUtil.localize(NumUtil.parseBigDecimal(Float.valueOf(trustScoresDataItem.getBoTrustScore().floatValue()), Locale.US)));
			}
			trustScoresContainer = GetTrustScore.getAllTrustScore(connectionData,
																  packageForBaseObject.getParentTable(),
																  matchedRecordRowId,
																  null,
																  trustedColumns);
			for (int i=0;i<trustScoresContainer.size();i++) {
				AllTrustScoresContainer.TrustScoresDataHolder trustScoresDataItem = trustScoresContainer.get(i);
				matchedValueMap.put(trustScoresDataItem.getReposColumn().getParentColumn().getPrimaryKey(),
											 NumUtil.localize(NumUtil.parseBigDecimal(Float.valueOf(trustScoresDataItem.getBoTrustScore().floatValue()), Locale.US)));
			}

			// Gives the xref rowid that supplied each package column's best version, keyed by
			// package column physical name, or an empty table when the preview returns nothing.
			Hashtable bvtTable = mergeManagerBvtPreview(connectionData,packageForBaseObject,unmergedRecordRowId,matchedRecordRowId);

            // Second pass over the same package columns in the same order, producing one cell for
            // each side per column.
            iterator = packageForBaseObject.getColumns().iterator();
			
            while (iterator.hasNext())
            {
                ReposColumn parentColumn;
                ReposColumn packageColumn = (ReposColumn) iterator.next();

                try
                {
                    parentColumn = packageColumn.getParentColumn();
                }
                catch (ReposException e)
                {
                    continue; // column has no parent - skip it
                }

                // -1 stays when the base object or the column is not trust enabled, or when no
                // score was returned for that column.
                float unmergedCellTrust = -1;
                float matchedCellTrust = -1;
                ReposSystemColumnTrust unmergedColumnTrustSettings = null;
                ReposSystemColumnTrust matchedColumnTrustSettings = null;
                // The matched settings map is created together with the unmerged one, so it is
                // non-null whenever this test passes.
                if (unmergedTrustSettings != null)
                {
                    if (parentColumn.isTrustEnabled())
                    {
                        String key = parentColumn.getPrimaryKey();
                        String unmergedValue = (String) unmergedValueMap.get(key);
                        String matchedValue = (String) matchedValueMap.get(key);

                        if (unmergedValue != null)
                        {
                            unmergedCellTrust = NumUtil.parseFloat(unmergedValue);
                        }
                        if (matchedValue != null)
                        {
                            matchedCellTrust = NumUtil.parseFloat(matchedValue);
                        }
                    }
                    unmergedColumnTrustSettings = (ReposSystemColumnTrust) unmergedTrustSettings.get(parentColumn.getPrimaryKey());
                    matchedColumnTrustSettings = (ReposSystemColumnTrust) matchedTrustSettings.get(parentColumn.getPrimaryKey());
                }

                // Non-system columns with no system-specific settings fall back to the default
                // system's settings, while system columns keep null settings.
                if (unmergedColumnTrustSettings == null && !parentColumn.isSystemColumn()) // then choose default settings for column
                {
                    unmergedColumnTrustSettings = parentColumn.getTrustSettingsFromDefaultSystem(connectionData);
                }
                if (matchedColumnTrustSettings == null && !parentColumn.isSystemColumn()) // then choose default settings for column
                {
                    matchedColumnTrustSettings = parentColumn.getTrustSettingsFromDefaultSystem(connectionData);
                }

                boolean unmergedCellAccepted = false;
                boolean matchedCellAccepted = false;
                // Acceptance follows BVT lineage: a side is accepted when the xref row that won
                // the column is one of its own. For example, if the lineage is a rowid found only
                // among the unmerged xref rows, the unmerged cell is accepted and the matched one
                // is not.
                if (!packageColumn.isSystemColumn())
                {
					String columnName = packageColumn.getPhysicalName();
					String rowidLineage = (String)bvtTable.get(columnName);
					// With no lineage for the column, or for any system column, both cells stay
					// unaccepted.
					if (rowidLineage!=null && rowidLineage.length() != 0 ) {
						log.debug("Column name - " + columnName + ", rowidLineage - " + rowidLineage);
						if (unmergedXrefPkeyHash.get(rowidLineage)!=null) unmergedCellAccepted = true;
						if (matchedXrefPkeyHash.get(rowidLineage)!=null) matchedCellAccepted = true;
					}
                }

                // Cell data is read from each loaded record under the package column's physical
                // name, and a read failure becomes a MergeException.
                unmergedRecordMergeInfo.put(packageColumn.getPhysicalName(),
                        new MergeCellInfo(this,unmergedCellTrust, packageColumn, unmergedColumnTrustSettings,
                        unmergedCellAccepted, getCellData(unmergedRecord, packageColumn)));
                matchedRecordMergeInfo.put(packageColumn.getPhysicalName(),
                        new MergeCellInfo(this,matchedCellTrust, packageColumn, matchedColumnTrustSettings,
                                matchedCellAccepted, getCellData(matchedRecord, packageColumn)));

            }
        }
        catch (DataAccessException e)
        {
            // Both repository and data access failures are wrapped with the same message, so
            // callers see only MergeException.
            throw new MergeException(e, "Couldn't get merge information records", log);
        }
        catch (ReposException e)
        {
            throw new MergeException(e, "Couldn't get merge information records", log);
        }
    }

	/**
	 * Runs a PREVIEW_BVT execution with the unmerged record as target and the matched record as
	 * the only member, then maps package column physical names to the lineage rowid of each column
	 * whose best version the preview reports.
	 */
	private Hashtable mergeManagerBvtPreview(ConnectionData connectionData, ReposPackage pkg, String unmergedRecRowId, String matchedRecRowId)
			throws DataAccessException, ReposException {
        Hashtable table = new Hashtable();
		try {
			ExecutionObjectPreviewBvt previewBvt = null;
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			previewBvt = (ExecutionObjectPreviewBvt)dataAccessManager.createExecutionObject(ExecutionObjectType.PREVIEW_BVT);
			previewBvt.setRowIdTable(pkg.getParentRowId());
			previewBvt.setTargetId(unmergedRecRowId.trim());
			// The member list is tilde-terminated, the same separator that parseList splits on.
			previewBvt.setMemberIdList(matchedRecRowId.trim()+"~");
			previewBvt.setUserName(connectionData.getConnectedUser().getUserName());
			BvtResult bvt = Data.getBvtPreview(connectionData, previewBvt);
			// A null preview is only logged, and the empty table that is returned leaves every
			// cell unaccepted in the constructor.
			if (bvt==null){
                StringBuilder msg = new StringBuilder();
                msg.append("BVT was null when attempted to get preview.");
                msg.append("rowidTable=" + pkg.getParentRowId() + "|");
                msg.append("targetId=" + unmergedRecRowId.trim() + "|");
                msg.append("memberIdList=" + matchedRecRowId.trim() + "~|");
                msg.append("userName=" + connectionData.getConnectedUser().getUserName());
			    log.warn(msg.toString());
			}else{				
				for (java.util.Iterator it = pkg.getColumns().iterator();it.hasNext();){
					ReposColumn pkgCol = (ReposColumn)it.next();
					ReposColumn parentCol = pkgCol.getUltimateParentColumn(connectionData);
					// Only package columns whose ultimate parent column belongs to the package's
					// parent table are considered, so columns from other tables never get a
					// lineage entry.
					if (parentCol.getOwningTable().equals(pkg.getParentTable())){
						String parentColName = parentCol.getPhysicalName();
						if (bvt.getBvt().containsKey(parentColName)){
							// lineage entry holds the xref rowid that supplied the best version of the column
							String rowidLineage = (String)bvt.getLineage().get(parentColName+"_SRX");
							if (rowidLineage!=null) table.put(pkgCol.getPhysicalName(),rowidLineage);
						}
					}
				}
			}
			return table;
		} catch (DataAccessException exc) {
			// The exception is logged and rethrown unchanged, and the constructor converts it into
			// a MergeException.
			log.error("", exc);
			throw exc;
		} catch (ReposException e){
			log.error("", e);
			throw e;
		}
	}

    /**
     * Reads one cell by the package column's physical name and turns a DataAccessException into a
     * MergeException that carries the record's primary key and the column name.
     */
    private Object getCellData(ObjectDataObject recordData, ReposColumn packageColumn)
            throws MergeException
    {
        try
        {
            return recordData.getColumnObject(packageColumn.getPhysicalName());
        }
        catch (DataAccessException e)
        {
            throw new MergeException(e, "Cannot obtain cell information for cell with ROWID "
                    + recordData.getPrimaryKey() + " and name " + packageColumn.getPhysicalName(), log);
        }
    }


    /**
     * Splits on '~', trims each piece and drops empty pieces: "A~ B ~~C" gives [A, B, C], and "X~"
     * gives [X]. Null input gives null, and an empty string gives an empty list.
     */
    private List parseList(String string)
    {
        if (string == null)
        {
            return null;
        }
        List list = new ArrayList();
        int i = string.indexOf('~');
        int j = 0;
        while (i != -1)
        {
            String substring = string.substring(j, i).trim();
            if (substring.length()!=0)
            {
                list.add(substring);
            }
            j = i + 1;
            i = string.indexOf('~', j);
        }
        String substring = string.substring(j).trim();
        if (substring.length()!=0)
        {
            list.add(substring);
        }
        return list;
    }

    /**
     * Assigns the other object's map reference, so afterwards both objects read and change the
     * same matched cells.
     */
    void replaceMatchedCellData(MergeInfo sourceOfMatchedCellData)
    {
        matchedRecordMergeInfo = sourceOfMatchedCellData.matchedRecordMergeInfo;
    }

    /**
     * A new list is built on each call in column order, but its MergeCellInfo elements are the
     * ones held in the map.
     */
    public List getUnmergedRecordMergeCellInfo()
    {
        return new ArrayList(unmergedRecordMergeInfo.values());
    }

    public MergeCellInfo getUnmergedRecordMergeCellInfoForColumn(String columnPhysicalName)
    {
        return (MergeCellInfo) unmergedRecordMergeInfo.get(columnPhysicalName);
    }

    public List getMatchedRecordMergeCellInfo()
    {
        return new ArrayList(matchedRecordMergeInfo.values());
    }

    public MergeCellInfo getMatchedRecordMergeCellInfoForColumn(String columnPhysicalName)
    {
        return (MergeCellInfo) matchedRecordMergeInfo.get(columnPhysicalName);
    }

    public String getUnmergedRecordRowId()
    {
        return unmergedRecordRowId;
    }

    public String getMatchedRecordRowId()
    {
        return matchedRecordRowId;
    }

    public ReposPackage getPackage()
    {
        return (ReposPackage) packageForBaseObject.duplicate();
    }

    /**
     * Null when the object was built from XML or with the no-argument constructor.
     */
    public ObjectDataObject getUnmergedRecord()
    {
        return unmergedRecord;
    }

    public ObjectDataObject getMatchedRecord()
    {
        return matchedRecord;
    }

    /**
     * Expects a non-empty array whose entries all hold the same columns in the same order; an
     * empty array fails on index 0. For each column position, the first entry's matched cell is
     * given every entry's unmerged cell at that position. With three entries of five columns, that
     * is five calls, each receiving three cells.
     */
    public static void indicateAcceptedCells(MergeInfo[] mergeInfoList)
    {
        // The column count comes from the first entry's matched side and is applied to every
        // entry's unmerged side.
        int numberOfCellsPerRow = mergeInfoList[0].getMatchedRecordMergeCellInfo().size();

        for (int cellIndex = 0 ; cellIndex < numberOfCellsPerRow ; cellIndex++)
        {
            MergeCellInfo[] mergeCellInfoList = new MergeCellInfo[mergeInfoList.length];
            // Each call to the getter builds a new list, but the map's order makes the same index
            // return the same column's cell each time.
            MergeCellInfo targetMergeCellInfo = (MergeCellInfo) mergeInfoList[0].getMatchedRecordMergeCellInfo().get(cellIndex);
            for (int mergeCellInfoIndex = 0 ; mergeCellInfoIndex<mergeInfoList.length ; mergeCellInfoIndex++)
            {
                MergeInfo mergeInfo = mergeInfoList[mergeCellInfoIndex];
                mergeCellInfoList[mergeCellInfoIndex] = (MergeCellInfo) mergeInfo.getUnmergedRecordMergeCellInfo().get(cellIndex);
            }
            targetMergeCellInfo.indicateAcceptedCell(mergeCellInfoList);
        }

        // Starts at 1 because entry 0 is the source of the shared matched data, and this step must
        // come after the loop above, which reads each entry's own unmerged cells.
        for (int i = 1 ; i < mergeInfoList.length ; i++)
        {
            MergeInfo mergeInfo = mergeInfoList[i];
            mergeInfo.replaceMatchedCellData(mergeInfoList[0]); // all merge infos share the first one's matched cell data
        }
    }

}
