package com.valmeto.mdm.batch.stage;

/**
 * A column of a table created from a select: the SQL expression that gives its value and the name
 * of the column in the target table. For a copied column both are the column name; for a computed
 * one the value is an expression such as "ROW_NUMBER() OVER (ORDER BY SRC_ROWID ASC)".
 */
public class GeneratedColumn {

	private final String value;
	private final String name;

	/**
	 * @param aValue SQL expression that gives the column's value
	 * @param aName name of the column in the target table
	 */
	public GeneratedColumn(String aValue, String aName) {
		value = aValue;
		name = aName;
	}

	/**
	 * @return the SQL expression that gives the column's value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return the name of the column in the target table
	 */
	public String getName() {
		return name;
	}

	/**
	 * Two columns are equal when both their value and their name are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		GeneratedColumn other = (GeneratedColumn) obj;
		// Compares each field null-safely, so two columns with null in the same field are equal.
		return (value == null ? other.value == null : value.equals(other.value))
				&& (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal columns always get the same hash.
		return 31 * (value == null ? 0 : value.hashCode()) + (name == null ? 0 : name.hashCode());
	}

	@Override
	public String toString() {
		// Gives the value followed by the name, the form of a select-list item aliased by the
		// column name.
		return value + " " + name;
	}
}
