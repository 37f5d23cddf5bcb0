package com.torsanor.cmx.server.hierarchy.config;

import java.io.File;

/**
 * Stores data for a Entity icon entry.
 */
public class EntityIconEntry implements Comparable {
    private String iconName = null;
    private String zipFullName = null;
    private String zipName = null;

    /**
     * Constructor.
     * 
     * @param iconFileName
     *        Name of a icon file.
     * @param zipFileFullName
     *        Full name of the zip / jar file.
     */
    EntityIconEntry(String iconFileName, String zipFileFullName) {
        this.iconName = iconFileName;
        this.zipFullName = zipFileFullName;
        // Upper-casing makes archive names compare case-insensitively, e.g. /a/Icons.jar becomes
        // ICONS.JAR.
        this.zipName = (new File(zipFileFullName)).getName().toUpperCase();
    }

    /**
     * Get the icon file name.
     * 
     * @return Icon file name.
     */
    public String getIconFileName() {
        return this.iconName;
    }

    /**
     * Get the full name of the zip in which the icon exits.
     * 
     * @return Full name of the zip in which the icon exits.
     */
    String getZipFileFullName() {
        return this.zipFullName;
    }

    /**
     * Get the name of the zip in which the icon exits.
     * 
     * @return Name of the zip in which the icon exits.
     */
    String getZipFileName() {
        return this.zipName;
    }

    /**
     * Indicator if the given object is considered equal to this entry. The name of the icon and zip
     * are used to indicate equality.
     * 
     * @param that
     *        Object that may be equal to this entry.
     * @return True if the object is equal to this entry; otherwise, false.
     */
    public boolean equals(Object that) {
        if (that instanceof EntityIconEntry) {
            EntityIconEntry entry = (EntityIconEntry) that;

            // Consistent with compareTo: same archive base name and icon name means equal,
            // whatever the directories.
            return (this.iconName.equals(entry.iconName) && this.zipName.equals(entry.zipName));
        }

        return false;
    }

    /**
     * Get the hash code for this object. The file name and the zip file name are used to calculate
     * the hash code.
     * 
     * @return Hash code for this object.
     */
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries hash alike.
        return (this.iconName.hashCode() + (100 * this.zipName.hashCode()));
    }

    /**
     * Get a string representation of this entry.
     * 
     * @return Values of this entry as a string.
     */
    public String toString() {
        return "EntityIconEntry: File=" + this.iconName + ", Zip=" + this.zipName;
    }

    /**
     * Compare this EntityIconEntry with another one based upon the zip file name and then the
     * icon file name.
     * 
     * @param that
     *        Another EntityIconEntry.
     * @return negative integer, zero, or a positive integer as this object is less than, equal to,
     *         or greater than the specified object.
     */
    public int compareTo(Object that) {
        // Throws ClassCastException for any other type, as Comparable permits.
        EntityIconEntry entry = (EntityIconEntry) that;
        int result = this.zipName.compareTo(entry.zipName);
        if (result == 0) {
            result = this.iconName.compareTo(entry.iconName);
        }

        return result;
    }

}
