/*
 * Loads one incoming record into a base object row and its cross-reference (xref) rows, for both
 * the Put API and batch Load. The constructor reads the base object metadata once: column types,
 * validation rules, lookups, puttable system columns, message queue triggers and trust settings. A
 * caller runs normalizeInput, which also fills the shared UserData, then lookup and
 * loadBaseObject, then process. process validates lookups, creates or reuses the base object, runs
 * the hub state manager, builds the xref, then applies timeline handling, validation rules, trust,
 * defaults, merge history, action type, queues and history. callUserExit can run afterwards, and
 * lastBo/lastWinners carry trust winners from one process call to the next.
 */
package com.valmeto.mdm.api.put;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.google.common.base.Optional;
import com.valmeto.mdm.api.FkLookupException;
import com.valmeto.mdm.api.FksValueProcessor;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.put.validationrule.ValidationRuleConfig;
import com.valmeto.mdm.api.put.validationrule.ValidationRuleUtils;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.HmrgRow;
import com.valmeto.mdm.boc.VctRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.cs.steps.RequestTS;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.Trim;
import com.valmeto.mdm.dirtyobject.DirtyObjectsHandler;
import com.valmeto.mdm.statemanagement.HubStateManager;
import com.valmeto.mdm.statemanagement.HubStateModule;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.trust.TrustUtils;
import com.valmeto.mdm.userexit.PostLoadUserExit;
import com.valmeto.mdm.userexit.UserExitContext;
import com.valmeto.mdm.userexit.UserExitManager;
import com.valmeto.mdm.util.ChildrenFksProcessor;
import com.valmeto.mdm.util.EntityTypeChangeHandler;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;
import com.valmeto.mdm.versioning.TimelineAction;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.valmeto.mdm.versioning.XrefPeriod;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.server.UserExitThreadLocal;
import com.quanotro.sif.server.mrm.BVTCacheUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * This class contains the core Put logic to load one staging record. It is used by Put API and batch Load.
 */
public class PutCore
{
    /**
     * getTimelineAction checks for user names that start with this prefix; for them the input's
     * timeline action is used when UserData holds none (zero).
     */
    public static final String IDD_APPLICATION_NAME_PREFIX = "idd/";

    /**
     * The caller changes behaviour in several places: the match rule written to merge history, the
     * hub state module, how the action type is derived, whether queues and history are written
     * (skipped for LOAD), where the current time comes from (MULTI_MERGE), and which system
     * columns may be put.
     */
    public enum Caller
    {
        PUT,
        MULTI_MERGE,
        LOAD,
        PENDING_PUT,
        CHECK_IN
    }

    /**
     * Filled at the end of processImpl, or by the cell-update short cut, which returns NO_ACTION
     * with the loaded base object and the matching existing xref.
     */
    public static class Result
    {
        public BaseObjectRow m_rowBo;                                           // The updated base object row to apply.
        public XrefRow m_xrefRow;                                               // The updated or new cross-reference row.
        public ActionType m_actionType;
        /**
         * True only when createMergeHistory queued a merge history row, that is when a new xref
         * was attached to an existing base object.
         */
        public boolean m_mergeHistoryCreated;
        /**
         * Rows the hub state manager marked for deletion; for batch callers a non-empty list turns
         * an otherwise plain xref update into DELETE.
         */
        public List<XrefRow> m_xrefsToDelete;
        public int m_updatedXrefs;                                              // number of updated xref periods i.e. xrefs other than current
        /**
         * Snapshot of the base object taken before any input was applied; it is passed to message
         * queue creation as the old values and is null on the cell-update short cut.
         */
        public BaseObjectHistoryRow m_originalBoRow;
        /**
         * Xrefs other than the active one that the hub state manager touched; they also get
         * validation rules and, when history is enabled, history rows.
         */
        public List<XrefRow> affectedXrefList;
        public List<XrefRow> userexitXrefList;
        public PutInput input;
        public Map<ActionType, XrefRow> xrefAction;
    }

    private static final Logger LOGGER = Logger.getLogger( PutCore.class );

    /**
     * <b>DB_PUT_POST_LOAD_UE</b> is <code>DISABLED</code> by default. If it is <code>ENABLED</code> and
     * the underlying RDBMS is ORACLE, the PL/SQL procedure "cmxue.POST_LOAD()" is called
     * instead of the Java user exit.
     */
    private static final boolean DB_PUT_POST_LOAD_UE = AppProperties.getInstance().getBooleanProperty(
            "cmx.server.dbuserexit.put.PostLoadUserExit", false );

    /**
     * Field and column name used in three places: it is skipped when copying input values into
     * rows, it serves as a fallback source last update date, and it is written on the VCT row when
     * VXR values are copied.
     */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String CREATE_DATE="CREATE_DATE";

    private Caller caller;
    private UserData data = new UserData();              // Pull into one object all data which a set during Put-Load process.
    
    private String m_tableName;
    private String m_xrefName;
    /**
     * Parent foreign keys keyed by base object column name; consulted when copying input values,
     * assigning defaults, comparing cell values and translating trust winner values.
     */
    private Map<String, ForeignKey> m_foreignKeyByColumnName = new HashMap<String, ForeignKey>();
    /**
     * Child foreign keys that point at unique columns of this base object; their parent column
     * values are captured before the update so ChildrenFksProcessor can compare old and new
     * values.
     */
    private List<ForeignKey> childrenForeignKeys;
    private boolean m_hasValidationColumns;
    private List<MrmValidationRule> m_validationRuleList;
    private ValidationRuleConfig m_validationRuleConfig;
    /**
     * The same map object as boRowcolumnsTypeMap (see the constructor). normalizeInput uses it to
     * recognise DATE columns, and the Java user exit receives it as the base object column types.
     */
    private Map<String, String> m_columnTypes;
    private Map<String, ColumnLookupInfo> m_lookups = new HashMap<String, ColumnLookupInfo>();
    private MrmBaseObject boMetaData;

    private MrmTable m_tableXref;
    /**
     * System columns whose input values are copied onto both the base object and the active xref
     * in updatePuttableSystemColumns; membership also decides whether LAST_UPDATE_DATE or
     * CREATE_DATE input fields count as source last update date.
     */
    private Set<String> m_puttableSystemColumns = new HashSet<String>();
    /**
     * Stays null when the base object has no message queue rules; mqIsEnabled treats null and
     * empty alike.
     */
    private List<MessageQueueTrigger> m_mqTriggers = null;
    private String m_tableRowid;   
    private Collection<String> m_gbidColumns;
    private MrmRepository m_repos;
    private Map<String, MrmSystemColumnTrust> mrmTrustSettings;
    /**
     * Filled only when OVERRIDE_NULLABLE is false: from the staging table when one is given,
     * otherwise from base object columns whose merge-update-null flag is set.
     */
    private Set<String> nullUpdatableColumns;
    /**
     * Written into merge history as the match rule; the constructor changes it to "LOAD" for the
     * LOAD caller.
     */
    private String m_matchRule = "PUT";
    private String m_stageTableRowid;
    private String m_stagingTableName;
    private boolean m_forceUpdate;
    /**
     * When true, processImpl compares the user column values of the matching existing xref with
     * the input and returns NO_ACTION early if none differ.
     */
    private boolean m_cellUpdateEnabled;
    private Set<String> m_userColumnNames;
    /**
     * Null when the staging table has no mapping; createNullIndicatorBitmap then treats every
     * input field as mapped.
     */
    private List<String> m_mappedStageColumns;
    private String m_goldenSourceSystemId;
    private UserExitManager< PostLoadUserExit > userExitManager;
    private UserExitContext m_userExitContext;
    private PostLoadUserExit postLoadUserExit;
    private DirtyObjectsHandler m_dirtyObjectsHandler;
    private PutLookup putLookup;
    /**
     * Identity of the base object row used in the previous trust calculation; lastWinners is
     * reused only while the same row object comes back.
     */
    private BaseObjectRow lastBo;
    /**
     * Trust winners from the previous calculation on lastBo; they narrow the candidate xrefs of
     * the next calculation.
     */
    private List<TrustWinner> lastWinners = new ArrayList<TrustWinner>();
    private Map<String, String> boRowcolumnsTypeMap = new HashMap<String, String>();
    private Map<String, String> xrefRowcolumnsTypeMap = new HashMap<String, String>();
    /**
     * Defaults to true; while true, nullUpdatableColumns stays null and is never handed to the BVT
     * processor.
     */
    private static final boolean OVERRIDE_NULLABLE = AppProperties.getInstance().getBooleanProperty("com.valmeto.mdm.overrideNullable", true);
    /**
     * When true, PUT callers run BVT only for the columns present in the input record; MULTI_MERGE
     * always does so.
     */
    private static final boolean SELECTIVE_BVT_ENABLED = AppProperties.getInstance().getBooleanProperty("cmx.server.selective.bvt.enabled", false);
    /**
     * Created lazily in processImpl with the Deala passed to the first call, then reused for later
     * records.
     */
    private EntityTypeChangeHandler hmEntityTypeChangeHandler;

    /**
     * Precomputes everything that depends only on the base object and staging table, so one
     * instance can process many records. staging may be null: the stage rowid, staging table name
     * and mapped columns then stay null, and without override the null-updatable set comes from
     * base object columns. The golden source system must be present, since its id is read without
     * a null check.
     */
    public PutCore(MrmRepository repos,
                   MrmBaseObject bo,
                   MrmTable staging,
                   Caller aCaller,
                   boolean forceUpdate,
                   boolean cellUpdateEnabled)
    {
        caller = aCaller;
        m_repos = repos;
        this.boMetaData = bo;

        m_tableName = boMetaData.getName();
        // The xref table name is the base object name plus the XREF table suffix; m_tableXref
        // supplies the null indicator layout for xref rows.
        m_xrefName = m_tableName + TableType.XREF.getTableSuffix();
        m_tableXref = repos.findTableByName( m_xrefName );
        data.setBoMetadata( boMetaData );
        m_foreignKeyByColumnName = MetaDataUtils.loadParentForeignKeys( repos, boMetaData );
        Map<String,String> columnTypes = new HashMap<String,String>();
        for( MrmColumn column : boMetaData.getColumns() )
        {
            columnTypes.put( column.getColumn().getColumnName(), column.getColumn().getDataType() );
        }
        this.m_columnTypes = columnTypes;
        // Both fields now refer to one map, so a change through either name is seen through the
        // other.
        this.boRowcolumnsTypeMap = columnTypes;
        
        for ( MrmColumn column : boMetaData.getXrefTable().getColumns() )
        {
            xrefRowcolumnsTypeMap.put(column.getColumn().getColumnName(), column.getColumn().getDataType());
        }
        
        m_hasValidationColumns = boMetaData.hasValidationColumns();
        m_validationRuleList = MetaDataUtils.getValidationRules( boMetaData );
        m_validationRuleConfig = new ValidationRuleConfig( m_repos, boMetaData, m_hasValidationColumns, m_validationRuleList, m_columnTypes );

        m_lookups = LookupUtil.getLookupConfig( repos, staging );
        
        for( MrmColumn i : boMetaData.getColumns() )
        {
            if( BooleanUtil.isTrue( i.getColumn().getPutSystemColumnIndicator() ) )
            {
                m_puttableSystemColumns.add( i.getName() );
            }
        }
        
        // Period and check-in system columns become puttable only for LOAD, PENDING_PUT and
        // CHECK_IN callers, and each only when the table has periodic versioning or change control
        // switched on.
        if(Caller.LOAD == caller || Caller.PENDING_PUT == caller || Caller.CHECK_IN == caller ){
            if ( boMetaData.getTable().getPeriodicVersioningInd() )
            {
                m_puttableSystemColumns.add( "CROSS_PERIOD_ID" );
                m_puttableSystemColumns.add( "ROWID_PERIOD" );
            }
            if ( boMetaData.getTable().getChangeControlInd() )
            {
                m_puttableSystemColumns.add( "CHECKIN_ID" );
            }    		
        }

        if( boMetaData.getMessageQueueRules() != null )
        {
            m_mqTriggers = MetaDataUtils.collectMqTriggers( boMetaData, boMetaData );
        }

        m_tableRowid = boMetaData.getRowid();

        m_gbidColumns = MetaDataUtils.collectGbidColumns( boMetaData );

        mrmTrustSettings = MetaDataUtils.getTrustSettingsForColumns( repos, boMetaData.getNonSystemColumns() );
        childrenForeignKeys = ChildrenFksProcessor.getChildrenFksOnUniqueColumns(m_repos,boMetaData);
        if (caller == Caller.LOAD)
        {
            m_matchRule = "LOAD";
        }

        // With a staging table, the mapped columns are the stage user columns that the mapping
        // function uses.
        if( staging != null )
        {
            this.m_stageTableRowid = staging.getRowid();
            this.m_stagingTableName = staging.getName();
            Set<String> stageUserColumns = PutUtils.getUserColumnNames( staging );
            MrmMapping mappingForStage = PutUtils.findMappingForStage( this.m_repos, this.m_stageTableRowid );
            if( mappingForStage != null )
            {
                LOGGER.debug( "Found mapping for stage table" );
                Function function = this.m_repos.findFunctionById( mappingForStage.getFunctionId() );
                this.m_mappedStageColumns = PutUtils.getMappedColumns( function, stageUserColumns );
            }
            // When OVERRIDE_NULLABLE is off, the null-update-allowed set is read from the staging
            // table instead of from base object columns.
            if(!OVERRIDE_NULLABLE){
                this.nullUpdatableColumns = PutUtils.getNullUpdateAllowed( staging );
            }
        }
        else if(!OVERRIDE_NULLABLE)
        {
            nullUpdatableColumns = new HashSet<String>();
            for(MrmColumn mrmColumn : boMetaData.getNonSystemColumns())
            {
                if(BooleanUtil.isTrue( mrmColumn.getColumn().getMergeUpdateNullAllowIndicator() ))
                    nullUpdatableColumns.add(mrmColumn.getName());
            }
        }

        this.m_forceUpdate = forceUpdate;
        this.m_cellUpdateEnabled = cellUpdateEnabled;
        // User column names are only needed by hasChangesInUserColumnValues, so they are loaded
        // only when the cell update check is on.
        if( this.m_cellUpdateEnabled )
        {
            this.m_userColumnNames = PutUtils.getUserColumnNames( boMetaData );
        }
        MrmGoldenSourceSystem goldenSourceSystem = boMetaData.getGoldenSourceSystem();
        this.m_goldenSourceSystemId = goldenSourceSystem.getSystemId();

        this.m_dirtyObjectsHandler = new DirtyObjectsHandler( repos, boMetaData );
        this.putLookup = new PutLookup(repos, boMetaData, staging);
    }

    /**
     * Looks up the foreign key values for the input record.
     */
    public Map<String, FkLookUpResult> lookup(Deala deala, PutInput input, BaseObjectRow boRow) throws DataAccessException, SQLException
    {
        return putLookup.getLookupResults(deala, input, boRow);
    }

    /**
     * Needs data.getBo() to be set. Gives the new xref a key from Deala and the input system
     * rowid. Under a new base object it takes the object's own rowid as original rowid and, when
     * UserData has no source key, the trimmed object rowid as source key. Under an existing object
     * it takes the original rowid from UserData's periods value or from a fresh base object key.
     * Adding it to the object's xref list lets the trust calculation see it.
     */
    private XrefRow createXrefRow(Deala deala, PutInput input) throws SQLException
    {
        BaseObjectRow rowBo = data.getBo();
        XrefRow rowXref = rowBo.createXrefRow();
        rowXref.setRowidXref( deala.getNewKey( new Key( rowXref.getTableName() ) ) );
        rowXref.setRowidSystem( input.m_rowidSystem );
        if( rowBo.isNew() )
        {
            rowXref.setOrigRowidObject( rowXref.getRowidObject() );   // New XREF always belongs to new BO.
            if( data.getSourceKey() == null ) // Use base object rowid as source key if missing
            {
                rowXref.setSourceKey( new Trim( rowBo.getRowidObject() ) );
            }	
            else
            {
                rowXref.setSourceKey( data.getSourceKey() );
            }
        }
        else
        {
            // No value from getOrigRowidObjectOfPeriods, so a new base object key is generated and
            // stored as the xref's original rowid.
            if( data.getOrigRowidObjectOfPeriods() == null )
            {
                // Generate NEW ROWID_OBJECT
                rowXref.setOrigRowidObject( deala.getNewKey( new Key( rowBo.getTableName() ) ) );
            }
            else
            {
                rowXref.setOrigRowidObject( data.getOrigRowidObjectOfPeriods() );
            }

            rowXref.setSourceKey( data.getSourceKey() );   // Use what originates from SOURCE_SYSTEM+SOURCE TABLE to create XREF SOURCE_KEY

            // Edits on an existing base object set the put-update-merge indicator to 1 on the new
            // xref.
            if( data.isEdit() )
            {
                rowXref.setPutUpdateMergeIndicator( 1 );
            }
        }
        rowBo.getXrefRows().add( rowXref ); // Include new XREF in the list of all XREF-s
        return rowXref;
    }

    /**
     * Builds one character per null indicator position, where '1' means the input explicitly
     * supplied null. A new xref starts as nCols zeros; an existing one starts from its stored
     * bitmap, padded by fillUpBitmap. Example: nCols 3 and a mapped user field with sequence 2
     * arriving null gives "010". It also removes fields from input.m_record, changing the record
     * seen by every later step.
     */
    private String createNullIndicatorBitmap(MrmTable table, XrefRow xref, Set<String> puttableSystemColumns, PutInput input)
    {
        StringBuilder builder = new StringBuilder();
        int nCols = table.getTable().getMaxNullIndicatorSeq();
        if ( xref.isNew() )
        {
            // all columns are not null
            builder.append( StringUtils.repeat("0", nCols) );
        }
        else
        {
            String bitmap = xref.getNullIndicatorBitmap();
            if ( bitmap == null )
            {
                bitmap = "";
            }
            builder.append( bitmap );
            PutUtils.fillUpBitmap( builder, table );
        }

        for ( Iterator<?> it = input.m_record.getFields().iterator(); it.hasNext(); )
        {
            Object o = it.next();
            Field f = (Field) o;
            
            // This is an exceptional behavior - PERIOD_REFERENCE_TIME and TIMELINE_ACTION should not be treated as normal user-columns
            if ( f.getName().equals( "PERIOD_REFERENCE_TIME" ) || f.getName().equals( "TIMELINE_ACTION" ) )
            {
                // The removal goes through the record's own iterator, so PERIOD_REFERENCE_TIME and
                // TIMELINE_ACTION are gone from input.m_record for validation, trust and default
                // handling that run later.
                it.remove();
                continue;
            }
            boolean isNullProvided = false;  
            MrmColumn column = table.findColumnByName( f.getName() );
            // A null counts as supplied only for non-system columns and, when a stage mapping
            // exists, only for mapped columns; an unmapped null field writes '0' and so clears any
            // earlier '1'.
            if ( f.getValue() == null 
                 && !column.isSystemColumn( table ) 
                 && (this.m_mappedStageColumns == null || m_mappedStageColumns.contains(f.getName())) )
            {
                isNullProvided = true;
            }
            Integer nullIndSeq = column.getColumn().getNullIndicatorSeq();
            if ( nullIndSeq != null )
            {
                // Sequences are 1-based, so sequence n writes the character at index n-1.
                builder.setCharAt( nullIndSeq-1, isNullProvided ? '1' : '0' );
            }
        }
        return builder.toString();
    }

    /**
     * For versioned objects the input period dates are applied to a new xref, or to an existing
     * one unless the timeline action is updateExistingData_noEffectivityChanges; a null input date
     * leaves the stored date as it is. Field values are copied before the bitmap is built, and the
     * bitmap step then strips the period reference and timeline fields from the record.
     */
    private void updateXrefRow(XrefRow rowXref, PutInput input, Map<String, FkLookUpResult> lookupResults)
    {
        if ( data.isVersioned() )
        {
            if ( rowXref.isNew() 
                 || data.getTimelineAction() != TimelineAction.updateExistingData_noEffectivityChanges )
            {
                if ( input.m_periodStartDate != null )
                {
                    rowXref.setPeriodStartDate( input.m_periodStartDate );
                }
                if ( input.m_periodEndDate != null )
                {
                	rowXref.setPeriodEndDate( input.m_periodEndDate );
                }
            }
        }
        updateRowFromSifRecord( rowXref, input.m_record, lookupResults);
        rowXref.setNullIndicatorBitmap( createNullIndicatorBitmap( m_tableXref, rowXref, m_puttableSystemColumns, input ) );
        rowXref.setStgRowidTable( this.m_stageTableRowid );
    }

    /**
     * Runs the rules on the values of the incoming record against the base object and active xref,
     * writing outcomes into validationResults.
     */
    private void applyValidationRules( Deala deala, PutInput input, Row validationResults ) throws Exception
    {
        ValidationRuleUtils.applyValidationRules( m_validationRuleConfig,
                                                  deala,
                                                  data.getUser(), 
                                                  ValidationRuleUtils.getColumnValues( input.m_record ), 
                                                  data.getBo(),
                                                  data.getActiveXref(), validationResults, false );
    }

    /**
     * Runs the rules again for each xref touched by the hub state manager, taking values from that
     * xref rather than from the input and passing no results row.
     */
    private void applyValidationRules( Deala deala, List<XrefRow> affectedXrefs) throws Exception
    {
        for( XrefRow xref : affectedXrefs )
        {
            ValidationRuleUtils.applyValidationRules( m_validationRuleConfig,
                                                  deala, 
                                                  data.getUser(), 
                                                  ValidationRuleUtils.getColumnValues( this.boMetaData, xref ), 
                                                  data.getBo(),
                                                  xref, null, true );
        }
    }

    /**
     * Ensures a CTL row exists before the trust winners are applied, because
     * updateBOAccordingToTrustWinners records each trusted column's winning xref, system and date
     * in it. System fields are refreshed even when the row already existed.
     */
    private void createCtlRowIfEnabled(BaseObjectRow rowBo, PutInput input)
    {
        if ( MetaDataUtils.isCtlEnabled(boMetaData) )
        {
            CtlRow rowCtl = rowBo.getCtlRow();
            if ( rowCtl == null )
            {
                rowCtl = rowBo.createCtlRow();
                rowBo.setCtlRow( rowCtl );
            }
            PutUtils.updateSystemFields( rowCtl, input.m_user, getNow(input) );
        }
    }
    
    private void logTrustWinners(List<TrustWinner> winners)
    {
        LOGGER.debug( "List of trust winners" );
        for ( TrustWinner winner : winners )
        {
            LOGGER.debug( winner );
        }
    }

    /**
     * Examines the list of trust winners to see if the winners have changed and assigns the trusted value to 
     * the appropriate column in the BO record, based on whether it is a nullable/non null value.
     * @param inputXref
     * @param rowBo
     * @param winners
     * @param input
     * @return boolean; this value reflects the fact that some value of the Base object has been modified because of the BVT process.
     */
    private boolean updateBOAccordingToTrustWinners(XrefRow inputXref, BaseObjectRow rowBo,
                                                    List<TrustWinner> winners, PutInput input)
    {
        boolean isInputWinning = false;                     // is the XREF record represented by input the winner
        boolean areValuesTheSame = true;                    // are old and new value the same
        boolean isTrustedColumnWinnerChanged = false;
        boolean isBoUpdated = false;
        boolean isBoShouldBeUpdated = false;

        // No winners means nothing to apply, and isInputWinning is still false, so the method
        // reports no base object change.
        if ( winners.isEmpty() )
        {
            return isInputWinning;
        }
        
        CtlRow ctlRow = rowBo.getCtlRow();
        VctRow vctRow = rowBo.getVctRow();

        for ( TrustWinner winner : winners )
        {
            Object oldRowidXref = null;
            Object newRowidXref = null;

            MrmColumn column = boMetaData.findColumnByName( winner.getColumnName() );

            // Only trust-enabled columns with a CTL row record the winner. The previous winning
            // xref rowid is read before being overwritten, so a change of winner can be detected
            // even when the value stays the same.
            if( ctlRow != null && column.isTrusEnabled() )
            {
                oldRowidXref = ctlRow.getXrefRowid( winner.getColumnName() );
                newRowidXref = winner.getXref().getRowidXref();

                ctlRow.setLastUpdateDate( winner.getColumnName(), winner.getLastUpdateDate() );
                ctlRow.setLastRowidSystem( winner.getColumnName(), winner.getLastRowidSystem() );
                ctlRow.setXrefRowid( winner.getColumnName(), newRowidXref );
                ctlRow.setOverrideTrustSettings( winner.getColumnName(), winner.getOverrideTrustSettings() );
            }

            String columnName = winner.getColumnName();
            Object oldValue = rowBo.get( columnName );
            Object winValue = winner.getWinValue();

            // The winning value is always written to the base object; the flags below only decide
            // whether this counts as an update.
            rowBo.set( columnName, winValue );

            XrefRow winningXref = winner.getXref();
            isInputWinning = winningXref == inputXref;
            // Only true when a previous winner was recorded and its rowid differs from the new
            // one; a first winner never counts as a change.
            isTrustedColumnWinnerChanged = (oldRowidXref != null && !oldRowidXref.equals( newRowidXref));
            areValuesTheSame = areValuesTheSame( oldValue, winValue, column.getColumn().getDataType() );

            // calculate isBoShouldBeUpdated and set isBoUpdated appropriately

            if ( caller == Caller.LOAD
                 && !m_forceUpdate
                 && areValuesTheSame )
            {
                isBoShouldBeUpdated = false;
            }
            else
            {
                // Taken together the terms are true when the values differ or the trusted winner
                // changed. Example: old value "A", winning value "A", winner moved from one xref
                // to another: true for PUT, false for LOAD without force.
                isBoShouldBeUpdated = (isInputWinning && !areValuesTheSame)
                                        || (!isInputWinning && !areValuesTheSame && oldValue != null && winValue == null)   // input value is ignored (due to null)
                                        || isTrustedColumnWinnerChanged
                                        || !areValuesTheSame;
            }

            // isBoUpdated stays true once any column sets it, so the result reflects all columns,
            // not the last one.
            if ( !isBoUpdated )
            {
                isBoUpdated = isBoShouldBeUpdated;
            }

            if ( isBoShouldBeUpdated )
            {
                // Each column that warrants an update overwrites the last rowid system, so the
                // last such column in winner order decides it.
                rowBo.setLastRowidSystem( winningXref.getRowidSystem() );
            }

            // update VCT etc.
            if ( m_hasValidationColumns
                 && ( isInputWinning || isTrustedColumnWinnerChanged ) )
            {          
                VxrRow vxrRow = winningXref.getVxrRow();
                if ( vxrRow == null )
                {
                    LOGGER.warn( "VXR row not found for xref: " + winningXref.getRowidXref() );
                    continue;
                }
                if ( column.isValidationEnabled() )
                {
                    vctRow.set( columnName + "_VOK", vxrRow.get( columnName + "_VOK" ) );
                    vctRow.set( columnName + "_VPC", vxrRow.get( columnName + "_VPC" ) );
                    vctRow.set( columnName + "_RMT", vxrRow.get( columnName + "_RMT" ) );
                    // The three validation values are always copied, but the VCT last update date
                    // only moves forward: it is replaced when it is null or older than the VXR
                    // date.
                    Timestamp vctLud = vctRow.getLastUpdateDate();
                    if(null != vctLud )
                    {
	                    boolean isVctLudOlder = vctLud.before( vxrRow.getLastUpdateDate() );
	                    if( !isVctLudOlder )
	                    {
	                        continue;
	                    }
                    }
                    vctRow.set(LAST_UPDATE_DATE, vxrRow.getLastUpdateDate() );
                }
            }
        }
        return isBoUpdated;
    }

    /**
     * Null on either side is equal only when both are null. INT and NUMBER compare numerically, so
     * 1 and 1.00 are equal. CHAR compares trimmed text, so "AB " equals "AB". Other types use
     * plain equality.
     */
    private boolean areValuesTheSame(Object value1, Object value2, String dataType)
    {
        if ( value1 == null || value2 == null )
        {
            return UberUtil.safeEqual( value1, value2 );
        }

        if ( "INT".equals( dataType ) || "NUMBER".equals( dataType ) )
        {
            BigDecimal number1 = SqlHelper.toBigDecimal( value1 );
            BigDecimal number2 = SqlHelper.toBigDecimal( value2 );
            return number1.compareTo( number2 ) == 0;
        }
        else if( "CHAR".equals( dataType ) )
        {
           return value1.toString().trim().equals( value2.toString().trim() );
        }

        return UberUtil.safeEqual( value1, value2 );
    }

    /**
     * Picks MultiMergePutBvtProcessor for MULTI_MERGE when the active xref exists and is not NEW.
     * On base object insert only the new xref's winners are built. Otherwise the winners from the
     * previous call on the same base object object narrow the candidates: the active xref, the
     * affected xrefs and the earlier winners' xrefs. If the active xref was itself an earlier
     * winner, all xrefs compete. Returns whether any base object column counts as updated.
     */
    private boolean applyTrustsCalculation(Deala deala, PutInput input, Map<String, FkLookUpResult> lookupResults,HubStateManager hubStateManager) throws Exception
    {
        boolean isInputPartOflastWinners = false;
        createCtlRowIfEnabled( data.getBo(), input );

        List<TrustWinner> winners = null;
        PutBvtProcessor bvt = Caller.MULTI_MERGE.equals( this.caller ) 
                                && this.data.getActiveXref() != null
                                && !Row.STATE.NEW.equals( this.data.getActiveXref().getState() ) 
             ? new MultiMergePutBvtProcessor( mrmTrustSettings, boMetaData, m_tableXref, data, input )  
             : new PutBvtProcessor( mrmTrustSettings, boMetaData, m_tableXref, data, input );
        // Winners from another base object row must not narrow this calculation; the test uses
        // object identity, not rowid.
        if ( this.lastBo == null || this.lastBo != data.getBo() ) {
            this.lastWinners.clear();
        }
        if ( data.getBoActionType() == ActionType.INSERT )
        {
            // calculate trust for the new XREF record ONLY
            winners = bvt.buildTrustWinnerForXref( data.getActiveXref() );
        }
        else
        {
            //Populate nullAllowed field of each xref
            if(!OVERRIDE_NULLABLE)
                bvt.setNullUpdatableColumns( this.nullUpdatableColumns, this.data.getBo().getXrefRows() );
            // Restricting BVT to the input's field names leaves columns that are absent from the
            // record untouched.
            if ( (SELECTIVE_BVT_ENABLED && Caller.PUT.equals( this.caller )) || Caller.MULTI_MERGE.equals( this.caller ) ) {
                Set<String> columnsToBvt = new HashSet<String>();
                for ( Object o : input.m_record.getFields() ) {
                    Field field = (Field)o;
                    columnsToBvt.add( field.getName() );
                }
                bvt.setColumnsToBvt( columnsToBvt );
            }
            if ( !this.lastWinners.isEmpty() ) {
                List<XrefRow> possibleWinningXrefs = new ArrayList<XrefRow>();
                possibleWinningXrefs.add( this.data.getActiveXref() );
                
                if( (hubStateManager.getAffectedXrefList()).isEmpty() == false )
                	possibleWinningXrefs.addAll( hubStateManager.getAffectedXrefList() );
                
                // Stops at the first earlier winner that is the active xref, since all xrefs are
                // then recalculated; otherwise the earlier winners' xrefs are added to the
                // candidates without duplicates.
                for ( TrustWinner tw : this.lastWinners ) {
                    if ( this.data.getActiveXref() == tw.getXref() ) {
                        isInputPartOflastWinners = true;
                        break;
                    } else {
                        if ( !possibleWinningXrefs.contains(tw.getXref()) ) {
                            possibleWinningXrefs.add(tw.getXref());
                        }
                    }
                }
                if ( isInputPartOflastWinners ) {
                    winners = bvt.calculateTrustWinners( data.getBo().getXrefRows(), null );
                } else {
                    winners = bvt.calculateTrustWinners( possibleWinningXrefs, null );
                }
            } else {
                winners = bvt.calculateTrustWinners( data.getBo().getXrefRows(), null );
            }
        }
        // The winners are stored before being applied, so the next record on the same base object
        // can reuse them.
        this.lastBo = data.getBo();
        this.lastWinners.clear();
        this.lastWinners.addAll( winners );

        if ( LOGGER.isDebugEnabled() )
        {
            logTrustWinners( winners );
        }
        // Foreign key values in the winners are translated through the lookup results before
        // updateBOAccordingToTrustWinners writes them to the base object.
        FksValueProcessor.processFKValues( winners, m_foreignKeyByColumnName, deala, lookupResults );

        return updateBOAccordingToTrustWinners( data.getActiveXref(), data.getBo(), winners, input );
    }

    /**
     * Set the default value (if exists) to the column.
     * 
     * @param row
     * @param input
     * @param m_lookUpResult 
     */
    private void assignDefaultValues(Row row, PutInput input, Map<String, FkLookUpResult> m_lookUpResult)
    {
        boolean isXref = false;
        boolean isNew = false;
        boolean isFromConsoleEdit = false;

        if( row instanceof XrefRow )
        {
            isXref = true;
            isNew = row.isNew();
            isFromConsoleEdit = ((XrefRow) row).isFromConsoleEdit();
        }

        FkLookUpResult fkResult = null;
        Object lookedUpValue = null;        
        for ( MrmColumn col : boMetaData.getColumns() )
        {
            if( col.isSystemColumn( boMetaData ) )
                continue;

            String defaultVal = col.getColumn().getDataDefault();
            if ( StringUtils.isEmpty( defaultVal ) )
                continue;
            if ( input.getField(col.getName()) == null )
                continue;
            Object value = row.get( col.getName() );
            if ( value != null && !value.equals(defaultVal) ) {
                continue;
            }
            else {
                // On a base object, a foreign key column that still holds a value is kept unless
                // its parent column is ROWID_OBJECT or the stored value equals the input field.
                ForeignKey fk = m_foreignKeyByColumnName.get( col.getName() );
                
                if( fk != null && !isXref ){
                	if( row.get(col.getName()) != null ){
	                	if( !fk.getParentColumnName().equals( "ROWID_OBJECT" ) 
	                		&& !row.get(col.getName()).equals(input.getField( col.getName() ) )){
	                		continue;
	                	}
                	}
                }
            }
            
            if( m_lookUpResult != null )
            {
                fkResult = m_lookUpResult.get( col.getName() );
            }
            // Xref rows take defaults only when new; a new console-edit xref additionally needs a
            // lookup result for the column.
            if ( isXref && (!isNew || (isFromConsoleEdit && fkResult == null) )) 
                continue;
            value = MetaDataUtils.getDefaultValueForColumn( col );
            // With a non-null lookup value an xref keeps the default in the shadow column and the
            // lookup value in the column. Example: default "US" and xref lookup "X123" give
            // S_COUNTRY "US" and COUNTRY "X123".
            if(fkResult != null)
            {
                if( isXref )
                {
                    lookedUpValue = fkResult.getFkXrefValue();
                }
                else
                {
                    lookedUpValue = fkResult.getFkBoValue();
                }
                
				if (lookedUpValue != null) {
					if (isXref) {
						String shadowColumnName = "S_" + col.getName();
						row.set(shadowColumnName, value);
					}
					value = lookedUpValue;
				} 
            }
            
            row.set( col.getName(), value );
        }
        return;
    }

    /**
     * Create history record if child XREF-s was attached to winning BO.
     * 
     * @throws Exception 
     */
    private boolean createMergeHistory(Deala deala, PutInput input) throws Exception
    {
        if ( data.getBoActionType() == ActionType.INSERT
             || data.getXrefActionType() != ActionType.INSERT
             || data.isSucceedingPeriod() )
        {
            // A merge is recorded only when a new XREF is attached to an existing base object.
            return false;
        }

        // The source is the active xref's original rowid, which createXrefRow set from the periods
        // value or a new key, and the target is the base object rowid. The row is flagged as an
        // automerge under the current match rule and queued with Deala.
        Timestamp now = new Timestamp(RequestTS.get());
        HmrgRow mergeHistoryRow = data.getBo().createHmrgRow();
        mergeHistoryRow.setHistCreateDate( now );
        mergeHistoryRow.setSourceRowidObject( data.getActiveXref().getOrigRowidObject() );
        mergeHistoryRow.setTargetRowidObject( data.getBo().getRowidObject() );
        mergeHistoryRow.setAutomergeIndicator( 1L );
        mergeHistoryRow.setRowidMatchRule( m_matchRule );
        mergeHistoryRow.setLastUpdateDate( now );
        mergeHistoryRow.setUpdatedBy( input.m_user );
        mergeHistoryRow.setCreator( input.m_user );
        mergeHistoryRow.setMergeDate( now );
        mergeHistoryRow.setMergeViaUnmergeIndicator( 0L );

        deala.toUpdate( mergeHistoryRow );
        return true;
    }

    /**
     * LOAD uses the batch rules, which also consider xrefs to delete; every other caller uses the
     * API rules.
     */
    private ActionType getActionType(boolean isBoUpdated, boolean hasXrefsToDelete)
    {
        if (caller == Caller.LOAD)
        {
            return getActionTypeForBatch( isBoUpdated, hasXrefsToDelete );
        }
        else
        {
            return getActionTypeForApi( isBoUpdated );
        }
    }

    /**
     * Order matters: an insert wins, then an INTACT base object gives NO_ACTION, then an updated
     * object gives UPDATE, and anything else is UPDATE_XREF.
     */
    private ActionType getActionTypeForApi(boolean isBoUpdated)
    {
        // NOTE: deleted XREF-s does not have impact on the action type for API.
        if( data.getBoActionType() == ActionType.INSERT )
        {
            return ActionType.INSERT;
        }
        if( data.getBo().getState() == Row.STATE.INTACT )
        {
            return ActionType.NO_ACTION;
        }
        if( isBoUpdated )
        {
            return ActionType.UPDATE;
        }
        return ActionType.UPDATE_XREF;
    }

    /**
     * Batch rules never return NO_ACTION: insert, then updated object, then DELETE when xrefs are
     * to be deleted, else UPDATE_XREF.
     */
    private ActionType getActionTypeForBatch(boolean isBoUpdated, boolean hasXrefsToDelete)
    {
        if( data.getBoActionType() == ActionType.INSERT )
        {
            return ActionType.INSERT;
        }
        if( isBoUpdated )
        {
            return ActionType.UPDATE;
        }
        if ( hasXrefsToDelete )
        {
        	return ActionType.DELETE;
        }
        return ActionType.UPDATE_XREF;
    }

    /**
     * For a new active xref each GBID column value is copied into its "_GOV" column; existing
     * xrefs keep their governing values.
     */
    private void processGBID()
    {
        if( m_gbidColumns.size() > 0 )
        {
            XrefRow rowXref  = data.getActiveXref();
            if ( rowXref.isNew() )
            {
                for( String columnName : m_gbidColumns )
                {
                    Object val = rowXref.get( columnName );
                    // Update the governing value only for the new XREF row, not for existing.
                    rowXref.set( columnName + "_GOV", val );
                }
            }
        }
    }

    
    /**
     * Returns null when there are no child foreign keys or the base object is new, since no
     * children can refer to it yet. Otherwise it maps each referenced parent column to its current
     * non-null value, read before the xref update and trust calculation can change it.
     */
    private Map<String, Object> getOldValuesForChildFks()
    {
        if(childrenForeignKeys == null || childrenForeignKeys.isEmpty() )
            return null;
        
        if(data.getBoActionType() == ActionType.INSERT )
            return null; 
        
        Map<String,Object> oldValues = new HashMap<String,Object>(); 
        BaseObjectRow boRow = data.getBo();
        for(ForeignKey foreignKey : childrenForeignKeys)
        {
            if( boRow.get(foreignKey.getParentColumnName()) != null )
                oldValues.put( foreignKey.getParentColumnName(), boRow.get(foreignKey.getParentColumnName()));
        }
        
        return oldValues;
    }

    /**
     * UserData is set from the input before processing and cleared in finally, so no record's data
     * reaches the next call even on failure. The BVT cache is cleaned for every result other than
     * INSERT, NO_ACTION included.
     */
    public Result process(Deala deala, BaseObjectRow rowBo, PutInput input, Map<String, FkLookUpResult> lookupResults,
            Row validationResults) throws Exception {
        try {
            setupUserData( input );
            Result resultPut = processImpl(deala, rowBo, input, lookupResults, validationResults);
            if (!resultPut.m_actionType.equals(ActionType.INSERT)) {
                BVTCacheUtil.cleanupBvtCache(resultPut.m_rowBo, input.m_rowidTable, deala);
            }
            return resultPut;
        } finally {
            cleanupUserData();
        }
    }

    private Result processImpl(Deala deala, BaseObjectRow rowBo, PutInput input,
                               Map<String, FkLookUpResult> lookupResults, Row validationResults) throws Exception
    {
        // The handler keeps the Deala of the first call for all later records.
        if(hmEntityTypeChangeHandler == null)
        {
            hmEntityTypeChangeHandler = new EntityTypeChangeHandler(deala, m_repos, boMetaData);
        }

        validateLookupResults(lookupResults); // Raise exception if at least one foriegn key is invalid.

        BaseObjectHistoryRow oldValuesOfBo;
        // For a new base object the history snapshot is taken before input values are copied in,
        // so message queues see it without old values.
        if(rowBo == null)
        {
            data.setBo( createBaseObjectRow(deala, input) );        // Create new baseobject
            oldValuesOfBo = data.getBo().createBOHistoryRow();
            updateRowFromSifRecord( data.getBo(), input.m_record, lookupResults );  // Initialize with whatever in the interface message
        } 
        else
        {
            if( m_cellUpdateEnabled )                   // Compare the existing xref value and the new input value of user columns
            {                                           // Finish processing if no any change in these column values are detected.
                LOGGER.debug( "Cell update check enabled" );
                // The xref compared is the one findExistingXref picks for the input's system,
                // source key, hub state and, on versioned objects, period.
                XrefRow existingXref = findExistingXref( input, rowBo );
                if( !hasChangesInUserColumnValues( existingXref, input, lookupResults ) ){
                    Result result = new Result();
                    // data.setBo has not run yet on this path, so the result carries the loaded
                    // base object directly.
                    result.m_rowBo = rowBo;
                    result.m_xrefRow = existingXref;
                    result.m_actionType = ActionType.NO_ACTION;
                    result.m_mergeHistoryCreated = false;
                    result.m_xrefsToDelete = null;
                    result.m_updatedXrefs = 0;
                    result.m_originalBoRow = null;
                    result.affectedXrefList = null;
                    result.userexitXrefList = new ArrayList<XrefRow>();
                    return result;
                }
            }

            data.setBo(rowBo);                                                      // Setup the user data with the loaded base object.
            oldValuesOfBo = data.getBo().createBOHistoryRow();
        }
        //get the Set of valid combinations
        Map<String, Map<String, EntityTypeChangeHandler.FieldOperator>> changeDetectOperations = hmEntityTypeChangeHandler.setValidCheckTypes( data.getBo());

        prepocessXrefForNonImplicitTimelineAction(input);   //Any validations related with timeline would go in this method
        
        // An edit with no source key gets one built from the base object rowid.
        if ( data.isEdit() && data.getSourceKey() == null )
        {
            data.setSourceKey( XrefRow.createEditPkey( data.getBo().getRowidObject().toString() ) );
        }
        
        // The hub state manager runs before the xref is created or updated; whether UserData then
        // holds an active xref decides between insert and update in createOrUpdateXrefRow.
        HubStateManager hubStateManager = new HubStateManager(getHubStateModule(), this.m_repos, this.boMetaData);
        hubStateManager.execute(deala, data);
        
        cleanupOldEditIfNeeded(input, hubStateManager);

        // Old child foreign key values must be read here, before the xref update and trust
        // calculation rewrite base object columns.
        Map<String, Object> oldValuesForChildFks = getOldValuesForChildFks();   //Retrieve old value for child fks
        createOrUpdateXrefRow( deala, input, lookupResults );

        postProcessXrefsForTimeline(input);

        // Validation runs after the active xref holds the input values and before trust, once for
        // the input and once for each affected xref.
        applyValidationRules( deala, input, validationResults );
        applyValidationRules(deala,hubStateManager.getAffectedXrefList());

        boolean isBoUpdated = false;
        // Trust is calculated only on insert or when UserData asks for a BVT refresh; otherwise
        // the base object values stay as loaded and isBoUpdated stays false.
        if( isTrustCalculationRequired() )
        {
            isBoUpdated = applyTrustsCalculation(deala, input, lookupResults,hubStateManager );
        }
        assignDefaultValues( data.getBo(), input, lookupResults ); // Lookup values wins if present over default values.

        // validate and handle entity type change
        hmEntityTypeChangeHandler.handleEntityChange(data.getBo(), changeDetectOperations);

        // Returns false for new base objects, updates of existing xrefs and succeeding periods.
        boolean mergeHistoryCreated = createMergeHistory(deala, input);         // NOTE: Created for the case of input record being merged into an existing BO.
        ActionType actionType = getActionType( isBoUpdated, hubStateManager.hasXrefsToDelete() );
        
        // With an interaction id, the active xref always gets it; the base object gets it only
        // when new, modified or when the active xref is pending.
        if (data.getInteractionId() != null)
		{
			if (boIsNewOrModified(actionType, isBoUpdated) || HubStateUtil.isPending(data.getActiveXref()))
			{
				data.getBo().setInteractionId(data.getInteractionId());
			}
			data.getActiveXref().setInteractionId(data.getInteractionId());
		}

        processGBID();

        // System fields on the base object are refreshed only when it is new or modified, so an
        // unchanged object keeps its last update date.
        if ( boIsNewOrModified(actionType, isBoUpdated) )
        {
            Timestamp now= getNow(input); 
            PutUtils.updateSystemFields( data.getBo(), input.m_user, now );
        }
        // Runs after the system-field refresh, so values copied from puttable input fields are the
        // last ones written to both rows.
        updatePuttableSystemColumns( input );

        // LOAD callers get no message queue or history rows from here.
        if( caller != Caller.LOAD )
        {
            if( mqIsEnabled() )
            {
                PutUtils.createMessageQueues( deala,
                                              m_tableRowid,
                                              m_mqTriggers,
                                              oldValuesOfBo,
                                              data.getBo(),
                                              input,
                                              data.getActiveXref(),
                                              actionType );
            }
            // Base object and CTL history only when the object changed; xref and VXR history for
            // the active xref and for every affected period on each call.
            if( data.isHistoryEnabled() )
            {
                if ( boIsNewOrModified( actionType, isBoUpdated ) )
                {
                    PutUtils.createBoHistory( deala, data.getBo() );
                    PutUtils.createCtlHistory( deala, data.getBo().getCtlRow() );
                }
                PutUtils.createXrefHistory( deala, data.getActiveXref() );
                PutUtils.createVxrHistory( deala, data.getActiveXref().getVxrRow() );
                for ( XrefRow affectedPeriods: hubStateManager.getAffectedXrefList() ) 
                {
                	PutUtils.createXrefHistory( deala, affectedPeriods);
                	PutUtils.createVxrHistory( deala, affectedPeriods.getVxrRow() );
                }
            }
        }

        // The base object is queued with Deala; ChildrenFksProcessor then compares it with the old
        // parent values captured earlier.
        deala.toUpdate( data.getBo() );
        
        ChildrenFksProcessor.process( deala, data.getBo(), oldValuesForChildFks, childrenForeignKeys,m_dirtyObjectsHandler );

        Result result = new Result();
        result.m_rowBo = data.getBo();
        result.m_xrefRow = data.getActiveXref();
        result.m_actionType = actionType;
        result.m_mergeHistoryCreated = mergeHistoryCreated;
        result.m_xrefsToDelete = hubStateManager.getXrefsToDeleteList();
        result.m_updatedXrefs = hubStateManager.getAffectedXrefList().size();
        result.m_originalBoRow = oldValuesOfBo;
        result.affectedXrefList = hubStateManager.getAffectedXrefList();
        result.userexitXrefList = new ArrayList<XrefRow>();
        return result;
    }

	/**
	 * Acts only when the manager asks for old edit data to be cleaned and the active xref comes
	 * from a console edit. If that xref is DELETED and the input gives no hub state, every
	 * non-system column is unset on it.
	 */
	private void cleanupOldEditIfNeeded(PutInput input, HubStateManager hubStateManager) {
		if(data.getActiveXref() != null && hubStateManager.isCleanOldDataForEdit()){
            XrefRow xref = data.getActiveXref();
            if ( !xref.isFromConsoleEdit() )
            {
                return;
            }
            HubStateIndicator hsi = HubStateIndicator.getState(xref.getHubStateIndicator() );
            if ( HubStateIndicator.DELETED.equals(hsi) && input.getIncomingHubState() == null )
            {
                for( MrmColumn column: boMetaData.getColumns() )
                {
                    if( !BooleanUtils.toBoolean(column.getColumn().getSystemIndicator().intValue() ) )
                    {
                        xref.unset( column.getName() );
                    }
                }
            }
        }
	}

    /**
     * MULTI_MERGE uses the input's start time; every other caller uses the request timestamp from
     * RequestTS.
     */
    private Timestamp getNow(PutInput input)
    {
        if( Caller.MULTI_MERGE.equals(this.caller ) ){
            return input.getStartTime();
        } else {
            return new Timestamp(RequestTS.get());
        }
    }
    
    /**
     * Validates and prepares the period dates when an explicit timeline action is given for a versioned base object.
     */
    private void prepocessXrefForNonImplicitTimelineAction(PutInput input)
    {
        // Timeline action 0 is the implicit mode; any other value is an explicit action.
        boolean notImplicit = data.getTimelineAction() != 0;

        if ( data.isVersioned() 
            && notImplicit )
        {
            boolean emptyXrefs = data.getBo().findXrefsBySystem(input.m_rowidSystem, input.m_sourceKey, input.getIncomingHubState() ).size() == 0;
            // Any explicit action other than add_newPeriod needs a period reference time,
            // otherwise SIP-40614 is raised.
            if ( notImplicit 
                 && data.getTimelineAction() != TimelineAction.add_newPeriod 
            	 && data.getPeriodReferenceTime() == null )
            {
                throw new SipRuntimeException( "SIP-40614" );
            }
            if ( emptyXrefs && notImplicit )
            {
                // too soon to become explicit
                data.setTimelineAction( 0 );
            }

            // For updates without effectivity changes, the dates of the active period containing
            // the reference time go into UserData. If no such period exists, aggregate dates
            // computed from all xrefs go into the input.
            if(    data.getTimelineAction() == TimelineAction.updateExistingData_noEffectivityChanges )
            {
                // find existing xref if any that contains period reference time for the incoming source key.
            	List<XrefRow> xrefs = data.getBo().getXrefRows();
                XrefRow affectedXref = findAffectedXrefs(xrefs, data, false);
                if( affectedXref != null )
                {
                    data.setPeriodStartDate( affectedXref.getPeriodStartDate() );
                    data.setPeriodEndDate( affectedXref.getPeriodEndDate()  );
                }
                else
                {
                    // so we failed to find a period to be updated. But atleast let us try to aggregate period dates so that nothing would be blank.
                    input.setPeriodStartDate(  VersioningUtil.calculateAggregateStartDate( data.getBo().getXrefRows(),  input.getPeriodReferenceTime(), null, false ) );
                    input.setPeriodEndDate( VersioningUtil.calculateAggregateEndDate( data.getBo().getXrefRows(), input.getPeriodReferenceTime(), null, false ) );
                    LOGGER.debug("No Period to Update Hence Creating new period");
                }
                
            }
            
        }
    }

	/**
	 * Returns early for non-versioned objects, objects without xrefs, and BES operations that do
	 * not process deleted records. It then clears DELETED_IND on overlapping SMOS xrefs and, for a
	 * pending incoming hub state, marks pending xrefs according to the timeline action.
	 */
	private void postProcessXrefsForTimeline(PutInput input) {
		// only versioned base objects need their periods post-processed
        if( !data.isVersioned() )
        {
            return;
        }
       
        if ( data.getBo() == null 
            || data.getBo().getXrefRows().isEmpty() )
        {
            return;
        }
        
        if ( BESContext.hasBESContext()  ){
        	if( !BESContext.getBeHierarchyOperation().getProcessDeletedInd())
        	{
        		return;
        	}
        }
        setDeletedIndForSMOSXrefs(data.getBo().getXrefRows());
        
        if ( data.getIncomingHubState() != null
             && HubStateUtil.isPending(data.getIncomingHubState().intValue()) )
        {
        	// With exactly one xref the affected period is searched among PENDING xrefs; otherwise
        	// among ACTIVE ones.
        	boolean isSingleXref = data.getBo().getXrefRows().size() == 1;
        	XrefRow affectedXref = findAffectedXrefs(data.getBo().getXrefRows(), data, isSingleXref);
        	setPendingDeletedIndForXrefs(data.getBo().getXrefRows(), getTimelineAction(input, data), affectedXref);
        }
	}
    
  	private int getTimelineAction(PutInput input, UserData userData)
	{
		/*
		 * For users of the form idd/<application> the timeline action given in the input
		 * is used when none was set in the user data.
		 */

		if (StringUtils.isNotBlank(input.getUserFromRequest())
				&& input.getUserFromRequest().startsWith(IDD_APPLICATION_NAME_PREFIX)
				&& userData.getTimelineAction() == 0) {
			return input.m_timelineAction;
		} else {
			return userData.getTimelineAction();
		}
	}

    /**
     * Does nothing without an affected xref. Each PENDING xref gets a marker that depends on the
     * action: KEEP_PERIOD gives "1" and MOVE_PERIOD gives "2", each followed by the trimmed
     * affected rowid, and CREATE_PERIOD gives "4". Example: KEEP_PERIOD with affected rowid "123 "
     * gives "1123". Other or unknown actions leave DELETED_IND unchanged.
     */
    private void setPendingDeletedIndForXrefs(List<XrefRow> xrefRows, int timelineAction, XrefRow xrefRow)
   {  
    	if(null == xrefRow){
    		return;
    	}
    	// Each xref gets its own builder, so markers are never carried from one xref to the next.
        for ( XrefRow xref: xrefRows )
        {
        	StringBuilder deletedInd = new StringBuilder();
        	TimelineAction action = TimelineAction.from(timelineAction);
        	if(xref.getHubStateIndicator().equals( HubStateIndicator.PENDING.getValue() ) && action != null){
        		switch (action){
        		
        			case KEEP_PERIOD:{
        				deletedInd.append(1);
        				deletedInd.append(xrefRow.getRowidXref().toString().trim());
        				xref.set("DELETED_IND", deletedInd.toString());
        				break;
        			}
        			case MOVE_PERIOD:{
        				deletedInd.append(2);
        				deletedInd.append(xrefRow.getRowidXref().toString().trim());
        				xref.set("DELETED_IND", deletedInd.toString());
        				break;
        			}
        			case CREATE_PERIOD:{
        				deletedInd.append(4);
        				xref.set("DELETED_IND", deletedInd.toString());
        				break;
         			}
        			default:
        				break;
        		}
        		
        	}
        }
    }
	
	 /**
	  * Fills UserData's period reference time with today's truncated date when missing; this side
	  * effect stays for later steps. It returns the first xref in list order with the wanted hub
	  * state, the same system and source key, and a period containing the reference time,
	  * otherwise null.
	  */
	 private  XrefRow findAffectedXrefs(List<XrefRow> xrefs, UserData data, boolean isPendingState)
	 {
	 	int hubStateToEvaluate = isPendingState ? HubStateIndicator.PENDING.getValue() : HubStateIndicator.ACTIVE.getValue();
	 	if(null == data.getPeriodReferenceTime()){
	 		setPeriodRefereceTimeToTodaysDate(data);
	     }
	     for ( XrefRow xref: xrefs )
	     {
	     	if ( xref.getHubStateIndicator().equals( hubStateToEvaluate ))
	     	{
		     		if(checkIsValidXref( data, xref )){
		     			return xref;
		     		}
	     	}
	     }
	     return null;
	 }
	 
	 private boolean checkIsValidXref(UserData data, XrefRow xref){
		 
		 if(checkIsSameVersionKey( data, xref ) && checkIsPeriodReferenceWithinPeriod(data, xref)){
				 return true;
			 }
		 
		 return false; 
	 }
	 
	 private  boolean checkIsPeriodReferenceWithinPeriod(UserData data, XrefRow xref ){

		 	Timestamp startDate = XrefPeriod.getNotNullStartDate( xref.getPeriodStartDate());
		 	Timestamp endDate =XrefPeriod.getNotNullEndDate( xref.getPeriodEndDate());
		 	// Both ends are inclusive: a reference time equal to the start or the end is inside.
		 	// Open dates are replaced by the bounds from XrefPeriod.
		 	return  ((data.getPeriodReferenceTime().equals(startDate)|| data.getPeriodReferenceTime().after(startDate))  &&  (data.getPeriodReferenceTime().equals(endDate) ||data.getPeriodReferenceTime().before(endDate)));
	 }
	 
	 private boolean checkIsSameVersionKey(UserData data, XrefRow xref){
		 
		 // System and source key are compared after trimming, so padded keys still match.
		 if(data.getRowidSystem().trim().equals(xref.getRowidSystem().trim()) && data.getSourceKey().trim().equals(xref.getSourceKey().toString().trim())){		 			
			 	return true;				
			 
		 	}
		 	 return false;
	 }
	 
	 private void setPeriodRefereceTimeToTodaysDate(UserData data){
		 data.setPeriodReferenceTime(VersioningUtil.getTruncatedTimestamp( new Date() ));
	 }
	 
	 /**
	  * Builds a period from the active xref's source key, system and dates, so an active xref must
	  * be set. Every xref that overlaps that period and counts as an SMOS record for the input
	  * system gets an empty DELETED_IND.
	  */
	 private void setDeletedIndForSMOSXrefs(List<XrefRow> xrefList){
		 XrefPeriod period = new XrefPeriod(data.getActiveXref().getSourceKey().toString(), data.getRowidSystem(), data.getActiveXref().getPeriodStartDate(), data.getActiveXref().getPeriodEndDate());
			for( XrefRow xref : xrefList){
				if( period.overlapsWith(xref) && HubStateUtil.isSmosRecord(data.getRowidSystem(), xref))
			        xref.set("DELETED_IND", "");
			}
	 }

	/**
	 * LOAD, PENDING_PUT and CHECK_IN use the LOAD module; PUT and MULTI_MERGE fall through to PUT.
	 */
	private HubStateModule getHubStateModule() {
		switch (caller) {
		case LOAD:
		case PENDING_PUT:
		case CHECK_IN:
			return HubStateModule.LOAD;
		case PUT:
		default:
			return HubStateModule.PUT;
		}
	}

    /**
     * <p>
     * Returns <code>true</code> if and only if the 'mqTriggers' are not null and not empty.
     * </p>
     *
     * @return     a boolean
     */
    private boolean mqIsEnabled()
    {
        return m_mqTriggers != null && !m_mqTriggers.isEmpty();
    }

    /**
     * A null map passes. A null incoming value fails with SIP-23015 only when the column has
     * lookup configuration that forbids null. A non-null value without a base object match fails
     * with SIP-23014; example: value 42 on column X gives tokens "'42'" and "X". The
     * "HM$REL$FAILED" marker is checked after the loop, so foreign key errors come first.
     */
    private void validateLookupResults(Map<String, FkLookUpResult> lookupResults)
        throws FkLookupException
    {
        if( lookupResults != null )
        {
            LOGGER.debug( "Lookup validation start." );
            boolean hmRelCombinationIsValid = true;
            for( Map.Entry<String, FkLookUpResult> entry : lookupResults.entrySet() )
            {
                String columnName = entry.getKey();
                if("HM$REL$FAILED".equals( columnName ))
                {
                    hmRelCombinationIsValid = false;
                    continue;
                }
                FkLookUpResult lookupResult = entry.getValue();
                Object fkeyValue = lookupResult.getIncomingFkValue();
                if( fkeyValue == null )
                {
                    ColumnLookupInfo lookup = m_lookups.get( columnName );
                    if( lookup != null && !lookup.m_isNullOnFkAllowed )
                    {
                        throw new FkLookupException
                        ("SIP-23015", new Object[]
                        { columnName }
                        , null, null);
                    }
                }
                else
                {
                    Object boValue = lookupResult.getFkBoValue();
                    if( boValue == null )
                    {
                    	StringBuilder value = new StringBuilder();
                    	value.append("'").append(fkeyValue).append("'");
                        Object[] tokens = { value.toString(), columnName };
                        throw new FkLookupException
                        ("SIP-23014", tokens, null, null);
                    }                 
                }

                if( LOGGER.isDebugEnabled())
                {
                    LOGGER.debug( String.format( "%s - passed lookup validation.", columnName ) );
                }
            }
            LOGGER.debug( "Lookup validation done. All foreign keys valid." );
            if( !hmRelCombinationIsValid )
            {
                throw new SipRuntimeException( "SIP-40204" );
            }
        }
    }

    /**
     * An input rowid is right-padded to 14 characters, so "123" becomes "123" plus eleven spaces.
     * Without one, PUT and MULTI_MERGE draw a new key from Deala; other callers leave the rowid
     * unset. System fields, consolidation indicator and last rowid system come from the input.
     */
    private BaseObjectRow createBaseObjectRow(Deala deala, PutInput input) throws SQLException
    {
        BaseObjectRow row = new BaseObjectRow( data.getBoTableName() );
        if( input.m_rowid != null )
        {
            String rowid = input.m_rowid;
            rowid = StringUtils.rightPad( rowid, 14 );
            row.setRowidObject( rowid );
        }
        else if ( caller == Caller.PUT || caller == Caller.MULTI_MERGE )
        {
            Object key = deala.getNewKey( new Key( data.getBoTableName() ) );
            row.setRowidObject( StringUtils.rightPad( String.valueOf( key ), 14 ) );
        }

        PutUtils.updateSystemFields( row, input.m_user, getNow(input) );
        row.setConsolidationIndicator( getConsolidationInd(input.m_rowidSystem));
        row.setLastRowidSystem( input.m_rowidSystem );
        
        return row;
    }

    /**
     * A new base object always needs trust; an existing one only when UserData asks for a BVT
     * refresh.
     */
    private boolean isTrustCalculationRequired()
    {
        if( data.getBoActionType() == ActionType.INSERT )
        {
            return true;
        }

        return data.isRefreshBvt(); // We want trusts to be calculated
    }

	/**
	 * Returns the source last update date of the input if present, otherwise the value of the
	 * LAST_UPDATE_DATE or the CREATE_DATE field when that column is puttable, otherwise absent.
	 */
    static Optional<Timestamp> getSrcLudFromInput(PutInput input, Set<String> puttableSystemColumns) {
        // Commons Lang Validate throws IllegalArgumentException for a null input or column set.
        Validate.notNull( input );
        Validate.notNull( puttableSystemColumns );
        if ( input.getSourceLud() != null ) {
            return Optional.of( input.getSourceLud() );
        }
        Timestamp ludValue = getTimestamp( input, puttableSystemColumns, LAST_UPDATE_DATE );
        if ( ludValue != null ) {
            return Optional.of( ludValue );
        }
        Timestamp createDateValue = getTimestamp( input, puttableSystemColumns, CREATE_DATE );
        if ( createDateValue != null ) {
            return Optional.of( createDateValue );
        }
        return Optional.absent();
    }

    //Returns the timestamp of the named field if the column is puttable
    private static Timestamp getTimestamp( PutInput input, Set<String> puttableSystemColumns, String name ) {
        // The cast relies on the value already being a Timestamp, which normalizeInput produces
        // for Date values and DATE strings.
        Field lud = puttableSystemColumns.contains( name ) ? input.getField( name ) : null;
        return lud == null ? null : (Timestamp)lud.getValue();
    }

    /**
     * Null input values are skipped, so these columns cannot be cleared from input; an active xref
     * must already exist.
     */
    private void updatePuttableSystemColumns(PutInput input)
    {
        Record rec = input.m_record;
        for( String name : m_puttableSystemColumns )
        {
            Field f = rec.getField( name );
            if( f != null )
            {
                Object val = f.getValue();
                if( val != null )
                {
                    data.getBo().set( name, val );
                    data.getActiveXref().set( name, val );
                }
            }
        }
    }
    
    /**
     * <p>
     * Calling user exit code written in Java for PUT and LOAD staging
     * </p>
     * 
     * @param deala
     * @param actionType
     * @param rowBo
     * @param affectedXrefList
     * @param activeXref
     * @param userName 
     * @throws Exception
     */
    private void callJavaUserExit( Deala deala,
                                   ActionType actionType,
                                   BaseObjectRow rowBo,
                                   List<XrefRow> affectedXrefList,
                                   XrefRow activeXref,
                                   String userName ) throws Exception
    {
        // Manager, context and exit instance are created on first use with the first Deala's
        // database id and connection, then reused for later calls.
        if( userExitManager == null )
        {
            this.userExitManager = new UserExitManager< PostLoadUserExit >( deala.getDatabaseId(), PostLoadUserExit.class );
        }

        if( !userExitManager.canProcessUserExit() )
        {
            return;
        }

        if( m_userExitContext == null )
        {
            m_userExitContext =
                            new UserExitContext( null, m_tableName, m_stagingTableName, deala.getConnection() );
        }
        
        if( postLoadUserExit == null )
        {
            postLoadUserExit = userExitManager.getUserExit();
        }

        // Thread locals carry the database id and user name into the exit and are reset in
        // finally, even when the exit throws.
        UserExitThreadLocal.setThreadLocals( deala.getDatabaseId(), userName );
        try
        {
            this.callJavaPostLoad( postLoadUserExit, m_userExitContext, actionType, rowBo, activeXref, affectedXrefList );
        } 
        finally
        {
            UserExitThreadLocal.resetThreadLocals();
        }
    }

	/**
	 * Turns the base object, active xref and each affected xref into column-to-value maps;
	 * affectedXrefRows must not be null. The column type maps are set on the context before the
	 * exit runs.
	 */
	public void callJavaPostLoad( PostLoadUserExit postLoadUserExit, UserExitContext batchContext, final ActionType actionType, BaseObjectRow boRow,
			XrefRow xrefRow, List<XrefRow> affectedXrefRows ) throws Exception {
		final Map<String, Object> boDataMap = getDataMap( boRow );
		final Map<String, Object> xrefDataMap = getDataMap( xrefRow );

		final List<Map<String, Object>> affectedXrefsList = new ArrayList<Map<String, Object>>();
		if ( !affectedXrefRows.isEmpty() ) {
			for ( XrefRow xref : affectedXrefRows ) {
				affectedXrefsList.add( getDataMap( xref ) );
			}
		}
		
		batchContext.setBoRowColumnsType( this.m_columnTypes );
		batchContext.setXrefRowColumnsType( this.xrefRowcolumnsTypeMap );

		postLoadUserExit.processUserExit( batchContext, actionType, boDataMap, xrefDataMap, affectedXrefsList );
	}

	/**
	 * <p>
	 * Copies the row's field names and values into a data map
	 * </p>
	 * 
	 * @param boRow
	 *            row to copy
	 * @return -- data map representing the row
	 */
	private static Map<String, Object> getDataMap( final Row boRow ) {
		// A null row, or one without field names, yields an immutable empty map.
		Map<String, Object> boDataMap = Collections.<String, Object> emptyMap();

		if ( boRow != null ) {
			final Set<String> boColNames = boRow.getFieldNames();
			if ( boColNames != null ) {
				boDataMap = new HashMap<String, Object>( boColNames.size() );
				for ( String columnName : boColNames ) {
					Object columnValue = boRow.get( columnName );
					boDataMap.put( columnName, columnValue );
				}
			}
		}

		return boDataMap;
	}
	
    /*
     * This is the old way of calling post load PL/SQL code. It will be called only when 
     * 'DB_PUT_POST_LOAD_UE' is ENABLED (non-default value).
     */
    private void callDbUserExit( Deala deala, ActionType actionType, BaseObjectRow rowBo, XrefRow activeXref ) throws Exception
    {
        // Passes the base object rowid and, only for an INSERT with an active xref, the trimmed
        // xref rowid as an inline select; otherwise the xref value is SQL NULL.
        final String actionTable = String.format( "(select '%s' ROWID_OBJECT , %s updated_rowid_xref  from dual) x"
                                              , MetaDataUtils.getFormatedRowidObject(rowBo.getRowidObject().toString())
                                              , ( activeXref != null && ActionType.INSERT.equals(actionType) ) ? activeXref.getRowidXref().toString().trim() : "NULL" );

        final List<Object> res = deala.executeStoredProcedure( "cmxue.POST_LOAD",
                Arrays.asList( new Deala.OutParameter[] { new Deala.OutParameter( 5, Types.VARCHAR ), new Deala.OutParameter( 6, Types.INTEGER ) } ),
                "", rowBo.getTableName(), m_stagingTableName == null ? "" : m_stagingTableName, actionTable, null, null );

        // Out parameters 5 and 6 come back in order as message and return code; a null code raises
        // SIP-14386 and a non-zero code raises an Exception with the message.
        String errorMsg = (String) res.get( 0 );
        final Integer returnCode = (Integer) res.get( 1 );

        if( returnCode == null )
        {
            throw new SipRuntimeException( "SIP-14386" );
        }
        if( returnCode.intValue() != 0 )
        {
            throw new Exception( errorMsg );
        }
    }
    
    public void callUserExit( Deala deala,
                               ActionType actionType,
                               BaseObjectRow rowBo,
                               List<XrefRow> affectedXrefList,
                               XrefRow activeXref,
                               String userName ) throws Exception
   {
       // The PL/SQL procedure is used only when the property is on and the database type is
       // ORACLE; every other case runs the Java exit.
       if( DB_PUT_POST_LOAD_UE && DatabaseType.ORACLE.equals( deala.getDatabaseType() ) )
       {
           callDbUserExit( deala, actionType, rowBo, activeXref );
       }
       else
       {
           callJavaUserExit( deala, actionType, rowBo, affectedXrefList, activeXref, userName );
       }
   }

    /**
     * Upper-cases every field name. An empty string becomes null, and a string for a DATE column
     * is parsed with the default date formatter into a Timestamp. A Date value is cut to whole
     * seconds, for example 1234567 ms becomes 1234000 ms. Then it checks the source date,
     * normalizes hub state, trust overrides and period dates, and finally fills UserData from the
     * normalized input.
     */
    public void normalizeInput(PutInput input) throws DataAccessException, ParseException
    {
        //
        // By making all records insensitive to the case we should be able to avoid excessive twisting in callUserExit method
        // Otherwise it is going to be almost impossible to keep tracking down all possible implicit column name reference
        // in SQL used in calling User Exit.
        //
        for( Object i : input.m_record.getFields() )
        {
            Field f = (Field) i;
            Object value = f.getValue();
            String name = f.getName().toUpperCase();
            f.setName( name );

            // Normalize here
            if( value instanceof String ) // Do conversion only on String
            {
                String s = (String) value;
                if( StringUtils.isEmpty( s ) )
                {
                    f.setValue( null );
                }
                else if( "DATE".equalsIgnoreCase( m_columnTypes.get( name ) ) )
                {
                    f.setValue( new Timestamp( MetaDataUtils.getDefaultDateFormatter().parse( s ).getTime() ) );
                }
            }
            if( value instanceof Date )
            {
                Date dt = (Date) value;
                long tick = (dt.getTime() / 1000) * 1000;
                f.setValue( new Timestamp( tick ) );
            }
        }

        // A source last update date may run ahead of this server's clock by at most the
        // inter-system delta; example: a 60 second delta accepts dates up to 60 s in the future,
        // later ones raise SIP-23043.
        if (input.getSourceLud() != null) {
            long now = System.currentTimeMillis() + input.getInterSystemTimeDeltaSeconds()*1000;
            if (input.getSourceLud().getTime() > now) {
                throw new DataAccessException("SIP-23043", input.m_rowid == null ? "" : input.m_rowid, null, null);
            }
        }
        normalizeInputForHSI(input);
        normalizeInputForTrustOverride(input);
        normalizeInputForPeriodDates(input);
        setupUserData(input);
    }

    /**
     * Converts HUB_STATE_IND to BigInteger. A fractional BigDecimal makes toBigIntegerExact throw
     * ArithmeticException, and a non-numeric string makes the constructor throw
     * NumberFormatException. A present field with a null or other value type raises SIP-40400.
     */
    private void normalizeInputForHSI(PutInput input){
        Field f = input.m_record.getField( "HUB_STATE_IND" );
        if ( f != null )
        {
            if ( f.getValue() instanceof BigDecimal )
            {
                f.setBigIntegerValue( ((BigDecimal)f.getValue()).toBigIntegerExact() );
            }
            else if ( f.getValue() instanceof Long )
            {
                f.setBigIntegerValue( BigInteger.valueOf( (Long)f.getValue()) );
            }
            else if ( f.getValue() instanceof String )
            {
                f.setBigIntegerValue( new BigInteger((String)f.getValue()) );
            }
            else if ( f.getValue() instanceof BigInteger)
            {
            	//not required to do anything
            }
            else 
            {
                throw new SipRuntimeException( "SIP-40400" );
            }
        }
    }

    /**
     * Keys are column ids. Custom settings and settings for columns without trust are kept; every
     * other entry is replaced in place by a high-confidence trust.
     */
    private void normalizeInputForTrustOverride(PutInput input){
        for ( Map.Entry< String, TrustSetting > entry : input.m_trustOverrideSettings.entrySet() )
        {
            TrustSetting settings = entry.getValue();
            if ( settings.isCustom() )
            {
                continue;
            }
            MrmColumn column = boMetaData.findColumnById( entry.getKey()  );
            if( !column.isTrusEnabled() )
            {
                continue;
            }
            settings = TrustUtils.createHighConfidenceTrust( m_repos, entry.getKey() );
            entry.setValue( settings );
        }
    }

    /**
     * Both period dates are truncated with VersioningUtil, so later comparisons in
     * findAffectedXrefs work on truncated timestamps.
     */
    private void normalizeInputForPeriodDates(PutInput input){
        input.m_periodStartDate = VersioningUtil.getTruncatedTimestamp( input.m_periodStartDate );
        input.m_periodEndDate = VersioningUtil.getTruncatedTimestamp( input.m_periodEndDate );
    }

    /**
     * Validate unique constraints.
     * @param deala
     * @param input
     * @param rowBo, this can be specified to determine the xref belongs to current BO.
     * @throws DataAccessException, SipRuntimeException
     */
    public void validateUniqueConstraints(Deala deala, PutInput input, BaseObjectRow rowBo) throws DataAccessException,
                                                                                                   SipRuntimeException
    {
        if( MetaDataUtils.isUniqueConstraintViolated( deala, MetaDataUtils.getRowFromRecord( input.m_record ), rowBo,
                                                      boMetaData, m_repos ) )
        {
            throw new SipRuntimeException( "SIP-14396", new String[]
            { boMetaData.getName()
            } ,null, null );
        }
    }

    /**
     * Reads key type and system from UserData, so setupUserData (called by normalizeInput) must
     * run first.
     */
    public BaseObjectRow loadBaseObject(Deala deala, PutInput input) throws DataAccessException
    {
        if( LOGGER.isDebugEnabled())
        {
            LOGGER.debug( String.format( "Start of loading BO for '%s'-type Put from Source System with rowid='%s'"
                                         , data.getKeyType().getCode(), data.getRowidSystem() ) );
        }
        return BaseObjectLoader.loadBaseObject( deala, input, data );
    }

    /**
     * Skips LAST_UPDATE_DATE, CREATE_DATE, CREATOR and HUB_STATE_IND. A looked-up value replaces
     * the input value: xrefs take the xref value and the base object takes the base object value.
     * On an xref the shadow column keeps the raw input, or the looked-up value when the input is
     * null. Example: input "C1" with xref lookup "9" gives S_COL "C1" and COL "9".
     */
    private void updateRowFromSifRecord(Row row, Record record, Map<String, FkLookUpResult> lookUpResult)
    {
        boolean isXref = false;
        boolean noChangeFk = false;
        BaseObjectRow boRow = data.getBo();
        if( row instanceof XrefRow )
        {
            isXref  = true;
        }
        for( Object o : record.getFields() )
        {
            Field i = (Field) o;
            String name = i.getName();
            Object lookedUpValue = null;
            FkLookUpResult fkResult =null;
            
            if ( LAST_UPDATE_DATE.equals( name )
            	|| CREATE_DATE.equals( name )
                || "CREATOR".equals( name )
                || "HUB_STATE_IND".equals( name ) )
            {
                continue;
            }

            Object value = i.getValue();
            if( lookUpResult != null )
            {
                fkResult = lookUpResult.get( name );
            }
            if( fkResult != null ){
                
                if( isXref )
                {
                    if( row.get(name) != null && boRow.get( name ) != null){
                        ForeignKey fk = m_foreignKeyByColumnName.get( name );

                        if(  boRow.get( name ).equals( fkResult.getFkBoValue() ) && fk.getParentColumnName().equals( "ROWID_OBJECT" )){
                            if ( boRow.get( name ).equals( fkResult.getIncomingFkValue() )){
                                if(row.get(name).equals(fkResult.getFkXrefValue())){
                                    noChangeFk = true;
                                }
                            }
                        }

                    }
                    lookedUpValue = fkResult.getFkXrefValue();
                }
                else
                {
                    lookedUpValue = fkResult.getFkBoValue();
                }
                
				if (lookedUpValue != null) {
					if( isXref )
	                {
	                    if( value == null ){
	                        value = lookedUpValue;
	                    }
	                    String shadowColumnName = "S_" + name;
						row.set( shadowColumnName, value );
	                }
					value = lookedUpValue;
				}

            }

            row.set( name, value );
        }
    }
    
    /**
     * Retrieves and setups the data that has to be used for Put ops.
     * @param input 
     */
    public void setupUserData(PutInput input)
    {
        if( this.data != null )
        {
            this.data.setup( input );
        }
    }
    
    /**
     * Clear the old data from the user data.
     */
    public void cleanupUserData()
    {
        if( this.data != null )
        {
            this.data.cleanup();
        }
    }

    public UserData getData()
    {
        return this.data;
    }
    
    public List< MessageQueueTrigger > getMqTriggers()
    {
        return m_mqTriggers;
    }

    /**
     * Builds validation results from the input record values before any row is changed, keyed by
     * input rowid, source key and system.
     */
    public Row getValidationResultForPut(Deala deala, PutInput input) throws SQLException
    {
        Map<String, Object> columnValues = ValidationRuleUtils.getColumnValues( input.m_record );
        return ValidationRuleUtils.getValidationResultForPut( deala
                                                            , m_validationRuleList
                                                            , m_columnTypes
                                                            , columnValues
                                                            , input.m_rowid
                                                            , input.m_sourceKey
                                                            , input.m_rowidSystem );
    }

    /** Create new or update existing xref row of the system specific data and fill in its system fields,
     *  source last update date and hub state.
     * @throws SQLException 
	 */
    private void createOrUpdateXrefRow(Deala deala, PutInput input, Map<String, FkLookUpResult> lookupResults) throws SQLException
    {
        // First trying to create new XrefRow or update existing one.
        boolean isInsert = data.getActiveXref() == null;
        // UserData's active xref after the hub state step decides insert versus update.
        if ( isInsert )
        {
            XrefRow rowXref = createXrefRow(deala, input);
            data.setActiveXref(rowXref);
        }
        updateXrefRow(data.getActiveXref(), input, lookupResults);
        assignDefaultValues(data.getActiveXref(), input, lookupResults);
        PutUtils.updateSystemFields( data.getActiveXref(), input.m_user, getNow(input) );

        // Runs after the system-field update, so the fallback reads the xref's last update date as
        // it stands after that update.
        Timestamp srcLud = getSrcLud(input,isInsert,caller, boMetaData,data.getActiveXref(),this.m_puttableSystemColumns);
        
        data.getActiveXref().setSourceLastUpdateDate(srcLud);
        data.getActiveXref().setHubStateIndicator( data.getActiveXrefHubState() );
    }

    /**
     * Returns the source last update date for the xref, taken in priority from the input,
     * the LAST_UPDATE_DATE column, the CREATE_DATE column, else the xref's last update date.
     * A multi-merge update touching only trust-enabled columns keeps the existing value.
     * 
     * @param input
     * @param isInsert
     * @param caller
     * @param updated
     * @return
     */
    static Timestamp getSrcLud( PutInput input, boolean isInsert, Caller caller, MrmTable boMetaData, XrefRow updated,
                                       Set<String> puttableSystemColumns ) {
        // A multi-merge update whose non-system, known columns are all trust-enabled keeps the
        // xref's existing source date; example: FIRST_NAME (trust-enabled) plus LAST_UPDATE_DATE
        // keeps it. Unknown names are ignored, and any other column falls through to the
        // input-based lookup.
        if( Caller.MULTI_MERGE.equals( caller ) && !isInsert ){
            Set<String> names = input.getRecord().names();
            boolean onlyTrustEnabled = true;
            for ( String name : names ) {
                MrmColumn column = boMetaData.findColumnByName(name);
                if ( column != null && !column.isSystemColumn(boMetaData) && !column.isTrusEnabled() ) {
                    onlyTrustEnabled = false;
                    break;
                }
            }
            if ( onlyTrustEnabled )
            {
                return updated.getSourceLastUpdateDate();
            }
        }
        return getSrcLudFromInput( input, puttableSystemColumns ).or( updated.getLastUpdateDate() );
    }

    /**
     * Without an incoming hub state, matches are by system and source key (plus period dates when
     * versioned). With several matches, the last PENDING one in list order wins and none gives
     * null; a single match is taken as is. With a hub state, PutUtils.findXref chooses.
     */
    private XrefRow findExistingXref( PutInput input, BaseObjectRow rowBo )
    {
        XrefRow xref = null;
        Integer hubState = input.getIncomingHubState();
        if ( hubState == null )
        {
            List<XrefRow> xrefs;
            if ( boMetaData.isVersionEnabled() )
            {
                xrefs = rowBo.findXrefPeriodsBySystem( input.getRowidSystem(), input.getSourceKey(),
                                                       input.getPeriodStartDate(), input.getPeriodEndDate() );
            }
            else
            {
               xrefs = rowBo.findXrefsBySystem( input.getRowidSystem(), input.getSourceKey() );
            }
            if( xrefs.size() > 1){
                for( XrefRow xrefRow : xrefs ){
                    if( xrefRow.getHubStateIndicator().equals( HubStateIndicator.PENDING.getValue() ) ){
                        xref = xrefRow;
                    }
                }
            }else if ( xrefs.size() == 1 ){
		        xref = xrefs.get(0);
            }
        }
        else if ( boMetaData.isVersionEnabled() )
        {
        	xref = PutUtils.findXref( input.getRowidSystem(), input.getSourceKey(), hubState, input.getPeriodStartDate(),
                                      input.getPeriodEndDate(), rowBo );
        }
        else
        {
            xref = PutUtils.findXref( input.getRowidSystem(), input.getSourceKey(), hubState, rowBo );
        }

        return xref;
    }

    /**
     * A missing xref counts as changed. Only user columns are compared, as strings. Foreign key
     * columns compare the xref lookup value, or null when there is none. Other columns compare the
     * input value or, when it is null, the column default. The first difference returns true.
     */
    private boolean hasChangesInUserColumnValues( XrefRow xref, PutInput input, Map<String, FkLookUpResult> lookupResults )
    {
        if ( xref == null )
        {
            return true;
        }

        for ( Object object : input.m_record.getFields() )
        {
            Field field = (Field)object;
            String columnName = field.getName();
            if ( !m_userColumnNames.contains( columnName ) )
            {
                continue;
            }
            String oldValue = xref.getString( columnName );
            String newValue = null;

            if ( m_foreignKeyByColumnName.containsKey( columnName ) )
            {
                FkLookUpResult fkResult = lookupResults.get( columnName );
                if ( fkResult != null && fkResult.getFkXrefValue() != null ) {
                    newValue = fkResult.getFkXrefValue().toString();
                }
            }
            else
            {
                newValue = field.getStringValue();
                if ( newValue == null )
                {
                    newValue = PutUtils.getDefaultValueForColumn(columnName, boMetaData);
                }
            }
            if ( !UberUtil.safeEqual( oldValue, newValue ) )
            {
                return true;
            }
        }
        return false;
    }

    private boolean boIsNewOrModified(ActionType actionType, boolean isBoUpdated)
    {
        return actionType == ActionType.INSERT || isBoUpdated;
    }
    
    /*
     * Consolidation Indicator: records from the golden source system are consolidated,
     * all others are newly loaded.
     */
    private int getConsolidationInd( final String sourceSystemId )
    {
        // The source system id is trimmed before comparing; the stored golden id is used as is.
        if( null != this.m_goldenSourceSystemId
                && this.m_goldenSourceSystemId.equals( sourceSystemId.trim() ) )
        {
            return ConsolidationId.CONSOLIDATED.getId();
        }
        return ConsolidationId.NEWLY_LOADED.getId();
    }

    public boolean getMappedStageColumn( String columnName )
    {
        return this.m_mappedStageColumns.contains( columnName );
    }

    /**
     * Delegates to the dirty objects handler, which receives the before snapshot and the updated
     * base object row.
     */
    public void markDirtyRecords( final Deala deala, final BaseObjectHistoryRow boRowBefore,
                                  final BaseObjectRow boRowAfter ) throws SQLException
    {
        this.m_dirtyObjectsHandler.markObjects( deala, boRowBefore, boRowAfter );
    }
}
