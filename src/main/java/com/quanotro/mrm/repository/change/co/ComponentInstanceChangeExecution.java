/*
 * Base for changes to component instances. apply casts the change to T, runs applyToRepository,
 * and then runs applyToDatabase only when the context applies to the database. The class also
 * validates an E360 config type together with its XML, and can regenerate a component instance's
 * config data through the matching E360Config.
 */
package com.quanotro.mrm.repository.change.co;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.e360.E360Config;
import com.quanotro.mrm.repository.beans.schema.e360.E360ConfigFactory;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.List;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventLocator;

import org.apache.log4j.Logger;

public abstract class ComponentInstanceChangeExecution<T extends BasicChange> extends ChangeExecution {

    private static final Logger LOGGER = Logger.getLogger(ComponentInstanceChangeExecution.class);

    @Override
    public boolean apply(ExecutionContext context, Change change) {
        @SuppressWarnings("unchecked")
        T typedChange = (T) change;
        // The && short-circuits, so the database step is skipped when the repository step fails,
        // and its result counts only when database mode is on.
        return this.applyToRepository(context, typedChange)
                && ((!context.isApplyToDatabase()) || this.applyToDatabase(context, typedChange));
    }

    protected abstract boolean applyToDatabase(ExecutionContext context, T change);

    /**
     * The exception is logged, then recorded as "general.unexpectedException" with the change id
     * and the exception message as parameters.
     */
    protected void registerUnexpectedException(ExecutionContext context, Change change, Exception e) {
        LOGGER.error("Exception while executing change list:" + e.getMessage(), e);
        ChangeError error = context.createError("general.unexpectedException");
        error.getParameters().add(change.getChangeId());
        error.getParameters().add(e.getMessage());
    }

    protected abstract boolean applyToRepository(ExecutionContext context, T change);

    /**
     * Three checks run in order and stop at the first failure. The type must be known to
     * E360ConfigFactory, the data must be non-null, and the XML must read without validation
     * events.
     */
    protected boolean validateConfigTypeAndData(ExecutionContext context, String configType, String configData) {
        E360Config<?> type = E360ConfigFactory.get(configType);
        if (type == null) {
            ChangeError changeError = context.createError("e360.unknown_config");
            changeError.getParameters().add(configType);
            return false;
        }

        if (configData == null) {
            ChangeError changeError = context.createError("e360.xml_is_null");
            changeError.getParameters().add(configType);
            return false;
        }

        // getBytes() encodes the string with the platform's default charset.
        E360Config.Result<?> read = type.read(configData.getBytes());
        List<ValidationEvent> xmlErrors = read.getXmlErrors();
        if (!xmlErrors.isEmpty()) {
            for (ValidationEvent xmlError : xmlErrors) {
                String message = xmlError.getMessage();
                ValidationEventLocator locator = xmlError.getLocator();
                // -1 marks an unknown position. For example, an event without a locator yields the
                // parameters (configType, -1, -1, message).
                int lineNumber = -1;
                int columnNumber = -1;
                if (locator != null) {
                    lineNumber = locator.getLineNumber();
                    columnNumber = locator.getColumnNumber();
                }
                ChangeError changeError = context.createError("e360.invalid_xml");
                changeError.getParameters().add(configType);
                changeError.getParameters().add(lineNumber);
                changeError.getParameters().add(columnNumber);
                changeError.getParameters().add(message);
            }
            // All XML errors have been recorded before the single false is returned.
            return false;
        }
        return true;
    }

    /**
     * Replaces the instance's config data with the regenerated output of its type's E360Config; an
     * unknown type name leaves the data unchanged.
     */
    static void regenerateConfigData(MrmComponentInstance componentInstance) throws DataAccessException {
        @SuppressWarnings("unchecked")
        E360Config<Object> config = E360ConfigFactory.get(componentInstance.getTypeName());

        if (config != null) {
            componentInstance.setConfigData(config.regenerate(componentInstance.getConfigData()));
        }
    }

}
