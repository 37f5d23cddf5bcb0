package com.quanotro.mrm.cleanse.runtime;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Category;

/**
 * Applies a whole-string regex rewrite. Compiled patterns are cached per evaluator in a plain
 * HashMap, which is not synchronized.
 */
public class RegularExpressionEvaluator {

  private static Category log = Category.getInstance(RegularExpressionEvaluator.class);

  private Map patternMap = new HashMap();

  /**
   * Constructor.
   */
  public RegularExpressionEvaluator() {
  }

  /**
   * Evaluate regular expression.
   * 
   * @param function the function being evaluated
   * @param context the invocation context
   * @param inputs the input map containing values to convert
   * @param outputs the output map to place converted values
   */
  public void evaluate(Function function, Map context, Map inputs, Map outputs) {
    // Only the first declared input and the first declared output are used. Both lists must be
    // non-empty.
    FunctionParameter input = (FunctionParameter) function.getInputs().get(0);
    FunctionParameter output = (FunctionParameter) function.getOutputs().get(0);
   
	String inputValue = (String) inputs.get(input.getName());
	if (inputValue == null) {
      // For a null input, only "matched" is set. The output parameter key is not written at all.
      outputs.put("matched", Boolean.FALSE);
      return;
    }
    
    String sourceRegexp = function.getSourceRegexp();
    String targetRegexp = function.getTargetRegexp();
    
    // A null source becomes "", which matches only the empty input string. A null target turns a
    // match into an empty replacement.
    if (sourceRegexp == null) {
    	sourceRegexp = "";
    }
    if (targetRegexp == null) {
    	targetRegexp = "";
    }
    
    String value = inputValue;
    boolean matched = false;
    Pattern pattern = getPattern(sourceRegexp);
    if (pattern != null) {
      Matcher matcher = pattern.matcher(inputValue);
      try {
        // matches() requires the whole input to match. Because of that, replaceFirst rewrites the
        // entire value; for example "(\\d+)-(\\d+)" with target "$2$1" turns "12-34" into "3412".
        if (matcher.matches()) {
          value = matcher.replaceFirst(targetRegexp);
          matched = true;
        }
      }
      catch (Exception exc) {
        log.error("invalid target regular expression pattern '" + targetRegexp + "'", exc);
        // A bad target such as an undefined group reference lands here. The original input is
        // still written to the output, and matched stays false.
        outputs.put("matched", Boolean.FALSE);
      }
    }
    
    outputs.put(output.getName(), value);
    outputs.put("matched", matched);
  }
  
  /**
   * Get regular expression pattern.
   * 
   * @param expression the regular expression
   * 
   * @return the regular pattern, or null if the expression is invalid
   */
  private Pattern getPattern(String expression) {
    Object object = patternMap.get(expression);
    // A marker records patterns that failed to compile, so each bad expression is compiled and
    // logged only once.
    if (object instanceof InvalidPatternMarker) {
      return null;
    }
    Pattern pattern = (Pattern) object;
    if (pattern == null) {
      try {
        pattern = Pattern.compile(expression);
        patternMap.put(expression, pattern);

      }
      catch (Exception exc) {
        log.error("invalid regular expression pattern '" + expression + "'", exc);
        patternMap.put(expression, new InvalidPatternMarker());
        return null;
      }
    }
    return pattern;
  }
  
  /**
   * Invalid pattern marker class.
   */
  private class InvalidPatternMarker {
  }
}
