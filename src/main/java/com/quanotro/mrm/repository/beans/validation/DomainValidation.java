package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.changes.Change;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.w3c.dom.Document;

/**
 * Runs domain checks over lists of changes against the domain XML document and reports the
 * problems found, rather than throwing them.
 */
public interface DomainValidation {
	/**
	 * Execute all validations.
	 * Returns list of errors found.
	 */
	Collection<DomainValidationError> execute(List<Change> currentChanges,
			List<Change> previousChanges, Document domainDocument);

	/**
	 * Executes all validations without diff step
	 */
	Collection<DomainValidationError> execute(List<Change> changes, Document domainDocument);

	/**
	 * @param domainDocument XML document of domain
	 * @return domain name of its schema
	 */
	String domainSchema(Document domainDocument);

	/**
	 * @param locale - localized
	 * @return bundle for Validation Errors
	 */
	ResourceBundle getMessagesBundle(Locale locale);

}
