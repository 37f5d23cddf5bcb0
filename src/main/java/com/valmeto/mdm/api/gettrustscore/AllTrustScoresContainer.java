package com.valmeto.mdm.api.gettrustscore;

import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.quanotro.common.util.Pair;

import java.util.ArrayList;

/**
 * Ordered list of per-column trust results; entries keep the order in which addScoreData was
 * called.
 */
public class AllTrustScoresContainer {
	
	ArrayList<TrustScoresDataHolder> pairCollection = new ArrayList<TrustScoresDataHolder>();
	
	
	public void addScoreData(Pair boTrustScore, Pair xrefTrustScore, ReposColumn reposCol)
	{
		// Neither pair is checked here; the getters below cast object1 to Double and will fail on
		// a null pair.
		TrustScoresDataHolder p = new TrustScoresDataHolder(boTrustScore, xrefTrustScore, reposCol);
		pairCollection.add(p);
	}



	
	
	public int size(){
		return pairCollection.size();
	}


	public TrustScoresDataHolder get(int i) {
		return pairCollection.get(i);
	}

	public void clear(){
	    pairCollection.clear();
	}
	
	
/**
 * Couples the BO and xref score pairs with the column they were computed for. Each pair holds the
 * score in object1 and the cell value in object2.
 */
static public class TrustScoresDataHolder{

	ReposColumn reposColumn;
	
	Pair boTrustScore;
	
	Pair xrefTrustScore;
		
	TrustScoresDataHolder(Pair trustScoreBo, Pair trustScoreXref, ReposColumn reposCol)
	{
		boTrustScore = trustScoreBo;
		xrefTrustScore = trustScoreXref;
		reposColumn = reposCol;
	}

	/**
	 * 
	 * @return Trust score for this BO column as a Double type or -1.0 if it has no trust enabled.
	 */
	public Double getBoTrustScore()
	{
		return (Double)(boTrustScore.getObject1());
	}

	/*
	* 
	* @return Cell value of this BO column that the trust score belongs to.
	*/
	public Object getBoCellData()
	{
		return boTrustScore.getObject2();
	}
	
	/**
	 * 
	 * @return Trust score for this Xref column as a Double type or -1.0 if it has no trust enabled.
	 */
	public Double getXrefTrustScore()
	{
		return (Double)(xrefTrustScore.getObject1());
	}

	/*
	* 
	* @return Cell value of this Xref column that the trust score belongs to.
	*/
	public Object getXrefCellData()
	{
		return xrefTrustScore.getObject2();
	}

	public ReposColumn getReposColumn() {
		return reposColumn;
	}
	

}

	
}
