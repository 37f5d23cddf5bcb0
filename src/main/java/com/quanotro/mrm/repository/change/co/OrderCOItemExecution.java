package com.quanotro.mrm.repository.change.co;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base change execution for ordering the elements of a BE.
 */
abstract class OrderCOItemExecution<CHANGE extends OrderCOItem> extends COChangeExecution<CHANGE> {
    private static final Logger LOGGER = LoggerFactory.getLogger(OrderCOItemExecution.class);

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        OrderCOItem orderChange = (OrderCOItem) change;
        MrmRepository repos = context.getRepository();
        try {
            String path = QuanotroObjectType.getQuanotroObjectName(orderChange.getId());
            XmlObject<?, ?> be = COUtil.findBE(repos, path);
            // The lookup is only logged; a missing BE is not a validation error.
            LOGGER.debug(String.format("BE %s found for sorting : %s", (be == null ? "was not" : "was"), orderChange.getId()));
        } catch (Exception ex) {
            // An unresolvable UID does not make the change invalid.
            LOGGER.debug(ex.getLocalizedMessage(), ex);
        }
        // This always returns true, so these changes can't fail validation.
        return true;
    }

    /**
     * provides the error key prefix for messages.
     * 
     * @return the error prefix as string.
     */
    abstract String getErrorPrefix();

    /**
     * get Name BE item with uid. If the text does not contain a '.' or is not a known
     * object UID, the trimmed text itself is used as the name.
     *
     * @param uid - the item's uid
     * @return the name, as extracted from the UID, or the trimmed UID.
     */
    protected String getName(final String uid) {
        // A null or blank UID is rejected outright; everything after this assumes non-empty text.
        if (StringUtils.isBlank(uid)) {
            throw new SipRuntimeException("SIP-14155", uid, null);
        }
        String name = uid.trim();

        int indexOfSeparator = name.indexOf('.');
        // A dot at index 0 does not count, so ".x" is used as a name as it stands.
        if (indexOfSeparator > 0 && QuanotroObjectType.valueOf(name) != null) {
            try {
                // The untrimmed UID is parsed here, while the fallback name stays trimmed.
                name = QuanotroObjectType.getQuanotroObjectName(uid);
            } catch (Exception ex) {
                // If parsing fails the trimmed UID stays as the name, so it is only logged and not
                // rethrown.
                LOGGER.warn(uid, ex);
                LOGGER.warn("Use the UID " + uid + " value as name.");
            }
        } else {
            LOGGER.debug("Use the UID " + uid + " value as name.");
        }
        return name;
    }
}
