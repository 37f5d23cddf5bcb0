package com.torsanor.cmx.server.datalayer.repository.trust;

import java.io.Serializable;

/**
 * TrustOverrideType is an enum-like class that represents a type of trust to override (high confidence,
 * medium confidence, low confidence or custom setting).  This enum class can be serialized.
 * <p>
 * <b>NOTE!!</b>  The equality of two TrustOverrideType instances is based solely on the 
 * trust override type number.
 * </p>
 */
public class TrustOverrideType implements Serializable
{

    /** High Confidence trust override type */
    public static final TrustOverrideType 
                                    HIGH_CONFIDENCE = new TrustOverrideType(3, "High Confidence"); // 3
    /** Medium Confidence trust override type */
    public static final TrustOverrideType 
                                    MEDIUM_CONFIDENCE = new TrustOverrideType(2, "Medium Confidence"); // 2
    /** Low Confidence trust override type */
    public static final TrustOverrideType 
                                    LOW_CONFIDENCE = new TrustOverrideType(1, "Low Confidence"); // 1
    /** Custom trust override type, using a special set of custom trust settings */
    public static final TrustOverrideType 
                                    CUSTOM = new TrustOverrideType(-1, "Custom"); // -1

    /**
     * Equality rests only on this number, so the display name never affects equals.
     */
    private int trustOverrideTypeNumber;
    private String overrideTypeDisplayName;

    /** allOverrideTypeEnums represents the non-custom trust override type enum constants */
    private static TrustOverrideType[] allOverrideTypeEnums = {HIGH_CONFIDENCE, MEDIUM_CONFIDENCE, LOW_CONFIDENCE};

    /** No-argument constructor that is needed for serialization. */
    public TrustOverrideType() 
    {
        // A deserialized or default-built instance has number 0 and equals none of the constants.
        super();
    }

    /**
     * Default constructor that takes in the trust override type number and display
     * name for the class.
     * @param trustOverrideTypeNumber
     * @param overrideTypeDisplayName
     */
    private TrustOverrideType(int trustOverrideTypeNumber, String overrideTypeDisplayName)
    {
        super();
        this.trustOverrideTypeNumber = trustOverrideTypeNumber;
        this.overrideTypeDisplayName = overrideTypeDisplayName;
    }

    /**
     * Get the string representation of the TrustOverrideType
     * @return the trust override type name
     */
    @Override
    public String toString()
    {
        return this.getDisplayName();
    }

    /**
     * Check to make sure TrustOverrideType instances are always
     * compared based on their {@link #trustOverrideTypeNumber}.
     * @return true/false
     */
    @Override
    public boolean equals(Object obj)
    {
    	if (obj instanceof TrustOverrideType)
    	{
    		// hashCode is overridden alongside equals, so two equal instances hash alike
    		// in hash-based collections.
    		return this.trustOverrideTypeNumber == ((TrustOverrideType)obj).trustOverrideTypeNumber;
    	}
    	
        return false;
    }

    /**
     * Hash code consistent with {@link #equals(Object)}, based only on
     * the {@link #trustOverrideTypeNumber}.
     * @return the hash code
     */
    @Override
    public int hashCode()
    {
        return this.trustOverrideTypeNumber;
    }

    /**
     * Get the numeric value for this trust override type
     * @return the numeric trust override type value
     */
    public int getNumber() 
    {
        return this.trustOverrideTypeNumber;
    }

    /**
     * Get the display name for this trust override type
     * @return the trust override type name
     */
    public String getDisplayName()
    {
        return this.overrideTypeDisplayName;
    }

	/**
	 * Get the encoded representation of this TrustOverrideType.  If the
	 * override trust type is one of the 3 default non-custom values, then the
	 * numeric representation is returned.  Otherwise, it is assumed there is
	 * a custom override trust, so an encoded custom trust column is returned.
	 */
	public String getAsEncodedOverrideTrustString(ReposSystemColumnTrust trustSettings)
	{
        // Comparison uses equals rather than identity so deserialized copies of CUSTOM still
        // match.
        if (this.equals(CUSTOM))
        	return trustSettings.getAsEncodedString();
        else
            return String.valueOf(trustOverrideTypeNumber);
	}

    /**
     * Maps a trust override type number to its non-custom enum constant.
     * @return the trust override type or null if not found
     */
    public static TrustOverrideType mapFromtrustOverrideTypeNumber(int trustOverrideTypeNumber)
    {
        // CUSTOM is deliberately absent from allOverrideTypeEnums, so -1 maps to null.
        for (int i=0; i<allOverrideTypeEnums.length; i++)
        {
            if (allOverrideTypeEnums[i].getNumber() == trustOverrideTypeNumber)
                return allOverrideTypeEnums[i];
        }

        return null;
    }
}
