/*
 * Holds one validation message and the field names it applies to, with value equality over both.
 * The fields are copied into an unmodifiable list, and a blank message is replaced by
 * DEFAULT_MESSAGE, so getMessage never returns a blank text.
 */
package com.valmeto.mdm.cs.steps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * A cleanse validation message together with the fields it applies to.
 */
public class CleanseValidationError
{

    /**
     * used if message is empty or can't be parsed to cs error
     */
    public static String DEFAULT_MESSAGE = "Validation failed";

    //TODO this might be wrong  name - field could be lookupOnly objects and then fields could be of form location.address.city

    private final List<String> fields;
    private final String message;


    public List<String> getFields()
    {
        return fields;
    }

    public String getMessage()
    {
        return message;
    }


    public CleanseValidationError(final Collection<String> fields, final String message)
    {
        // A null collection is rejected with IllegalArgumentException; an empty one is kept.
        Validate.notNull(fields);
        this.fields = Collections.unmodifiableList(new ArrayList<String>(fields));
        this.message = StringUtils.isBlank(message) ? DEFAULT_MESSAGE : message;
    }

    public CleanseValidationError(final String fields, final Collection<String> message)
    {
        // Several messages are joined with commas, and a null or empty collection ends up as
        // DEFAULT_MESSAGE through the blank check.
        this(Collections.singletonList(fields), message == null ? "" : StringUtils.join(message, ","));
    }

    public CleanseValidationError(final String fields, final String... message)
    {
        this(Collections.singletonList(fields), message == null ? "" : StringUtils.join(message, ","));
    }


    /**
     * Returns the parts after index i joined with dots, so [address, city, is required] with i=1
     * gives 'is required'. When i is the last index the result is empty, which a constructor turns
     * into DEFAULT_MESSAGE.
     */
    public static String buildMessage(String[] parts, int i)
    {
        if (i >= parts.length) return DEFAULT_MESSAGE;
        return StringUtils.join(Arrays.asList(parts).subList(i + 1, parts.length), ".");
    }

    @Override
    public String toString()
    {
        return "fields=[" + StringUtils.join(fields, ',') + "], " +
                "message='" + message + '\'';
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final CleanseValidationError that = (CleanseValidationError)o;

        return getFields().equals(that.getFields()) &&
                getMessage().equals(that.getMessage());
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getFields(), getMessage());
    }
}
