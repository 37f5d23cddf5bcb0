package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleComponent;
import com.quanotro.common.SipException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

class NodeManager implements Serializable {
		// total number of nodes in the system including temporary nodes. . .
    private short nodeCount = 0;
    // number of real nodes in the system . . .
    private short actualNodeCount = 0;
	private LinkedList nodesList = new LinkedList();
	private RuleNode[] nodesArray;
	
	// here we have LinkedList<SSANode>...
	private LinkedList tempSSAList = null;
	private Rule tempRule;
	private boolean hasSubMatchType = false;
	
	// these variables are here for processing SSAComparison . . 
	private String curMatchLevel = null;
	private Integer curGeocodeRadius = null;
   private String curMatchPurpose = null;
   private String curAdjustWeight = "";
   private String curMatchOptions = "";

	protected static final Logger log = Logger.getLogger(NodeManager.class);
	
	public static final String absoluteMatchWeightPrefixForMatchTuning = "@";
	
	public NodeManager(){
	}
	
	public final String toString(){
		return ("Total Nodes :"+nodeCount+" Actual Nodes:"+actualNodeCount);
	}
	
	/**
	 * Builds nodesArray from nodesList, so it must run before resetAllNodes. Only the first
	 * actualNodeCount entries are checked, and validation stops at the first failing node.
	 */
	public final boolean validate(SSAMeta mmeta){
		// this function checks SSA columns vs TableColumns and Columns vs Indexes
		nodesArray = (RuleNode[])nodesList.toArray(new RuleNode[nodesList.size()]);
	    //since rule node validation may change columnDepth we can not do this in double loop
		for (int i=0;i<actualNodeCount;i++) {
			if (nodesArray[i].validate(mmeta) ==false) {
				return false;
			}
			// at this time, all rules which come eventually contain this combination
			// at this time should be associated with it. . .
			if (nodesArray[i].getSubMatchTypeInd() == true){
				hasSubMatchType = true;
			}			
		}
		return true;
	}
	
	/**
	 * This will search if the incoming column is existant or not. . .  
	 * @param MC match column name
	 * @param MTC match type code
	 * @param AMI anti match indicator
	 * @param SMAI segment matches all indicator
	 * @param SMV segment match value
	 * @param R rule to add to an existing node
	 * @param subType sub type indicator
	 * @return the existing node, or null if none matches
	 */
	private final RuleNode checkForExistance(String MC,int MTC, boolean AMI,boolean SMAI,String SMV,Rule R,boolean subType) 
	{
	    // or should I use simple loop. . . 
		Iterator li = nodesList.iterator();
		// we will visit every element. . . 
		// there's no short cut due to fact that equality is not really equality here . .
		while(li.hasNext()) 
		{
			RuleNode current = (RuleNode)li.next();
			if (current.equals(MC,MTC,AMI,SMAI,SMV,subType)) 
			{
				current.addRule(R);
				return current;
			}
		}
		return null;
	}
	
	/**
	 * Fuzzy nodes are shared only when the column list and every match setting are equal. Geocode
	 * radius and match options count as equal when both are null.
	 */
	private RuleNode checkForExistance(LinkedList ll,Rule R, String MatchLevel, Integer GeocodeRadius, String MatchPurpose, String AdjustWeight, String MatchOptions) {
		
		Iterator li = nodesList.iterator();
		
		while(li.hasNext()) {
			RuleNode current = (RuleNode)li.next();
			if (current.equals(ll) && current.getSSAMatchLevel().equals(MatchLevel) && 
          	  ((current.getSSAGeocodeRadius() == null) && (GeocodeRadius == null) || 
          	   (current.getSSAGeocodeRadius() != null) && (current.getSSAGeocodeRadius().equals(GeocodeRadius))) && 
          	  current.getSSAMatchPurpose().equals(MatchPurpose) && current.getSSAAdjustWeight().equals(AdjustWeight) &&
          	  ((current.getMatchOptions() == null) && (MatchOptions == null) ||
          	   (current.getMatchOptions() != null) && (current.getMatchOptions().equals(MatchOptions)))
          	  ) {
				current.addRule(R);
				return current;
			}
		}
		return null;
	}
	
	// use this function to find the number of real nodes in the system . . .
	// each node has an index . . .
	public final int getNodeCount(){
		return actualNodeCount;
	}

	public final boolean hasSubTypeMatch() {
		return hasSubMatchType;
	}
	
	public Map<ReposMatchRuleComponent,String> getAbsolutionMatchWeightForMRC(ReposMatchRule rmr) {
	  Map<ReposMatchRuleComponent, String> absoluteWeightsMap = new HashMap<ReposMatchRuleComponent, String>();
	  String absoluteWeight = "";
	  List<ReposMatchRuleComponent> rmrcList = rmr.getMatchRuleComponents();
	  for(ReposMatchRuleComponent rmrc: rmrcList){
		  String matchWeightAdjust = rmrc.getMatchWeightAdjustment();
		  if(matchWeightAdjust != null && matchWeightAdjust.startsWith(absoluteMatchWeightPrefixForMatchTuning)){
			   absoluteWeight = matchWeightAdjust.replace(absoluteMatchWeightPrefixForMatchTuning, "");
			  absoluteWeightsMap.put(rmrc, absoluteWeight);
		  }  
	  }
	  return absoluteWeightsMap;
	  
	}
	
	
	/**
	 * There is an issue here. . . 
	 * we first get the data, the data has not been converted into table form
	 *       func1    func2  table   table
	 * Rule1 Attrib1  Attrib2 Bo1    Bo3 
	 * Rule2 Attrib1  Attrib2 Bo2    Bo4
	 * Rule3 Attrib1  Data    Bo1    Bo3
	 * 
	 * At this level we don't know yet that table Bo1 is associated with behaviors of
	 * Attrib1, Attrib2, Data. 
	 * we need to convert this table. .which is easy
	 * Attrib1-> Attrib2  Attrib1->DATE    DATE
	 * Bo1       Bo1         Bo1 		   Bo3
	 * Bo2       Bo2         Bo2 		   Bo4
	 * 
	 * To Bo1 we will associate attribs 1,2 and data. 
	 * @param matchColumnName
	 * @param rmr
	 * @param rmrc
	 * @param rmc
	 * @param R
	 * @param columnDepth
	 * @throws SipException
	 */

	public final void addNode(String matchColumnName,ReposMatchRule rmr,ReposMatchRuleComponent rmrc,ReposMatchColumn rmc,Rule R,int columnDepth) throws SipException {
		// The returned map is discarded, so this call has no effect on the node being added.
		getAbsolutionMatchWeightForMRC(rmr);		
		// general definition
		short matchTypeCode = 10;

		nodeCount++;
		int nullMatchIndicator = rmrc.getNullMatchingIndicator();
		boolean nullMatchInd = (nullMatchIndicator==1)? true : false;
		boolean antiMatchInd = rmrc.isNonEqualMatchingEnabled();
		String segmentMatchValue = rmrc.getSegmentMatchingValue();
		boolean segmentMatchesAllInd = (rmrc.isSegmentMatchingAgainstFullDataSet()) ? true : false;
		boolean subType = false;
		
		// The codes group as follows: fuzzy 100, subtype 5 to 25, segment 30 or 35, and plain 40
		// to 50. Anything below 100 becomes a shared exact RuleNode, and anything at 100 or above
		// is collected into the pending fuzzy group.
		if(rmc.isFuzzyColumn()){
			matchTypeCode = 100;
		}else if(rmrc.isSubType()){  //only for columns mentioned in SSA
			subType = true;
			
			if(segmentMatchValue != null){
				if(rmrc.isSegmentMatchingAgainstFullDataSet()){
					matchTypeCode = 10;
				}else{
					matchTypeCode = 5;
				}
			}else{
				// A nullMatchIndicator outside 0 to 2 keeps the default code of 10.
				switch(nullMatchIndicator){
					case 0:
	                    matchTypeCode=25;
	                    break;
	                case 1:
	                    matchTypeCode=15;
	                    break;
	                case 2: // null matches
	                    matchTypeCode=20;
	                    break;
				}
			}
		}else if (segmentMatchValue!=null){
			if(rmrc.isSegmentMatchingAgainstFullDataSet()){
				matchTypeCode = 35;
			}else{
				matchTypeCode = 30;
			}					
		}else{ 
			switch(nullMatchIndicator) 
			{
			case 0: 
                matchTypeCode=50;
                break;
            case 1:
                matchTypeCode=40;
                break;
            case 2: // null matches
                matchTypeCode=45;
                break;
			}
		} 

		if(matchTypeCode < 100){ //not fuzzy
			// Adding new rule node
			RuleNode RN = checkForExistance(matchColumnName,matchTypeCode,antiMatchInd, segmentMatchesAllInd, segmentMatchValue,R,subType);
			if (RN == null){
				RN = new RuleNode(matchColumnName,matchTypeCode,antiMatchInd, segmentMatchesAllInd, segmentMatchValue,R, actualNodeCount,subType,columnDepth,nullMatchIndicator,rmrc.isSegmentMatchingAgainstFullDataSet());
				nodesList.add(RN);
				actualNodeCount++;
			}
			R.addRuleNode(RN);
		
		}else if(matchTypeCode >= 100){
			// The match level is taken from the first fuzzy column of a group only. The other
			// settings are overwritten by each later column, and the weight adjustment keeps the
			// last non-null value.
			if(curMatchLevel == null){
				curMatchLevel = rmr.getMatchLevel();
				String thresholdAdjust = rmr.getMatchthresholdAdjust();
				if(thresholdAdjust != null){
					curMatchLevel += thresholdAdjust;					
				}
			}
			curGeocodeRadius = rmr.getGeocodeRadius();
			curMatchOptions = rmr.getMatchOptions();
			curMatchPurpose = rmr.getMatchPurpose();
			String weightAdjust = rmrc.getMatchWeightAdjustment();
			if(weightAdjust != null){
				curAdjustWeight = "ADJWEIGHT="+matchColumnName+weightAdjust;
			}
			if (tempSSAList == null){
				tempSSAList = new LinkedList();
				tempRule = R;
			}
			// SSA_DATE is stored under the name DATE in the fuzzy column list.
			if (matchColumnName.equalsIgnoreCase("SSA_DATE")){
				tempSSAList.add(new SSANode("DATE"));
			} else tempSSAList.add(new SSANode(matchColumnName));
		}
	}


	public final void addNodeold(String matchColumnName, boolean isFuzzy, int attribFlag, Rule R) throws SipException 
	{
		nodeCount++;
		curMatchLevel = "TYPICAL";
		curMatchPurpose = "FIELDS";
      if (tempSSAList == null) 
      {
			tempSSAList = new LinkedList();
			tempRule = R;
		}

 		if (matchColumnName.equalsIgnoreCase("SSA_DATE"))
		    tempSSAList.add(new SSANode("DATE", "DATE"));	
		else if (isFuzzy == true)
		    tempSSAList.add(new SSANode(matchColumnName, matchColumnName));
		else
     		tempSSAList.add(new SSANode("Attribute"+attribFlag, matchColumnName));

	}


	/**
	 * This is for all columns. . . 
	 * There is one interesting Issue here. . . 
	 *       func1    func2  table   table
	 * Rule1 Attrib1  Attrib2 Bo1    Bo3 
	 * Rule2 Attrib1  Attrib2 Bo2    Bo4
	 * Rule3 Attrib1  Data    Bo1    Bo3
	 * this means that there is a possibility to have same node with different
	 * contents and we need to prepare for that
	 * @param matchColumnName
	 * @param isFuzzy
	 * @param R
	 * @param columnDepth
	 * @throws SipException
	 */

	public final void addNode(String matchColumnName, boolean isFuzzy, Rule R, int columnDepth)
		throws SipException 
	{
		nodeCount++;
		if(isFuzzy) 
		{           
		   curMatchLevel = "TYPICAL";
		   curGeocodeRadius = null;
		   curMatchOptions = "";
		   curMatchPurpose = "FIELDS";
           if (tempSSAList == null)
           {
			   tempSSAList = new LinkedList();
			   tempRule = R;
	       }
			   
   	       if (matchColumnName.equalsIgnoreCase("SSA_DATE"))
			       tempSSAList.add(new SSANode("DATE", "DATE"));
 		   else
			       tempSSAList.add(new SSANode(matchColumnName, matchColumnName));
		} 
		else 
		{
       		// Adding new rule node
			RuleNode RN = new RuleNode(matchColumnName, (short)50, false, false, null, R, actualNodeCount, false, columnDepth, 0, false);
			nodesList.add(RN);
			actualNodeCount++;
		    R.addRuleNode(RN);		
		}
	}

	
	// this method resets all nodes. . .at the beginning we need to remove 
	// all rule collections since they are initially empty. . .
	public final void resetAllNodes()
	{
		for(int i=0;i<actualNodeCount;i++) 
		{
			nodesArray[i].reset();
		}
	}

	// walks through a group of rules. . . .
	private final void process_group() 
	{
   		// All fuzzy columns collected since the last group turn into one node owned by the first
   		// rule seen. The fields are then cleared so the next group starts fresh.
   		if (tempSSAList != null) 
		{
			RuleNode RN = checkForExistance(tempSSAList, tempRule, curMatchLevel, curGeocodeRadius, curMatchPurpose, curAdjustWeight, curMatchOptions);
			if (RN == null)
			{
				RN = new RuleNode(tempSSAList, tempRule, actualNodeCount, curMatchLevel, curGeocodeRadius, curMatchPurpose, curAdjustWeight, curMatchOptions);
				nodesList.add(RN);
				actualNodeCount++;
			}
			tempRule.addRuleNode(RN);
		}

		tempSSAList = null;
		curMatchLevel = null;
		curGeocodeRadius = null;
		curMatchOptions = null;
		curMatchPurpose = null;
		curAdjustWeight = "";
	}

	/**
	 * walks through a group of rules. . . take care of last node. . .the last part. . . 
	 * of the rule set . . .
	 */
	public final void finishInit() 
	{
		process_group();
	}	
}
