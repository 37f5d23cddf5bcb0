package com.valmeto.mdm.assignableuser;

import com.quanotro.mrm.repository.beans.schema.XsdRepositoryLoader;
import com.valmeto.mdm.sdo.cs.base.User;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Sequence;
import commonj.sdo.Type;
import commonj.sdo.helper.DataHelper;
import commonj.sdo.helper.TypeHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * A user that a task can be assigned to: user name and full name. As a data object it has the
 * string properties of the cs-base type User, in the order of the schema; the values are held by
 * the bean itself, which belongs to no data graph and has no container.
 */
public class UserBean implements User, Serializable {

	/**
	 * Only the eight string fields are serialized; the type is looked up again after
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;

	/** namespace of the schema type User */
	private static final String TYPE_URI = XsdRepositoryLoader.URN_CS_BASE_INFORMATICA_MDM;
	/** name of the schema type */
	private static final String TYPE_NAME = "User";
	/** the property names, in the order of the schema */
	private static final String[] PROPERTY_NAMES = {"userName", "fullName", "firstName", "middleName",
			"lastName", "email", "password", "orsId"};

	private String userName;
	private String fullName;
	private String firstName;
	private String middleName;
	private String lastName;
	private String email;
	private String password;
	private String orsId;

	/**
	 * Creates an empty user.
	 */
	public UserBean() {
	}

	/**
	 * @param userName the user name
	 * @param fullName the full name of the user
	 */
	public UserBean(String userName, String fullName) {
		// The other six properties stay null, that is, unset.
		this.userName = userName;
		this.fullName = fullName;
	}

	/**
	 * @return the user name
	 */
	@Override
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the user name
	 */
	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the full name of the user
	 */
	@Override
	public String getFullName() {
		return fullName;
	}

	/**
	 * @param fullName the full name of the user
	 */
	@Override
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * @return the first name of the user
	 */
	@Override
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @param firstName the first name of the user
	 */
	@Override
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @return the middle name of the user
	 */
	@Override
	public String getMiddleName() {
		return middleName;
	}

	/**
	 * @param middleName the middle name of the user
	 */
	@Override
	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	/**
	 * @return the last name of the user
	 */
	@Override
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param lastName the last name of the user
	 */
	@Override
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return the e-mail address of the user
	 */
	@Override
	public String getEmail() {
		return email;
	}

	/**
	 * @param email the e-mail address of the user
	 */
	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the password of the user
	 */
	@Override
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password of the user
	 */
	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the id of the ORS the user belongs to
	 */
	@Override
	public String getOrsId() {
		return orsId;
	}

	/**
	 * @param orsId the id of the ORS the user belongs to
	 */
	@Override
	public void setOrsId(String orsId) {
		this.orsId = orsId;
	}

	/**
	 * Returns the schema type User, as the default type helper defines it (null before the cs-base
	 * schema is defined there).
	 *
	 * @return the type
	 */
	@Override
	public Type getType() {
		// The type is looked up on every call rather than kept, so the bean follows whatever the
		// default type helper defines at that moment.
		return TypeHelper.INSTANCE.getType(TYPE_URI, TYPE_NAME);
	}

	/**
	 * @return the properties of the type, none while the type is not defined
	 */
	@Override
	public List getInstanceProperties() {
		Type type = getType();
		// Returns an empty list rather than null before the schema is defined, so callers can
		// iterate either way.
		return type != null ? type.getProperties() : Collections.emptyList();
	}

	/**
	 * @param propertyName the property name
	 * @return the property of the type, or null
	 */
	@Override
	public Property getInstanceProperty(String propertyName) {
		Type type = getType();
		// Null both when the type is undefined and when it has no property of that name.
		return type != null ? type.getProperty(propertyName) : null;
	}

	/**
	 * @param propertyName the property name
	 * @return the property of the type, or null
	 */
	@Override
	public Property getProperty(String propertyName) {
		// The bean has no open content, so instance properties are just the type's properties.
		return getInstanceProperty(propertyName);
	}

	/**
	 * @return null: the bean is held by no other data object
	 */
	@Override
	public DataObject getContainer() {
		return null;
	}

	/**
	 * @return null: the bean is held by no other data object
	 */
	@Override
	public Property getContainmentProperty() {
		return null;
	}

	/**
	 * @return the bean itself, as it has no container
	 */
	@Override
	public DataObject getRootObject() {
		return this;
	}

	/**
	 * @return null: the bean belongs to no data graph
	 */
	@Override
	public DataGraph getDataGraph() {
		return null;
	}

	/**
	 * @return null: changes of the bean are not logged
	 */
	@Override
	public ChangeSummary getChangeSummary() {
		return null;
	}

	/**
	 * @return null: the type is not sequenced
	 */
	@Override
	public Sequence getSequence() {
		return null;
	}

	/**
	 * Unsets all properties; the bean has no container to be removed from.
	 */
	@Override
	public void delete() {
		// Clears all eight properties through setValue, leaving every property unset.
		for (String propertyName : PROPERTY_NAMES) {
			setValue(propertyName, null);
		}
	}

	/**
	 * Keeps the values: the bean has no container to be detached from.
	 */
	@Override
	public void detach() {
		// no container, nothing to detach from
	}

	/**
	 * @throws IllegalArgumentException always: the type has no data object properties
	 */
	@Override
	public DataObject createDataObject(String propertyName) {
		// notOfType checks the name first, so an unknown name fails as "no property" rather than
		// as a type mismatch.
		throw notOfType(propertyName, "DataObject");
	}

	/**
	 * @throws IllegalArgumentException always: the type has no data object properties
	 */
	@Override
	public DataObject createDataObject(int propertyIndex) {
		throw notOfType(nameOf(propertyIndex), "DataObject");
	}

	/**
	 * @throws IllegalArgumentException always: the type has no data object properties
	 */
	@Override
	public DataObject createDataObject(Property property) {
		throw notOfType(property.getName(), "DataObject");
	}

	/**
	 * @throws IllegalArgumentException always: the type has no data object properties
	 */
	@Override
	public DataObject createDataObject(String propertyName, String namespaceURI, String typeName) {
		throw notOfType(propertyName, "DataObject");
	}

	/**
	 * @throws IllegalArgumentException always: the type has no data object properties
	 */
	@Override
	public DataObject createDataObject(int propertyIndex, String namespaceURI, String typeName) {
		throw notOfType(nameOf(propertyIndex), "DataObject");
	}

	/**
	 * @throws IllegalArgumentException always: the type has no data object properties
	 */
	@Override
	public DataObject createDataObject(Property property, Type type) {
		throw notOfType(property.getName(), "DataObject");
	}

	// Generic access: by property name, by index in the schema order or by property. All
	// properties are strings; the typed accessors convert from and to the string value.

	@Override
	public Object get(String path) {
		// A path is taken as a bare property name, compared exactly and case-sensitively. Any
		// other SDO path form, such as "/userName", is rejected as an unknown property.
		return getValue(path);
	}

	@Override
	public void set(String path, Object value) {
		// Any value is stored as its toString(), so set(path, 5) stores "5".
		setValue(path, value == null ? null : value.toString());
	}

	@Override
	public boolean isSet(String path) {
		// Only null counts as unset; an empty string is set.
		return getValue(path) != null;
	}

	@Override
	public void unset(String path) {
		setValue(path, null);
	}

	@Override
	public boolean getBoolean(String path) {
		String s = getValue(path);
		// Only "true" in any letter case gives true; null or any other text gives false without an
		// error.
		return s != null && Boolean.parseBoolean(s);
	}

	@Override
	public byte getByte(String path) {
		String s = getValue(path);
		// Null reads as 0. Text that does not parse, or is out of range such as "300", throws
		// NumberFormatException.
		return s == null ? 0 : Byte.parseByte(s);
	}

	@Override
	public char getChar(String path) {
		String s = getValue(path);
		// Null or empty gives the char 0. Otherwise only the first character is read, so "abc"
		// gives 'a'.
		return s == null || s.isEmpty() ? 0 : s.charAt(0);
	}

	@Override
	public double getDouble(String path) {
		String s = getValue(path);
		return s == null ? 0 : Double.parseDouble(s);
	}

	@Override
	public float getFloat(String path) {
		String s = getValue(path);
		return s == null ? 0 : Float.parseFloat(s);
	}

	@Override
	public int getInt(String path) {
		String s = getValue(path);
		// Out-of-range text such as "2147483648" throws NumberFormatException instead of wrapping.
		return s == null ? 0 : Integer.parseInt(s);
	}

	@Override
	public long getLong(String path) {
		String s = getValue(path);
		return s == null ? 0 : Long.parseLong(s);
	}

	@Override
	public short getShort(String path) {
		String s = getValue(path);
		return s == null ? 0 : Short.parseShort(s);
	}

	@Override
	public byte[] getBytes(String path) {
		String s = getValue(path);
		// Bytes are held as hexadecimal text; see toBytes.
		return toBytes(s);
	}

	@Override
	public BigDecimal getBigDecimal(String path) {
		String s = getValue(path);
		// Reads back the text setBigDecimal writes, exponent form included, for example "1E+3".
		return s == null ? null : new BigDecimal(s);
	}

	@Override
	public BigInteger getBigInteger(String path) {
		String s = getValue(path);
		return s == null ? null : new BigInteger(s);
	}

	@Override
	public DataObject getDataObject(String path) {
		throw notOfType(path, "DataObject");
	}

	@Override
	public Date getDate(String path) {
		String s = getValue(path);
		// Reads the text setDate writes with toDateTime, so a set date reads back as the same
		// instant.
		return s == null ? null : DataHelper.INSTANCE.toDate(s);
	}

	@Override
	public String getString(String path) {
		return getValue(path);
	}

	@Override
	public List getList(String path) {
		throw notOfType(path, "List");
	}

	@Override
	public Sequence getSequence(String path) {
		throw notOfType(path, "Sequence");
	}

	@Override
	public void setBoolean(String path, boolean value) {
		// String.valueOf writes "true" or "false", which getBoolean reads back.
		setValue(path, String.valueOf(value));
	}

	@Override
	public void setByte(String path, byte value) {
		setValue(path, String.valueOf(value));
	}

	@Override
	public void setChar(String path, char value) {
		// Stored as a one-character string, so getChar returns the same char.
		setValue(path, String.valueOf(value));
	}

	@Override
	public void setDouble(String path, double value) {
		// String.valueOf(double) writes text that parseDouble reads back to the same value, for
		// example 0.1 as "0.1".
		setValue(path, String.valueOf(value));
	}

	@Override
	public void setFloat(String path, float value) {
		setValue(path, String.valueOf(value));
	}

	@Override
	public void setInt(String path, int value) {
		setValue(path, String.valueOf(value));
	}

	@Override
	public void setLong(String path, long value) {
		setValue(path, String.valueOf(value));
	}

	@Override
	public void setShort(String path, short value) {
		setValue(path, String.valueOf(value));
	}

	@Override
	public void setBytes(String path, byte[] value) {
		// Written as lower-case hex, two characters per byte, so {0x0A, 0xFF} becomes "0aff". Null
		// unsets the property.
		setValue(path, value == null ? null : Hex.encodeHexString(value));
	}

	@Override
	public void setBigDecimal(String path, BigDecimal value) {
		setValue(path, value == null ? null : value.toString());
	}

	@Override
	public void setBigInteger(String path, BigInteger value) {
		setValue(path, value == null ? null : value.toString());
	}

	@Override
	public void setDataObject(String path, DataObject value) {
		throw notOfType(path, "DataObject");
	}

	@Override
	public void setDate(String path, Date value) {
		// Written in SDO dateTime text, the form getDate parses.
		setValue(path, value == null ? null : DataHelper.INSTANCE.toDateTime(value));
	}

	@Override
	public void setString(String path, String value) {
		setValue(path, value);
	}

	@Override
	public void setList(String path, List value) {
		throw notOfType(path, "List");
	}

	@Override
	public Object get(int propertyIndex) {
		// Indexes follow PROPERTY_NAMES, so 0 is userName and 7 is orsId; 8 or a negative index
		// throws.
		return getValue(nameOf(propertyIndex));
	}

	@Override
	public void set(int propertyIndex, Object value) {
		setValue(nameOf(propertyIndex), value == null ? null : value.toString());
	}

	@Override
	public boolean isSet(int propertyIndex) {
		return getValue(nameOf(propertyIndex)) != null;
	}

	@Override
	public void unset(int propertyIndex) {
		setValue(nameOf(propertyIndex), null);
	}

	@Override
	public boolean getBoolean(int propertyIndex) {
		String s = getValue(nameOf(propertyIndex));
		return s != null && Boolean.parseBoolean(s);
	}

	@Override
	public byte getByte(int propertyIndex) {
		String s = getValue(nameOf(propertyIndex));
		return s == null ? 0 : Byte.parseByte(s);
	}

	@Override
	public char getChar(int propertyIndex) {
		String s = getValue(nameOf(propertyIndex));
		return s == null || s.isEmpty() ? 0 : s.charAt(0);
	}

	@Override
	public double getDouble(int propertyIndex) {
		String s = getValue(nameOf(propertyIndex));
		return s == null ? 0 : Double.parseDouble(s);
	}

	@Override
	public float getFloat(int propertyIndex) {
		String s = getValue(nameOf(propertyIndex));
		return s == null ? 0 : Float.parseFloat(s);
	}

	@Override
	public int getInt(int propertyIndex) {
		String s = getValue(nameOf(propertyIndex));
		return s == null ? 0 : Integer.parseInt(s);
	}

	@Override
	public long getLong(int propertyIndex) {
		String s = getValue(nameOf(propertyIndex));
		return s == null ? 0 : Long.parseLong(s);
	}

	@Override
	public short getShort(int propertyIndex) {
		String s = getValue(nameOf(propertyIndex));
		return s == null ? 0 : Short.parseShort(s);
	}

	@Override
	public byte[] getBytes(int propertyIndex) {
		String s = getValue(nameOf(propertyIndex));
		return toBytes(s);
	}

	@Override
	public BigDecimal getBigDecimal(int propertyIndex) {
		String s = getValue(nameOf(propertyIndex));
		return s == null ? null : new BigDecimal(s);
	}

	@Override
	public BigInteger getBigInteger(int propertyIndex) {
		String s = getValue(nameOf(propertyIndex));
		return s == null ? null : new BigInteger(s);
	}

	@Override
	public DataObject getDataObject(int propertyIndex) {
		throw notOfType(nameOf(propertyIndex), "DataObject");
	}

	@Override
	public Date getDate(int propertyIndex) {
		String s = getValue(nameOf(propertyIndex));
		return s == null ? null : DataHelper.INSTANCE.toDate(s);
	}

	@Override
	public String getString(int propertyIndex) {
		return getValue(nameOf(propertyIndex));
	}

	@Override
	public List getList(int propertyIndex) {
		throw notOfType(nameOf(propertyIndex), "List");
	}

	@Override
	public Sequence getSequence(int propertyIndex) {
		throw notOfType(nameOf(propertyIndex), "Sequence");
	}

	@Override
	public void setBoolean(int propertyIndex, boolean value) {
		setValue(nameOf(propertyIndex), String.valueOf(value));
	}

	@Override
	public void setByte(int propertyIndex, byte value) {
		setValue(nameOf(propertyIndex), String.valueOf(value));
	}

	@Override
	public void setChar(int propertyIndex, char value) {
		setValue(nameOf(propertyIndex), String.valueOf(value));
	}

	@Override
	public void setDouble(int propertyIndex, double value) {
		setValue(nameOf(propertyIndex), String.valueOf(value));
	}

	@Override
	public void setFloat(int propertyIndex, float value) {
		setValue(nameOf(propertyIndex), String.valueOf(value));
	}

	@Override
	public void setInt(int propertyIndex, int value) {
		setValue(nameOf(propertyIndex), String.valueOf(value));
	}

	@Override
	public void setLong(int propertyIndex, long value) {
		setValue(nameOf(propertyIndex), String.valueOf(value));
	}

	@Override
	public void setShort(int propertyIndex, short value) {
		setValue(nameOf(propertyIndex), String.valueOf(value));
	}

	@Override
	public void setBytes(int propertyIndex, byte[] value) {
		setValue(nameOf(propertyIndex), value == null ? null : Hex.encodeHexString(value));
	}

	@Override
	public void setBigDecimal(int propertyIndex, BigDecimal value) {
		setValue(nameOf(propertyIndex), value == null ? null : value.toString());
	}

	@Override
	public void setBigInteger(int propertyIndex, BigInteger value) {
		setValue(nameOf(propertyIndex), value == null ? null : value.toString());
	}

	@Override
	public void setDataObject(int propertyIndex, DataObject value) {
		throw notOfType(nameOf(propertyIndex), "DataObject");
	}

	@Override
	public void setDate(int propertyIndex, Date value) {
		setValue(nameOf(propertyIndex), value == null ? null : DataHelper.INSTANCE.toDateTime(value));
	}

	@Override
	public void setString(int propertyIndex, String value) {
		setValue(nameOf(propertyIndex), value);
	}

	@Override
	public void setList(int propertyIndex, List value) {
		throw notOfType(nameOf(propertyIndex), "List");
	}

	@Override
	public Object get(Property property) {
		// Only the property's name is used, so a property of another type with a matching name
		// reaches the same field.
		return getValue(property.getName());
	}

	@Override
	public void set(Property property, Object value) {
		setValue(property.getName(), value == null ? null : value.toString());
	}

	@Override
	public boolean isSet(Property property) {
		return getValue(property.getName()) != null;
	}

	@Override
	public void unset(Property property) {
		setValue(property.getName(), null);
	}

	@Override
	public boolean getBoolean(Property property) {
		String s = getValue(property.getName());
		return s != null && Boolean.parseBoolean(s);
	}

	@Override
	public byte getByte(Property property) {
		String s = getValue(property.getName());
		return s == null ? 0 : Byte.parseByte(s);
	}

	@Override
	public char getChar(Property property) {
		String s = getValue(property.getName());
		return s == null || s.isEmpty() ? 0 : s.charAt(0);
	}

	@Override
	public double getDouble(Property property) {
		String s = getValue(property.getName());
		return s == null ? 0 : Double.parseDouble(s);
	}

	@Override
	public float getFloat(Property property) {
		String s = getValue(property.getName());
		return s == null ? 0 : Float.parseFloat(s);
	}

	@Override
	public int getInt(Property property) {
		String s = getValue(property.getName());
		return s == null ? 0 : Integer.parseInt(s);
	}

	@Override
	public long getLong(Property property) {
		String s = getValue(property.getName());
		return s == null ? 0 : Long.parseLong(s);
	}

	@Override
	public short getShort(Property property) {
		String s = getValue(property.getName());
		return s == null ? 0 : Short.parseShort(s);
	}

	@Override
	public byte[] getBytes(Property property) {
		String s = getValue(property.getName());
		return toBytes(s);
	}

	@Override
	public BigDecimal getBigDecimal(Property property) {
		String s = getValue(property.getName());
		return s == null ? null : new BigDecimal(s);
	}

	@Override
	public BigInteger getBigInteger(Property property) {
		String s = getValue(property.getName());
		return s == null ? null : new BigInteger(s);
	}

	@Override
	public DataObject getDataObject(Property property) {
		throw notOfType(property.getName(), "DataObject");
	}

	@Override
	public Date getDate(Property property) {
		String s = getValue(property.getName());
		return s == null ? null : DataHelper.INSTANCE.toDate(s);
	}

	@Override
	public String getString(Property property) {
		return getValue(property.getName());
	}

	@Override
	public List getList(Property property) {
		throw notOfType(property.getName(), "List");
	}

	@Override
	public Sequence getSequence(Property property) {
		throw notOfType(property.getName(), "Sequence");
	}

	@Override
	public void setBoolean(Property property, boolean value) {
		setValue(property.getName(), String.valueOf(value));
	}

	@Override
	public void setByte(Property property, byte value) {
		setValue(property.getName(), String.valueOf(value));
	}

	@Override
	public void setChar(Property property, char value) {
		setValue(property.getName(), String.valueOf(value));
	}

	@Override
	public void setDouble(Property property, double value) {
		setValue(property.getName(), String.valueOf(value));
	}

	@Override
	public void setFloat(Property property, float value) {
		setValue(property.getName(), String.valueOf(value));
	}

	@Override
	public void setInt(Property property, int value) {
		setValue(property.getName(), String.valueOf(value));
	}

	@Override
	public void setLong(Property property, long value) {
		setValue(property.getName(), String.valueOf(value));
	}

	@Override
	public void setShort(Property property, short value) {
		setValue(property.getName(), String.valueOf(value));
	}

	@Override
	public void setBytes(Property property, byte[] value) {
		setValue(property.getName(), value == null ? null : Hex.encodeHexString(value));
	}

	@Override
	public void setBigDecimal(Property property, BigDecimal value) {
		setValue(property.getName(), value == null ? null : value.toString());
	}

	@Override
	public void setBigInteger(Property property, BigInteger value) {
		setValue(property.getName(), value == null ? null : value.toString());
	}

	@Override
	public void setDataObject(Property property, DataObject value) {
		throw notOfType(property.getName(), "DataObject");
	}

	@Override
	public void setDate(Property property, Date value) {
		setValue(property.getName(), value == null ? null : DataHelper.INSTANCE.toDateTime(value));
	}

	@Override
	public void setString(Property property, String value) {
		setValue(property.getName(), value);
	}

	@Override
	public void setList(Property property, List value) {
		throw notOfType(property.getName(), "List");
	}

	/**
	 * Returns the value of a property.
	 */
	private String getValue(String propertyName) {
		// checkName has already rejected unknown names, so the default branch is reached only for
		// "orsId" and never by a misspelt name.
		switch (checkName(propertyName)) {
		case "userName":
			return userName;
		case "fullName":
			return fullName;
		case "firstName":
			return firstName;
		case "middleName":
			return middleName;
		case "lastName":
			return lastName;
		case "email":
			return email;
		case "password":
			return password;
		default:
			return orsId;
		}
	}

	/**
	 * Sets the value of a property; null unsets it.
	 */
	private void setValue(String propertyName, String value) {
		// As in getValue, the default branch can only be "orsId" because checkName runs first.
		switch (checkName(propertyName)) {
		case "userName":
			userName = value;
			break;
		case "fullName":
			fullName = value;
			break;
		case "firstName":
			firstName = value;
			break;
		case "middleName":
			middleName = value;
			break;
		case "lastName":
			lastName = value;
			break;
		case "email":
			email = value;
			break;
		case "password":
			password = value;
			break;
		default:
			orsId = value;
			break;
		}
	}

	/**
	 * Returns the name if it is one of the properties of the type.
	 */
	private static String checkName(String propertyName) {
		// Linear search over eight names. A null name matches none, since equals(null) is false,
		// so it also ends in the exception below. That is why the switches above never see null.
		for (String name : PROPERTY_NAMES) {
			if (name.equals(propertyName)) {
				return name;
			}
		}
		throw new IllegalArgumentException("User has no property '" + propertyName + "'");
	}

	/**
	 * Returns the name of the property at an index of the schema order.
	 */
	private static String nameOf(int propertyIndex) {
		// Checking the range first reports a bad index as IllegalArgumentException, like an
		// unknown name, instead of ArrayIndexOutOfBoundsException.
		if (propertyIndex < 0 || propertyIndex >= PROPERTY_NAMES.length) {
			throw new IllegalArgumentException("User has no property at index " + propertyIndex);
		}
		// This index order must stay the schema order, because index access and
		// getInstanceProperties have to agree.
		return PROPERTY_NAMES[propertyIndex];
	}

	/**
	 * Returns the error for access to a string property as another kind of value.
	 */
	private static IllegalArgumentException notOfType(String propertyName, String kind) {
		// Calls checkName, so for an unknown name the "no property" exception is thrown from here
		// instead of this one.
		return new IllegalArgumentException("Property '" + checkName(propertyName) + "' of User is a string, not a " + kind);
	}

	/**
	 * Reads the hexadecimal form of bytes.
	 */
	private static byte[] toBytes(String value) {
		if (value == null) {
			return null;
		}
		try {
			// Accepts upper- or lower-case digits. An odd number of characters or a non-hex
			// character throws DecoderException.
			return Hex.decodeHex(value.toCharArray());
		} catch (DecoderException e) {
			// Wrapped in an unchecked exception because the DataObject getters declare no checked
			// exceptions.
			throw new IllegalArgumentException("Not a hexadecimal value: " + value, e);
		}
	}
}
