package com.torsanor.util.database;

import com.torsanor.util.I18N;

import java.io.Serializable;

/**
 * <p>
 *  Class representing a database cascade type.  There are presently four
 *  defined cascade types: RESTRICT, CASCADE_DELETE, CASCADE_UPDATE and CASCADE_UPDATE_AND_DELETE.
 * </p>
 */

public class EnforcementType implements Serializable
{

    /**
     * Type denoting, for instance, that no "on delete" or "on update" action
     * has been specified.
     */
    public static final EnforcementType RESTRICT =
        new EnforcementType("RT",
                            "",
                            I18N.string("sm_relation_type_restrict"));
    
    
    /**
     * Type denoting an "on delete cascade" specification.
     */
    public static final EnforcementType CASCADE_DELETE =
        new EnforcementType("DC",
                            "DELETE CASCADE",
                            I18N.string("sm_relation_type_delete_cascade"));

    /**
     * Type denoting an "on update cascade" specification.
     */
    public static final EnforcementType CASCADE_UPDATE =
        new EnforcementType("UC",
                            "UPDATE CASCADE",
                            I18N.string("sm_relation_type_update_cascade"));
    
    /**
     * Type denoting an "on update cascade on delete cascade" specification.
     */
    public static final EnforcementType CASCADE_UPDATE_AND_DELETE =
        new EnforcementType("BC", // B for both
                            "UPDATE CASCADE ON DELETE CASCADE",
                            I18N.string("sm_relation_type_update_on_delete_cascade"));
    
    /**
     * database relation type code, used for communication with layers outside of Java
     */
    private String code;
    
    /**
     * SQL name of the relation type, used when writing DDL statements
     */ 
    private String ddlName;
    
    /**
     * displayable name for showing to the user.
     */
    private String displayName; 
    
    /**
     * Private constructor, used only internally to initialize constant objects constructed above.
     * 
     * @param code String code for the relation type
     * @param ddlName DDL snippet
     * @param displayName user-friendly version of the relation type
     */
    private EnforcementType(String code, String ddlName, String displayName)
    {
        this.code = code;
        this.ddlName = ddlName;
        this.displayName = displayName;
    }
    
    /**
     * Compares enforcement types by their code.
     * 
     * @param compared object with which to compare.
     *
     * @return true if the object is an EnforcementType with
     *         the same code.
     */
    public boolean equals(Object compared)
    {
        if (compared instanceof EnforcementType)
        {
            EnforcementType comparedType = (EnforcementType) compared;
            // Equality goes by code alone. hashCode is not overridden, so equal instances built
            // apart could hash differently. In practice only the four constants exist.
            return comparedType.code.equals(this.code);
        }
        return false;
    }

    /**
     * @return database relation type code, used for communication with layers outside of Java
     */
    public String getCode()
    {
        return code;
    }

    /**
     * @return SQL name of the relation type, used when writing DDL statements
     */ 
    public String getDdlName()
    {
        return ddlName;
    }

    /**
     * @return user-friendly version of the relation type
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Valid relation type selections.
     */
    private static EnforcementType allCascadeTypes[] = {RESTRICT, CASCADE_DELETE, CASCADE_UPDATE, CASCADE_UPDATE_AND_DELETE};
    
    /**
     * Map a relation type code to an EnforcementType object.
     * @param code String relation type code.
     * @return EnforcementType object, or null if the code is unknown.
     */
    public static EnforcementType mapFromCascadeTypeCode(String code)
    {
        for (int x=0; x < allCascadeTypes.length; x++)
        {
            EnforcementType cascadeType = allCascadeTypes[x];
            // Calling equals on the constant's code means a null code returns null rather than
            // throwing.
            if (cascadeType.getCode().equals(code))
            {
                return cascadeType;
            }
        }
        return null;
    }

}
