package com.quanotro.mrm.match;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;

public class RuleNode implements Comparable {
	// The subtypes are used to tell whether the code has or has not been
	// executed using subtypes
	public final static short SEG_MATCH_SUBTYPE = 5;
	public final static short SEG_MATCH_ALL_SUBTYPE = 10;
	public final static short NULL_TO_NULL_MATCH_SUBTYPE = 15;
	public final static short NULL_TO_NON_NULL_MATCH_SUBTYPE = 20;
	public final static short EXACT_MATCH_SUBTYPE = 25;

	public static final short SEG_MATCH = 30;

	// Different type of match node
	public static final short SEG_MATCH_ALL = 35;
	public static final short NULL_TO_NULL_MATCH = 40;
	public static final short NULL_TO_NON_NULL_MATCH = 45;
	public static final short EXACT_MATCH = 50;
	public static final short SSA_MATCH = 100;
	/**
	 * The *_SUBTYPE codes are kept lower than their plain counterparts, and SSA_MATCH higher than
	 * all the others. compareTo() and validate() both depend on this ordering.
	 */
	private short ruleNodeNumber = 0;
	private String matchColumnName;
	// Number of column in the match rule
	private int matchColumnDepth = 1;
	// type of node like exact match, seg. match etc
	private short matchTypeCode;
	private short matchColumnId;
	private boolean antiMatchInd;

	// This is only applicable where the segment match value is empty
	// Then it means it will look just at the sech values not its contents
	private boolean segmentMatchesAllInd;
	// This flag tells if the node is of subtype or not
	private boolean subTypeMatchFlag = false;
	private short numberOfSegments = 0; // The value 0 is used to indicate
	// nothing passed

	// Filters for the segment match
	// If the value is a quoted, comma separated list like 'A','B', each
	// quoted entry is a segment to compare against

	// If the value is '<Segment Value>' , we have to compare only that
	// particular segment

	private String originalSegmentMatchValue;
	private String[] segmentMatchValue;
	// To reduce the number of times we calculate the length, we use segment
	// length
	private short[] segmentLength;

	// This is the list of back rules referencing to this node
	private LinkedList backRuleList = new LinkedList();
	// This is a pointer to that referencing rules we get once we call validate
	private Rule[] backRuleArray;

	// This number indicates how many rules are referencing this node
	private short numberOfRules;

	private LinkedList ssaNodeList;
	private SSANode[] ssaNodeArray;
	private short ssaNodeCount = 0;
	private String ssaMatchLevel;
	// Integer so that it can be either null or number
	private Integer ssaGeocodeRadius;
	private String ssaMatchPurpose;
	private String ssaAdjustWeight;

	private int nullMatchInd;
	private boolean segMatchFull;
	// Tells us if the node has been matched or not
	private boolean nodeMatched = false;
	// Tell us if the node has been evaluated or not
	private boolean nodeEvaluated = false;
	// If the node matched, this provides the asym it matched with
	private short nodeSymn = 0;
	private Map<String, String> absoluteWeightsMap;
	private String ssaMatchOptions;
	protected final static Logger log = Logger.getLogger(RuleNode.class);

	// This is the exact constructor for all non SSA type
	public RuleNode(String mc, short mtc, boolean ami, boolean smai, String smv, Rule r, short num, boolean subType,
			int columnDepth, int nmi, boolean segMatchFull) {
		matchColumnName = mc;
		matchColumnDepth = columnDepth;
		matchTypeCode = mtc;
		antiMatchInd = ami;
		segmentMatchesAllInd = smai;
		nullMatchInd = nmi;
		// A flag to tell us whether Full segment match or as a substring match
		this.segMatchFull = segMatchFull;
		this.subTypeMatchFlag = subType;
		// Saving original value to prevent from being overwritten
		this.originalSegmentMatchValue = smv;
		if (smv != null) {
			// An empty segment value counts the same as none. numberOfSegments stays 0 and the
			// segment arrays stay null, but originalSegmentMatchValue keeps the empty string for
			// equals().
			if (smv.length() == 0) {
				smv = null;
			} else {
				// Here we are trying to separate the segments and create arrays
				// of it.
				numberOfSegments = gatherSegments(smv);
			}

		}
		this.matchColumnId = 0;
		// The node number has to be unique across the rule set.
		ruleNodeNumber = num; // Node number we get is unique across the rule
		// set
		backRuleList.add(r);
	}

	// This is for all SSA node type
	public RuleNode(LinkedList ll, Rule r, short num, String matchLevel, Integer geocodeRadius, String matchPurpose,
			String adjustWeight, String matchOptions) {
		matchColumnName = null;
		this.matchColumnId = 0;
		matchTypeCode = SSA_MATCH;
		antiMatchInd = false;
		segmentMatchValue = null;
		segmentLength = null;
		ruleNodeNumber = num;

		ssaMatchLevel = matchLevel;
		ssaGeocodeRadius = geocodeRadius;
		ssaMatchPurpose = matchPurpose;
		ssaAdjustWeight = adjustWeight;

		// This reads the weights map from the rule immediately, so r must not be null.
		setAbsoluteWeightsMap(r.getAbsoluteWeightsMap());
		ssaMatchOptions = matchOptions;
		ssaNodeList = ll;
		backRuleList.add(r);
	}

	public final void addRule(Rule r) {
		backRuleList.add(r);
	}

	public final int getRuleNodeNumber() {
		return ruleNodeNumber;
	}

	public final int getNumberOfRulesForNode() {
		return numberOfRules;
	}

	public final int getRuleNumber(int n) {
		return backRuleArray[n].getRuleNumber();
	}

	public final int getType() {
		return matchTypeCode;
	}

	public final String getMatchColumnName() {
		return matchColumnName;
	}

	public final int getMatchColumnDepth() {
		return matchColumnDepth;
	}

	public final short getMatchColumnId() {
		return matchColumnId;
	}

	public final short getNumberofSegments() {
		return numberOfSegments;
	}

	public final String[] getMatchSegmentValues() {
		return segmentMatchValue;
	}

	public final short[] getMatchSegmentLengths() {
		return segmentLength;
	}

	public final boolean getAntiMatchInd() {
		return antiMatchInd;
	}

	public final int getNullMatchInd() {
		return nullMatchInd;
	}

	public final boolean isSegMatchFull() {
		return segMatchFull;
	}

	public final boolean getSubMatchTypeInd() {
		return subTypeMatchFlag;
	}

	public final int getSSANodeCount() {
		return ssaNodeCount;
	}

	public final SSANode[] getSSANodeArray() {
		return ssaNodeArray;
	}

	public final String getSSAMatchLevel() {
		return ssaMatchLevel;
	}

	public final Integer getSSAGeocodeRadius() {
		return ssaGeocodeRadius;
	}

	public final String getSSAMatchPurpose() {
		return ssaMatchPurpose;
	}

	public final String getSSAAdjustWeight() {
		return ssaAdjustWeight;
	}

	/**
	 * This compares against the raw segment string as it was passed in, not the parsed segments.
	 * So "'A','B'" and "'A', 'B'" are treated as different nodes. The column name is compared
	 * ignoring case, and MC must not be null.
	 */
	public final boolean equals(String MC, int MTC, boolean AMI, boolean SMAI, String SMV, boolean SubType) {
		if (AMI != antiMatchInd) {
			return false;
		}
		else if (SMAI != segmentMatchesAllInd) {
			return false;
		}
		else if (MTC != matchTypeCode) {
			return false;
		}
		else if (SubType != subTypeMatchFlag) {
			return false;
		}
		else if (!MC.equalsIgnoreCase(matchColumnName)) {
			return false;
		}
		else if (SMV == null) {
			if (originalSegmentMatchValue != null) {
				return false;
			}
		}
		else if (!SMV.equals(originalSegmentMatchValue)) {
			return false;
		}
		return true;
	}

	/**
	 * The two SSA node lists must be equal in the same order. Order is significant.
	 */
	public final boolean equals(LinkedList ll) {
		if (SSA_MATCH != matchTypeCode) {
			return false;
		}
		else if (ll.size() != ssaNodeList.size()) {
			return false;
		}
		Iterator li1 = ll.iterator(), li2 = ssaNodeList.iterator();

		while (li1.hasNext()) {
			SSANode givenNode = (SSANode) li1.next();
			SSANode ownNode = (SSANode) li2.next();
			if (!givenNode.equals(ownNode)) {
				return false;
			}
		}
		return true;
	}

	public final String toString() {
		switch (matchTypeCode) {
		case (SEG_MATCH): {
			StringBuffer stemp =
					new StringBuffer("\tNode Num :" + ruleNodeNumber + " Segment Match, Match Column:'" + matchColumnName
							+ "' Match Column Id:" + matchColumnId + " Segment Value/s:");
			for (int i = 0; i < numberOfSegments; i++) {
				if (i > 0) {
					stemp.append(",");
				}
				stemp.append("'").append(segmentMatchValue[i]).append("'");
			}
			return stemp.toString();
		}
		case (SEG_MATCH_SUBTYPE): {
			String stemp =
					"\tNode Num :" + ruleNodeNumber + " Segment Match(SUBTYPE), Match Column:'" + matchColumnName
							+ "' Match Column Id:" + matchColumnId + " Segment Value/s:";
			for (int i = 0; i < numberOfSegments; i++) {
				if (i > 0) {
					stemp += ",";
				}
				stemp += "'" + segmentMatchValue[i] + "'";
			}
			return stemp;
		}

		case (SEG_MATCH_ALL): {
			String stemp =
					"\tNode Num :" + ruleNodeNumber + " Segment Matches ALL, Match Column:'" + matchColumnName
							+ "' Match Column Id:" + matchColumnId + " Segment Value/s:";
			for (int i = 0; i < numberOfSegments; i++) {
				if (i > 0) {
					stemp += ",";
				}
				stemp += "'" + segmentMatchValue[i] + "'";
			}
			return stemp;
		}
		case (SEG_MATCH_ALL_SUBTYPE): {
			String stemp =
					"\tNode Num :" + ruleNodeNumber + " Segment Matches ALL(SUBTYPE), Match Column:'" + matchColumnName
							+ "' Match Column Id:" + matchColumnId + " Segment Value/s:";
			for (int i = 0; i < numberOfSegments; i++) {
				if (i > 0) {
					stemp += ",";
				}
				stemp += "'" + segmentMatchValue[i] + "'";
			}
			return stemp;
		}

		case (NULL_TO_NULL_MATCH): {
			return "\tNode Num :" + ruleNodeNumber + " Match Null to Null, Match Column:'" + matchColumnName
					+ "' Match Column Id:" + matchColumnId + " Anti Match Ind:" + antiMatchInd;
		}
		case (NULL_TO_NULL_MATCH_SUBTYPE): {
			return "\tNode Num :" + ruleNodeNumber + " Match Null to Null(SUBTYPE), Match Column:'" + matchColumnName
					+ "' Match Column Id:" + matchColumnId + " Anti Match Ind:" + antiMatchInd;
		}
		case (NULL_TO_NON_NULL_MATCH): {
			return "\tNode Num :" + ruleNodeNumber + " Match Null to Non Null, Match Column:'" + matchColumnName
					+ "' Match Column Id:" + matchColumnId + " Anti Match Ind:" + antiMatchInd;
		}
		case (NULL_TO_NON_NULL_MATCH_SUBTYPE): {
			return "\tNode Num :" + ruleNodeNumber + " Match Null to Non Null(SUBTYPE), Match Column:'" + matchColumnName
					+ "' Match Column Id:" + matchColumnId + " Anti Match Ind:" + antiMatchInd;
		}
		case (EXACT_MATCH): {
			return "\tNode Num :" + ruleNodeNumber + " Exact Match, Match Column:'" + matchColumnName
					+ "' Match Column Id:" + matchColumnId + " Anti Match Ind:" + antiMatchInd;
		}
		case (EXACT_MATCH_SUBTYPE): {
			return "\tNode Num :" + ruleNodeNumber + " Exact Match(SUBTYPE), Match Column:'" + matchColumnName
					+ "' Match Column Id:" + matchColumnId + " Anti Match Ind:" + antiMatchInd;
		}

		case (SSA_MATCH): {
			return "\tNode Num :" + ruleNodeNumber + " SSA Matching on\n" + dumplist() + "\t\tMatch Level:"
					+ ssaMatchLevel + " Geocode Radius:" + ssaGeocodeRadius + " Match Purpose:" + ssaMatchPurpose + " "
					+ ssaAdjustWeight;
		}

		default: {
			String stemp =
					"\tNode Num :Unknown match type " + ruleNodeNumber + " Match Column:'" + matchColumnName
							+ "' Match Column Id:" + matchColumnId + " Match Type Code :'" + matchTypeCode
							+ "' Anti Match:" + antiMatchInd + " Seg Match All:" + segmentMatchesAllInd
							+ " Segment Value/s:";
			for (int i = 0; i < numberOfSegments; i++) {
				if (i > 0) {
					stemp += ",";
				}
				stemp += "'" + segmentMatchValue[i] + "'";
			}
			return stemp;
		}
		} // End of the switch statement

	} // End ToString method

	private final String dumplist() {
		Iterator li = ssaNodeList.iterator();
		SSANode t;
		StringBuffer temp = new StringBuffer();
		while (li.hasNext()) {
			t = (SSANode) li.next();
			temp.append("\t\t'").append(t.getDataName()).append(" ").append(t.getSsaName()).append("' Column Id:")
					.append(t.getId()).append("\n");
		}
		return temp.toString();
	}

	private short gatherSegments(String segValue) {

		// if first char of segment is a quote then its a list
		if (segValue.substring(0, 1).equals("'")) {
			try {
				// The count is reset because it is a field and is also the value returned. On a
				// parse failure it can still hold the segments counted before the exception, while
				// segmentMatchValue stays null.
				numberOfSegments = 0; // reset number of segments
				int wordStart = 1; // start at 1st char (after 0th quote)
				int wordEnd = 0;
				LinkedList segList = new LinkedList(); // init temp linked list

				while (true) {

					// Each segment runs from wordStart to the next quote. For "'A','BC'" this
					// yields "A", then "BC". If the closing quote is missing, indexOf returns -1,
					// substring throws, and the catch below logs the error and leaves the arrays
					// unset.
					wordEnd = segValue.indexOf('\'', wordStart);
					segList.add(segValue.substring(wordStart, wordEnd));
					numberOfSegments++;

					// The next segment starts only where a comma is directly followed by a quote.
					// A space after the comma ("'A', 'B'") ends the list after the first segment.
					wordStart = segValue.indexOf(",'", wordEnd);

					if (wordStart == -1) {
						// allocate the segmentMatchValue array to the
						// correct size based on numberOfSegments
						segmentMatchValue = new String[numberOfSegments];

						// grab the contents of the intermediate linked list
						segList.toArray(segmentMatchValue);

						// Now; for speedy processing & to reduce number of
						// function calls
						// build an array that holds a length of each segment
						segmentLength = new short[numberOfSegments];
						for (int i = 0; i < numberOfSegments; i++) {
							// The cast to short assumes no segment is longer than Short.MAX_VALUE
							// characters. A longer segment would wrap to a wrong length.
							segmentLength[i] = (short) segmentMatchValue[i].length();
						}

						break;
					}

					// Skips the two characters of ",'" so that wordStart points at the first
					// character inside the next quoted segment.
					wordStart = wordStart + 2;

				}

			}
			catch (Exception e) {
				log.error("Error in String process", e);
				e.printStackTrace();
			}
		}

		// if first char is not a quote; then its not a list - its just one
		// segment
		else {

			numberOfSegments = 1;

			segmentMatchValue = new String[1];
			segmentLength = new short[1];

			segmentMatchValue[0] = segValue;
			segmentLength[0] = (short) segValue.length();
		}

		// return number of segments
		return numberOfSegments;

	}

	/**
	 * The following methods are used primarily by Parser and match routines
	 */
	public final boolean validate(SSAMeta mmeta) {
		// This sets the number of rules referencing this node
		numberOfRules = (short) backRuleList.size();
		// This captures the list of rules int he array
		backRuleArray = (Rule[]) backRuleList.toArray(new Rule[numberOfRules]);

		// This relies on SSA_MATCH being the largest type code. Every code below it is a
		// single-column node resolved by name, and only SSA nodes resolve each SSANode's column.
		if (this.matchTypeCode < SSA_MATCH) {
			this.matchColumnId = mmeta.getColumnId(matchColumnName);
			// A -1 column id from SSAMeta marks an unknown column and makes the whole node
			// invalid.
			if (matchColumnId == -1) {
				log.error("Could not Validate Match Colum:'" + matchColumnName + "'");
				return false;
			}
		}
		else {

			ssaNodeCount = (short) ssaNodeList.size();
			// The array has to be built before the loop, since each SSANode gets its column id
			// through addid() here.
			ssaNodeArray = (SSANode[]) ssaNodeList.toArray(new SSANode[ssaNodeCount]);

			int tnum;
			for (int i = 0; i < ssaNodeCount; i++) {
				tnum = mmeta.getColumnId(ssaNodeArray[i].getDataName());
				if (tnum == -1) {
					log.error("Could not Validate Match Colum:'" + ssaNodeArray[i].getDataName() + "'");
					return false;
				}
				else {
					ssaNodeArray[i].addid(tnum);
				}
			}
		}
		return true;
	}

	// This are used by the Match Routines
	public final boolean hasNodeBeenEvaluated() {
		return nodeEvaluated;
	}

	// this is call just before the match of a candidate is done
	public final void reset() {
		nodeMatched = false;
		nodeSymn = 0;
		nodeEvaluated = false;
	}

	// This is only used by the match routines when a node is matched
	public final void matched(short asym) {
		nodeMatched = true;
		nodeSymn = asym;
		nodeEvaluated = true;
	}

	// This is used once the node fails to match
	public final void failed() {
		nodeMatched = false;
		nodeEvaluated = true;
	}

	// This returns the asym in case the node has matched
	public final short getAsym() {
		return nodeSymn;
	}

	// This is to tell if the node has matched or not
	public final boolean hasNodeMatched() {
		return nodeMatched;
	}

	// this is as per the comparable interface
	public int compareTo(Object S) {

		RuleNode other = (RuleNode) S;
		// SSA Node is always the last
		if (matchTypeCode == SSA_MATCH || other.matchTypeCode == SSA_MATCH) {
			if (matchTypeCode == other.matchTypeCode) {
				return 0;
			}
			else if (matchTypeCode == SSA_MATCH) {
				return 1;
			}
			else {
				return -1;
			}
		}

		// The sort order should be based on the number of column depth. The
		// lesser the number of column to compare, the first it should come out
		if (matchColumnDepth < other.matchColumnDepth) {
			return -1;
		}
		else if (matchColumnDepth > other.matchColumnDepth) {
			return 1;
		}
		// Subtype matches should always be done before the actual Match of the
		// rules
		else if (matchTypeCode < other.matchTypeCode) {
			return -1;
		}
		else if (matchTypeCode > other.matchTypeCode) {
			return 1;
		}
		// Both column set is same and match type is same
		return 0;
	}

	public Map<String, String> getAbsoluteWeightsMap() {
		return absoluteWeightsMap;
	}

	public void setAbsoluteWeightsMap(Map<String, String> absoluteWeightsMap) {
		this.absoluteWeightsMap = absoluteWeightsMap;
	}

	public String getMatchOptions() {
		return ssaMatchOptions;
	}

	public void setMatchOptions(String matchOptions) {
		this.ssaMatchOptions = matchOptions;
	}

}
