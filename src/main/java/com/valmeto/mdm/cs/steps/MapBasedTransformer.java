package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.TransformationContext;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.VirtualInOut;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Abstract Transformer class used when transforming with transformations accepting (and returning)
 * {@link Map Maps}
 * <p>
 * All concrete implementers of this transformation must implement transformMap methods for all
 * of their supported transformations.
 */
public abstract class MapBasedTransformer extends AbstractTransformer {

  private static final Logger LOGGER = Logger.getLogger(MapBasedTransformer.class);

  public static final String ITEM = "item";

  private Map<String, Set<String>> targetPathsToIgnore = new HashMap<String, Set<String>>();

  private static final String CURRENT_PATH = ".";

  private boolean processPendingProtected = false;

  protected MapBasedTransformer(MrmRepository mrmRepository,
      StepContext stepContext,
      BENodeTransformation transformation, SourceQuery sourceQuery) {
    super(mrmRepository, stepContext, transformation, sourceQuery);
  }

  protected abstract Map<String, Object> transformMap(Map<String, Object> inputValues)
      throws StepException;

  @Override
  public List<ValidationError> transform(DataObject source, DataObject target) throws StepException {
    Map<String, Object> inputValues = toInputMap(source);

    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Transforming " + source + " into " + target + " by " + transformation.getType()
          + "/" + transformation.getFunction());
      LOGGER.trace("Transformer input values: ");
      for (Map.Entry<String, Object> entry : inputValues.entrySet()) {
        LOGGER.trace("    " + entry.getKey() + " = " + entry.getValue());
      }
    }

    // Empty input is only skipped when the transformation context asks for it; otherwise the
    // transformation runs even with no values.
    if ((inputValues.isEmpty())
        && (TransformationContext.isIgnoreEmptyInput())) {
      LOGGER.trace("Ignore empty input");
      return Collections.emptyList();
    }

    Map<String, Object> outputValues = transform(inputValues);

    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Transformer output values:");
      for (Map.Entry<String, Object> entry : outputValues.entrySet()) {
        LOGGER.trace("    " + entry.getKey() + " = " + entry.getValue());
      }
    }

    List<ValidationError> validationErrors = new ArrayList<ValidationError>();
    // A non-null status means the transformation failed: the target is left untouched and only
    // validation errors are returned.
    String status = getStatusOutput(outputValues);
    if (status != null) {
      validationErrors.addAll(createValidationError(source, status));
    } else {
      // The pendingProtected flag is carried over before the transformed values are written, and
      // only on success.
      if (processPendingProtected) {
        processPendingProtected(source, target);
      }
      updateTargetWithTransformedValues(target, outputValues);
    }
    return validationErrors;
  }

  /**
   * Runs {@link #transformMap(Map)} and completes its result with the constant output values of
   * the transformation; values returned by transformMap take precedence over the constants.
   *
   * @param inputValues object containing input values to use the transformation
   * @return object containing output values resulting from the transformation
   * @throws StepException error processing input values
   */
  Map<String, Object> transform(Map<String, Object> inputValues) throws StepException {
    Map<String, Object> transformedValues = transformMap(inputValues);
    Map<String, Object> outputValues = getValues(transformation.getOutputs());
    // Values returned by transformMap overwrite constants of the same name, e.g. a constant output
    // "x"="1" is replaced when transformMap returns "x"="2".
    outputValues.putAll(transformedValues);
    return outputValues;
  }

  /**
   * Retrieve the value of the status output of the transformation, if any.
   *
   * @param dataMap source values
   * @return status output value or null if there are no status output
   */
  String getStatusOutput(Map<String, Object> dataMap) {
    String statusOutput = transformation.getStatusOutput();
    String statusSuccess = transformation.getStatusSuccess();
    if (StringUtils.isNotBlank(statusOutput)) {
      Object value = dataMap.get(statusOutput);
      // A missing status value becomes an empty string here, so with no success pattern it counts
      // as success.
      String strValue = ObjectUtils.toString(value);
      if (StringUtils.isBlank(statusSuccess)) {
        // if status success is not provided, any non-blank value counts as an error
        return (StringUtils.isBlank(strValue)) ? null : strValue;
      } else {
        // The success pattern must match the whole status value, not just part of it; e.g. pattern
        // "0" rejects status "00".
        Pattern pattern = Pattern.compile(statusSuccess);
        if (!pattern.matcher(strValue).matches()) {
          // status value does not match success condition, thus return it as error
          return strValue;
        }
      }
    }
    return null;
  }

  /**
   * Fill target values from given source values.
   *
   * @param target target root object that is being built for processing
   * @param dataMap source values
   */
  protected void updateTargetWithTransformedValues(DataObject target, Map<String, Object> dataMap) {
    List<? extends InOut> outputs = transformation.getOutputs();
    for (InOut output : outputs) {
      Object value = dataMap.get(output.getName());
      String path = output.getField();

      // Virtual outputs are always written, bypassing the ignore list.
      if (output instanceof VirtualInOut) {
        setValue(target, path, value, output.isNullValue());
      } else if (!ignorePath(target, path)) {
        setValue(target, path, value, output.isNullValue());
      } else {
        LOGGER.debug(
            String.format("Target path ignored: %s", StepHelper.buildPath(target) + path));
      }
    }
  }

  /**
   * Generates a map of input values from {@link #transformation}. This map contains both constants
   * (set in the transformation inputs/outputs) and values read from the source object.
   *
   * @param source the source data object
   * @return a map with input values
   */
  protected Map<String, Object> toInputMap(DataObject source) {
    Map<String, Object> dataMap = new HashMap<String, Object>();

    Map<String, Object> inputValues = getValues(transformation.getInputs());
    // Constants go in first so that values read from the source override them; a null source value
    // keeps the constant.
    dataMap.putAll(inputValues);

    for (InOut input : transformation.getInputs()) {
      String coPath = input.getField();
      if (coPath != null) {
        Object value = sourceQuery.getObject(source, coPath);
        // Data objects are copied so the transformation cannot modify the source graph.
        if (value instanceof DataObject) {
          value = stepContext.getHelperContext().getCopyHelper().copy((DataObject) value);
        }
        if (value != null) {
          dataMap.put(input.getName(), value);
        }
      }
    }
    return dataMap;
  }

  /**
   * Collects the constant values of the given inputs or outputs that have a value or are
   * explicitly set to null.
   */
  protected static Map<String, Object> getValues(Iterable<? extends InOut> inputs) {
    Map<String, Object> dataMap = new HashMap<String, Object>();
    for (InOut inOut : inputs) {
      // An input with an empty value is kept only when it is explicitly marked as null, in which
      // case its value is put as is.
      if (StringUtils.isNotEmpty(inOut.getValue()) || inOut.isNullValue()) {
        dataMap.put(inOut.getName(), inOut.getValue());
      }
    }
    return dataMap;
  }

  /**
   * Target properties, keyed by object type and rowid, that are not overwritten when updating
   * the target.
   */
  public Map<String, Set<String>> getTargetPathsToIgnore() {
    return targetPathsToIgnore;
  }

  /**
   * Sets whether the pendingProtected flag of the mapped children is carried to the target.
   *
   * @param processPendingProtected, whether to replicate the pendingProtected flag or not
   */
  public void setProcessPendingProtected(boolean processPendingProtected) {
    this.processPendingProtected = processPendingProtected;
  }

  private boolean ignorePath(DataObject target, String path) {
    // With no ignore rules, every path is written.
    if (getTargetPathsToIgnore().isEmpty()) {
      return false;
    }
    // Handle DataObject target in path
    String[] pathAndProperty = getPathAndProperty(path);
    DataObject childTarget = TargetFactory.getTarget(target, pathAndProperty[0]);
    // A property not yet set on the target is always written, even if it is listed as ignored.
    if (!childTarget.isSet(pathAndProperty[1])) {
      return false;
    }

    String targetRowIdObject;
    String targetProperty = path;

    if (!CURRENT_PATH.equals(pathAndProperty[0])) {
      String childRowIdObject = StepHelper.getRowidObject(childTarget);
      // A child object without a rowid cannot be matched against the ignore keys, so its path is
      // written.
      if (childRowIdObject == null) {
        return false;
      }

      targetRowIdObject = pathAndProperty[0] + "." + childRowIdObject;
      targetProperty = pathAndProperty[1];
    } else {
      targetRowIdObject = StepHelper.getRowidObject(target);
    }

    if (targetRowIdObject != null) {
      // Keys have the form "<targetType>.<rowid>" at the root, or
      // "<targetType>.<childPath>.<rowid>" for a child, e.g. "Person.Address.12"; the property is
      // then looked up in that key's set.
      String key = target.getType().getName() + "." + targetRowIdObject;

      if (getTargetPathsToIgnore().containsKey(key)) {
        Set<String> pathsToIgnore = getTargetPathsToIgnore().get(key);

        if (pathsToIgnore.contains(targetProperty)) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * pendingProtected flag at the target needs to be set if at least one of the mapped children
   * of the source is marked as pendingProtected.
   */
  private void processPendingProtected(DataObject source, DataObject target) {
    // Only cleansing transformations whose source carries the pendingProtected flag are
    // considered.
    if (transformation instanceof CVTransformation
        && source.isSet("pendingProtected")) {

      // Only inputs mapped through a child path (containing ".") contribute; their parent paths
      // are deduplicated.
      Set<String> childrenMappedPaths = transformation.getInputs().stream()
          .filter(i -> i.getField() != null && i.getField().contains("."))
          .map(i -> getPathAndProperty(i.getField())[0]).collect(Collectors.toSet());

      for (String path : childrenMappedPaths) {
        DataObject obj = (DataObject) sourceQuery.getObject(source, path);
        if (obj != null) {
          boolean sourcePendingProtected = obj.getBoolean("pendingProtected");
          // The flag is only ever raised here, never cleared, so a single protected child is
          // enough.
          if (sourcePendingProtected) {
            target.setBoolean("pendingProtected", true);
          }
        }
      }
    }
  }

}
