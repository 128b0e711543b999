package de.cysatix.sqlite;

import de.cysatix.sqlite.Operators.DataType;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Table
{
	private Database database;
	private String name;
	private String[] columns;
	private DataType[] types;
	
	/**
	 * A empty table
	 * @param database
	 */
	public Table(Database database)
	{
		this(database, null, null, null);
	}
	
	/**
	 * A parafilled table
	 * @param database	the database
	 * @param name	table name
	 */
	public Table(Database database, String name)
	{
		this(database, name, null, null);
	}
	
	/**
	 * A table with the given columns and data types
	 * @param database
	 * @param name
	 * @param columns
	 * @param types
	 */
	public Table(Database database, String name, String[] columns, DataType[] types)
	{
		this.database = database;
		this.name = name;
		this.columns = columns;
		this.types = types;
	}

	/**
	 * Checks the existence of the table in the database.
	 * @return	true if the table exists
	 */
	public boolean exists()
	{
		String qry = new StringBuilder().append("SELECT * FROM sqlite_master WHERE name ='").append(escape(this.getName())).append("' and type='table'").toString();
		try
		{
			ResultSet rs = this.database.executeQuery(qry);
			boolean out = rs.next();
			rs.close(); return out;
		}
		catch(SQLException err)
		{
			return false;
		}
	}
	
	/**
	 * Creates a new table with the name and parameters from the construction
	 * @throws SQLException 
	 */
	public void create()
		throws SQLException
	{
		String vals = getTableValues(this.columns, this.types);
		String qry = new StringBuilder().append("CREATE TABLE ").append(this.getName()).append(" (").append(vals).append(")").toString();
		this.database.executeUpdate(qry);
	}
	
	/**
	 * Copies this table to a new in the database
	 * @param newtable
	 * @throws SQLException
	 */
	public void copy(String newtable)
		throws SQLException
	{
		String qry = new StringBuilder().append("CREATE TABLE ").append(newtable).append(" AS SELECT * FROM ").append(this.getName()).toString();
		this.database.executeUpdate(qry);
	}
	
	/**
	 * Moves this table to a new in the database
	 * @param newtable
	 * @throws SQLException
	 */
	public void move(String newtable)
		throws SQLException
	{
		String qry = new StringBuilder().append("CREATE TABLE ").append(newtable).append(" AS SELECT * FROM ").append(this.getName()).toString();
		this.database.executeUpdate(qry);
		this.delete();
	}
	
	/**
	 * Cleares all entries in this table
	 * @throws SQLException 
	 */
	public void clear()
		throws SQLException
	{
		String qry = new StringBuilder().append("DELETE FROM ").append(this.getName()).toString();
		this.database.executeUpdate(qry);
	}
	
	/**
	 * Removes the table from the database
	 * @throws SQLException 
	 */
	public void delete()
		throws SQLException
	{
		String qry = new StringBuilder().append("DROP TABLE ").append(this.getName()).toString();
		this.database.executeUpdate(qry);
	}
	
	/**
	 * Checks if the row contains the given object
	 * @param row	Column Label
	 * @param search	Object to find
	 * @return	true if the object exists in the row
	 * @throws SQLException
	 */
	public boolean contains(String row, Object search)
		throws SQLException
	{
		String qry = new StringBuilder().append("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString();
		ResultSet rs = this.database.executeQuery(qry);
		boolean out = rs.next();
		rs.close(); return out;
	}
	
	/**
	 * If this table doesn't contains entries will return 0, otherwice the rows count
	 * @return	the rows count
	 * @throws SQLException 
	 */
	public int size()
		throws SQLException
	{
		int out = 0;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT COUNT(*) FROM  ").append(this.getName()).toString());
		while(rs.next()) out = rs.getInt(1);
		rs.close(); return out;
	}
	
	/**
	 * Gets the content from the given row object set
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	the entrys content from the column
	 * @throws SQLException 
	 */
	public Object get(String column, String row, Object search)
		throws SQLException
	{
		Object out = null;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getObject(column);
		rs.close(); return out;
	}

	/**
	 * Gets the content from the given row object set to a byte
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	bytevalue from the column
	 * @throws SQLException if entry doesn't contains bytes
	 */
	public byte getByte(String column, String row, Object search)
			throws SQLException
	{
		byte out = 0;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getByte(column);
		rs.close(); return out;
	}

	/**
	 * Gets the content from the given row object set to a byte array
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	array of bytes from the column
	 * @throws SQLException if entry doesn't contains bytes
	 */
	public byte[] getBytes(String column, String row, Object search)
			throws SQLException
	{
		byte[] out = null;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getBytes(column);
		rs.close(); return out;
	}
	
	/**
	 * Gets the content from the given row object set to a string
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	the string from the column
	 * @throws SQLException 
	 */
	public String getString(String column, String row, Object search)
		throws SQLException
	{
		String out = null;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getString(column);
		rs.close(); return out;
	}
	
	/**
	 * Gets the content from the given row object set to a Date
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	the Date from the column
	 * @throws SQLException 
	 */
	public Date getDate(String column, String row, Object search)
		throws SQLException
	{
		Date out = null;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getDate(column);
		rs.close(); return out;
	}

	/**
	 * Gets the content from the given row object set to a Timestamp
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	the timestamp from the column
	 * @throws SQLException if entry doesn't contains some bits
	 */
	public Timestamp getDatetime(String column, String row, Object search)
			throws SQLException
	{
		Timestamp out = null;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getTimestamp(column);
		rs.close(); return out;
	}
	
	/**
	 * Gets the content from the given row object set to a Time
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	the time from the column
	 * @throws SQLException 
	 */
	public Time getTime(String column, String row, Object search)
		throws SQLException
	{
		Time out = null;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getTime(column);
		rs.close(); return out;
	}

	/**
	 * Gets the content from the given row object set to a timestamp
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	the timestamp from the column
	 * @throws SQLException if entry doesn't contains some bits
	 */
	public Timestamp getTimestamp(String column, String row, Object search)
			throws SQLException
	{
		Timestamp out = null;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getTimestamp(column);
		rs.close(); return out;
	}
	
	/**
	 * Gets the content from the given row object set to a boolean
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	boolean value from the column
	 * @throws SQLException 
	 */
	public Boolean getBoolean(String column, String row, Object search)
		throws SQLException
	{
		boolean out = false;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getBoolean(column);
		rs.close(); return out;
	}
	
	/**
	 * Gets the content from the given row object set to an integer
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	integer value from the column
	 * @throws SQLException 
	 */
	public Integer getInt(String column, String row, Object search)
		throws SQLException
	{
		int out = 0;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getInt(column);
		rs.close(); return out;
	}
	
	/**
	 * Gets the content from the given row object set to a BigDecimal
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	decimal value from the column
	 * @throws SQLException 
	 */
	public BigDecimal getDecimal(String column, String row, Object search)
		throws SQLException
	{
		BigDecimal out = null;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getBigDecimal(column);
		rs.close(); return out;
	}
	
	/**
	 * Gets the content from the given row object set to a double
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	double value from the column
	 * @throws SQLException 
	 */
	public Double getDouble(String column, String row, Object search)
		throws SQLException
	{
		double out = 0;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getDouble(column);
		rs.close(); return out;
	}
			
	/**
	 * Gets the content from the given row object set to a long integer
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	long integer value from the column
	 * @throws SQLException 
	 */
	public Long getLong(String column, String row, Object search)
		throws SQLException
	{
		long out = 0L;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getLong(column);
		rs.close(); return out;
	}
	
	/**
	 * Gets the content from the given row object set to a float integer
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	float integer value from the column
	 * @throws SQLException 
	 */
	public Float getFloat(String column, String row, Object search)
		throws SQLException
	{
		float out = 0;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getFloat(column);
		rs.close(); return out;
	}
	
	/**
	 * Gets the content from the given row object set to a short integer
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	short integer value from the column
	 * @throws SQLException 
	 */
	public Short getShort(String column, String row, Object search)
		throws SQLException
	{
		short out = 0;
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out = rs.getShort(column);
		rs.close(); return out;
	}
	
	/**
	 * Get all values from the specified column in this table
	 * @param column	column where to take the value
	 * @return	all values from a table in one row
	 * @throws SQLException 
	 */
	public List<Object> getValues(String column)
		throws SQLException
	{
		List<Object> out = new ArrayList<>();
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ").append(this.getName()).toString());
		while(rs.next()) out.add(rs.getObject(column));
		rs.close(); return out;
	}
	
	/**
	 * Get all values from the specified column
	 * @param column	column where to take the value
	 * @param row	row to search the object
	 * @param search	object to search in the row
	 * @return	all values from a table in one row
	 * @throws SQLException 
	 */
	public List<Object> getEntrys(String column, String row, Object search)
		throws SQLException
	{
		List<Object> out = new ArrayList<>();
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ")
				.append(this.getName()).append(" WHERE ")
				.append(row).append("='").append(escape(search)).append("'")
				.toString());
		while(rs.next()) out.add(rs.getObject(column));
		rs.close(); return out;
	}

	/**
	 * Get all values from the specified column sorted in descending order by number of the limit
	 * @param column	The table column
	 * @param sort	The column name to order the list
	 * @param size	The limit of the outer list
	 * @return	List with all values
	 * @throws SQLException
	 */
	public List<Object> getSortedList(String column, String sort, int size)
			throws SQLException
	{
		List<Object> out = new ArrayList<>();
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ").append(this.getName()).append(" ORDER BY ").append(sort).append(" DESC LIMIT ").append(size).toString());
		while(rs.next()) out.add(rs.getObject(column));
		rs.close(); return out;
	}

	/**
	 * Get all values from the specified column sorted in descending order by number of the limit
	 * @param column	The table column
	 * @param sort	The column name to order the list
	 * @param size	The limit of the outer list
	 * @return	Map with all values
	 * @throws SQLException
	 */
	public Map<Integer, Object> getSortedMap(String column, String sort, int size)
			throws SQLException
	{
		Map<Integer, Object> out = new HashMap<>();
		ResultSet rs = this.database.executeQuery(new StringBuilder("SELECT * FROM ").append(this.getName()).append(" ORDER BY ").append(sort).append(" DESC LIMIT ").append(size).toString());
		int order = 0;
		while(rs.next()) out.put(++order, rs.getObject(column));
		rs.close(); return out;
	}
	
	/**
	 * Inserts a new row inside the table
	 * @param values	values to insert
	 * @throws SQLException 
	 */
	public void insertEntry(Object[] values)
		throws SQLException
	{
		String qry = new StringBuilder("INSERT INTO ")
				.append(this.getName()).append(" (").append(getColumnValues(columns)).append(") VALUES (")
				.append(getEntryValues(values)).append(")")
				.toString();
		PreparedStatement stmt = this.database.prepareStatement(qry);
		for(int i=0;i<values.length;i++)
		{
			stmt.setObject(i+1, values[i]);
		}
		stmt.execute(); stmt.close();
	}
	
	/**
	 * Updates a existing row inside the table
	 * @param values	values to set
	 * @throws SQLException 
	 */
	public void updateEntry(Object[] values, String row, Object search)
			throws SQLException
	{
		String qry = new StringBuilder("UPDATE ")
				.append(this.getName()).append(" SET ").append(getUpdateValues(columns, values))
				.append(" WHERE ").append(row).append("='").append(escape(search)).append("'")
				.toString();
		PreparedStatement stmt = this.database.prepareStatement(qry);
		for(int i=0;i<values.length;i++)
		{
			stmt.setObject(i+1, values[i]);
		}
		stmt.execute(); stmt.close();
	}
	
	/**
	 * Gets the current database from the instance
	 * @return	database
	 */
	public Database getDatabase()
	{
		return this.database;
	}
	
	/**
	 * Gets the name from the table
	 * @return	name of the table
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Gives the columns from the table back
	 * @return	all columns
	 */
	public String[] getColumns()
	{
		return this.columns;
	}
	
	/**
	 * Gives the data types from the table back
	 * @return	all data types
	 */
	public DataType[] getTypes()
	{
		return this.types;
	}
	
	/**
	 * Reteaves the column and holds je data type ready to get the types into a query
	 * @param columns	column names
	 * @param types	defined data types
	 * @return	query formated status line
	 */
	private String getTableValues(String[] columns, DataType[] types)
	{
		String vals = "";
		for(int position=0; position<columns.length; position++)
		{
			vals += columns[position] + " " + types[position];
			if(position < columns.length - 1) vals+=", ";
		}
		return vals;
	}
	
	/**
	 * Reteaves the column and holds je values ready to get the types into a query
	 * @param columns	column names
	 * @param values	defined values
	 * @return	query formated status line
	 */
	private String getUpdateValues(String[] columns, Object[] values)
	{
		String vals = "";
		for(int position=0;position<columns.length;position++)
		{
			vals+=columns[position] + "= ? ";
			if(position < columns.length - 1) vals+=", ";
		}		
		return vals;
	}
	
	/**
	 * Gets the line formated entry values for a query
	 * @param values	all values to insert
	 * @return	query formated status line
	 */
	private String getEntryValues(Object[] values)
	{
		String out = "";
		for(int i=0; i<values.length; i++)
		{
			if(out.length() == 0) out += "?";
			else out += ", " + "?";
		}
		return out;
	}
	
	/**
	 * Returns all columns in one query formated line
	 * @param columns	the columns
	 * @return	query formated status line
	 */
	private String getColumnValues(String[] columns)
	{
		String out = "";
		for(String column : columns)
		{
			if(out.length() == 0) out += "`" + column + "`";
			else out += ", " + "`" + column + "`";
		}
		return out;
	}

	/**
	 * Returns all data types in one query formated line
	 * @param columns	the data types
	 * @return	query formated status line
	 */
	private String getTypeValues(DataType[] columns)
	{
		String out = "";
		for(DataType type : columns)
		{
			if(out.length() == 0) out += type.toString();
			else out += ", " + type.toString();
		}
		return out;
	}
	
	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal
	 * @param value	value to quote
	 * @return	escaped text of the value
	 */
	private static String escape(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}
	
	@Override
	public String toString()
	{
		return new StringBuilder("Table(database=").append(this.database.getFile().getAbsolutePath())
				.append(", name=").append(this.getName()).append(", columns=[").append(columns == null ? "" : getColumnValues(columns))
				.append("], types=[").append(types == null ? "" : getTypeValues(types)).append("])")
				.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof Table)?((Table) obj).toString().equals(this.toString()):false;
	}
}
