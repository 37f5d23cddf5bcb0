package com.quanotro.sif.autogen;

import com.torsanor.util.I18N;
import com.quanotro.sif.message.metadata.MetaDataBase;

import java.io.Serializable;
import java.util.Map;

/**
 * The serializable class used for tracking "imported" objects.
 */
public class SifObjectStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The object is new and a modified version was created in the database. */
    public static final SifObjectStatus NEW = new SifObjectStatus(1, "sif.api.object.status.new");
    /** The object was already in the database and it was updated on the database with values from the import. */
    public static final SifObjectStatus UPDATED = new SifObjectStatus(2, "sif.api.object.status.updated");
    /** The object was already in the database and had all of the same values from the import. */
    public static final SifObjectStatus UP_TO_DATE = new SifObjectStatus(3, "sif.api.object.status.up_to_date");
    /** The object was already in the database and the import could not overwrite one or more fields. */
    public static final SifObjectStatus NOT_SECURE = new SifObjectStatus(4, "sif.api.object.status.not_secure");
    /** The object was already deleted from the database. */
    public static final SifObjectStatus DELETED = new SifObjectStatus(5, "sif.api.object.status.deleted");

    private int statusCode;
    private String statusText;
    
    /**
     * Private so the five constants above are the only instances built in code; codes run 1 to 5
     * and must stay distinct because equality compares codes alone.
     */
    private SifObjectStatus(int statusCode, String statusText) {
        this.statusCode = statusCode;
        this.statusText = statusText;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        // The stored text is a message key, not display text; toString resolves it through I18N on
        // every call, so the result follows the current localisation.
        return I18N.string(statusText);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SifObjectStatus) {
            // Equality and hashing use only the numeric code, so a deserialized copy equals the
            // matching constant even though it is a different instance; the text key plays no
            // part.
            return ((SifObjectStatus) obj).statusCode == statusCode;
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        return statusCode;
    }

    /**
     * This method uses the UID to determine which object from the specified Map will be returned.
     *
     * @param apiObjectToStatus - Map of the api objects from a 'received' SifImportResponse.
     * @param uid - The UID property of an MetaDataBase object.
     * @return The status for the API object with the specified uid, or null if the uid is not found.
     */
    public static SifObjectStatus getStatusFromApiObjects(Map<MetaDataBase, SifObjectStatus> apiObjectToStatus, String uid) {
        // Linear scan over every entry; the first key whose UID matches wins, and null comes back
        // when none match or the map is empty.
        SifObjectStatus st = null;
        for (Map.Entry<MetaDataBase, SifObjectStatus> me:apiObjectToStatus.entrySet()) {
            // A key with a null UID throws here, while a null uid argument simply never matches.
            if (me.getKey().getUid().equals(uid)) {
                st = me.getValue();
                break;
            }
        }
        return st;
    }
}
