/*
 * Maps SQL column type names to numeric codes and to Java class names, which can be loaded by
 * reflection. Table writes these constant names as column types when it builds CREATE TABLE text.
 */
package de.cysatix.sqlite;

public class Operators
{
	public static enum DataType
	{
		BIT(1, "java.lang.Boolean"),
		BOOLEAN(2, "java.lang.Boolean"),
		INT(3, "java.lang.Integer"),
		BIGINT(4, "java.math.BigInteger"),
		FLOAT(5, "java.lang.Float"),
		DOUBLE(6, "java.lang.Double"),
		DECIMAL(7, "java.math.BigDecimal"),
		DATE(8, "java.sql.Date"),
		DATETIME(9, "java.sql.Timestamp"),
		TIME(10, "java.sql.Time"),
		TIMESTAMP(11, "java.sql.Timestamp"),
		YEAR(12, "java.sql.Date"),
		CHAR(13, "java.lang.String"),
		VARCHAR(14, "java.lang.String"),
		BINARY(15, "java.lang.Byte"),
		VARBINARY(16, "java.lang.Byte"),
		BLOB(17, "java.lang.Byte"),
		TEXT(18, "java.lang.String"),
		ENUM(19, "java.lang.Enum"),
		SET(20, "java.util.Set");

		private final int value;
		/**
		 * Holds a class name, not a class; getObject resolves it again on every call.
		 */
		private String object;
		
		private DataType(int value, String object)
		{
			this.value = value;
			this.object = object;
		}

		public int getValue()
		{
			return this.value;
		}

		public String getPackage()
		{
			return this.object;
		}

		public Class<?> getObject()
				throws ClassNotFoundException
		{
			return Class.forName(this.object);
		}

		public static DataType getByValue(int value)
		{
			// Linear scan over codes 1 to 20: getByValue(14) returns VARCHAR, while 0 or 21 falls
			// through to null.
			for(DataType type : DataType.values())
			{
				if(type.getValue() == value) return type;
			}
			return null;
		}
	}
}
