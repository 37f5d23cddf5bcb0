/*
 * Gathers what one put operation needs into one object: target table and system, the record key,
 * period and timeline settings, per-column trust overrides and the field values as a Record. The
 * public constructor takes a record that is already built and reads trust overrides from its
 * TrustOverrideField entries. The package-level constructors start from an ExecutionObjectPut and
 * a data map. They first run the private constructor, which copies the put attributes and takes
 * the source key entry out of the map, then read timeline settings from the request, and only then
 * build the record from what is left in the map. PutLookup later reads the record's HUB_STATE_IND,
 * ROWID_PERIOD and foreign key fields.
 */
package com.valmeto.mdm.api.put;

import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut;
import com.valmeto.mdm.cs.steps.BESContext;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.ForeignKeyField;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.CleansePutRequest;
import com.quanotro.sif.message.mrm.PutRequest;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class PutInput {

  String m_rowidTable;
  String m_rowid;
  String m_rowidSystem; //the system for put operation ...
  String m_stagingTableName;
  String m_sourceKey;  //it is the original source key if it is new into xref
  String m_user;
  /**
   * Set only by the PutRequest constructor from the request's username or by the setter below; it
   * is kept apart from m_user, which comes from the put object or a constructor argument.
   */
  private String userFromRequest;
  private Timestamp m_sourceLud;
  Long m_interactionId;

  Record m_record;

  /**
   * Returns this so calls can be chained.
   */
  public PutInput setUserFromRequest(String userFromRequest) {
    this.userFromRequest = userFromRequest;
    return this;
  }

  Record getRecord()
  { return m_record; }

  /**
   * Keys are column rowids as strings; values come either from the record's trust override fields
   * or from the put's encoded column list.
   */
  Map<String,TrustSetting> m_trustOverrideSettings = new HashMap<String,TrustSetting>(); //ColumnRowID -Encoded TRustsetting

  Timestamp m_periodStartDate;
  Timestamp m_periodEndDate;
  String m_recordRowId;

  String m_keyType;
  /**
   * Stays 0 unless a constructor sets it from its argument or from the request.
   */
  int m_timelineAction = 0;
  boolean m_fillOnGap = false;
  Timestamp m_periodReferenceTime = null;

  public Timestamp getStartTime() {
    return startTime;
  }

  public void setStartTime(Timestamp startTime) {
    this.startTime = startTime;
  }

  /**
   * Defaults to the moment the object is built; setStartTime can replace it.
   */
  private Timestamp startTime = new Timestamp(System.currentTimeMillis());
  int m_bypassUeInd;  //0 - use UE
  int interSystemTimeDeltaSeconds= 0;

  /**
   * Constructor for using forwarded put request.
   * Trust override fields of the record (other than the period reference time
   * and timeline action fields) are collected by the column rowid.
   */
  public PutInput(String rowidTable,
                   String rowid,
                   String rowidSystem,
                   String sourceKey,
                   Record record,
                   String user,
                   MrmTable boMetaData,
                   Timestamp periodReferenceTime,
                   int timelineAction,
                   boolean fillOnGap
  ) {
      m_rowidTable = rowidTable;
      m_rowid = rowid;
      m_rowidSystem = rowidSystem;
      m_sourceKey = sourceKey;
      m_record = record;
      m_user = user;
      m_periodReferenceTime = periodReferenceTime;
      m_timelineAction = timelineAction;
      m_fillOnGap = fillOnGap;
      for (Iterator i = record.getFields().iterator(); i.hasNext(); ) {
          Field i1=(Field)i.next();
          // TIMELINE_ACTION and PERIOD_REFERENCE_TIME are skipped even when they are trust
          // override fields, because those values reach this object through the constructor
          // arguments. Other names are matched case-insensitively against the upper-cased metadata
          // column name.
          if (i1 instanceof TrustOverrideField && !i1.getName().equalsIgnoreCase("TIMELINE_ACTION") && !i1.getName().equalsIgnoreCase("PERIOD_REFERENCE_TIME")) {
            TrustOverrideField tof = (TrustOverrideField) i1;
            TrustSetting ts = tof.getTrustOverride();
            Object columnRowid = boMetaData.findColumnByName(i1.getName().toUpperCase()).getRowid();
            m_trustOverrideSettings.put(columnRowid.toString(), ts);
          }
        }
  }

  /**
   * Timeline Constructor
   * @param put source of the key, system, period and other put attributes
   * @param request used to extract the timeline parameters
   * @param record data copied into the record
   */
  PutInput(ExecutionObjectPut put, CleansePutRequest request, Map record) {
    // The delegated constructor has already removed InPKeySrcObject from the map, so the loop
    // below never copies the source key into the record.
    this(put, record);
    setTimelineParametes (request);
    //now we can copy data map into record
    m_record = new Record();
    for (Iterator i = record.entrySet().iterator(); i.hasNext();) {
      Map.Entry ii = (Map.Entry) i.next();
      Field f = new Field();
      m_record.getFields().add(f);
      f.setName((String) ii.getKey());
      f.setValue(ii.getValue());
    }
  }

  private void setTimelineParametes(CleansePutRequest request) {
    m_fillOnGap = request.getIsFillOnGap();
    // Falls back to the current time when the request has no period reference date.
    m_periodReferenceTime = request.getPeriodReferenceDate() != null ? new Timestamp(request.getPeriodReferenceDate().getTime())  : new Timestamp((new Date()).getTime());
    m_timelineAction = request.getTimeLineAction();
  }

  PutInput(ExecutionObjectPut put, PutRequest request, Map putData) {
    this(put, putData);
    setUserFromRequest(request.getUsername());
    setTimelineParametes (request);
    //now we can copy data map into record
    m_record = new Record();
    // Unlike the cleanse constructor, this copy keeps ForeignKeyField values as ForeignKeyField,
    // so their xref keys reach the foreign key lookup.
    validateForeignKeyTypeAndModifyInputData(putData);
  }

  private void setTimelineParametes(PutRequest request) {
    m_fillOnGap = request.getIsFillOnGap();
    // Order of precedence: the request's date, then the BES context's date if a context exists and
    // has one, and otherwise the current time.
    m_periodReferenceTime = request.getPeriodReferenceDate() != null ?
      new Timestamp(request.getPeriodReferenceDate().getTime()) :
      (BESContext.hasBESContext()) ?
          BESContext.getContext().getPeriodReferenceDate()!=null ?
              new Timestamp(BESContext.getContext().getPeriodReferenceDate().getTime()) :
              new Timestamp((new Date()).getTime()):
          new Timestamp((new Date()).getTime());
    m_timelineAction = request.getTimeLineAction();
  }



  /**
   * @param put source of the key type, table, system and period attributes
   * @param putData put data; the source key entry is taken out of it
   */
  private PutInput (ExecutionObjectPut put ,Map putData) {
      m_keyType = put.getKeyType();
      m_rowidTable = put.getTableRowId();
      m_stagingTableName = put.getStagingTableName();
      m_rowidSystem = put.getSystemRowId();
      m_user = put.getUsername();
      m_sourceLud = put.getSourceLUD();
      m_interactionId = put.getInteractionId();
      m_periodStartDate = put.getPeriodStartDate();
      m_periodEndDate = put.getPeriodEndDate();
      m_bypassUeInd = put.getBypassUEInd();
      // ROWID keys take both the record rowid and the source key; SOURCE keys take only the source
      // key; XREF keys put the record rowid into m_recordRowId and leave m_rowid unset.
      switch (KeyType.getKeyType(m_keyType)) {
          case ROWID:
              m_rowid = put.getRecordRowId();
              m_sourceKey = (String)putData.get("InPKeySrcObject");
              break;
          case SOURCE:
              m_sourceKey = (String)putData.get("InPKeySrcObject");
              break;
          case XREF:
              m_recordRowId = put.getRecordRowId();
              break;
      }
      // Removed for every key type, XREF included, so the key entry never becomes a record field.
      putData.remove("InPKeySrcObject");
      collectOverrideTrustSettings(put);
  }

  private void collectOverrideTrustSettings(ExecutionObjectPut put) {
    // With no column list the override map stays empty.
    if (StringUtils.isEmpty(put.getColumnRowIdList())) return;
    // Each '~'-separated entry is searched for a backslash, the letter O, a run of digits, a
    // backslash and a run of letters, digits or dots. For example, \O12\abc gives group 1 "12",
    // which is decoded into the trust setting, and group 2 "abc", which becomes the key. Entries
    // with no match are skipped, and group 1 may be empty.
    Pattern pattern = Pattern.compile("\\\\O(\\d*)\\\\([a-zA-Z\\d.]+)");
    String[] trustSettings = StringUtils.split(put.getColumnRowIdList(), '~');
    for (String trustSettingInfo : trustSettings) {
      Matcher matcher = pattern.matcher(trustSettingInfo);
      boolean matchFound = matcher.find();
      if (matchFound) {
        m_trustOverrideSettings.put(matcher.group(2), TrustSetting.createFromEncodedString(matcher.group(1)));
      }
    }
  }

  Integer getIncomingHubState() {
    Integer incomingHubState = null;
    // Returns null when the record has no HUB_STATE_IND field; the value has to be a Number for
    // the cast to succeed.
    if (m_record.getField("HUB_STATE_IND") != null) {
      incomingHubState = ((Number) m_record.getField("HUB_STATE_IND").getValue()).intValue();
    }
    return incomingHubState;
  }

  String getIncomingRowidPeriod() {
    String incomingRowidPeriod = null;
    // Returns null when there is no ROWID_PERIOD field, so callers can fall back to the stored
    // row's period.
    if (m_record.getField("ROWID_PERIOD") != null) {
      incomingRowidPeriod = m_record.getField("ROWID_PERIOD").getStringValue();
    }
    return incomingRowidPeriod;
  }

  public String getRowidSystem() {
    return m_rowidSystem;
  }

  public String getSourceKey() {
    return m_sourceKey;
  }

  public Timestamp getSourceLud() {
    return m_sourceLud;
  }

  public void setSourceLud(Timestamp sourceLud) {
    m_sourceLud = sourceLud;
  }

  public Long getInteractionId() {
    return m_interactionId;
  }

  public void setInteractionId(Long interactionId) {
    this.m_interactionId = interactionId;
  }

  public String getRecordRowId() {
    return m_recordRowId;
  }

  public Timestamp getPeriodStartDate() {
    return m_periodStartDate;
  }

  public void setPeriodStartDate(Timestamp startDate) {
      m_periodStartDate = startDate;
  }

  public Timestamp getPeriodEndDate() {
    return m_periodEndDate;
  }

  public void setPeriodEndDate(Timestamp endDate) {
    this.m_periodEndDate = endDate;
  }

  public Field getField(String name) {
    // Unlike setField, this method accepts a null record and returns null.
    return m_record != null ? m_record.getField(name) : null;
  }

  public void setField(String name, Object value){
    // An existing field keeps its object and only its value changes; otherwise a new field is
    // added.
    if(m_record.hasField(name)) {
      Field field = m_record.getField(name);
      field.setValue(value);
    } else {
      Field field = new Field(name, value);
      m_record.setField(field);
    }
  }

  public int getInterSystemTimeDeltaSeconds() {
    return interSystemTimeDeltaSeconds;
  }

  public void setInterSystemTimeDeltaSeconds(int aInterSystemTimeDeltaSeconds) {
    this.interSystemTimeDeltaSeconds = aInterSystemTimeDeltaSeconds;
  }

    public Timestamp getPeriodReferenceTime() {
        return m_periodReferenceTime;
    }

    public void setPeriodReferenceTime(Timestamp periodReferenceTime) {
        m_periodReferenceTime = periodReferenceTime;
    }

    /**
     * Copies every entry of the put data into the record; ForeignKeyField values are kept as ForeignKeyField.
     * @param putData
     */
    private void validateForeignKeyTypeAndModifyInputData(Map putData) {
        // A ForeignKeyField value is copied into a new ForeignKeyField named by the map key, with
        // the same value and xref key; any other value is wrapped in a plain Field.
        for (Object aPutData : putData.entrySet()) {
            Map.Entry record = (Map.Entry) aPutData;
            if (record.getValue() instanceof ForeignKeyField) {
                ForeignKeyField f = new ForeignKeyField((String) record.getKey(), ((ForeignKeyField)record.getValue()).getValue(), ((ForeignKeyField)record.getValue()).getXrefKey());
                m_record.getFields().add(f);
            } else {
                Field f = new Field();
                f.setName((String) record.getKey());
                f.setValue(record.getValue());
                m_record.getFields().add(f);
            }
        }
    }

  public String getUserFromRequest() {
    return userFromRequest;
  }
}
