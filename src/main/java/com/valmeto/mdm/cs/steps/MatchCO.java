/*
 * Matches composite objects against a filter and returns the matches as a pager of MatchedEntity
 * items. The filter's root name is first resolved as a CO name. Failing that, it is resolved as a
 * view name: the view's CO is looked up and the CoFilter is converted. Each fuzzy filter field is
 * set on a view object, transformed into a CO, and flattened back into field/value pairs that
 * replace the request's fuzzy list. MatchCOHelper then validates the request and reads the
 * records. Each record becomes a MatchedEntity carrying its rule and score.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.MatchedEntity;
import com.valmeto.mdm.sdo.co.base.MatchedEntityPager;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.FuzzyFilter;
import com.valmeto.mdm.sdo.cs.base.FuzzyFilterList;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MatchCO extends AbstractListCO<MatchedEntityPager, MatchedEntity> {

  private final static String ITEM = "item";

  private final StepContext stepContext;


  /**
   * Follows paths one property name at a time, recursing on the remaining list. An unknown
   * property name ends the walk silently. The last name must be a non-pager data type, otherwise
   * SIP-52075 is thrown with the full path. For example, [Person, name] creates the Person child
   * if it is unset and sets name to the value.
   */
  static void setValueFromFuzzyFilter(DataObject sdo, List<String> paths, String value)
      throws StepException {
    if (paths == null || paths.isEmpty()) {
      return;
    } else {
      Property prop = sdo.getInstanceProperty(paths.get(0));
      if (prop == null) {
        return;
      }
      boolean isPager = CoSdoTypeHelper.isPagerType(prop.getType());
      if (paths.size() == 1) {
        if (!isPager && prop.getType().isDataType()) {
          try {
            // Conversion or assignment failures from SDO are wrapped as StepException.
            sdo.set(prop, value);
            return;
          } catch (Exception e) {
            throw new StepException(e);
          }
        } else {
          throw new StepException("SIP-52075", new String[]{
              CoSdoTypeHelper.getPathAsString(CoSdoTypeHelper.getFullTypePath(sdo)) + "." + prop
                  .getName()});
        }
      } else {
        // An unset containment is created so that the walk can continue below it.
        if (!sdo.isSet(prop) && prop.isContainment()) {
          sdo.createDataObject(prop);
        }
        DataObject current = sdo.getDataObject(prop);
        // A pager property holds its entries under "item", so the walk steps into the existing
        // item or creates one.
        if (isPager) {
          current = current.isSet(ITEM) ? current.getDataObject(ITEM) : current.createDataObject(
              ITEM);
        }
        setValueFromFuzzyFilter(current, paths.subList(1, paths.size()), value);
        return;
      }
    }
  }

  public MatchCO(StepContext stepContext) {
    this.stepContext = stepContext;
  }


  public MatchedEntityPager match(MatchCOParams matchCOParams) throws StepException {

    // This must run before the root filter node is read, because in the view case it replaces the
    // request's CoFilter with a converted one.
    CoRoot coRoot = processParametersIfNeeded(matchCOParams);

    CoFilterNode rootFilterNode = matchCOParams.getCoFilter().getObject();
    MatchCOHelper matchCOHelper = new MatchCOHelper(stepContext);
    matchCOHelper.validateRequest(matchCOParams, coRoot);
    Page<RecordStorage> page = matchCOHelper.readMany(matchCOParams, coRoot, rootFilterNode);
    return processRecords(stepContext, coRoot, page);
  }

  private CoRoot processParametersIfNeeded(MatchCOParams matchCOParams) throws StepException {
    CoFilterNode inputFilterNode = matchCOParams.getCoFilter().getObject();
    // The name is null when the request has no root filter node, which leads to SIP-50103.
    String name = inputFilterNode != null && inputFilterNode.getName() != null
        ? inputFilterNode.getName() : null;
    if (StringUtils.isEmpty(name)) {
      throw new StepException("SIP-50103", new Object[]{name});
    }

    CoRoot coRoot = (CoRoot) stepContext.getRepository().getCoElement(name);
    if (coRoot == null) {
      // The name is not a CO, so it is looked up as a view root. If several view roots share the
      // name, any one of them may be used.
      ViewRoot viewRoot = stepContext.getRepository().getMrmRepository()
          .getViewConfig().findViewRootsByName(name)
          .stream().findAny().orElseThrow(
              () -> new StepException("SIP-50103", new Object[]{inputFilterNode.getName()}));
      coRoot = (CoRoot) stepContext.getRepository().getCoElement(viewRoot.getCoName());
      if (coRoot == null) {
        throw new StepException("SIP-50103", new Object[]{inputFilterNode.getName()});
      }
      // Filter and fuzzy-list conversion happen only in the view case. A direct CO name leaves the
      // request untouched.
      CoFilter coFilter = new TransformCoFilter(stepContext).convert(matchCOParams.getCoFilter());
      matchCOParams.setCoFilter(coFilter);

      FuzzyFilterList fuzzyFilterList = matchCOParams.getFuzzyFilterList();

      if (fuzzyFilterList != null) {
        DataObject view = stepContext.getRepository().getCoOrsTypes()
            .createObject(viewRoot.getName());
        DataObject vRoot = view.createDataObject(viewRoot.getName());
        //now set values in vRoot based on fuzzyFilterList
        for (FuzzyFilter fuzzyFilter : (List<FuzzyFilter>) fuzzyFilterList.getFilterItem()) {
          // Entries with a blank field or a blank value are skipped.
          if (!StringUtils.isBlank(fuzzyFilter.getField()) && !StringUtils
              .isBlank(fuzzyFilter.getValue())) {
            // Dotted field names become path lists, so "a.b" becomes [a, b].
            MatchCO.setValueFromFuzzyFilter(vRoot, Arrays.asList(fuzzyFilter.getField().split("\\.")),
                fuzzyFilter.getValue());
          }
        }

        CompositeObjectBase co = new TransformView2CO(stepContext)
            .transform((CompositeObjectBase) view);

        // Flattening the transformed CO turns the view-side values into CO-side field paths.
        Map<String, String> coFuzzyFilter = traverseSdo((DataObject) co, new HashMap<>());
        FuzzyFilterList coFuzzyFilterList = stepContext.getRepository().getCsBaseTypes()
            .create(FuzzyFilterList.class);
        coFuzzyFilter.forEach((key, value) -> {
          FuzzyFilter ff = stepContext.getRepository().getCsBaseTypes().create(FuzzyFilter.class);
          ff.setField(key);
          ff.setValue(value);
          coFuzzyFilterList.getFilterItem().add(ff);
        });
        matchCOParams.setFuzzyFilterList(coFuzzyFilterList);
      }
    }
    return coRoot;
  }

  /**
   * Walks the object depth first and writes into out, which it also returns. The change summary
   * and unset properties are skipped. Many-valued properties recurse into each item, and single
   * containments recurse into the child. Every other set property is recorded under its type path
   * minus the first element, joined by getPathAsString, plus "." and the property name. At the
   * root the key is just the property name. When a key repeats, the last value wins.
   */
  private Map<String, String> traverseSdo(DataObject sdo, Map<String, String> out) {
    List<Property> instanceProperties = sdo.getInstanceProperties();
    for (Property property : instanceProperties) {
      if ("changeSummary".equals(property.getName())) {
        continue;
      } else if (sdo.isSet(property)) {
        if (property.isMany()) {
          for (Object item : sdo.getList(property)) {
            traverseSdo((DataObject) item, out);
          }
        } else if (property.isContainment()) {
          traverseSdo(sdo.getDataObject(property), out);
        } else {
          List<String> path = CoSdoTypeHelper.getFullTypePath(sdo);
          out.put((path.size() > 1 ? CoSdoTypeHelper.getPathAsString(path.subList(1, path.size()))
              + "." : "") + property.getName(), sdo.getString(property));
        }
      }
    }
    return out;
  }


  /**
   * Wraps the collected items in a new MatchedEntityPager from the CO base types.
   */
  @Override
  MatchedEntityPager createPagerObject(StepContext stepCtx, Element element,
      List<MatchedEntity> dataObjects) {
    MatchedEntityPager pagerObject = stepCtx.getRepository().getCoBaseTypes()
        .create(MatchedEntityPager.class);
    pagerObject.setMatchedEntity(dataObjects);
    return pagerObject;
  }

  /**
   * Places the base object inside a new composite object of the simple's type, under the property
   * named after that type. It then wraps it in a MatchedEntity along with the match metadata read
   * from the record.
   */
  @Override
  protected MatchedEntity createPagerItem(
      StepContext stepCtx,
      Simple simple,
      IRecordStorage recordStorage,
      BaseObject baseObject) {
    DataObject compositeObject = (DataObject) stepCtx.getRepository().getCoOrsTypes()
        .create(simple.getName());
    compositeObject.set(simple.getName(), baseObject);
    MatchedEntity matchedEntity = stepCtx.getRepository().getCoBaseTypes()
        .create(MatchedEntity.class);
    matchedEntity.setBusinessEntity((CompositeObjectBase) compositeObject);
    Record boRecord = recordStorage.getBoRecord();
    // The rule reads "RULESET_NAME|RULE_NUMBER". For example, with ruleset R1 and no rule number
    // field it becomes "R1|".
    matchedEntity
        .setMatchRule(
            getStringValue(boRecord, "RULESET_NAME") + '|' + getStringValue(boRecord,
                "RULE_NUMBER"));
    matchedEntity.setMatchScore(getStringValue(boRecord, "MATCH_SCORE"));
    return matchedEntity;
  }

  /**
   * A missing field yields an empty string rather than null.
   */
  private static String getStringValue(Record boRecord, String fieldName) {
    Field field = boRecord.getField(fieldName);
    return field != null ? field.getStringValue() : "";
  }
}
