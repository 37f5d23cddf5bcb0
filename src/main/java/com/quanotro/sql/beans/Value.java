package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * An operand of a statement: a column reference, a function call, a literal, a string
 * concatenation, a CAST or a scalar subquery. It holds exactly one of these, and its type tells
 * which: {@link #COLUMN} (1), {@link #FUNCTION} (2), {@link #LITERAL} (3),
 * {@link #CONCATENATED_STRING} (4), {@link #CAST} (5) or {@link #SUB_QUERY} (6).
 */
public class Value extends AbstractParserObject {

    private static final long serialVersionUID = 1L;

    /** Type of a value holding a column reference. */
    public static final int COLUMN = 1;

    /** Type of a value holding a function call. */
    public static final int FUNCTION = 2;

    /** Type of a value holding a literal. */
    public static final int LITERAL = 3;

    /** Type of a value holding a string concatenation. */
    public static final int CONCATENATED_STRING = 4;

    /** Type of a value holding a CAST. */
    public static final int CAST = 5;

    /** Type of a value holding a scalar subquery. */
    public static final int SUB_QUERY = 6;

    /**
     * 0 while the value is empty. Each setter sets one content field and its type, so at most one
     * field is non-null.
     */
    private int type;

    private ColumnReference columnReference;

    private Function function;

    private Literal literal;

    private ConcatenatedString concatenatedString;

    private CastFunction castFunction;

    private SelectStatement subQuery;

    /**
     * Creates a value with no content yet.
     */
    public Value() {
    }

    /**
     * @param columnReference the column the value refers to
     */
    public Value(ColumnReference columnReference) {
        // The constructors go through the setters, so the type always matches the content given.
        setColumnReference(columnReference);
    }

    /**
     * @param function the function call giving the value
     */
    public Value(Function function) {
        setFunction(function);
    }

    /**
     * @param literal the constant
     */
    public Value(Literal literal) {
        setLiteral(literal);
    }

    /**
     * @param concatenatedString the concatenation giving the value
     */
    public Value(ConcatenatedString concatenatedString) {
        setConcatenatedString(concatenatedString);
    }

    /**
     * @param castFunction the CAST giving the value
     */
    public Value(CastFunction castFunction) {
        setCastFunction(castFunction);
    }

    /**
     * @param subQuery the scalar subquery giving the value
     */
    public Value(SelectStatement subQuery) {
        setSubQuery(subQuery);
    }

    /**
     * @return the type of the content, 1 to 6; 0 when the value has no content
     */
    public int getType() {
        return type;
    }

    /**
     * @return the column reference, or null if the value holds something else
     */
    public ColumnReference getColumnReference() {
        return columnReference;
    }

    /**
     * Makes the value a column reference.
     *
     * @param columnReference the column
     */
    public void setColumnReference(ColumnReference columnReference) {
        // Clearing first drops any earlier content; otherwise a getter such as getFunction would
        // still return the old object after the value became a column. A null argument still sets
        // the type, so getType can be nonzero while getContent is null.
        clear();
        this.columnReference = columnReference;
        this.type = COLUMN;
    }

    /**
     * @return the function call, or null if the value holds something else
     */
    public Function getFunction() {
        return function;
    }

    /**
     * Makes the value a function call.
     *
     * @param function the function call
     */
    public void setFunction(Function function) {
        clear();
        this.function = function;
        this.type = FUNCTION;
    }

    /**
     * @return the literal, or null if the value holds something else
     */
    public Literal getLiteral() {
        return literal;
    }

    /**
     * Makes the value a literal.
     *
     * @param literal the constant
     */
    public void setLiteral(Literal literal) {
        clear();
        this.literal = literal;
        this.type = LITERAL;
    }

    /**
     * @return the concatenation, or null if the value holds something else
     */
    public ConcatenatedString getConcatenatedString() {
        return concatenatedString;
    }

    /**
     * Makes the value a string concatenation.
     *
     * @param concatenatedString the concatenation
     */
    public void setConcatenatedString(ConcatenatedString concatenatedString) {
        clear();
        this.concatenatedString = concatenatedString;
        this.type = CONCATENATED_STRING;
    }

    /**
     * @return the CAST, or null if the value holds something else
     */
    public CastFunction getCastFunction() {
        return castFunction;
    }

    /**
     * Makes the value a CAST.
     *
     * @param castFunction the CAST
     */
    public void setCastFunction(CastFunction castFunction) {
        clear();
        this.castFunction = castFunction;
        this.type = CAST;
    }

    /**
     * @return the scalar subquery, or null if the value holds something else
     */
    public SelectStatement getSubQuery() {
        return subQuery;
    }

    /**
     * Makes the value a scalar subquery.
     *
     * @param subQuery the subquery
     */
    public void setSubQuery(SelectStatement subQuery) {
        clear();
        this.subQuery = subQuery;
        this.type = SUB_QUERY;
    }

    /**
     * @return the object the value holds, whatever its type; null if it holds none
     */
    public VisitableParserObject getContent() {
        // Only the field named by the type counts as content.
        switch (type) {
        case COLUMN:
            return columnReference;
        case FUNCTION:
            return function;
        case LITERAL:
            return literal;
        case CONCATENATED_STRING:
            return concatenatedString;
        case CAST:
            return castFunction;
        case SUB_QUERY:
            return subQuery;
        default:
            return null;
        }
    }

    /**
     * Makes the value hold the given object, its type following the object's class.
     *
     * @param content a column reference, function, literal, concatenation, CAST or statement
     * @throws IllegalArgumentException for any other object
     */
    public void setContent(VisitableParserObject content) {
        // The checks run in this order, so an object matching more than one class takes the type
        // of the first match.
        if (content instanceof ColumnReference) {
            setColumnReference((ColumnReference) content);
        } else if (content instanceof Function) {
            setFunction((Function) content);
        } else if (content instanceof Literal) {
            setLiteral((Literal) content);
        } else if (content instanceof ConcatenatedString) {
            setConcatenatedString((ConcatenatedString) content);
        } else if (content instanceof CastFunction) {
            setCastFunction((CastFunction) content);
        } else if (content instanceof SelectStatement) {
            setSubQuery((SelectStatement) content);
        } else {
            // A null content also ends up here, since instanceof is false for null.
            throw new IllegalArgumentException("A value cannot hold " + content);
        }
    }

    /**
     * Resets the type to 0 as well, so a value cleared and not refilled is empty.
     */
    private void clear() {
        columnReference = null;
        function = null;
        literal = null;
        concatenatedString = null;
        castFunction = null;
        subQuery = null;
        type = 0;
    }

    /**
     * @return the content as the only child, or no child for an empty value
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        // The content is the only child.
        addChild(children, getContent());
        return children;
    }

    /**
     * Replaces the content.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // Only the current content, by identity, can be replaced. An empty value has no content
        // and so nothing to replace.
        if (oldChild == null || oldChild != getContent()) {
            throw notAChild(oldChild);
        }
        // Replacing can change the type, e.g. a column replaced by a literal goes from 1 to 3.
        setContent(newChild);
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /**
     * Two values are equal when they are of the same class and hold equal content.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Exact class comparison, so an AdvCount or AdvNullValue never equals a plain Value with
        // the same content.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Value other = (Value) obj;
        // The type is compared too. Two empty values are equal, but a column and a function that
        // are both null are not.
        return new EqualsBuilder().append(type, other.type).append(getContent(), other.getContent()).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(type).append(getContent()).toHashCode();
    }

    @Override
    public String toString() {
        // Prints "null" for an empty value.
        return String.valueOf(getContent());
    }
}
