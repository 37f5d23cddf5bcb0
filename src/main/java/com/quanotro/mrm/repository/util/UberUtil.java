package com.quanotro.mrm.repository.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/** 
 * General utilities. 
 */
public class UberUtil
{
	/** For example, given a.b.c.D, returns D. */
	public static String getShortClassName(Class cls)
	{
		String name = cls.getName();
		int idx = name.lastIndexOf('.');
		// A name with no dot, such as a class in the default package, is returned whole.
		if (idx >= 0) name = name.substring(idx+1);
		return name;
	}
	
	/** 
	 * Implement dumb search for those times when you have to 
	 * dumb down to array use intead of a List.
	 */
	public static int dumbSearch(Object[] array, Object obj)
	{
		for (int i=0; i<array.length; i++)
		{
			Object element = array[i];
			// The identity check lets a null be found among the array elements; equals is called
			// only on a non-null obj.
			if (element == obj) return i;
			if ((obj != null) && obj.equals(element)) return i;
		}
		return -1;
	}

	/** 
	 * Equality test that works even if one of the argument's is null.
	 * If both are non-null, default equals() rules apply.
	 */
	public static boolean safeEqual(Object perhapsNull, Object reference)
	{
		if (perhapsNull == reference) return true;
		if ((perhapsNull == null) || (reference == null)) return false;
		return perhapsNull.equals(reference);
	}
	
	/** 
	 * Same as {@link #equalsTrimmed(String, String)}.
	 */
	public static boolean trimEqual(String s1, String s2)
	{
		return equalsTrimmed(s1, s2);
	}

	/**
	 * @deprecated Use Thread.currentThread().getStackTrace()
	 * instead of this. It has better support and more flexible return types
	 */
	@Deprecated
	public static String getThisClassName()
	{
		Exception x = new Exception();
		StackTraceElement [] stack = x.getStackTrace();
		// Index 0 is this method, so index 1 is the direct caller; going through another wrapper
		// would change which class is reported.
		return stack[1].getClassName();
	}

	/**
	 * @deprecated Use Thread.currentThread().getStackTrace()
	 * instead of this. It has better support and more flexible return types
	 */
	@Deprecated
	public static Class getThisClass()
	{
		try
		{
			Exception x = new Exception();
			StackTraceElement [] stack = x.getStackTrace();
			return Class.forName(stack[1].getClassName());
		}
		catch (Exception x)
		{
			// A caller class that cannot be loaded gives Class.class rather than an exception.
			return Class.class;
		}
	}
	
	/**
	 * Given a pair of numeric values in Java object form,
	 * test them for mathematical equality.
	 *
	 * They might not have an equals() method that works
	 * due to irratating implementation differences.
	 * 
	 * @return true if obj1 is a BigInteger, obj2 is a BigDecimal
	 *  and the integer part of obj2 equals obj1.
	 */
	public static boolean numericEquals(Object obj1, Object obj2)
	{
		if ( (obj1 instanceof BigInteger) && (obj2 instanceof BigDecimal))
		{
			BigDecimal histNum = (BigDecimal) obj2;
			BigInteger boNum = (BigInteger) obj1; // bo object
			// toBigInteger drops the fraction, so 5 equals 5.9; any other pair of types, including
			// the reverse order, gives false.
			BigInteger histNumConvert = histNum.toBigInteger();
			
			if (boNum.equals(histNumConvert)) return true;
			return false;
		}
		return false;	
	}
	
	public static String toLowerCamelCase(String s)
	{
		// An empty string is returned as it is, because charAt(0) would throw; a null input
		// throws.
		if (s.length() == 0) return s;
		if (Character.isUpperCase(s.charAt(0)))
		{
			s = Character.toLowerCase(s.charAt(0)) + s.substring(1);
		}
		return s;
	}
	
	public static String toUpperCamelCase(String s)
	{
		if (s.length() == 0) return s;
		if (Character.isLowerCase(s.charAt(0)))
		{
			s = Character.toUpperCase(s.charAt(0)) + s.substring(1);
		}
		return s;
	}
	
	/**
	 * Similar to x.toString() but with stacktrace.
	 */
	public static String toString(Throwable x)
	{
		StringWriter out = new StringWriter();
		x.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
	
	/**
	 * Make a copy of a Serializable object.
	 */
	public static Object clone(Object o)
	{
		// Failure to serialize or deserialize also returns null after printing the trace, so a
		// null result does not always mean a null input.
		if (o == null) return null;
		try
		{
			// serialize
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(baos);
			out.writeObject(o);
			// The stream is closed before baos is read so that all buffered bytes are in the
			// array.
			out.close();

			// deserialize
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream in = new ObjectInputStream(bais);
			return in.readObject();
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
		return null;
	}
	
	/** 
	 * Compares two strings, ignoring leading and trailing white space.
	 * This method correctly handles null values
	 * (both null is equal, if only one is null = not equal )
	 *
	 * @return True if trimmed strings equal.
	 */
	public static boolean equalsTrimmed(String string1, String string2)
	{
		string1 = StringUtils.trim(string1);
		string2 = StringUtils.trim(string2);
		return StringUtils.equals(string1, string2);
	}

	/** 
	 * Compares two values that might be properties, either String or other
	 * basic data type.  String comparisons are case sensitive, leading 
	 * and trailing white spaces are trimmed.
	 * This method handles null values: both null is equal, and null
	 * equals a blank String; otherwise only one null = not equal.
	 */
	public static boolean equalsProperty(Object p1, Object p2)
	{
		if (p1 == p2) return true;
		// The operands are swapped so that p1 is the non-null one and only one branch has to
		// handle the single-null case.
		if (p1 == null) { p1=p2; p2=null; }
		// p1 is guarenteed not null
		if (p2 == null) 
		{
			// Null equals only a String that is blank after trimming; a null compared with any
			// other type is not equal.
			if ((p1 instanceof String) && equalsTrimmed((String)p1, ""))
				return true;
			else
				return false;
		}
		// p1 & p2 are guarenteed not null
		if ((p1 instanceof String) && (p2 instanceof String))
			return equalsTrimmed((String)p1, (String)p2);
		else
			return UberUtil.safeEqual(p1, p2);
	}

	/**
	 * Converts time in milliseconds into a human readable time (hours:minutes:seconds.milliseconds)
	 * @param milliseconds
	 * @return Time in human readable format.
	 */
	public static String toReadableTime(long milliseconds) {
		// consider default timezone rather than UTC
		milliseconds -= TimeZone.getDefault().getRawOffset();

		// The raw offset was subtracted so that formatting in the default zone shows the duration
		// from midnight; daylight saving is not included in the raw offset.
		SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm:ss.SSS");
		return formatter.format(new Date(milliseconds));
	}

	/** generates string a la "00:00:05.561" where "HH:mm:ss.SSS" == hours:minutes:seconds.millis */
	public static String toElapsedTime(final long elapsedTimeInMillis) {
		long milliseconds = elapsedTimeInMillis;

		// Hours are not wrapped at 24, so 90000000 ms gives "25:00:00.000"; negative input yields
		// negative fields.
		final long hours = milliseconds / (60L * 60L * 1000L);
		milliseconds -= (hours * (60L * 60L * 1000L));

		final long minutes = milliseconds / (60L * 1000L);
		milliseconds -= (minutes * (60L * 1000L));

		final long seconds = milliseconds / 1000L;
		milliseconds -= seconds * 1000L;

		// For example 5561 ms gives 0 h, 0 min, 5 s and 561 ms, formatted as "00:00:05.561".
		return String.format("%02d:%02d:%02d.%03d", hours, minutes, seconds, milliseconds);
	}

	public static long sizeof(Object o) {
		return ObjectSizeCalculator.getObjetSize(o);
	}
	
	/** comma separated debug utility */
	public static void debug(Logger logger, String... strings) {
		StringBuilder s = new StringBuilder();
		for (String str : strings) {
			s.append(str).append(", ");
		}
		// drop the trailing separator, if any
		if (s.length() >= 2) {
			s.delete(s.length() - 2, s.length());
		}
		logger.debug(s);
	}
}
