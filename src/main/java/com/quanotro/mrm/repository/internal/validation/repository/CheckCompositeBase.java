package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.common.util.StringUtil;
import com.quanotro.common.xml.XmlSchemaModel;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.XsdUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventLocator;
import javax.xml.namespace.QName;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Base class for repository level checklets that require basic
 * functionality such as creating errors
 */
public abstract class CheckCompositeBase
        extends RepositoryChecklet {

    // Data related errors
    private static final int INCORRECT_FIELD_TYPE = 13043;
    private static final int TYPE_NOT_FOUND = 13044;
    
    
    // COMMON NAME ERRORS
    public static final int NAME_REQUIRED = 13000;
    public static final int DUPLICATED_OBJECT_NAME = 13012;
    public static final int WRONG_NAME = 13042;

    public static final int MISSED_SERVICE = 14003;
    public static final int CLASS_NOT_FOUND = 14006;
    public static final int NOT_INSTANCE_OF = 14007;
    public static final int MISSED_CLASS = 14008;
    
    public static final int INVALID_CS_XML = 13027;
    public static final int MISSED_CO_CONFIG = 15104;
    public static final int MISSED_CS_CONFIG = 15105;
    
    /**
     * Names must start with a letter and then use letters, digits or underscores only, e.g.
     * "Party_1" passes and "1Party" or "_x" fail.
     */
    public static final Pattern NAME_PATTERN = Pattern.compile("[a-zA-Z]+[a-zA-Z_0-9]*");//$NON-NLS-1$

    /**
     * Validates XML object using errors produced by XML unmarshaller.
     *
     * @param errors a list of errors which will be used for errors collection.
     *   Validation errors will be added to this collection.
     * @param xmlConfig XML object which should be validated.
     * @param errorCode the error code which should be used for error created.
     */
    protected void validateXml(Collection<ValidationError> errors, XmlConfig<?> xmlConfig, int errorCode) {
        List<ValidationEvent> xmlErrors = xmlConfig.getXmlErrors();
        for (ValidationEvent xmlError : xmlErrors) {
            String message = xmlError.getMessage();
            ValidationEventLocator locator = xmlError.getLocator();
            // -1 marks an unknown position when the unmarshaller event has no locator.
            int lineNumber = -1;
            int columnNumber = -1;
            if (locator != null) {
                lineNumber = locator.getLineNumber();
                columnNumber = locator.getColumnNumber();
            }
            errors.add(createError(errorCode, message, lineNumber, columnNumber));
        }
    }

    /**
     * Validates specified names to be unique. For each not unique name error will be created.
     * Complexity of this method is O(N).
     *
     * @param errors a list of errors which will be used for errors collection.
     *   Validation errors will be added to this collection.
     * @param names all names which should be checked on unique constraint.
     * @param parent the parent object by which the scope for unique names is defined.
     */
    protected void validateUniqueNames(Collection<ValidationError> errors, Collection<String> names,
            XmlObject<?, ?> parent) {
        // A null parent gives an empty prefix, so errors carry the bare name; otherwise the parent
        // path and a dot are prepended, e.g. "Parent.name".
        String parentPath = parent == null ? "" : COUtil.buildPath(parent) + '.';
        validateUniqueNames(errors, names, parentPath, DUPLICATED_OBJECT_NAME);
    }

    /**
     * Validates specified names to be unique. For each not unique name error will be created.
     * Complexity of this method is O(N).
     *
     * @param errors a list of errors which will be used for errors collection.
     *   Validation errors will be added to this collection.
     * @param names all names which should be checked on unique constraint.
     * @param parentPath the path prefix used in error messages.
     * @param errorCode the error code which should be used for error created.
     */
    protected void validateUniqueNames(Collection<ValidationError> errors, Collection<String> names,
            String parentPath, int errorCode) {
        // Names are compared case-insensitively, so "Name" and "NAME" count as duplicates; null
        // names are dropped here and skipped below.
        List<String> namesLowercase = names.stream()
                .filter(Objects::nonNull)
                .map(String::toLowerCase)
                .collect(Collectors.toList());

        Map<String, Integer> cardinality = CollectionUtils.getCardinalityMap(namesLowercase);
        for (String name : names) {
            if (name == null) {
                continue;
            }
            String nameLowercase = name.toLowerCase();
            Integer count = cardinality.get(nameLowercase);
            // Removing the entry after the first report means each duplicated name gives one
            // error, reported under the spelling of its first occurrence, not one per copy.
            if (count != null && count > 1) {
                errors.add(createError(errorCode, parentPath + name));
                // cardinality map as a collection of already processed names
                cardinality.remove(nameLowercase);
            }
        }
    }

    /**
     * An empty name reports NAME_REQUIRED and skips the pattern check, so one name yields at most
     * one of the two errors here.
     */
    protected void validateName(Collection<ValidationError> errors, String thisPath, String name) {
        if (StringUtil.isEmpty(name)) {
            errors.add(createError(NAME_REQUIRED, thisPath));
        } else if (!NAME_PATTERN.matcher(name).matches()) {
            errors.add(createError(WRONG_NAME, name, thisPath));
        }
    }

    /**
     * Creates new validation error with specified error ID.
     *
     * @param id error message ID
     * @param parameters message parameters
     * @return new validation error
     */
    protected ValidationError createError(int id, Object... parameters) {
        ValidationError e = new ValidationError();
        // The error id is the code with a fixed prefix, e.g. 13012 becomes "SIP-MV-13012".
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(getCheckletId());
        // Parameters are kept in call order, which decides the order of message placeholders.
        for (Object parameter : parameters) {
            e.getParameters().add(parameter);
        }
        return e;
    }

    /**
     * Adds list of related CO objects to validation error.
     *
     * @param error Validation error
     * @param objectType CO object type
     * @param objectNames object names
     * @return related object added validation error
     */
    protected ValidationError addRelatedObjectToError(ValidationError error, QuanotroObjectType objectType,
            String... objectNames) {

        for (String objectName : objectNames) {
            error.getRelatedObjects().add(objectType.makeUid(objectName));
        }
        return error;
    }

    protected abstract String getCheckletId();

    /**
     * The schema model is built once and cached in the execution context; later checklets in the
     * same run reuse it instead of rebuilding it from the repository.
     */
    protected XmlSchemaModel getXmlSchemaModel(MrmRepository mrmRepository) {
        ExecutionContext executionContext = getExecutionContext();
        XmlSchemaModel schemaModel = executionContext.getValidationSchemaModel();
        if (schemaModel == null) {
            schemaModel = XsdUtil.createSchemaModel(mrmRepository);
            executionContext.setValidationSchemaModel(schemaModel);
        }
        return schemaModel;
    }
    
    /**
     * Creates QName from namespace and type.
     *
     * @param namespace the namespace, if empty the SDO namespace will be used.
     * @param type the type, can be <code>null</code>.
     * @return created QName, <code>null</code> if type is <code>null</code>.
     */
    protected static QName createQName(String namespace, String type) {
        if (type == null) {
            return null;
        }
        // An empty or null namespace falls back to "commonj.sdo", so a bare type name resolves in
        // the SDO namespace.
        return new QName(StringUtils.defaultIfEmpty(namespace, "commonj.sdo"), type);
    }
    
    protected void validateDataType(MrmRepository repository, QName actualType, QName expectedType,
                                    Collection<ValidationError> errors, String thisPath) {
        if (actualType == null) {
            return; // Null predefined types are not checked
        }
        XmlSchemaModel xmlSchemaModel = getXmlSchemaModel(repository);
        // An undefined actual type is reported and the method returns, so the compatibility check
        // runs only against known types.
        if (!xmlSchemaModel.isTypeDefined(actualType)) {
            errors.add(createError(TYPE_NOT_FOUND, actualType.getLocalPart(), actualType.getNamespaceURI()));
            return;
        }
        if (expectedType == null) {
            return; // Null predefined types are not checked
        }
        // A type mismatch is still accepted when one side is boolean and the other is decimal or
        // string, in either direction.
        if (!xmlSchemaModel.isInstanceOf(actualType, expectedType)) {
            // special check for boolean predefined types
            boolean canConvertFromBoolean = isBoolean(xmlSchemaModel, actualType) && isCompatibleWithBoolean(xmlSchemaModel, expectedType);
            boolean canConvertToBoolean = isBoolean(xmlSchemaModel, expectedType) && isCompatibleWithBoolean(xmlSchemaModel, actualType);
            boolean canConvertImplicitly = canConvertFromBoolean || canConvertToBoolean;
            if (!canConvertImplicitly) {
                errors.add(createError(INCORRECT_FIELD_TYPE, thisPath, expectedType.toString(),
                        actualType.getLocalPart(), actualType.getNamespaceURI()));
            }
        }
    }

    private static boolean isBoolean(XmlSchemaModel xmlSchemaModel, QName type) {
        return xmlSchemaModel.isInstanceOf(type, new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
    }

    private static boolean isDecimal(XmlSchemaModel xmlSchemaModel, QName type) {
        return xmlSchemaModel.isInstanceOf(type, new QName("http://www.w3.org/2001/XMLSchema", "decimal"));
    }

    private static boolean isString(XmlSchemaModel xmlSchemaModel, QName type) {
        return xmlSchemaModel.isInstanceOf(type, new QName("http://www.w3.org/2001/XMLSchema", "string"));
    }

    /**
     * Decimal or string subtypes count as convertible to and from boolean.
     */
    private static boolean isCompatibleWithBoolean(XmlSchemaModel xmlSchemaModel, QName type) {
        return isDecimal(xmlSchemaModel, type) || isString(xmlSchemaModel, type);
    }
}
