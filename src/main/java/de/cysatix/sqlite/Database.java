package de.cysatix.sqlite;

import de.cysatix.sqlite.Operators.DataType;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Database
implements Cloneable
{
	private static Database instance;
	private File database;
	private Connection connection;
	private List<Table> tables;
	
	/**
	 * Creates a new Database
	 * @param database	location of the file
	 */
	public Database(File database)
	{
		Database.instance = this;
		this.database = database;
		this.connection = null;
		this.tables = new ArrayList<>();
	}
	
	/**
	 * Creates a file for the database
	 * @throws IOException
	 */
	public void createFile()
		throws IOException
	{
		File dir = this.database.getParentFile();
		if(dir != null && !dir.exists()) dir.mkdirs();
		this.database.createNewFile();
	}
		
	/**
	 * Opens a new connection to the Database and creates the file
	 * @return the opened connection
	 * @throws SQLException
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 */
	public Connection openConnection()
		throws SQLException, ClassNotFoundException, IOException
	{
		if(!this.database.exists()) this.createFile();
		Class.forName("org.sqlite.JDBC");
		this.connection = DriverManager.getConnection("jdbc:sqlite:"+this.database.getAbsolutePath());
		return this.connection;
	}
	
	/**
	 * Gets the connection to the Database
	 * @return	connection
	 */
	public Connection getConnection()
	{
		return this.connection;
	}

	/**
	 * If a connections had been made to this database
	 * @return	true if there is already a connection made
	 */
	public boolean hasConnection()
	{
		try
		{
			return this.connection != null && !this.connection.isClosed();
		}
		catch(SQLException err)
		{
			return false;
		}
	}

	/**
	 * Reconnects to the database file
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	public void reconnect()
		throws SQLException, ClassNotFoundException, IOException
	{
		if(this.hasConnection()) this.closeConnection();
		this.openConnection();
	}

	/**
	 * Get all stored tables from the Database.
	 * @return	list of the tables
	 */
	public Table[] getAllTables()
	{
		List<Table> tables = new ArrayList<>();
		try
		{
			ResultSet rs = executeQuery("SELECT * FROM sqlite_master WHERE type='table'");
			while(rs.next()) tables.add(this.getTable(rs.getString("name")));
			rs.close();
		}
		catch(SQLException err){}
		return tables.toArray(new Table[tables.size()]);
	}

	/**
	 * Returns an empty table.
	 * @return	empty Table
	 */
	public Table getTable()
	{
		return new Table(this);
	}

	/**
	 * Returns a table from the Database by the name from the table.
	 * @param tablename	name of the table
	 * @return	the generated table
	 */
	public Table getTable(String tablename)
	{
		return new Table(this, tablename);
	}

	/**
	 * Returns a table from the Database by the name from the table.
	 * @param tablename	name of the table
	 * @return	the generated table
	 */
	public Table getTable(String tablename, String[] columns, DataType[] types)
	{
		return new Table(this, tablename, columns, types);
	}

	/**
	 * Returns all tables that the Database contains.
	 * @return	all tables in one list
	 */
	public List<Table> getTables()
	{
		if(this.tables.size() != 0) return this.tables;
		try
		{
			ResultSet rs = executeQuery("SELECT * FROM sqlite_master WHERE type='table'");
			while(rs.next()) this.tables.add(this.getTable(rs.getString("name")));
			rs.close();
		}
		catch(SQLException err){}
		return this.tables;
	}

	/**
	 * Returns a new prepared statement
	 * @param query	search query
	 * @return	new statement
	 */
	public PreparedStatement prepareStatement(String query)
			 throws SQLException
	{
		return this.connection.prepareStatement(query);
	}
	
	public void executeUpdate(String query)
		throws SQLException
	{
		try(PreparedStatement stmt = this.connection.prepareStatement(query)) { stmt.executeUpdate(); }
	}
	
	public ResultSet executeQuery(String query)
		throws SQLException
	{
		PreparedStatement stmt = this.connection.prepareStatement(query);
		// The statement goes when the caller closes its result set.
		stmt.closeOnCompletion();
		return stmt.executeQuery();
	}

	/**
	 * Closes the connection to the Database.
	 * @throws SQLException 
	 */
	public void closeConnection()
		throws SQLException
	{
		if(this.hasConnection()) this.connection.close();
		this.connection = null;
	}
	
	/**
	 * Gets the file of the database
	 * @return	database file
	 */
	public File getFile()
	{
		return this.database;
	}

	@Override
	public String toString()
	{
		return String.format("Database(file=%s)", this.database.getAbsolutePath());
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof Database)?((Database) obj).toString().equals(this.toString()):false;
	}
	
	@Override
	protected Object clone()
		throws CloneNotSupportedException
	{
		return new Database(this.database);
	}
	
	public static Database getInstance()
	{
		return instance;
	}
}
