/*
 * Computes trust scores for base-object columns and for the same-named columns of their
 * cross-reference (xref) records. The public entry points open or receive a
 * GetTrustScoreController, which holds the connection, the repository and the base-object row.
 * They pass it to the private scoring helpers, and the entry points that open it also close it.
 * Each score comes back as a Pair whose first object is the Double score and whose second is the
 * cell value it belongs to. A score of -1.0 means the column is not trust-enabled, and 0.0 with an
 * empty cell means no base-object or xref row was found.
 */
package com.valmeto.mdm.api.gettrustscore;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.XrefHistoryRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.trust.BoTrustScoreCalculator;
import com.valmeto.mdm.trust.MrmXrefTrustSettingProvider;
import com.valmeto.mdm.trust.TrustSettingsProvider;
import com.valmeto.mdm.trust.XrefTrustScoreCalculator;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.sif.message.TrustSetting;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;

public class GetTrustScore {
    static final Logger LOG = Logger.getLogger(GetTrustScore.class);

    
    /**
     * Score put in the Pair when a column is not trust-enabled, so callers can tell "no trust"
     * apart from a real score.
     */
    private static final double NONTRUST_INDICATOR=-1.0D;
    
    private static final double INITIAL_TRUST_INDICATOR=0.0D;

    /**
     * Returns the base-object trust score of the single column whose repository id is rowIdColumn.
     * It loads the repository itself and passes null as the xref column, so getTrustScoreForBo
     * never takes its XrefTrustScoreCalculator branch from here.
     */
    public static double getTrustScore(ConnectionData connectionData, String rowIdColumn, String rowIdObject, Timestamp calculationDate, String outerOtsString)
    throws DataAccessException, ReposException
    {
        if (LOG.isDebugEnabled()) {
            LOG.debug("getTrustScore<RowIdColumn = " + rowIdColumn + ",rowIdObject = " + rowIdObject + ",currentDate = " + calculationDate + ",otsString = " + outerOtsString + ">");
        }
        
        // Load the repository
        MrmRepository repos = new RepositoryLoader().loadRepository(connectionData, true, true, false, false);
        
        GetTrustScoreController ctrl = null;

        Pair trustScore = null;

        try {
            MrmColumn mrmColumn = repos.findColumnById(rowIdColumn);

            // The column's owning table decides which base-object table rowIdObject is looked up
            // in.
            ctrl = new GetTrustScoreController(connectionData, repos, mrmColumn.getColumn().getOwningTableName(), rowIdObject);
            trustScore = getTrustScoreForBo(mrmColumn, null, calculationDate, outerOtsString, ctrl);
        }
        catch (SQLException e) {
            LOG.error(e);
            // The SQLException is logged and rethrown as a DataAccessException carrying only its
            // message; the finally block closes the controller's connection on both the normal and
            // the failing path.
            throw new DataAccessException(e.getMessage()); } finally {
            if (ctrl != null) {
                ctrl.close();
            }
        }

        if (trustScore != null) {
            return ((Double)trustScore.getObject1()).doubleValue();
        }
        return 0.0D;
    }

    /**
     * Returns the default pair (0.0, "") when the base-object row is missing, and -1.0 with the BO
     * cell when the column has no trust. Otherwise it finds the xref that supplied the value and
     * scores it. If no xref row is found, the default pair is returned.
     */
    private static Pair getTrustScoreForBo(MrmColumn mrmColumn, MrmColumn xrefColumn, Timestamp calculationDate, String outerOtsString, GetTrustScoreController ctrl)
    throws SQLException
    {
        Pair trustScore = new Pair(Double.valueOf(0.0D), "");
        XrefRow xrefRow = null;
        TrustSetting trustSettings = null;

        if (ctrl.getBoRow() == null) {
            return trustScore;
        }
        if (!mrmColumn.isTrusEnabled()) {
            trustScore = new Pair(Double.valueOf(NONTRUST_INDICATOR), ctrl.getBoRow().get(mrmColumn.getName()));
            return trustScore;
        }

        CtlRow ctlRow = ctrl.getBoRow().getCtlRow();
        if (ctlRow != null) {
            // The control row keeps, for each column, the rowid of the winning xref in a column
            // named after it plus "_SRX"; for column NAME it reads NAME_SRX. That rowid is then
            // looked up among the BO row's xrefs.
            Long xrefRowid = ctlRow.getLong(mrmColumn.getName() + "_" + "SRX");
            if (xrefRowid != null)
                xrefRow = ctrl.getBoRow().findXrefByRowid(xrefRowid.toString());
        }
        else
        {
            // Without a control row, the xref is taken from a query for this base object's most
            // recently updated xref.
            xrefRow = getXrefRow(ctrl.getDeala(), ctrl.getRepos(), mrmColumn, ctrl.getBoTableName(), ctrl.getBoRowidObject());
        }

        // A trust string passed in by the caller wins over the column's stored override; the
        // stored override is a Long, decoded from its decimal string.
        if (outerOtsString != null) {
            trustSettings = TrustSetting.createFromEncodedString(outerOtsString);
        } else if (ctlRow != null) {
            Long columnOtsValue = ctlRow.getOverrideTrustSettings(mrmColumn.getName());
            if (columnOtsValue != null) {
                trustSettings = TrustSetting.createFromEncodedString(columnOtsValue.toString());
            }
        }

        // A custom override forces the BoTrustScoreCalculator branch even when an xref column is
        // known, because only that calculator receives trustSettings. With the xref calculator,
        // the cell value comes from the xref row; with the BO calculator, it comes from the BO
        // row.
        if ((xrefRow != null) && (xrefColumn != null) && (
          (trustSettings == null) || (!trustSettings.isCustom()))) {
            TrustSettingsProvider<XrefRow> provider = new MrmXrefTrustSettingProvider(ctrl.getRepos(), mrmColumn);
            XrefTrustScoreCalculator calculator = new XrefTrustScoreCalculator(provider, mrmColumn, xrefColumn);

            double score = calculator.calculateTrustValue(xrefRow, calculationDate);

            trustScore = new Pair(Double.valueOf(score), xrefRow.get(mrmColumn.getColumn().getColumnName()));
        } else if (xrefRow != null) {
            TrustSettingsProvider<XrefRow> provider = new MrmXrefTrustSettingProvider(ctrl.getRepos(), mrmColumn);
            BoTrustScoreCalculator calculator = new BoTrustScoreCalculator(provider, mrmColumn);

            double score = calculator.calculateTrustValue(ctrl.getBoRow(), xrefRow, calculationDate, trustSettings);

            trustScore = new Pair(Double.valueOf(score), ctrl.getBoRow().get(mrmColumn.getColumn().getColumnName()));
        }

        return trustScore;
    }

    /**
     * Scores one given xref record. A null xrefRowId, a missing BO row, or an xref not among the
     * BO row's xrefs gives (0.0, ""). In that case the result is 0.0 even for a column without
     * trust, because the -1.0 check needs a found xref row.
     */
    private static Pair getTrustScoreForXref(MrmColumn mrmColumn, MrmColumn mrmXrefColumn, String xrefRowId, Timestamp calculationDate, GetTrustScoreController ctrl)
    throws SQLException
    {
        Pair trustScore = new Pair(Double.valueOf(0.0D), "");
        XrefRow xrefRow = null;

        if ((xrefRowId != null) && (ctrl.getBoRow() != null)) {
            xrefRow = ctrl.getBoRow().findXrefByRowid(xrefRowId);
        }
        if ((!mrmColumn.isTrusEnabled()) && (xrefRow != null)) {
            trustScore = new Pair(Double.valueOf(NONTRUST_INDICATOR), xrefRow.get(mrmColumn.getName()));
            return trustScore;
        }

        if (xrefRow != null) {
            TrustSettingsProvider<XrefRow> provider = new MrmXrefTrustSettingProvider(ctrl.getRepos(), mrmColumn);
            XrefTrustScoreCalculator xrefTrustCalculator = new XrefTrustScoreCalculator(provider, mrmColumn, mrmXrefColumn);

            double score = xrefTrustCalculator.calculateTrustValue(xrefRow, calculationDate);

            trustScore = new Pair(Double.valueOf(score), xrefRow.get(mrmColumn.getColumn().getColumnName()));
        }

        return trustScore;
    }

    /**
     * Looks up, in the table named with the XREF suffix, the row for this base object with the
     * latest LAST_UPDATE_DATE; rowIdObject is bound twice, once for the outer query and once for
     * the subquery. If none is found and the column's table keeps history, the latest history row
     * is found instead and the live xref is reloaded by its ROWID_XREF. The result may still be
     * null.
     */
    private static XrefRow getXrefRow(Deala deala, MrmRepository repos, MrmColumn mrmColumn, String tableName, String rowIdObject)
    throws SQLException
    {
        XrefRow xrefRow = null;
        xrefRow = deala.querySingle(null, XrefRow.class, tableName + TableType.XREF.getTableSuffix(), "ROWID_OBJECT=? AND LAST_UPDATE_DATE=(SELECT MAX(LAST_UPDATE_DATE) FROM " + 
        tableName + TableType.XREF.getTableSuffix() + " inner WHERE inner.ROWID_OBJECT=?)", new Object[] { 
        rowIdObject, rowIdObject });
        if (xrefRow == null) {
            MrmTable mrmTable = repos.findTableById(mrmColumn.getTableId());
            if (mrmTable.isHistoryEnabled()) {
                XrefHistoryRow hxrefRow = deala.querySingle(null, XrefHistoryRow.class, tableName + TableType.XREF_HISTORY.getTableSuffix(), "ROWID_OBJECT=? AND LAST_UPDATE_DATE=(SELECT MAX(LAST_UPDATE_DATE) FROM " + 
                tableName + TableType.XREF_HISTORY.getTableSuffix() + " inner WHERE inner.ROWID_OBJECT=?)", new Object[] { 
                rowIdObject, rowIdObject });

                if (hxrefRow != null) {
                    Long xrefRowid = hxrefRow.getLong("ROWID_XREF");
                    xrefRow = deala.querySingle(null, XrefRow.class, tableName + TableType.XREF.getTableSuffix(), "ROWID_XREF=?", new Object[] { 
                    xrefRowid });
                }
            }

        }

        return xrefRow;
    }
    
    /**
     * Opens a controller on the table's physical name, which makes it load the repository itself,
     * delegates the work, and closes the connection whether or not scoring fails.
     */
    public static AllTrustScoresContainer getAllTrustScore(ConnectionData connectionData, ReposTable reposTable,
			String rowidObject, String xrefRecordRowId, List<ReposColumn> trustedColumns) throws ReposException, DataAccessException {

		GetTrustScoreController ctrl = null;
		try {
			ctrl = new GetTrustScoreController(connectionData, reposTable.getPhysicalName(), rowidObject);
			return getAllTrustScore(xrefRecordRowId, trustedColumns, ctrl);
		} catch (SQLException e) {
			LOG.error("Trust score calculation error", e);
			throw new DataAccessException(e.getMessage());
		} finally {
			if (ctrl != null) {
				ctrl.close();
			}
		}
	}
      
    /**
     * Reuses a controller the caller already opened; the caller owns it and must close it. For
     * each column, the parent column is scored when there is one, but the container records the
     * column as passed in. Columns with no same-named xref column are skipped.
     */
    public static AllTrustScoresContainer getAllTrustScore(String xrefRecordRowId, List<ReposColumn> packageColumns, GetTrustScoreController ctrl) throws ReposException, DataAccessException
    {
    	if (LOG.isDebugEnabled()) {
			LOG.debug(String.format("getAllTrustScore<reposTable=%s, baseObjectRecordRowId=[%s], xrefRecordRowId=%s>", ctrl.getBoTableName(), ctrl.getBoRowidObject(), xrefRecordRowId));
		}
        
		// Null means there is no caller override, so each column's stored override in the control
		// row applies.
		final String emptyOtsString = null;
        AllTrustScoresContainer trustScoreContainer = new AllTrustScoresContainer();
        try {
        	MrmTable xrefTable = ctrl.getRepos().findTableByName(ctrl.getBoTableName() + TableType.XREF.getTableSuffix());
        	
        	for (ReposColumn packageColumn : packageColumns) {
				
        		ReposColumn boColumn;
        		if (hasParentColumn(packageColumn)) {
        			boColumn = packageColumn.getParentColumn();
        		} else {
        			boColumn = packageColumn;
        		}
        		MrmColumn mrmColumn = ctrl.getRepos().findColumnById(boColumn.getPrimaryKey());
        		MrmColumn xrefColumn = xrefTable.findColumnByName(mrmColumn.getName());
        		
				if (xrefColumn != null) {
					// Each of the two calls makes its own current timestamp, so the BO and xref
					// scores may be computed at slightly different instants.
					Pair boTrustScore = getTrustScoreForBo(mrmColumn, xrefColumn, new Timestamp(System.currentTimeMillis()), emptyOtsString, ctrl);
					Pair xrefTrustScore = getTrustScoreForXref(mrmColumn, xrefColumn, xrefRecordRowId, new Timestamp(System.currentTimeMillis()), ctrl);
					
					if ((boTrustScore != null) && (xrefTrustScore != null)) {
						trustScoreContainer.addScoreData(boTrustScore, xrefTrustScore, packageColumn);	        	
					}
				}
			}
            
        } catch (SQLException e) {
        	LOG.error(e);
        	throw new DataAccessException(e.getMessage());
        }
        
        return trustScoreContainer;
    }
    
    /**
     * Any exception from hasParentColumn is treated as "no parent", so the column itself is
     * scored.
     */
    private static boolean hasParentColumn(ReposColumn reposColumn) {
    	boolean retVal = false;
    	try {
    		retVal = reposColumn.hasParentColumn();
    	} catch (Exception e) {
    	}
        return retVal;
    }
}
