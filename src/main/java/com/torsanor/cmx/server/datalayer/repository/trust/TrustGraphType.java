package com.torsanor.cmx.server.datalayer.repository.trust;

import com.torsanor.util.I18N;

import java.io.Serializable;

/**
 * TrustGraphType is an enum-like class that represents a type of trust graph shown
 * (linear, Slow Initial Rapid Later (SIRL) or Rapid Initial Slow Later (RISL)).  This enum
 * class can be serialized.
 */
public class TrustGraphType implements Serializable
{

    /** Linear trust graph */
    public static final TrustGraphType LINEAR = new TrustGraphType(2, I18N.string("tm_tp_linear_type"));

    /** Slow initial, rapid later style trust graph */
    public static final TrustGraphType SIRL = new TrustGraphType(0, I18N.string("tm_tp_slow_initial_type"));

    /** Rapid initial, slow later style trust graph */
    public static final TrustGraphType RISL = new TrustGraphType(1, I18N.string("tm_tp_rapid_initial_type"));

    /** graphTypeNumber stores the numeric representation of this graph type */
    private int graphTypeNumber;
    
    /** graphTypeDisplayName stores the display name of this trust graph type */
    private String graphTypeDisplayName;

    /** allGraphTypeEnums represents all available trust graph type enum constants */
    private static TrustGraphType[] allGraphTypeEnums = {LINEAR, SIRL, RISL};

    /** No-argument constructor that is needed for serialization. */
    public TrustGraphType()
    {
        // Leaves number 0 and a null display name; such an instance does not match LINEAR, which
        // is 2, by number here, and toString returns null.
        super();
    }

    /**
     * Default constructor that takes in the graph type number and display
     * name for the class.
     * @param graphTypeNumber
     * @param graphTypeDisplayName
     */
    private TrustGraphType(int graphTypeNumber, String graphTypeDisplayName)
    {
        // Display names are looked up through I18N when the constants are created, in the default
        // locale at class load time.
        super();
        this.graphTypeNumber = graphTypeNumber;
        this.graphTypeDisplayName = graphTypeDisplayName;
    }

    /**
     * Get the string representation of the TrustGraphType
     * @return the trust graph type name
     */
    @Override
    public String toString() 
    {
        return this.getDisplayName();
    }

    /**
     * Get the numeric value for this graph type
     * @return the numeric graph type value
     */
    public int getNumber() 
    {
        return this.graphTypeNumber;
    }

    /**
     * Get the display name for this graph type
     * @return the graphType name
     */
    public String getDisplayName()
    {
        return this.graphTypeDisplayName;
    }

    /**
     * Helper method that maps integer encoded representation of a trust graph type (provided
     * by {@link #getNumber()}, thus converting to the enum constant.
     * @param graphTypeNumber
     * @return the graph type or null if not found
     */
    public static TrustGraphType mapFromGraphTypeNumber(int graphTypeNumber)
    {
    	// The constants must be declared before allGraphTypeEnums, since static fields initialize
    	// in order and earlier references would be null.
    	for (int i=0; i<allGraphTypeEnums.length; i++)
    	{
    		// Numbers must stay unique among the constants, because the first match is returned.
    		if (allGraphTypeEnums[i].getNumber() == graphTypeNumber)
    			return allGraphTypeEnums[i];
    	}
    	
    	// An unknown number returns null, so callers must check before use.
    	return null;
    }
}
