package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The result of a metadata validation: when it ran, how long it took, the number of messages of
 * each level and the messages.
 */
public class ValidationResultType implements Serializable {

    /**
     * Keep this value while the fields stay compatible, or older serialized results will no longer
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** The date the validation ran. */
    private Date validationDate;

    /** The duration of the validation in seconds. */
    private Integer validationDuration;

    /** Whether only some checks were run. */
    private Boolean partialValidation;

    /** The number of critical errors. */
    private int criticalErrorsNo;

    /** The number of fatal errors. */
    private int fatalErrorsNo;

    /** The number of errors. */
    private int errorsNo;

    /** The number of warnings. */
    private int warningsNo;

    /** The number of informational messages. */
    private int infosNo;

    /** The number of data domain errors. */
    private int domainErrorsNo;

    /** The number of data domain warnings. */
    private int domainWarningNo;

    /** The messages. */
    private List<ValidationMessage> errors = new ArrayList<ValidationMessage>();

    /**
     * Creates an empty instance.
     */
    public ValidationResultType() {
    }

    /**
     * Returns the date the validation ran.
     *
     * @return the date the validation ran
     */
    public Date getValidationDate() {
        // Returns the stored Date itself, so changing it changes this result.
        return validationDate;
    }

    /**
     * Sets the date the validation ran.
     *
     * @param validationDate
     *            the date the validation ran
     */
    public void setValidationDate(Date validationDate) {
        // Stores the reference given, not a copy.
        this.validationDate = validationDate;
    }

    /**
     * Returns the duration of the validation in seconds.
     *
     * @return the duration of the validation in seconds
     */
    public Integer getValidationDuration() {
        // Null until set. The unit is seconds, so 90 means a minute and a half.
        return validationDuration;
    }

    /**
     * Sets the duration of the validation in seconds.
     *
     * @param validationDuration
     *            the duration of the validation in seconds
     */
    public void setValidationDuration(Integer validationDuration) {
        this.validationDuration = validationDuration;
    }

    /**
     * Returns whether only some checks were run.
     *
     * @return whether only some checks were run
     */
    public Boolean getPartialValidation() {
        // Null until set, which is not the same as false.
        return partialValidation;
    }

    /**
     * Sets whether only some checks were run.
     *
     * @param partialValidation
     *            whether only some checks were run
     */
    public void setPartialValidation(Boolean partialValidation) {
        this.partialValidation = partialValidation;
    }

    /**
     * Returns the number of critical errors.
     *
     * @return the number of critical errors
     */
    public int getCriticalErrorsNo() {
        // The counts are plain ints that start at 0 and are not derived from the message list.
        // Nothing here keeps them in step with getErrors().
        return criticalErrorsNo;
    }

    /**
     * Sets the number of critical errors.
     *
     * @param criticalErrorsNo
     *            the number of critical errors
     */
    public void setCriticalErrorsNo(int criticalErrorsNo) {
        // Any int is accepted, negative values included, and no other count changes with it.
        this.criticalErrorsNo = criticalErrorsNo;
    }

    /**
     * Returns the number of fatal errors.
     *
     * @return the number of fatal errors
     */
    public int getFatalErrorsNo() {
        return fatalErrorsNo;
    }

    /**
     * Sets the number of fatal errors.
     *
     * @param fatalErrorsNo
     *            the number of fatal errors
     */
    public void setFatalErrorsNo(int fatalErrorsNo) {
        this.fatalErrorsNo = fatalErrorsNo;
    }

    /**
     * Returns the number of errors.
     *
     * @return the number of errors
     */
    public int getErrorsNo() {
        return errorsNo;
    }

    /**
     * Sets the number of errors.
     *
     * @param errorsNo
     *            the number of errors
     */
    public void setErrorsNo(int errorsNo) {
        this.errorsNo = errorsNo;
    }

    /**
     * Returns the number of warnings.
     *
     * @return the number of warnings
     */
    public int getWarningsNo() {
        return warningsNo;
    }

    /**
     * Sets the number of warnings.
     *
     * @param warningsNo
     *            the number of warnings
     */
    public void setWarningsNo(int warningsNo) {
        this.warningsNo = warningsNo;
    }

    /**
     * Returns the number of informational messages.
     *
     * @return the number of informational messages
     */
    public int getInfosNo() {
        return infosNo;
    }

    /**
     * Sets the number of informational messages.
     *
     * @param infosNo
     *            the number of informational messages
     */
    public void setInfosNo(int infosNo) {
        this.infosNo = infosNo;
    }

    /**
     * Returns the number of data domain errors.
     *
     * @return the number of data domain errors
     */
    public int getDomainErrorsNo() {
        return domainErrorsNo;
    }

    /**
     * Sets the number of data domain errors.
     *
     * @param domainErrorsNo
     *            the number of data domain errors
     */
    public void setDomainErrorsNo(int domainErrorsNo) {
        this.domainErrorsNo = domainErrorsNo;
    }

    /**
     * Returns the number of data domain warnings.
     *
     * @return the number of data domain warnings
     */
    public int getDomainWarningNo() {
        return domainWarningNo;
    }

    /**
     * Sets the number of data domain warnings.
     *
     * @param domainWarningNo
     *            the number of data domain warnings
     */
    public void setDomainWarningNo(int domainWarningNo) {
        this.domainWarningNo = domainWarningNo;
    }

    /**
     * Returns the messages.
     *
     * @return the messages
     */
    public List<ValidationMessage> getErrors() {
        // Returns the live list, so adding to it changes this result. It is never null unless
        // setErrors was given null.
        return errors;
    }

    /**
     * Sets the messages.
     *
     * @param errors
     *            the messages
     */
    public void setErrors(List<ValidationMessage> errors) {
        // Keeps the list given, not a copy. A null here makes getErrors return null.
        this.errors = errors;
    }
}
