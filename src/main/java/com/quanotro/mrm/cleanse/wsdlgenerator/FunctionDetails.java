package com.quanotro.mrm.cleanse.wsdlgenerator;

import com.torsanor.util.AppProperties;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.apache.axis2.databinding.types.UnsignedInt;
import org.apache.log4j.Logger;

/**
 * Function details is a class that contains the details for a field or parameter. Via a list of functionDetails for a
 * function we can work out the input parms, the output parms, and how the parameters to be used for a wrapper. It also
 * contains descriptions and methods needed by the code generator.
 */
public class FunctionDetails {

    private enum Types {
        INT,
        INTEGER,
        SHORT,
        LONG,
        FLOAT,
        DOUBLE,
        UNSIGNEDINT,
        BOOLEAN,
        BIGINTEGER,
        BIGDECIMAL,
        CALENDAR,
        INTERFACE,
        STRING,
        UNKNOWN
    };

    private Types classType;

    private Class<?> parmClass;

    private String displayName;

    private String originalName;

    private String uniqueName;

    private FunctionDetails parent;

    private boolean hasConstructor = true;

    private int optionCount = 0;

    private StringBuilder optionDescription = new StringBuilder(50);

    private ArrayList<String> selectOption = new ArrayList<String>(10);

    protected static final Logger log = Logger.getLogger(FunctionDetails.class);

    /**
     * @param unique
     *            - a unique name to be used for a variable.
     * @param name
     *            - the name of the variable
     * @param clazz
     *            - the class type of the field.
     * @param parentDetails
     *            - the parent field for that field if it is a child
     */
    public FunctionDetails(String unique, String name, Class<?> clazz, FunctionDetails parentDetails) {
        parmClass = clazz;
        originalName = name;
        displayName = null;
        parent = parentDetails;
        uniqueName = unique;
        classType = discoverType(parmClass);
    }

    /**
     * A function to discover the class type.
     * 
     * @param cl
     *            - the class.
     * @return the type of the parameter class, or of its component type for arrays
     */
    private Types discoverType(Class<?> cl) {
        // The check ignores the cl argument and always reads parmClass, so arrays are classified
        // by their component type; an int[] field yields INT.
        Class<?> compClass = parmClass;
        if (parmClass.isArray()) {
            compClass = parmClass.getComponentType();
        }

        if (compClass == float.class) {
            return Types.FLOAT;
        }
        if (compClass == boolean.class) {
            return Types.BOOLEAN;
        }
        if (compClass == int.class) {
            return Types.INT;
        }
        if (compClass == double.class) {
            return Types.DOUBLE;
        }
        if (compClass == long.class) {
            return Types.LONG;
        }
        if (compClass == short.class) {
            return Types.SHORT;
        }

        // Reference types are matched by testing a sample instance, so a class is classified if
        // the sample is an instance of it; a field declared as Object or Comparable would match
        // the first such sample, UNSIGNEDINT, before STRING.
        UnsignedInt tmpInt = new UnsignedInt(3);
        if (compClass.isInstance(tmpInt)) {
            return Types.UNSIGNEDINT;
        }

        String tmpStr = "xxx";
        if (compClass.isInstance(tmpStr)) {
            return Types.STRING;
        }
        BigDecimal tmpBigDecimal = new BigDecimal(1);
        if (compClass.isInstance(tmpBigDecimal)) {
            return Types.BIGDECIMAL;
        }

        // BigInteger is tested after BigDecimal; since neither is a subtype of the other the order
        // only matters for shared supertypes, which the earlier sample checks catch first.
        BigInteger tmpBigInteger = new BigInteger("1");
        if (compClass.isInstance(tmpBigInteger)) {
            return Types.BIGINTEGER;
        }

        Calendar tmpCal = Calendar.getInstance();
        if (compClass.isInstance(tmpCal)) {
            return Types.CALENDAR;
        }

        // Interfaces reach this point only when none of the samples implement them, so for example
        // Serializable is caught earlier as UNSIGNEDINT if that class implements it, never as
        // INTERFACE.
        if (compClass.isInterface()) {
            log.debug(" Class " + originalName + " is an interface treat as primitive");
            return Types.INTERFACE;
        }

        // No INTEGER value is ever produced here, so the INTEGER cases in the switches below are
        // reached only if classType is set another way.
        return Types.UNKNOWN;
    }

    /**
     * @return the parameter class.
     */
    public Class<?> getStoredClass() {
        return parmClass;
    }

    @Override
    public String toString() {
        return parmClass.toString() + " Parent: " + parent;
    }

    /**
     * @return the parent of this class.
     */
    public FunctionDetails getParent() {
        return parent;
    }

    /**
     * @return true if the field is an array.
     */
    public boolean isArray() {
        return parmClass.isArray();
    }

    /**
     * @return true if the parent is an array
     */
    public boolean isParentArray() {
        // Requires a parent; calling this on a top-level field throws NullPointerException.
        return parent.isArray();
    }

    /**
     * @return name to be declared for the variable.
     */
    public String getInNameDeclare() {
        if (isArray()) {
            return getInNameRaw() + "[]";
        }
        return getInNameRaw();
    }

    /**
     * @return name to used for internal variable.
     */
    public String getInNameInstance(boolean internalUse) {

        // The generated code indexes inputs with i inside internal loops and with row otherwise,
        // so those loop variables must exist in the emitted code.
        if (isArray()) {
            if (internalUse) {
                return getInNameRaw() + "[i]";
            }
            return getInNameRaw() + "[row]";
        }
        return getInNameRaw();
    }

    /**
     * @return name for output variable
     */
    public String getOutNameDeclare() {
        if (isArray()) {
            return getOutNameRaw() + "[]";
        }
        return getOutNameRaw();
    }

    public String getOutNameInstance(boolean internalUse) {
        if (isArray()) {
            if (internalUse) {
                return getOutNameRaw() + "[k]";
            }
            // Outside internal loops only the first output element is referenced.
            return getOutNameRaw() + "[0]";

        }
        return getOutNameRaw();
    }

    public final String getInNameRaw() {
        // Lowercasing means two unique names differing only in case produce the same variable name
        // in the generated code.
        return "in_" + uniqueName.toLowerCase();
    }

    public final String getOutNameRaw() {
        return "out_" + uniqueName.toLowerCase();
    }

    /**
     * @return the set method for this field
     */
    public String getSetMethodName() {
        // Array fields are filled through an add method and scalars through a set method, matching
        // the accessors expected on the parent class.
        if (parmClass.isArray()) {
            return "add" + originalName;
        }
        return "set" + originalName;

    }

    /**
     * @return the get method for this field.
     */
    public String getGetMethodName() {
        return "get" + originalName;
    }

    /**
     * @return a unique name for internal use.
     */
    public String getInternalUniqueName() {
        return uniqueName;
    }

    /**
     * @return the display name associated with this field
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param dName
     *            - set the display name associated with this field
     */
    public void setDisplayName(String dName) {
        displayName = dName;
    }

    /**
     * @return the original name of the field.
     */
    public String getOriginalName() {
        return originalName;
    }

    /**
     * @return the modifified name for a variable.
     */
    public String getDisplayUniqueName() {

        // With the property on, the display name is returned and may still be null if
        // setDisplayName was never called.
        if (AppProperties.getInstance().getBooleanProperty(
                "cmx.server.generate.wsdl.use.noisefilters.togenerate.paramnames", false)) {
            return displayName;
        }
        return uniqueName;
    }

    /**
     * @param option
     *            - The option to add. This will be an enum type
     */
    public void addSelectionOption(String option) {
        selectOption.add(option);
        // Options are numbered from zero in insertion order, so the description reads like "0:A
        // 1:B " and the number matches the switch case emitted for it.
        optionDescription.append(optionCount + ":" + option + " ");
        optionCount++;
    }

    /**
     * @return a description of the options
     */
    public String getOptionDescription() {
        return optionDescription.toString();
    }

    /**
     * Generates the code for a enum based selection list.
     * 
     * @param internalUse
     * @return code for the enum based on the index.
     */
    public String getOptionToCode(boolean internalUse) {
        StringBuilder sb = new StringBuilder(200);
        sb.append("Object " + getInNameRaw() + "_obj = input.get(\"" + getDisplayName() + "\");\n");
        sb.append("if (" + getInNameRaw() + "_obj != null ) {\n");
        sb.append("\tlog.debug(\"in if test\");\n");
        // The generated code expects the input value to be a Long; any other type fails with
        // ClassCastException at run time.
        sb.append("\tint option = ((Long)" + getInNameRaw() + "_obj).intValue();\n");
        sb.append("\tlog.debug(\"after setting int option\");\n");
        sb.append("\tswitch (option) {\n");
        // Handle arrays to add the array lookups.

        String className = null;

        if (isArray()) {
            className = parmClass.getComponentType().getCanonicalName();
        } else {
            className = getClassString();
        }

        // The package name is computed but not used in the generated text below.
        Package pack = parmClass.getPackage();
        String packName = pack == null ? null : pack.getName();

        // add in the cases.
        for (int i = 0; i < optionCount; i++) {
            // Each case sets the enum constant by name on the parent instance, so a parent is
            // required and option names must be valid constants of className.
            if (isArray()) {
                sb.append("case " + i + ": log.debug(\"case " + i + "\");" + parent.getInNameInstance(internalUse)
                        + ".add" + originalName + "(" + className + "." + selectOption.get(i) + ");break;\n");

            } else {
                sb.append("case " + i + ": log.debug(\"case " + i + "\");" + parent.getInNameInstance(internalUse)
                        + ".set" + originalName + "(" + className + "." + selectOption.get(i) + ");break;\n");
            }
        }

        // Default value of the first entry
        if (isArray()) {
            sb.append("default : " + parent.getInNameInstance(internalUse) + ".add" + originalName + "(" + className
                    + "." + selectOption.get(0) + ");break;\n");
        } else {
            sb.append("default : " + parent.getInNameInstance(internalUse) + ".set" + originalName + "(" + className
                    + "." + selectOption.get(0) + ");break;\n");
        }
        sb.append("}\n");
        sb.append("}\n");

        return sb.toString();
    }

    /**
     * Map the type to the parameter type used by cleanse.
     * 
     * @return the name of the cleanse parameter type constant
     */
    public String getParameterType() {
        // A field marked as having no constructor is always reported as an integer regardless of
        // its Java type.
        if (!hasConstructor) {
            return "ParameterTypes.INTEGER";
        }
        switch (classType) {
            case FLOAT:
                return "ParameterTypes.FLOAT";
            case BOOLEAN:
                return "ParameterTypes.BOOLEAN";
            case INTEGER:
            case SHORT:
                return "ParameterTypes.INTEGER";
            case INT:
                return "ParameterTypes.INTEGER";
            case DOUBLE:
                return "ParameterTypes.FLOAT";
            case LONG:
                return "ParameterTypes.INTEGER";
            case UNSIGNEDINT:
                return "ParameterTypes.INTEGER";
            case CALENDAR:
                return "ParameterTypes.DATE";
            case BIGDECIMAL:
                return "ParameterTypes.FLOAT";
            case BIGINTEGER:
                return "ParameterTypes.INTEGER";
            default:
                return "ParameterTypes.STRING";
        }
    }

    /**
     * @return true if the parameter is a primitive type.
     */
    public boolean isPrimitive() {
        Class<?> compClass = parmClass;
        if (parmClass.isArray()) {
            compClass = parmClass.getComponentType();
        }
        // Primitive component types, such as those of int[] or boolean[], count as primitive
        // before the type switch is consulted.
        if (compClass.isPrimitive()) {
            return true;
        }
        switch (classType) {
            case INTEGER:
                return true;
            case UNSIGNEDINT:
                return true;
            case CALENDAR:
                return true;
            case BIGDECIMAL:
                return true;
            case BIGINTEGER:
                return true;
            case STRING:
                return true;
            case INTERFACE:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return true if the parameter class itself is a primitive type
     */
    public boolean isNullCheck() {
        return parmClass.isPrimitive();
    }

    /**
     * Cast the Java type to a type used by the code.
     * 
     * @param toCast
     * @return the generated conversion expression
     */
    public String getCastFromString(String toCast) {

        switch (classType) {
            case INTEGER:
            case SHORT:
                return "new Long(" + toCast + ")";
            case INT:
                return "new Long(" + toCast + ")";
            case FLOAT:
                return toCast;
            case DOUBLE:
                return "new Double(" + toCast + ")";
            case UNSIGNEDINT:
                // The generated expression yields a long value or null; the null check guards
                // against unboxing a missing value.
                return toCast + " == null ? null : " + toCast + ".longValue()";
            case CALENDAR:
                return toCast + " == null ? null : (" + toCast + ".getTime())";
            case BIGDECIMAL:
                return toCast + " == null ? null : (" + toCast + ")";
            case BIGINTEGER:
            case INTERFACE:
                return toCast + " == null ? null : (" + toCast + ").intValue()";
            default:
                return toCast;
        }
    }

    /**
     * A function to cast a input parameter from Object to the class Type.
     * 
     * @param toCast
     * @return the generated cast expression
     */
    public String getCastString(String toCast) {

        switch (classType) {
            case SHORT:
                return "((Long)" + toCast + ").shortValue()";
            case BIGINTEGER:
                // The Long input is widened to a BigInteger here.
                return "(BigInteger.valueOf(((Long)" + toCast + ").longValue()))";
            case INTEGER:
            case INT:
                return "((Long)" + toCast + ").intValue()";
            case FLOAT:
                return "((Double)" + toCast + ").floatValue()";
            case DOUBLE:
                return "(Double)(" + toCast + ")";
            case LONG:
                return "(Long)(" + toCast + ")";
            case UNSIGNEDINT:
                // The generated code passes the Long value as a long when wrapping.
                return "new org.apache.axis2.databinding.types.UnsignedInt( ((Long) " + toCast + ").longValue() )";
            case CALENDAR:
                return "com.quanotro.mrm.cleanse.wsdlgenerator.WSDLPropertiesManager.getCalendar((java.util.Date)"
                        + toCast + ")";
            case BOOLEAN:
                return "(Boolean)(" + toCast + ")";
            case BIGDECIMAL:
                return "( (" + toCast + " instanceof java.math.BigDecimal)?((java.math.BigDecimal)" + toCast
                        + "):(new java.math.BigDecimal(((Double)" + toCast + ").doubleValue())))";
            default:
                return "(String)(" + toCast + ".toString())";
        }

    }

    public String getCastStringOfParent(String toCast, String methodName) {

        // The first public method with the given name and a parameter with a canonical name
        // decides the cast; overloads are not distinguished.
        Class parentClass = getParent().getStoredClass();
        Method[] parentMethods = parentClass.getMethods();
        String cast = null;
        for (Method method : parentMethods) {
            if (method.getName().equals(methodName)) {
                for (Class classType : method.getParameterTypes()) {

                    if (classType.getCanonicalName() != null) {
                        if (classType.isArray()) {
                            // For array parameters this returns a type prefix without the value,
                            // not a cast expression.
                            cast = "[" + classType.getCanonicalName();
                        } else {
                            cast = "((" + classType.getCanonicalName() + ")" + toCast + ")";
                        }
                        return cast;
                    }
                }
            }
        }
        // Falls back to the type-based cast when no matching method is found on the parent.
        return getCastString(toCast);
    }

    public boolean hasConstructor() {
        return hasConstructor;
    }

    public void setNoConstructor() {
        hasConstructor = false;
    }

    /**
     * @return the class in the form of a string
     */
    public String getClassString() {
        return parmClass.getCanonicalName();
    }

    /**
     * @return the string for input declaration
     */
    public String getInputAllocationString() {

        String init = "";
        if (isPrimitive()) {
            init = getDefaultValue();
        } else {
            if (isArray()) {
                // Every [] is replaced, so a String[] becomes "new String[rowsToProcess]"; the
                // generated code must declare rowsToProcess.
                init = " = new " + getClassString().replaceAll("\\[\\]", "[rowsToProcess]");

            } else {
                init = " = new " + getClassString() + "()";
            }
        }

        return init;
    }

    /**
     * @return the string for input declaration
     */
    public String getInputDeclarationArray() {

        return " = new " + getClassString().replaceAll("\\[\\]", "()");

    }

    /**
     * @return the string for output declaration
     */
    public String getOutputAllocationString() {
        String init = "";
        if (isPrimitive()) {
            init = getDefaultValue();
        } else {
            init = " = null";
        }

        return init;
    }

    /**
     * @return the default value for the field
     */
    public String getDefaultValue() {
        switch (classType) {
            case FLOAT:
                return " = 0";
            case SHORT:
                return " = 0";
            case BOOLEAN:
                return " = false ";
            case INT:
            case DOUBLE:
            case LONG:
                return " = 0";
            case UNSIGNEDINT:
                return " = new org.apache.axis2.databinding.types.UnsignedInt(0)";
            case CALENDAR:
                return " = java.util.Calendar.getInstance()";
            case BIGDECIMAL:
                return " = new java.math.BigDecimal(0)";
            case BIGINTEGER:
                return " = new java.math.BigInteger(\"0\")";
            default:
                return " = null ";
        }
    }

    /**
     * @param useMap
     * @return the number of entries in the map whose parent is this field
     */
    public int getNumberOfChildren(Map<String, FunctionDetails> useMap) {
        int count = 0;
        for (Map.Entry<String, FunctionDetails> entry : useMap.entrySet()) {

            FunctionDetails fd = entry.getValue();
            // Parents are compared by identity, so only children created with this exact instance
            // are counted.
            if (fd.parent == this) {
                log.info(originalName + " is parent of " + fd.originalName);
                count++;
            }
        }

        log.info(originalName + " is parent of " + count + " items");
        return count;

    }
}
