/*
 * Holds the match rule number, auto-merge flag, score and decision recorded for one row. The
 * static addNewMatch overloads fold a new result into a map keyed by row id: an absent key gets
 * the new result, and an existing entry is updated only when the new rule number is lower, or when
 * the stored number is 0 and the new one is positive, so rule 0 acts as "no rule yet".
 */
package com.quanotro.mrm.match;

import java.util.HashMap;

/**
 * Object that encapsulates match rule id that a MatchCluster satisfies, and the automerge indicator.
 */
public class MatchResult {
    private short ruleNumber;
    private int autoMergeInd;
    
    private boolean decision;
    private short score;
    
    /**
     * Decision and score keep their defaults, false and 0.
     */
    public MatchResult(short rN, int ind) {
        ruleNumber = rN;
        autoMergeInd = ind;
    }
    public MatchResult() {
    	ruleNumber = 0;
    	autoMergeInd = 0;
    	decision = false;
    	score = 0;
    }
    public short getRuleNumber() {
        return ruleNumber;
    }
    public int getAutoMergeFlag() {
        return autoMergeInd;
    }
    public void setAutoMergeFlag(int aInd) {
        autoMergeInd = aInd;
    }
    /**
     * Leaves decision and score unchanged.
     */
    public void setAll(short rN, int ind) {
        ruleNumber =  rN;
        autoMergeInd = ind;
    }
    
    /**
     * Copies all four fields, unlike the public setAll.
     */
    private void setAll(MatchResult mr){
    	ruleNumber = mr.getRuleNumber();
    	autoMergeInd = mr.getAutoMergeFlag();
    	decision = mr.isDecision();
    	score = mr.getScore();
    }
    
    public String toString() {
        return " rN " + ruleNumber + " ," + "am_ind " + autoMergeInd + 
        		" ,score: " + score + " ,decision: " + decision;
    }
    
    public static void addNewMatch(HashMap<String,MatchResult> matchHash, String rowid, short ruleNumber, int temp_auto_merge_ind) {
        MatchResult mR = matchHash.get(rowid);
        if( mR == null) {
            matchHash.put(rowid,new MatchResult(ruleNumber,temp_auto_merge_ind));
        }
        else {
            // keep the match with the lowest rule number
            if(ruleNumber < mR.getRuleNumber() || (mR.getRuleNumber() == 0 && ruleNumber > 0)) {
                // Example: stored 3 and new 2 replaces; stored 0 and new 5 replaces; stored 2 and
                // new 5 keeps the stored result.
                mR.setAll( ruleNumber, temp_auto_merge_ind );
            }
        }
    }
    
    public static void addNewMatch(HashMap<String,MatchResult> matchResultMap, String rowId, MatchResult mr) {
        MatchResult mR = matchResultMap.get(rowId);
        if( mR == null) {
            // The caller's object itself becomes the map entry, so later changes to mr show
            // through the map.
            matchResultMap.put(rowId, mr);
        }
        else {
            if(mr.getRuleNumber() < mR.getRuleNumber() || (mR.getRuleNumber() == 0 && mr.getRuleNumber() > 0)) {
                // Copies into the existing entry instead of replacing it, so references already
                // held to that entry see the update.
                mR.setAll(mr);
            }
        }
    }
    
    public void setDecision(boolean decision) {
         this.decision = decision;
    }
    
    public boolean isDecision() {
         return decision;
    }
    
    public void setScore(short score) {
         this.score = score;
    }
    
    public short getScore() {
         return score;
    }
    
    /**
     * Auto-merge flag and score are left as they were.
     */
    public void matchOnRule(short i) {
        ruleNumber = i;
        decision = true;
        
    }
}
