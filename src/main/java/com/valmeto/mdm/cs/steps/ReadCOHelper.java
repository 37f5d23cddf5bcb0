/*
 * Turns repository records for composite objects into SDO DataObjects. A read starts at
 * convertFilterToCo, or at enrich when the record is already loaded. convertRecordToCo builds the
 * object and its system children (XREF, HISTORY, MATCH, BVT, TRUST, preview merge data).
 * convertRecordsChildren then walks each constrained child through the RecordProvider, recursing
 * until the filter-node depth runs out, and labels are added once the whole tree is built.
 * Instances share the mutable ReadCOParams and a cached repository, and params.resolveLookups is
 * switched off for the duration of nested root reads, so a single instance should not serve
 * concurrent reads.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Lookup;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.ReferenceImpl;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.rest.post.AddLabel;
import com.valmeto.mdm.cs.steps.merge.PreviewHelper;
import com.valmeto.mdm.cs.util.DataDecision;
import com.valmeto.mdm.cs.util.DataLoadAndShowDecision;
import com.valmeto.mdm.cs.util.RecordConverterHelper;
import com.valmeto.mdm.cs.util.RecordToCoConverter;
import com.valmeto.mdm.cs.xref.XrefOriginBuilder;
import com.valmeto.mdm.cs.xref.XrefParentRef;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.Pair;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.persistence.sdo.SDOChangeSummary;

/**
 * Holds per-read state (params and the cached repository), so it is used as an instance rather
 * than through static calls, apart from its public static utilities.
 */
public class ReadCOHelper {

  /**
   * Used by getDepth when a filter node has no depth or a depth of zero; at depth 1 a child
   * without its own filter node is added only as a foreign key.
   */
  public static final int DEFAULT_DEPTH = 1;

  /**
   * Matched by isNotEnoughPrivileges: a root read rethrows it as SIP-50101, while a child read
   * silently skips the affected child.
   */
  public static final String SIP_NOT_SUFFICIENT_RIGHTS = "SIP-14114";

  /**
   * Unmodifiable set of system child property names; XREF, HISTORY, BVT, TRUST and MATCH are among
   * the properties this helper creates on converted objects.
   */
  public static final Set<String> META_SYSTEM_CHILDREN = Collections
    .unmodifiableSet(new HashSet<String>() {
      private static final long serialVersionUID = 1L;
      {
        add("XREF");
        add("HISTORY");
        add("BVT");
        add("CONTRIBUTING_XREF");
        add("TRUST");
        add("DELETED_XREF");
        add("PENDING_XREF");
        add("XREF_TRUST");
        add("XREF_HISTORY");
        add("MATCH");
      }
    });
  
  /**
   * May stay null; each use checks for null and then falls back to null effective and history
   * dates, a large default page size and no lookup resolution.
   */
  private ReadCOParams params = null; 
  
  private MrmRepository mrmRepository;
  
  /**
   * Fetched on the first call only; later calls return the cached repository even when a different
   * stepContext is passed.
   */
  public MrmRepository getMrmRepository(StepContext stepContext)
      throws StepException {
    if (mrmRepository==null){
      mrmRepository = StepHelper.getRepository(stepContext);
    }
    return mrmRepository;
  }
  
  public void setReadCOParams(ReadCOParams params){
    this.params = params;
  }
  
  /**
   * Reads a single record for the filter and converts its whole tree. When no record is found it
   * returns applyTo unchanged, or a new empty object of the root type, and in that case no labels
   * are added.
   */
  public DataObject convertFilterToCo(StepContext stepContext,
    boolean convertSystemFields, CoFilterNode filterNode, DataObject applyTo,
    RecordProvider recordProvider) throws StepException {
    String coRootName = filterNode.getName();
    Simple simple = (Simple) stepContext.getRepository().getCoElement(
      coRootName);
    IRecordStorage record;
    try {
      record = recordProvider.readOne(filterNode);
    } catch (StepException e) {
      // Only the privilege error is translated, into SIP-50101 carrying the object name; every
      // other failure propagates unchanged.
      if (isNotEnoughPrivileges(e)) {
        throw new StepException(e, "SIP-50101", new Object[]{simple.getName()});
      } else {
        throw e;
      }
    }
    if (record == null) {
      if (applyTo != null) {
        return applyTo;
      } else {
        return stepContext.getRepository().getCoOrsTypes()
          .createObject(simple.getXmlType().getLocalPart());
      }
    }
    DataObject bo = convertRecordTreeToCo(stepContext, convertSystemFields,
      filterNode, simple, record, applyTo, recordProvider);
    return addLabels(stepContext, bo);
  }

  /**
   * A PlaceholderRecordStorage carries no data of its own, so its children are attached straight
   * to applyTo; if applyTo is null the result is null and children are skipped.
   */
  private DataObject convertRecordTreeToCo(StepContext stepContext,
      boolean convertSystemFields, CoFilterNode filterNode,
      Simple simple, IRecordStorage parentRecord, DataObject applyTo,
      RecordProvider recordProvider) throws StepException {
    DataObject parentDataObject;
    if (parentRecord instanceof PlaceholderRecordStorage){
      parentDataObject = applyTo;
    } else {
      DataObject applyToObject = applyTo;
      if (applyTo!=null){
        // Both rowids are trimmed before comparing, so an applyTo with rowidObject "100 " still
        // matches a record whose ROWID_OBJECT is "100". A different rowid, such as "200", drops
        // applyTo and a fresh object is built; an applyTo with no rowid is always reused.
        String oldRowId = StringUtils.trim(applyTo.getString("rowidObject"));
        String newRowid = StringUtils.trim(
            parentRecord.getBoRecord().getField("ROWID_OBJECT").getStringValue());
        if (oldRowId!=null && !oldRowId.equals(newRowid)){
          applyToObject = null;
        }
      }
      parentDataObject = convertRecordToCo(stepContext, convertSystemFields,
        simple, parentRecord, applyToObject, filterNode);
    }
    if (parentDataObject != null) {
      convertRecordsChildren(stepContext, convertSystemFields, simple,
        parentRecord, parentDataObject, filterNode, recordProvider);
    }
    return parentDataObject;
  }

  /**
   * Like convertRecordTreeToCo but for a record already in hand: it never reuses an existing
   * object, has no placeholder branch, and adds labels to the result.
   */
  public DataObject enrich(StepContext stepContext,
    boolean convertSystemFields, CoFilterNode filterNode,
    IRecordStorage parentRecord, RecordProvider recordProvider)
    throws StepException {
    String coRootName = filterNode.getName();
    Simple simple = (Simple) stepContext.getRepository().getCoElement(
      coRootName);

    DataObject parentDataObject = convertRecordToCo(stepContext,
      convertSystemFields, simple, parentRecord, null, filterNode);

    if (parentDataObject != null) {
      convertRecordsChildren(stepContext, convertSystemFields, simple,
        parentRecord, parentDataObject, filterNode, recordProvider);
    }

    return addLabels(stepContext, parentDataObject);
  }
  
  
  /**
   * Change logging is paused while AddLabel walks the tree, so that the labels are not recorded as
   * changes. Logging is resumed only if it was active on entry.
   */
  private DataObject addLabels(StepContext stepContext, DataObject be) {
    if (be != null) {
      SDOChangeSummary changeSummary = (SDOChangeSummary) be
          .getChangeSummary();
      boolean resume = changeSummary != null && changeSummary.isLogging();
      if (resume){
        changeSummary.pauseLogging();
      }
      BeWalker.walk(be, new AddLabel(stepContext));
      if (resume){
        changeSummary.resumeLogging();
      }
    }
    return be;
  }

  /**
   * Configures one converter with the params dates and the storage, with labels skipped because
   * addLabels runs afterwards. It then attaches system children according to the filter node's
   * content metadata, and for some of them also according to what the storage can supply.
   */
  private DataObject convertRecordToCo(StepContext stepContext,
    boolean convertSystemFields, Simple simple, IRecordStorage record,
    DataObject applyTo, CoFilterNode filterNode) throws StepException {

    Record boRecord = record.getBoRecord();
    RecordToCoConverter converter = RecordConverterHelper
      .getRecordToCoConverter(stepContext, convertSystemFields, simple);

    converter.setEffectiveDate(params!=null ? params.getEffectiveDate() : null)
       .setHistoryDate(params!=null ? params.getHistoryDate() : null)
       .setRecordStorage(record)
       .skipLabels(true);
    
    DataObject bo = converter.setApplyTo(applyTo).setCoFilterNode(filterNode)
      .convert(boRecord);
    // BVT and merge data for preview records come from PreviewHelper rather than from the
    // converter.
    if (record.isFromPreview()) {
      if (ReadCoMetadataHelper.shouldAddBvt(filterNode.getContentMetadata())) {
        PreviewHelper.addBvtForBE(simple, boRecord, bo);
      }
      if (ReadCoMetadataHelper.shouldAddMerge(filterNode.getContentMetadata())) {
        PreviewHelper.addMergeChildForBE(stepContext, record, bo,
          ReadCoMetadataHelper.shouldAddMergeOrigin(filterNode
            .getContentMetadata()));
      }
    }
    if (ReadCoMetadataHelper.shouldAddXref(filterNode.getContentMetadata())
        && ReadCoMetadataHelper.canAddXref(record)) {
      // A separate converter is used for XREF because getXrefChild changes its record type and
      // filter node; this keeps those changes off the main converter, which still serves HISTORY,
      // MATCH, BVT and TRUST.
      RecordToCoConverter xrefConverter = RecordConverterHelper
        .getRecordToCoConverter(stepContext, convertSystemFields, simple)
        .setCoFilterNode(filterNode);
      //pass params to the xref converter as well
      xrefConverter.setEffectiveDate(params!=null ? params.getEffectiveDate() : null)
          .setHistoryDate(params!=null ? params.getHistoryDate() : null)
          .setRecordStorage(record);

      addSystemChild(stepContext, xrefConverter, record, bo, "XREF",
        filterNode);
    }
    // History
    if (ReadCoMetadataHelper.shouldAddBoHistory(filterNode
      .getContentMetadata())
        && ReadCoMetadataHelper.canAddBoHistory(record)) {
      addSystemChild(stepContext, converter, record, bo, "HISTORY", filterNode);
    }
    
    // Match
    if (ReadCoMetadataHelper.shouldAddMatch(filterNode
        .getContentMetadata())
          && ReadCoMetadataHelper.canAddBoMatches(record)) {
        addMatchChild(stepContext, converter, record, bo, filterNode);
      }

    // BVT
    if (ReadCoMetadataHelper.shouldAddBvt(filterNode.getContentMetadata())
        && record.hasDataForTrustCalculation()) {
      // BVT is set even when empty, whereas TRUST below is attached only when it holds data.
      DataObject bvt = converter.getBvt();
      bo.setDataObject("BVT", bvt);
    }
    // Trust
    if (ReadCoMetadataHelper.shouldAddTrust(filterNode.getContentMetadata())
        && record.hasDataForTrustCalculation()) {
      DataObject trust = converter.getBoTrust();
      if (!SDOUtils.isEmptyDataObject(trust)) {
        bo.setDataObject("TRUST", trust);
      }
    }

    return bo;
  }

  /**
   * Plain single-record conversion with a fresh converter: no params dates, system children, child
   * relationships or labels.
   */
  public DataObject convertBoRecordToCo(StepContext stepContext,
      boolean convertSystemFields, Simple simple, Record record)
      throws StepException {
    return RecordConverterHelper.getRecordToCoConverter(
        stepContext, convertSystemFields, simple).convert(record);
  }

  /**
   * The pager comes from the node's first MATCH child filter if there is one, otherwise from the
   * node itself. Every match is converted; the pager only supplies the first record and page size
   * that are reported, and the total is the full match count.
   */
  private void addMatchChild(StepContext stepContext,
      RecordToCoConverter converter, IRecordStorage recordStorage,
      DataObject bo, CoFilterNode filterNode) throws StepException {
    // Get match node for pager info
    Map<String, List<CoFilterNode>> filterNodeMap = toMap(filterNode);
    List<CoFilterNode> filterList = filterNodeMap.get("MATCH");
    CoFilterNode filter = filterList == null || filterList.isEmpty() 
        ? filterNode
        :filterList.get(0);
    // With no params, this large page size stands in for the pager's default.
    int defaultPageSize = params == null ? 2147483646 :
      params.getDefaultPageSize();
    PagerWrapper pager =  CoFilterHelper.getPager(stepContext, filter, defaultPageSize);
    List<DataObject> items = this.getMatchChild(converter, recordStorage, filter);
    if (!items.isEmpty()) {      
      DataObject systemChild = bo.createDataObject("MATCH");
      systemChild.setList("item", items);
      Boolean matchLockedByInteractionId = recordStorage.getMatchLockedByInteractionId();
      if(matchLockedByInteractionId != null) { 
        systemChild.setBoolean("lockedByInteractionId", matchLockedByInteractionId);
      }
      // The MATCH object created from the business object's type is cast to Pager so that the
      // paging fields can be filled.
      updatePagerProperties(
          (Pager)systemChild,
          pager.getFirstRecord(), 
          pager.getRecordsToReturn(),
          recordStorage.getMatches().size(),
          "MATCH");
    }
  }

  /**
   * Builds either the XREF or the HISTORY child. The pager always comes from the XREF child filter
   * (or the node itself), but only XREF items are paged and given pager properties; history uses
   * the original node and includes every history record.
   */
  private void addSystemChild(StepContext stepContext,
    RecordToCoConverter converter, IRecordStorage recordStorage,
    DataObject bo, String propertyName, CoFilterNode filterNode)
    throws StepException {
    boolean isXrefChild = "XREF".equals(propertyName);
    // Get xref node for pager info
    Map<String, List<CoFilterNode>> filterNodeMap = toMap(filterNode);
    List<CoFilterNode> filterList = filterNodeMap.get("XREF");
    CoFilterNode filter = filterList == null || filterList.isEmpty() ? filterNode
        : filterList.get(0);
    int defaultPageSize = params == null ? 2147483646 : 
      params.getDefaultPageSize();
    PagerWrapper pager = CoFilterHelper.getPager(stepContext, filter, defaultPageSize);

    // XREF items are converted with the XREF filter found above, while history items use the node
    // passed in.
    List<DataObject> items = isXrefChild ? getXrefChild(converter,
      recordStorage, filter, pager) : getHistoryChild(converter,
        recordStorage, filterNode);

    // Origins are added to the paged items before the emptiness check; an empty list simply
    // produces no origin lookups.
    if (isXrefChild
        && ReadCoMetadataHelper.shouldAddXrefOrigin(filterNode
          .getContentMetadata())) {
      addXrefOrigin(stepContext, converter.getSimple(), items,
        recordStorage.getXrefs());
    }
    if (!items.isEmpty()) {
      DataObject systemChild = bo.createDataObject(propertyName);
      systemChild.setList("item", items);
      if (isXrefChild){
        updatePagerProperties((Pager)systemChild, 
          pager.getFirstRecord(), 
          pager.getRecordsToReturn(), 
          recordStorage.getXrefs().size(), "XREF");
      }
    }
  }
  
  /**
   * Maps ROWID_OBJECT to ROWID_XREF and leaves other names unchanged, so a relationship keyed on
   * the parent's rowid becomes keyed on xref rowids.
   */
  private String adjastNameForXref(String name){
    return "ROWID_OBJECT".equals(name) ? 
       "ROWID_XREF" : name;
  }
  
  /**
   * Adds an XREF_ORIGIN path to each xref item of a child object. It applies only to a Constrained
   * child whose parent is not a Lookup, and only when one side of the relationship is keyed by
   * ROWID_OBJECT, which adjastNameForXref turns into ROWID_XREF.
   */
  private void addXrefOrigin(final StepContext stepContext, final Simple simple,
    final List<DataObject> xrefs, final List<Record> rawXrefs)
    throws StepException {
    if (simple instanceof CoRoot || simple instanceof Lookup){
      return; //Co root doesn't have parent and lookup's parent is always a top level object
    } 
    if (!(simple instanceof Constrained)){
      return;
    }
    Constrained constrained = (Constrained) simple;
    Simple start = constrained.getParent();
    if (start instanceof Lookup){
      return;
    }
    // For a many relationship the parent filter column comes from the parent column and the
    // collect column from the child column; for a one relationship they are swapped. In both cases
    // the name segment at index 1 is used.
    String parentFilterColumn = adjastNameForXref(
        constrained.isMany() ? constrained.getParentColumn().getNameSegment(1) :
          constrained.getChildColumn().getNameSegment(1));
    String childCollectColumn = adjastNameForXref(
        !constrained.isMany() ? constrained.getParentColumn().getNameSegment(1) :
          constrained.getChildColumn().getNameSegment(1));
    if (!("ROWID_XREF".equals(parentFilterColumn) || 
        "ROWID_XREF".equals(childCollectColumn))){
      return;
    }
    // Built from all raw xrefs, not just the paged items, so every item shown can find its parent
    // key.
    Map<Long, Long> child2ParentRowidXrefs = getChild2ParentFks(rawXrefs, childCollectColumn);
    // Null parent keys are dropped so that only real parent xref rowids are passed to the builder.
    Set<Long> parentRowidXrefs = 
      FluentIterable.from(child2ParentRowidXrefs.values())
      .filter(new Predicate<Long>() {
        @Override
        public boolean apply(final Long input) {
          return input != null;
        }
      }).toSet();
    XrefOriginBuilder xrefOriginBuilder = new XrefOriginBuilder(stepContext);
    //set params to keep connection between read co request and XREF_ORIGIN retrieval
    xrefOriginBuilder.setParams(params);
    
    Map<Long, List<XrefParentRef>> origins = 
      xrefOriginBuilder.setSimple(start)
      .setFilterColumn(parentFilterColumn)
      .collect(parentRowidXrefs);
    for (DataObject xref : xrefs) {
      // The rowidXref string must parse as a long. An item whose parent key is missing or has no
      // origin passes null to createBusinessEntityPath.
      long rowidXref = Long.parseLong(xref.getString("rowidXref"));
      xref.setDataObject("XREF_ORIGIN",
        (DataObject) xrefOriginBuilder.createBusinessEntityPath(
          origins.get(child2ParentRowidXrefs.get(rowidXref))));
    }
  }

  /**
   * Maps each xref's ROWID_XREF to the value in childCollectColumn, both converted with
   * SqlHelper.toLong. Rows without a ROWID_XREF are skipped, a null parent value is kept as null,
   * and for a repeated ROWID_XREF the last row wins.
   */
  private Map<Long, Long> getChild2ParentFks(List<Record> childXrefs, String childCollectColumn) {
    Map<Long, Long> rowidXrefs = new HashMap<Long, Long>();
    for (Record xref : childXrefs) {

      Object childValue = xref.getField("ROWID_XREF").getValue();
      Long childFkValue = childValue == null ? null : SqlHelper.toLong(childValue);

      Object parentValue = xref.getField(childCollectColumn).getValue();
      Long parentFkValue = parentValue == null ? null : SqlHelper.toLong(parentValue);

      if (childFkValue != null) {
        rowidXrefs.put(childFkValue, parentFkValue);
      }
    }
    return rowidXrefs;
  }

  /**
   * A total count of zero or less leaves recordCount unset rather than writing 0.
   */
  private void updatePagerProperties(Pager pager, int firstRecord,
      int pageSize, int totalCount, String searchToken){
    pager.setFirstRecord(firstRecord);
    pager.setSearchToken(searchToken);
    pager.setPageSize(pageSize);
    if (totalCount>0){
      pager.setRecordCount(totalCount);
    }
  }
  
  /**
   * Converts every history record; the shared converter is switched to HISTORY only when there is
   * at least one record.
   */
  private List<DataObject> getHistoryChild(RecordToCoConverter converter,
    IRecordStorage recordStorage, CoFilterNode filterNode)
    throws StepException {
    List<Record> recordsToAdd = recordStorage.getBoHistory();
    List<DataObject> items = new ArrayList<DataObject>();
    if (!recordsToAdd.isEmpty()) {
      converter.setRecordType(ProjectionCOChecker.RecordType.HISTORY).setCoFilterNode(
        filterNode);
      for (Record record : recordsToAdd) {
        DataObject sdoChild = converter.convert(record);
        items.add(sdoChild);
      }
    }
    return items;
  }

  /**
   * Same pattern as getHistoryChild, but with the MATCH record type and the storage's match
   * records.
   */
  private List<DataObject> getMatchChild(RecordToCoConverter converter,
      IRecordStorage recordStorage, CoFilterNode filterNode)
      throws StepException {
    List<Record> recordsToAdd = recordStorage.getMatches();
    List<DataObject> items = new ArrayList<DataObject>();
    if (!recordsToAdd.isEmpty()) {
      converter.setRecordType(ProjectionCOChecker.RecordType.MATCH).setCoFilterNode(
        filterNode);
      for (Record record : recordsToAdd) {
        DataObject sdoChild = converter.convert(record);
        items.add(sdoChild);
      }
    }
    return items;
  }

  /**
   * The window is 1-based and inclusive. With contributing-xrefs-only decisions it starts at the
   * pager's first record: a first record of 11 with 10 to return gives 11..20. Otherwise it always
   * starts at 1, which with 10 to return gives 1..10.
   */
  private Pair<Integer,Integer> getFirstLastRecordPos(PagerWrapper pager, 
      IRecordStorage recordStorage){
    int firstRecord = 1;
    if (recordStorage instanceof BoStorage 
        && ((BoStorage)recordStorage).getDecisions().isContibutingXrefsOnly()){
      firstRecord = pager.getFirstRecord();
    }
    final int lastRecord = firstRecord + pager.getRecordsToReturn() - 1;
    return new Pair<Integer, Integer>(firstRecord, lastRecord);
  }
  
  /**
   * Walks the filtered xrefs with a 1-based counter that counts only records passing the filter.
   * Records inside the window are converted, and the loop stops at the first record past the last
   * position.
   */
  private List<DataObject> getXrefChild(RecordToCoConverter converter,
    IRecordStorage recordStorage, CoFilterNode parentFilterNode,
    PagerWrapper pager) throws StepException {
    List<DataObject> items = new ArrayList<DataObject>();
    CoFilterNode xrefNode = CoFilterHelper.getChildFilterNode(parentFilterNode, "XREF");
    converter.setRecordType(ProjectionCOChecker.RecordType.XREF).setCoFilterNode(xrefNode);
    boolean addTrust = ReadCoMetadataHelper
        .shouldAddXrefTrust(parentFilterNode.getContentMetadata());
    Iterator<Record> itr = this.getFilteredXrefs(converter, recordStorage,
        parentFilterNode);
    Pair<Integer, Integer> firstAndLast = getFirstLastRecordPos(pager, recordStorage);
    int firstRecord = firstAndLast.getObject1();
    int i = 1;
    final int lastRecord = firstAndLast.getObject2();
    while (itr.hasNext()) {
      Record record = itr.next();
      if (i > lastRecord){
        break;
      }
      if (i >= firstRecord){
        DataObject sdoChild = converter.convert(record);
        if (addTrust) {
          // Xref trust is computed per record and attached only when requested and non-empty.
          DataObject xrefTrustSdo = converter.getXrefTrust(record);
          if (!SDOUtils.isEmptyDataObject(xrefTrustSdo)) {
            sdoChild.set("TRUST", xrefTrustSdo);
          }
        }
        items.add(sdoChild);
      }
      i++;
    }
    return items;
  }

  /**
   * Decisions come from a BoStorage when available, otherwise they are built from the hub object
   * name and the node's content metadata. They are checked in order: contributing-only first, then
   * all hub states (which returns the list unfiltered), then no states (which returns nothing),
   * and finally a filter by hub state.
   */
  @SuppressWarnings("unchecked")
  private Iterator<Record> getFilteredXrefs(final RecordToCoConverter converter,
      final IRecordStorage recordStorage, final CoFilterNode filterNode) throws StepException {

    List<Record> xrefs = recordStorage.getXrefs();

    if (xrefs == null || xrefs.isEmpty()) {
      return Collections.<Record> emptyList().iterator();
    }
    DataDecision decisions = null;
    if (recordStorage instanceof BoStorage) {
      decisions = ((BoStorage) recordStorage).getDecisions();
    }
    if (decisions == null) {
      decisions = new DataLoadAndShowDecision(converter.getStepContext(),
          converter.getSimple().getHubObject().getUid().getName());
      decisions.setOptions(filterNode.getContentMetadata());
    }

    if (decisions.isContibutingXrefsOnly()) {
      return getContributingXrefsOnly(converter, recordStorage, xrefs);

    } else if (decisions.getXrefsHsiToShow().containsAll(
      HubStateIndicator.getAllHubStates())) {
      return xrefs.iterator();
    } else if (decisions.getXrefsHsiToShow().isEmpty()) {
      return Collections.<Record> emptyList().iterator();
    }

    // The filtered iterator is lazy, so the predicate runs as getXrefChild advances.
    return getFilteredByHsiXrefs(decisions, xrefs);
  }

  @SuppressWarnings("unchecked")
  private Iterator<Record> getFilteredByHsiXrefs(final DataDecision decisions,
      final List<Record> xrefs) throws StepException {

    final Set<HubStateIndicator> hsiToShow = decisions.getXrefsHsiToShow();
    if (hsiToShow.isEmpty()) {
      return Collections.<Record> emptyList().iterator();
    }

    // The exact-class check rejects subclasses of Record as well as other types. A null
    // HUB_STATE_IND is treated as state value 1.
    org.apache.commons.collections.Predicate predicate = 
        new org.apache.commons.collections.Predicate() {
      @Override
      public boolean evaluate(final Object object) {
        if (!Record.class.equals(object.getClass())) {
          return false;
        }
        Record record = (Record) object;
        Integer hsi = SqlHelper.toInteger(record.getField("HUB_STATE_IND").getValue());
        return hsiToShow.contains(HubStateIndicator.getState(hsi == null ? 1 : hsi));
      }

    };

    return IteratorUtils.filteredIterator(xrefs.iterator(), predicate);
  }

  @SuppressWarnings("unchecked")
  private Iterator<Record> getContributingXrefsOnly(final RecordToCoConverter converter,
      final IRecordStorage recordStorage, final List<Record> xrefs) throws StepException {

    // Requires a BoStorage: its BVT row is fed to the converter's BVT calculator, and only xrefs
    // that appear among the trust winners are kept.
    Set<Long> contributingXrefs = getContributingXrefs(converter.getBvtCalculator().setBoRow(
      ((BoStorage) recordStorage).getBvtRow()).getTrustWinners().values());
    if (contributingXrefs.isEmpty()) {
      return Collections.<Record> emptyList().iterator();
    }
    org.apache.commons.collections.Predicate predicate = 
        new org.apache.commons.collections.Predicate() {
      @Override
      public boolean evaluate(final Object object) {
        if (!Record.class.equals(object.getClass())) {
          return false;
        }
        Record record = (Record) object;
        // ROWID_XREF may arrive as a String or as a Number; both are reduced to a long before the
        // set lookup.
        Object value = record.getField("ROWID_XREF").getValue();
        long rowidXref;
        if (value instanceof String) {
          rowidXref = Long.valueOf((String) value);
        } else {
          rowidXref = ((Number) value).longValue();
        }
        return contributingXrefs.contains(rowidXref);
      }

    };

    return IteratorUtils.filteredIterator(xrefs.iterator(), predicate);
  }

  /**
   * Collects the winners' xref rowids into a sorted set, so duplicates collapse. Null or empty
   * input gives an empty immutable set.
   */
  private static Set<Long> getContributingXrefs(final Collection<TrustWinner> winners) {
    if (winners == null || winners.isEmpty()) {
      return Collections.emptySet();
    }
    Set<Long> contributingXrefs = new TreeSet<Long>();

    for (TrustWinner winner : winners) {
      contributingXrefs.add(winner.getXref().getRowidXrefAsLong());
    }
    return contributingXrefs;

  }

  /**
   * Expands each child relationship of a non-lookup composite. It uses the child's filter nodes
   * when given, otherwise a node synthesized one level shallower. It reads the child records
   * through the provider and merges many-children into pager lists or sets a single child,
   * recursing through convertRecordTreeToCo.
   */
  private void convertRecordsChildren(StepContext stepContext,
      boolean convertSystemFields, Simple parent,
      IRecordStorage parentRecord, DataObject parentDataObject,
      CoFilterNode parentFilterObject, RecordProvider recordProvider)
      throws StepException {
    
    int parentDepth = getDepth(parentFilterObject);

    if (parent instanceof Composite && !(parent instanceof Lookup)) {
      Map<String, List<CoFilterNode>> filterNodeMap = toMap(parentFilterObject);

      Composite composite = (Composite) parent;

      Collection<Constrained> children = composite.getChildren();

      // A projection exists only when the node lists fields; when it is empty, no relationship is
      // skipped.
      final Set<String> projection = StringUtils.isBlank(parentFilterObject.getFields())
          ? Collections.<String> emptySet()
          : RecordConverterHelper
              .getRecordToCoConverter(stepContext, convertSystemFields, composite)
              .setCoFilterNode(parentFilterObject).getProjectedFields();

      for (Constrained constrained : children) {
        Simple childSimple = constrained.getChild();

        boolean many = constrained.isMany();

        String propertyName = constrained.getName();

        // One-to-one ReferenceImpl children absent from the projection are neither read nor given
        // a foreign key.
        if (!many && !projection.isEmpty() 
            && !projection.contains(propertyName) && constrained instanceof ReferenceImpl) {
          continue;
        }
        if (StepHelper.isNonExistingO2MRelationship(stepContext, parentDataObject,
          parentRecord.getBoRecord(), constrained)) {
          throw new SipRuntimeException("SIP-10228", null, null, null);
        }
        List<CoFilterNode> filterNodes = filterNodeMap.get(propertyName);
        if (filterNodes == null) {
          // With no filter node and parent depth at most 1, only the foreign key is added, unless
          // this is a Reference and lookups should be resolved.
          if (parentDepth<=1) {
            boolean resolveLookup = constrained instanceof Reference 
                && resolveLookupsRequested();
            if (!resolveLookup) {
              StepHelper.addForeignKeyAsOneChild(stepContext,
                parentDataObject, parentRecord.getBoRecord(), constrained);
              continue;
            }
          }
          CoFilterNode node = createChildCoNodeFilter(stepContext,
            parentFilterObject, propertyName);
          // Parent depth 1 with lookup resolution gives the synthesized node depth 0; getDepth
          // later treats 0 as DEFAULT_DEPTH, so the lookup expands one level and its own children
          // become foreign keys.
          node.setDepth(parentDepth - 1);
          filterNodes = Collections.singletonList(node);
        }
        // When several filter nodes target one property, every one must carry a key, otherwise
        // SIP-50117 is thrown before any of them is read.
        if (filterNodes.size() > 1) {
          for (CoFilterNode filterNode : filterNodes) {
            if (filterNode.getKey() == null) {
              throw new StepException("SIP-50117",
                new Object[]{filterNode.getName()});
            }
          }
        }
        for (CoFilterNode childFilterNode : filterNodes) {
          // The depth passed here is used only when a null list entry has to be replaced by a
          // synthesized node.
          int childDepth = getDepth(childFilterNode, parentDepth - 1);
          if (childFilterNode == null) {
            childFilterNode = createChildCoNodeFilter(stepContext,
              parentFilterObject, propertyName);
            childFilterNode.setDepth(childDepth);
          }
          // Make sure we get the same type of records for many children
          if (parentFilterObject.getRecordState() != null
              && !parentFilterObject.getRecordState().isEmpty()) {
            childFilterNode.setRecordState(parentFilterObject.getRecordState());
          }
          Page<IRecordStorage> page;
          try {
            page = recordProvider.readMany(parentRecord, constrained,
              childSimple, childFilterNode);
          } catch (StepException e) {
            // A privilege failure drops only this filter node's records; other nodes and
            // relationships are still read.
            if (isNotEnoughPrivileges(e)) {
              // Skip this part of data as we have no permission to see it
              continue;
            }
            throw e;
          }

          if (!page.getRecords().isEmpty()) {
            if (many) {
              List<DataObject> existingDataObjectList = ensurePagerObjectAndGetItsList(
                  stepContext, parentDataObject, propertyName, childSimple);

              convertRecordsTreesToCo(stepContext, convertSystemFields,
                childSimple, page, childFilterNode,
                existingDataObjectList, recordProvider);
              // Overwrites the pager fields for each node, so with several nodes the last page's
              // values remain, apart from recordCount, which is reset below.
              updatePagerProperties(parentDataObject, propertyName, page);
            } else {
              //1 record, not many
              IRecordStorage childRecord = page.getRecords().get(0);

              // A NoRecordStorage means no child exists, so the foreign key is added in place of a
              // child object.
              if (childRecord instanceof NoRecordStorage) {
                // There is no child record for this reference, so only the
                // foreign key value is added
                StepHelper.addForeignKeyAsOneChild(stepContext,
                  parentDataObject, parentRecord.getBoRecord(), constrained);

              } else {
                DataObject existingDataObject = parentDataObject
                  .getDataObject(propertyName);
                // When a Reference points at a CoRoot, lookup resolution is disabled during the
                // nested conversion and restored in finally, even if the conversion fails; params
                // cannot be null here because resolveLookupsRequested checked it.
                boolean setTrueBack = resolveLookupsRequested() 
                                          && constrained instanceof Reference 
                                          && childSimple instanceof CoRoot;
                DataObject childObject;
                try {
                  if (setTrueBack) {
                    params.setResolveLookups(false);
                  }

                  childObject = convertRecordTreeToCo(stepContext,
                    convertSystemFields, childFilterNode, childSimple, childRecord,
                    existingDataObject, recordProvider);
                } finally {
                  if (setTrueBack) {
                    params.setResolveLookups(true);
                  }
                }
                parentDataObject.setDataObject(propertyName, childObject);

              }
            }
          } else {
            // Page.EMPTY is compared by identity, so only that instance clears an existing value;
            // other empty pages leave the property as it was.
            if (page==Page.EMPTY && parentDataObject.get(propertyName)!=null){
              parentDataObject.unset(propertyName);
            }
          }
        }

        // With several filter nodes, the reported recordCount is the combined number of items
        // actually in the list.
        if (filterNodes.size()>1 && many) {
          ensurePagerObjectAndGetItsList(stepContext,
            parentDataObject, propertyName, childSimple);
          DataObject pagerObject = parentDataObject.getDataObject(propertyName);
          pagerObject.setInt("recordCount", pagerObject.getList("item").size());
        }
      }
    }
  }

  private boolean resolveLookupsRequested() {
    return params!=null && params.isResolveLookups();
  }

  /**
   * Copies record state and content metadata from the parent node. A pager is created only to
   * carry returnTotal when the parent asks for totals; no other pager settings are copied, and
   * depth is left for the caller to set.
   */
  public static CoFilterNode createChildCoNodeFilter(StepContext stepContext,
    CoFilterNode parentFilterObject, String objectName) {
    CoFilterNode node = (CoFilterNode) stepContext.getRepository()
      .getCsBaseTypes().create("CoFilterNode");
    node.setName(objectName);
    node.setRecordState(parentFilterObject.getRecordState());
    node.setContentMetadata(parentFilterObject.getContentMetadata());
    com.valmeto.mdm.sdo.cs.base.Pager parentPager = parentFilterObject.getPager();
    if (parentPager!=null && parentPager.isReturnTotal()){
      //keep the same options for every level of pager
      com.valmeto.mdm.sdo.cs.base.Pager childPager = (com.valmeto.mdm.sdo.cs.base.Pager) stepContext.getRepository()
          .getCsBaseTypes().create("Pager");
       childPager.setReturnTotal(true);
       node.setPager(childPager);
    }
    return node;
  }

  /**
   * Creates a pager object of type "<child full name>.Pager" with an empty item list when the
   * property is unset. Callers add converted children directly to the returned item list.
   */
  public static List<DataObject> ensurePagerObjectAndGetItsList(
      StepContext stepContext, DataObject parentDataObject,
      String propertyName, Simple child) {
    DataObject pagerObject = parentDataObject.getDataObject(propertyName);
    if (pagerObject == null) {
      String sdoPagerTypeName = child.getFullName() + ".Pager";
      pagerObject = stepContext.getRepository().getCoOrsTypes()
        .createObject(sdoPagerTypeName);
      pagerObject.setList("item", new ArrayList<DataObject>(0));
      parentDataObject.set(propertyName, pagerObject);
    }
    return pagerObject.getList("item");
  }

  /**
   * recordCount is written only when the page knows its total; otherwise any earlier value stays.
   */
  public static void updatePagerProperties(DataObject parentDataObject,
    String propertyName, Page<?> page) {
    DataObject pagerObject = parentDataObject.getDataObject(propertyName);
    Pager pager = (Pager) pagerObject;
    pager.setFirstRecord(page.getFirstRecord());
    pager.setSearchToken(page.getSearchToken());
    pager.setPageSize(page.getPageSize());
    if (page.getTotalCount() != null) {
      pager.setRecordCount(page.getTotalCount());
    }

  }

  /**
   * Merges a page into an existing list, matching by ROWID_OBJECT: matched objects are updated in
   * place and new ones inserted at the index of the nearest later match. Example: existing [A,C]
   * and page [A,B,C]. C matches at index 1; B is inserted at 1, giving [A,B,C]; A matches at 0.
   */
  private void convertRecordsTreesToCo(StepContext stepContext,
      boolean convertSystemFields, Simple child,
      Page<IRecordStorage> page, CoFilterNode filterNode,
      List<DataObject> existingDataObjectList, RecordProvider recordProvider)
      throws StepException {

    // Starting at the list size means records after the last match are appended at the end.
    int lastFoundInd = existingDataObjectList.size();
    for (int i = page.getRecords().size() - 1; i >= 0; i--) {
      IRecordStorage record = page.getRecords().get(i);
      DataObject foundDataObject = null;

      for (DataObject existingObject : existingDataObjectList) {
        String recordRowid = record.getBoRecord()
          .getField("ROWID_OBJECT")
          .getStringValue();
        String objectRowid = existingObject.getString("rowidObject");
        if (recordRowid.equals(objectRowid)) {
          foundDataObject = existingObject;
          lastFoundInd = existingDataObjectList.indexOf(existingObject);
          break;
        }
      }
      DataObject convert = convertRecordTreeToCo(
        stepContext, convertSystemFields, filterNode, child,
        record, foundDataObject, recordProvider);
      if (foundDataObject == null) {
        if (convert != null) {
          existingDataObjectList.add(lastFoundInd, convert);
        }
      }
    }
  }

  /**
   * Compares error codes by string equality against SIP_NOT_SUFFICIENT_RIGHTS.
   */
  public static boolean isNotEnoughPrivileges(StepException e) {
    return SIP_NOT_SUFFICIENT_RIGHTS.equals(e.getErrorCode());
  }

  /**
   * A null node or a depth of 0 yields the default, so depth 0 can never be requested explicitly:
   * a node with depth 0 and a default of 1 returns 1.
   */
  public static int getDepth(CoFilterNode object, int defaultDepth) {
    return (object == null || object.getDepth() == 0 ? defaultDepth
      : object.getDepth());
  }

  public static int getDepth(CoFilterNode object) {
    return getDepth(object, DEFAULT_DEPTH);
  }

  /**
   * Used here to look up child filter nodes by property name, as with "XREF", "MATCH" and
   * relationship names.
   */
  static Map<String, List<CoFilterNode>> toMap(CoFilterNode object) {
    return StepHelper.toMap(object);
  }

  /**
   * The first record comes from the pager, while the token and record count come from the
   * arguments.
   */
  public static GetSearchResultsRequest createGetSearchResultsRequest(
      PagerWrapper pager, String searchToken, int recordsToReturn) {
    GetSearchResultsRequest getSearchResultsRequest = new GetSearchResultsRequest();
    getSearchResultsRequest.setSearchToken(searchToken);
    getSearchResultsRequest.setRecordsToReturn(recordsToReturn);
    getSearchResultsRequest.setFirstRecord(pager.getFirstRecord());
    return getSearchResultsRequest;
  }
}
