/*
 * Provides shared helpers for steps that write transformation results into an SDO target and
 * report failures as validation errors. Subclasses implement transform. setValue writes a value at
 * a path of the form "a.b" or "a/b", resolving the parent object through TargetFactory.
 * createValidationError maps the transformation's input fields to full paths under the source
 * object and wraps each message in an SIP-50024 error.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.util.I18N;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Logger;

public abstract class AbstractTransformer {

    /**
     * Sentinel compared only by identity in isTrueNull. In setValue, a plain null is skipped
     * unless nullAsDefault is set, while TrueNull always writes null.
     */
    public static final Object TrueNull;

    static {
        TrueNull = new Object() {
            @Override
            public String toString() {
                return "True Null";
            }
        };
    }

    public static boolean isTrueNull(Object o) {
        return TrueNull == o;
    }

    private static final Logger LOGGER = Logger.getLogger(AbstractTransformer.class);
    /**
     * The path group is greedy, so the split happens at the last '.' or '/'.
     * "LookupCleaned.inputPostalCode" gives path "LookupCleaned" and prop "inputPostalCode", and
     * "a/b.c" gives "a/b" and "c".
     */
    public static final Pattern PATH_AND_PROP = Pattern.compile("(?<path>.*)[\\./]{1}(?<prop>[^\\./]+)$");

    public static final String SIP_50024 = "SIP-50024";
    protected StepContext stepContext;
    protected MrmRepository mrmRepository;
    protected BENodeTransformation transformation;
    protected SourceQuery sourceQuery;

    protected AbstractTransformer(MrmRepository mrmRepository, StepContext stepContext,
                                  BENodeTransformation transformation, SourceQuery sourceQuery) {
        this.mrmRepository = mrmRepository;
        this.stepContext = stepContext;
        this.transformation = transformation;
        this.sourceQuery = sourceQuery;
    }

    public abstract List<ValidationError> transform(DataObject source, DataObject target) throws StepException;

    /**
     * Only inputs that have a field are mapped, by input name. Collectors.toMap throws
     * IllegalStateException if two such inputs share a name. Every message returned by parseErrors
     * becomes one error, and its fields are turned into raw paths under the source's path.
     */
    protected List<ValidationError> createValidationError(DataObject source, final String status) {

        String path = StepHelper.buildPath(source); // Path of Base Object

        List<? extends InOut> inputs = transformation.getInputs();
        Map<String, String> inputFields = inputs.stream()
                .filter(i -> i.getField() != null)
                .collect(Collectors.toMap(i -> i.getName(), i -> i.getField()));

        List<ValidationError> errors = new ArrayList<>(); // can be several errors
        for (CleanseValidationError message : parseErrors(inputFields, status)) {
            List<String> fields = new ArrayList<>();
            for (String field : message.getFields()) {
                fields.add(buildFildRawPath(path, field));
            }
            errors.add(buildError(fields, message.getMessage()));
        }

        return errors;
    }

    /**
     * By default returns one error that covers every mapped input field, with the status itself as
     * the message. Subclasses override this to split a status into several errors.
     */
    protected Collection<CleanseValidationError> parseErrors(Map<String, String> inputFields, String status) {
        // default implementation
        return Collections.singletonList(new CleanseValidationError(inputFields.values(), status));
    }

    /**
     * The SIP-50024 message is parametrized with the transformation function and the parsed
     * message text.
     */
    private ValidationError buildError(List<String> fields, final String message) {
        SdoTypes csBaseTypes = stepContext.getRepository().getCsBaseTypes();
        ValidationError error = (ValidationError) csBaseTypes.create(ValidationError.class.getSimpleName());
        error.setCode(SIP_50024);
        error.setMessage(I18N.getInstance().getParametrizedString(SIP_50024, new Object[]{
                transformation.getFunction(), message
        }));
        error.setField(fields);
        return error;
    }

    /**
     * Joins path and field, then strips indexes such as "[2]" only for the metadata lookup; the
     * returned path keeps them. If the node is a field backed by a lookup, the parent path of the
     * indexed raw path is returned instead.
     */
    protected String buildFildRawPath(String path, String field) {

        String rawPath = path + field;
        String noIndexPath = rawPath.replaceAll("\\[(\\d+)]", "");
        XmlObject<?, ?> node = COUtil.getNode(mrmRepository.getCOConfig(),
                noIndexPath,
                true);
        if (node instanceof COField) {
            Object beObject = COUtil.getBEObject(node);
            if (beObject instanceof COLookup) {
                // for lookup return it's parent
                rawPath = COUtil.getParentPath(rawPath);
            }
        }
        return rawPath;
    }

    /**
     * A missing property is only logged, never thrown. When value is null and nullAsDefault is
     * true, the result of BesDataHelper.toPropertyValue for null is written, but only if it
     * differs from the old value.
     */
    protected void setValue(DataObject target, String path, Object value, boolean nullAsDefault) {
        // example: target = mailing_address; path = LookupCleaned.inputPostalCode;
        // path = . (root element)
        if (value != null || nullAsDefault) {
            String[] pathAndProperty = getPathAndProperty(path);
            DataObject setTarget = TargetFactory.getTarget(target, pathAndProperty[0]);
            String propertyName = pathAndProperty[1];
            Property property = setTarget.getInstanceProperty(propertyName);
            if (property != null) {
                if (isTrueNull(value)) {
                    setTarget.set(propertyName, null);
                } else {
                	// An unset property counts as null here, so an unchanged value, including null
                	// on an unset property, is not set again and the property's set state is left
                	// as it was.
                	Object oldValue = setTarget.isSet(propertyName) ? setTarget.get(propertyName) : null;
                	Object newValue = BesDataHelper.toPropertyValue(property, value);
                    if(!ObjectUtils.equals(oldValue, newValue)) {
                        setTarget.set(propertyName, newValue);
                    }
                }
            } else {
                LOGGER.error("Property " + propertyName + " is not found in " + setTarget.getType().getName());
            }
        }
    }

    /**
     * A path with no separator returns {".", path}, where "." means the target itself. A trailing
     * separator such as "a." does not match, because prop needs at least one character, so the
     * whole string is then treated as the property.
     */
    public static String[] getPathAndProperty(String path) {
        Matcher matcher = PATH_AND_PROP.matcher(path);
        if (matcher.matches()) {
            return new String[]{matcher.group("path"), matcher.group("prop")};
        } else {
            return new String[]{".", path};
        }
    }

}
