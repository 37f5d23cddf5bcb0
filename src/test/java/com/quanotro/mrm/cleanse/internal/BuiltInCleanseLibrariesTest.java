/*
 * Drives the four built-in cleanse libraries one function at a time through load and run. The
 * output map starts with every declared output set to null, so assertNull can tell that a function
 * left an output unwritten. The tests pin down edge cases: null or missing inputs, zero divisors,
 * clamped bounds, defaults on failed parsing, and name lookup across every descriptor.
 */
package com.quanotro.mrm.cleanse.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.quanotro.mrm.cleanse.api.CleanseFunction;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;
import com.quanotro.mrm.cleanse.api.Parameter;

/**
 * Runs the built-in cleanse libraries as the cleanse server does: the library class is loaded by
 * name and initialized, the function is looked up by its descriptor name, every declared output
 * is put into the output map as null, and cleanse(context, input, output) is called.
 */
class BuiltInCleanseLibrariesTest {

    /**
     * Class names are resolved reflectively in load, so a renamed class fails at run time with
     * ClassNotFoundException.
     */
    private static final String MATH = "com.quanotro.mrm.cleanse.internal.mathlibrary.MathLibrary";
    private static final String STRING = "com.quanotro.mrm.cleanse.internal.stringlibrary.StringLibrary";
    private static final String LOGIC = "com.quanotro.mrm.cleanse.internal.logic.LogicLibrary";
    private static final String CONVERSION = "com.quanotro.mrm.cleanse.internal.dataconversion.DataConversionLibrary";

    @Test
    void everyDescribedFunctionIsFoundByItsNameAndUnknownNamesAreNot() throws Exception {
        // For each of the four libraries, every descriptor name must resolve to a function that
        // carries that very descriptor instance, and an unknown name must give null.
        for (String className : new String[] {MATH, STRING, LOGIC, CONVERSION}) {
            CleanseLibrary library = load(className);
            Iterator it = library.getLibraryDescriptor().getFunctionDescriptors().iterator();
            while (it.hasNext()) {
                CleanseFunctionDescriptor descriptor = (CleanseFunctionDescriptor) it.next();
                // The cast assumes that every function the libraries return is a
                // CleanseFunctionWithDescriptor, and throws ClassCastException otherwise.
                CleanseFunctionWithDescriptor function =
                        (CleanseFunctionWithDescriptor) library.getCleanseFunction(descriptor.getName());
                assertNotNull(function, className + ": " + descriptor.getName());
                assertSame(descriptor, function.getDescriptor());
            }
            assertNull(library.getCleanseFunction("No Such Function"));
        }
    }

    // Math

    @Test
    void divideIntegersTruncatesTowardZeroAndSkipsAZeroDivisor() throws Exception {
        // 7 / -2 truncates to -3, and the remainder is 7 - (-3 * -2) = 1.
        Map out = run(MATH, "Divide Integers", "dividend", 7L, "divisor", -2L);
        assertEquals(-3L, out.get("quotient"));
        assertEquals(1L, out.get("remainder"));

        // With a zero divisor both outputs keep their null from run.
        out = run(MATH, "Divide Integers", "dividend", 7L, "divisor", 0L);
        assertNull(out.get("quotient"));
        assertNull(out.get("remainder"));
    }

    @Test
    void divideFloatsSkipsAZeroDivisor() throws Exception {
        assertEquals(3.5, run(MATH, "Divide Floats", "dividend", 7.0, "divisor", 2.0).get("quotient"));
        // A 0.0 divisor leaves the output null rather than giving infinity.
        assertNull(run(MATH, "Divide Floats", "dividend", 7.0, "divisor", 0.0).get("quotient"));
    }

    @Test
    void maxFloatOfNegativeValuesIsTheLargestOfThem() throws Exception {
        // float2 is absent. Between -3.5 and -1.25 the larger is -1.25, and with no inputs at all
        // the output stays null.
        assertEquals(-1.25, run(MATH, "Max Float", "float1", -3.5, "float3", -1.25).get("max"));
        assertNull(run(MATH, "Max Float").get("max"));
    }

    @Test
    void addIntegersSkipsNullsAndWritesNothingWhenAllAreNull() throws Exception {
        // The absent inputs are skipped: 2 + 3 = 5.
        assertEquals(5L, run(MATH, "Add Integers", "integer2", 2L, "integer5", 3L).get("total"));
        assertNull(run(MATH, "Add Integers").get("total"));
    }

    @Test
    void subtractIntegersReadsAMissingFirstNumberAsZero() throws Exception {
        // A missing integer1 counts as 0, so 0 - 4 = -4; a missing integer2 leaves the output
        // null.
        assertEquals(-4L, run(MATH, "Subtract Integers", "integer2", 4L).get("difference"));
        assertNull(run(MATH, "Subtract Integers", "integer1", 4L).get("difference"));
    }

    @Test
    void floorAndCeilingRoundNegativeNumbersAwayFromAndTowardZero() throws Exception {
        // For -2.5, floor goes down to -3 and ceiling goes up to -2.
        assertEquals(-3L, run(MATH, "Floor", "float", -2.5).get("integer"));
        assertEquals(-2L, run(MATH, "Ceiling", "float", -2.5).get("integer"));
    }

    // String

    @Test
    void substringIsOneBasedAndClampsItsBounds() throws Exception {
        // Start 3 is the third character; the length of 10 is cut to the 4 left, giving cdef.
        // Start -5 is raised to 1, giving ab, and start 7 is past the 6 characters, so the output
        // is null.
        assertEquals("cdef", run(STRING, "Substring", "string", "abcdef", "start", 3L, "length", 10L).get("string"));
        assertEquals("ab", run(STRING, "Substring", "string", "abcdef", "start", -5L, "length", 2L).get("string"));
        assertNull(run(STRING, "Substring", "string", "abcdef", "start", 7L, "length", 2L).get("string"));
    }

    @Test
    void splitAndReverseSwapsTheTwoPartsOrKeepsTheStringWithoutSeparator() throws Exception {
        // The text before the separator and the text after it swap places, joined by a space; text
        // without the separator comes back unchanged.
        assertEquals("John Smith",
                run(STRING, "Split and Reverse", "string", "Smith, John", "inputSeparator", ", ").get("string"));
        assertEquals("Smith",
                run(STRING, "Split and Reverse", "string", "Smith", "inputSeparator", ", ").get("string"));
    }

    @Test
    void leftAndRightPadUseTheFirstPadCharacterAndKeepLongerStrings() throws Exception {
        // Only the first character of the pad string 0x is used. Right Pad pads with spaces when
        // no character is given, and a string already longer than the length is returned
        // unchanged.
        assertEquals("007", run(STRING, "Left Pad", "string", "7", "length", 3L, "character", "0x").get("string"));
        assertEquals("7  ", run(STRING, "Right Pad", "string", "7", "length", 3L).get("string"));
        assertEquals("1234", run(STRING, "Left Pad", "string", "1234", "length", 3L, "character", "0").get("string"));
    }

    @Test
    void compressWhitespaceTurnsAllWhitespaceRunsIntoOneSpace() throws Exception {
        // Tabs, carriage returns, line feeds and runs of spaces each become one space, and the
        // ends are trimmed.
        assertEquals("a b c", run(STRING, "Compress Whitespace", "string", "\t a \r\n b   c \n").get("string"));
    }

    @Test
    void regularExpressionReturnsTheGroupOrAnEmptyStringWithoutMatch() throws Exception {
        // Group 1 of the first match is the five digits. With no match the output is the empty
        // string, which differs from the prefilled null.
        assertEquals("12345",
                run(STRING, "Regular Expression", "string", "ZIP 12345-678", "expression", "(\\d{5})-(\\d+)",
                        "group", 1L).get("string"));
        assertEquals("", run(STRING, "Regular Expression", "string", "no digits", "expression", "\\d+").get("string"));
    }

    @Test
    void formatFillsPlaceholdersAndKeepsEscapedCharacters() throws Exception {
        // Each ? takes the next input character, and \? stays a literal ?; the five placeholders
        // use all five digits.
        assertEquals("(12) 345-?",
                run(STRING, "Format", "string", "12345", "format", "(??) ???-\\?").get("string"));
    }

    // Logic

    @Test
    void andStopsAtTheFirstFalseAndWritesNothingForAllNulls() throws Exception {
        assertEquals(Boolean.FALSE,
                run(LOGIC, "And", "value1", true, "value2", false, "value3", true).get("value"));
        // Absent inputs are ignored, so a single true gives true and no inputs give null.
        assertEquals(Boolean.TRUE, run(LOGIC, "And", "value2", true).get("value"));
        assertNull(run(LOGIC, "And").get("value"));
    }

    @Test
    void orIsTrueWhenAnyNonNullValueIsTrue() throws Exception {
        assertEquals(Boolean.TRUE, run(LOGIC, "Or", "value2", false, "value3", true, "value4", false).get("value"));
        assertEquals(Boolean.FALSE, run(LOGIC, "Or", "value1", false).get("value"));
    }

    @Test
    void compareStringsHonoursTheCaseSensitiveFlag() throws Exception {
        // With the flag off the strings are equal, so equal and lessOrEqual are true. With no flag
        // the comparison is case-sensitive, and 'a' (97) sorts after 'A' (65), so greaterThan is
        // true.
        Map out = run(LOGIC, "Compare Strings", "value1", "abc", "value2", "ABC", "caseSensitive", false);
        assertEquals(Boolean.TRUE, out.get("equal"));
        assertEquals(Boolean.TRUE, out.get("lessOrEqual"));

        out = run(LOGIC, "Compare Strings", "value1", "abc", "value2", "ABC");
        assertEquals(Boolean.FALSE, out.get("equal"));
        assertEquals(Boolean.TRUE, out.get("greaterThan"));
    }

    @Test
    void compareIntegersWritesNoFlagWhenAValueIsNull() throws Exception {
        // Long.MIN_VALUE - 1 would wrap around to Long.MAX_VALUE, so this pair shows that the
        // comparison still reports lessThan.
        Map out = run(LOGIC, "Compare Integers", "value1", Long.MIN_VALUE, "value2", 1L);
        assertEquals(Boolean.TRUE, out.get("lessThan"));
        assertEquals(Boolean.FALSE, out.get("greaterOrEqual"));

        // With value2 missing, none of the flags is written.
        out = run(LOGIC, "Compare Integers", "value1", 1L);
        assertNull(out.get("equal"));
        assertNull(out.get("lessThan"));
    }

    @Test
    void chooseStringGivesNullForANullDecision() throws Exception {
        assertEquals("no", run(LOGIC, "Choose String", "boolean", false, "trueString", "yes", "falseString", "no")
                .get("string"));
        // Without a boolean, neither string is chosen and the output stays null.
        assertNull(run(LOGIC, "Choose String", "trueString", "yes", "falseString", "no").get("string"));
    }

    @Test
    void isStringEmptyCountsNullAndEmptyButNotBlank() throws Exception {
        assertEquals(Boolean.TRUE, run(LOGIC, "Is String Empty", "string", "").get("value"));
        assertEquals(Boolean.TRUE, run(LOGIC, "Is String Empty").get("value"));
        // A single space counts as not empty.
        assertEquals(Boolean.FALSE, run(LOGIC, "Is String Empty", "string", " ").get("value"));
    }

    // Data conversion

    @Test
    void parseFloatReadsNumbersAndKeepsTheDefaultForOtherText() throws Exception {
        Map out = run(CONVERSION, "Parse Float", "string", "2.5", "default", 7.0);
        assertEquals(2.5, out.get("float"));
        assertEquals(Boolean.TRUE, out.get("isValid"));

        // Unparseable text and a missing string both give the default and set isValid to false.
        out = run(CONVERSION, "Parse Float", "string", "abc", "default", 7.0);
        assertEquals(7.0, out.get("float"));
        assertEquals(Boolean.FALSE, out.get("isValid"));

        out = run(CONVERSION, "Parse Float", "default", 7.0);
        assertEquals(7.0, out.get("float"));
        assertEquals(Boolean.FALSE, out.get("isValid"));
    }

    @Test
    void parseFloatReadsScientificNotation() throws Exception {
        Map out = run(CONVERSION, "Parse Float", "string", "1e5", "default", 7.0);
        assertEquals(100000.0, out.get("float"));
        assertEquals(Boolean.TRUE, out.get("isValid"));
    }

    @Test
    void parseIntegerUsesTheBaseAndFallsBackToTheDefault() throws Exception {
        // ff in base 16 is 15 * 16 + 15 = 255. Without a base, ff fails to parse and the default
        // -1 is used.
        Map out = run(CONVERSION, "Parse Integer", "string", "ff", "base", 16L, "default", -1L);
        assertEquals(255L, out.get("integer"));
        assertEquals(Boolean.TRUE, out.get("isValid"));

        out = run(CONVERSION, "Parse Integer", "string", "ff", "default", -1L);
        assertEquals(-1L, out.get("integer"));
        assertEquals(Boolean.FALSE, out.get("isValid"));
    }

    @Test
    void parseBooleanMatchesTheGivenStringsExactly() throws Exception {
        Map out = run(CONVERSION, "Parse Boolean", "string", "N", "trueString", "Y", "falseString", "N");
        assertEquals(Boolean.FALSE, out.get("boolean"));
        assertEquals(Boolean.TRUE, out.get("isValid"));

        // True is not matched as a given string here, so the default comes back and isValid is
        // false.
        out = run(CONVERSION, "Parse Boolean", "string", "True", "default", true);
        assertEquals(Boolean.TRUE, out.get("boolean"));
        assertEquals(Boolean.FALSE, out.get("isValid"));
    }

    @Test
    void parseDateReadsTheDefaultPatternAndKeepsTheDefaultForOtherText() throws Exception {
        // assertSame below checks that this very Date object is returned, not a copy of it.
        Date fallback = new Date(0L);
        Map out = run(CONVERSION, "Parse Date", "string", "2021-03-05", "default", fallback);
        // The expected value is parsed with the same yyyy-MM-dd pattern in the default time zone,
        // so both sides agree.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2021-03-05"), out.get("date"));
        assertEquals(Boolean.TRUE, out.get("isValid"));

        out = run(CONVERSION, "Parse Date", "string", "05.03.2021", "default", fallback);
        assertSame(fallback, out.get("date"));
        assertEquals(Boolean.FALSE, out.get("isValid"));
    }

    @Test
    void parseDateDescribesItsDateOutputAsADate() throws Exception {
        CleanseFunctionWithDescriptor function =
                (CleanseFunctionWithDescriptor) load(CONVERSION).getCleanseFunction("Parse Date");
        // The first declared output must be both named and typed date.
        Parameter date = (Parameter) function.getDescriptor().getOutputs().get(0);
        assertEquals("date", date.getName());
        assertEquals("date", date.getType());
    }

    @Test
    void formatFunctionsWriteTextAndNullForNullInput() throws Exception {
        // -255 in base 16 keeps its sign and becomes -ff.
        assertEquals("-ff", run(CONVERSION, "Format Integer", "integer", -255L, "base", 16L).get("string"));
        assertEquals("2021-03-05", run(CONVERSION, "Format Date", "date",
                new SimpleDateFormat("yyyy-MM-dd").parse("2021-03-05")).get("string"));
        assertEquals("N", run(CONVERSION, "Format Boolean", "boolean", false, "falseString", "N").get("string"));
        // A missing boolean leaves the output null even when trueString is given.
        assertNull(run(CONVERSION, "Format Boolean", "trueString", "Y").get("string"));
    }

    /**
     * Loads and initializes a library as the server does: by class name and no-argument
     * constructor.
     */
    private static CleanseLibrary load(String className) throws Exception {
        CleanseLibrary library =
                (CleanseLibrary) Class.forName(className).getDeclaredConstructor().newInstance();
        // The library is initialized with empty Properties, so it runs with no settings.
        library.initialize(new Properties());
        return library;
    }

    /**
     * Runs one function with the given input name/value pairs and returns its output map, in which
     * every declared output is present, as null when the function left it unset.
     */
    private static Map run(String libraryClass, String functionName, Object... nameValues) throws Exception {
        // Each run loads a fresh library instance, so no state carries over between runs.
        CleanseFunction function = load(libraryClass).getCleanseFunction(functionName);
        assertNotNull(function, functionName);
        Map input = new HashMap();
        // Arguments are read as name/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValues.length; i += 2) {
            input.put(nameValues[i], nameValues[i + 1]);
        }
        Map output = new HashMap();
        // The output map is keyed by the descriptor's output names, each set to null before the
        // call.
        Iterator it = ((CleanseFunctionWithDescriptor) function).getDescriptor().getOutputs().iterator();
        while (it.hasNext()) {
            output.put(((Parameter) it.next()).getName(), null);
        }
        // The context passed is an empty map.
        function.cleanse(new HashMap(), input, output);
        return output;
    }
}
