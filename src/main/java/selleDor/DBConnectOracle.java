/*
 * Wraps one JDBC connection to an Oracle database configured through PropertyRead and reports
 * outcomes as a Hashtable of RET and MSG strings. The constructor opens the connection, and for
 * type "search" also a Statement. DBSearch, DBUpdate and DBCallProcedure each run one operation
 * and close the connection in their finally block, so an instance serves a single call. A failed
 * setup leaves errCode at -1, and those three methods then return the stored error table without
 * touching the database.
 */
package selleDor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

public class DBConnectOracle 
{
	PropertyRead pr;
	Connection con;
	Statement stmt;
	CallableStatement callstmt;
	ResultSetMetaData rsmd;
	int timeout;
	ResultSet rs;
	/**
	 * Shared result table: DBSearch adds to the table created by the constructor, while
	 * DBCallProcedure and DBUpdate replace it after the connection check.
	 */
	Hashtable ret = new Hashtable();
	
	/**
	 * Set to 0 after a successful connect and -1 otherwise; isConnected reads only this flag.
	 */
	int errCode = -1;
	int errCnt;
	
	public DBConnectOracle(String type)
	{
		ret = new Hashtable();
		pr = new PropertyRead();
		
		if(pr.isRead())
		{
			try
			{
				timeout = Integer.parseInt(pr.getValue("DB_TIMEOUT"));
				
				Class.forName("oracle.jdbc.driver.OracleDriver");
				
				DriverManager.setLoginTimeout(timeout);
				
				// Only "search" and "call" open a connection, yet any type that reaches this point
				// without an exception sets errCode to 0.
				if(type.equalsIgnoreCase("search"))
				{
					con = DriverManager.getConnection(pr.getValue("DB_URL"), pr.getValue("DB_ID"), pr.getValue("DB_PASSWORD"));
					stmt = con.createStatement();
					stmt.setQueryTimeout(timeout);
				}
				else if(type.equalsIgnoreCase("call"))
				{
					con = DriverManager.getConnection(pr.getValue("DB_URL"), pr.getValue("DB_ID"), pr.getValue("DB_PASSWORD"));
				}
				
				errCode = 0;
				
			} catch (Exception e) 
			{
				errCode = -1;
				ret.put("RET", "-4");
				ret.put("MSG",e.toString().replace("\n", ""));
				// One more connect, this time with a Statement, is tried after any setup failure;
				// if it succeeds errCode becomes 0, but the RET -4 entry stays in ret.
				DBreConnection();
			}
		}
		else
		{
			errCode = -1;
			ret.put("RET", "-5");
			ret.put("MSG", "PropertyRead ERROR");
		}
	}
	
	private void DBreConnection()
	{
		try
		{
			
			con = DriverManager.getConnection(pr.getValue("DB_URL"), pr.getValue("DB_ID"), pr.getValue("DB_PASSWORD"));
			stmt = con.createStatement();
			stmt.setQueryTimeout(timeout);
			errCode = 0;
			
		} catch (Exception e) 
		{
			ret.put("RET", "-4");
			ret.put("MSG",e.toString().replace("\n", ""));
			errCode = -1;
		}		
	}
	
	public boolean isConnected()
	{
		if(errCode == 0)
			return true;
		return false;
	}
	
	/**
	 * The first six characters of the trimmed SQL decide the path: SELECT text runs as a query,
	 * and anything else runs as an update once its "seq_num" text is replaced by a number from
	 * getSeqNumber(type).
	 */
	public Hashtable DBSearch(String type, String sql)
	{
		int nReturn = 0;
		
		boolean bSuccess = false;
		
		String seqNum = "";
		
		sql = sql.trim();
		
		if(!isConnected())
		{			
			return ret;
		}

		if(sql.substring(0, 6).equalsIgnoreCase("SELECT"))
		{
			try {
				System.out.println(sql);
				rs = stmt.executeQuery(sql);
				rsmd = rs.getMetaData();
				
				while(rs.next())
				{
					bSuccess = true;
					
					// Cells are keyed R<row>C<col> from zero, and CNT ends as the last row number;
					// two rows of three columns give R0C0 through R1C2 and CNT "2". String.valueOf
					// turns a SQL NULL into "null".
					ret.put("CNT", String.valueOf(rs.getRow()));
					
					for(int i =1; i <= rsmd.getColumnCount(); i++)
					{
						ret.put("R" + (rs.getRow()-1) + "C" + (i-1), String.valueOf(rs.getString(i)).trim());
					}
				}
				
				// An empty result set is reported as RET -3, the same code as a failed query.
				if(!bSuccess)
				{					
					ret.put("RET", "-3");
					ret.put("MSG","SQL Exception");
				}
				else
				{
					ret.put("RET", "0");
					ret.put("MSG","SUCCESS");
				}
				
			} catch (Exception ex) {
				ret.put("RET", "-3");
				ret.put("MSG",ex.toString().replace("\n", ""));
			}
			finally
			{
				try {
					con.close();
					if(stmt != null) stmt.close();
				} catch (SQLException ex) {
					ret.put("RET", "-1");
					ret.put("MSG",ex.toString().replace("\n", ""));
				}						
			}
		}
		else
		{
			try {
				
				seqNum = getSeqNumber(type);
				
				
				// getSeqNumber signals failure with an ERROR prefix instead of throwing; the
				// prefix is stripped so MSG holds the exception text.
				if(seqNum.startsWith("ERROR"))
				{
					ret.put("RET", "-3");
					ret.put("MSG", seqNum.replaceAll("ERROR", ""));
					return ret;
				}
				
				sql = sql.replaceAll("seq_num", seqNum);
				
				nReturn = stmt.executeUpdate(sql);
				
				if(nReturn <= 0)
				{
					ret.put("RET", "-3");
					ret.put("MSG","SQL Exception");
				}
				else
				{
					ret.put("RET", "0");
					ret.put("MSG","SUCCESS");
				}
				
			} catch (Exception ex) {
				ret.put("RET", "-3");
				ret.put("MSG",ex.toString().replace("\n", ""));
			}
			finally
			{
				try {
					con.close();
					if(stmt != null) stmt.close();
				} catch (SQLException ex) {
					ret.put("RET", "-1");
					ret.put("MSG",ex.toString().replace("\n", ""));
				}						
			}
		}
		
		return ret;
	}
	
	/**
	 * Builds one ? per input plus a final INTEGER out parameter, so two inputs give "{CALL
	 * name(?,?,?)}" with strings bound at positions 1 and 2 and the result read from 3. Only an
	 * out value of 1 gives RET 0.
	 */
	public Hashtable DBCallProcedure(String proName, String[] callBackInfo)
	{
		if(!isConnected())
		{			
			return ret;
		}
		ret = new Hashtable();
		String sql = "";
		String tempStr = "";
		int result;
		
		for(int i = 0; i< callBackInfo.length; i++)
		{
			tempStr += "?,";
		}
		
		tempStr += "?";
		
		sql = "{CALL " + proName + "(" + tempStr + ")}";
		
		try 
		{
			callstmt = con.prepareCall(sql); 
			
			for(int i=0; i<callBackInfo.length; i++)
			{
				callstmt.setString((i+1), callBackInfo[i]);
			}
			
			callstmt.registerOutParameter((callBackInfo.length + 1), java.sql.Types.INTEGER);
			callstmt.execute();
			
			result = callstmt.getInt(callBackInfo.length + 1);
			
			if(result == 1)
			{
				ret.put("RET", "0");
				ret.put("MSG","SUCCESS");
			}
			else
			{
				ret.put("RET", "-3");
				ret.put("MSG","SQL Exception");
			}
			
		} catch (SQLException ex) {
			ret.put("RET", "-2");
			ret.put("MSG",ex.toString().replace("\n", ""));
			
		}finally
		{
			try {
				con.close();
				if(callstmt != null) callstmt.close();
			} catch (SQLException ex) {
				ret.put("RET", "-1");
				ret.put("MSG",ex.toString().replace("\n", ""));
			}
		}				
		
		
		return ret;
	}
	
	/**
	 * Calls a database function with one of two fixed keys, chosen by whether type is CALLBACK,
	 * and returns its numeric result as text, or "ERROR" followed by the exception text.
	 */
	public String getSeqNumber(String type)
	{
		String call = "";
		int result = 0;
		
		call = "{? = call MIRAEAPP.next_seq (?)}";
		 
		try {
			callstmt = con.prepareCall(call);
			callstmt.registerOutParameter(1, java.sql.Types.NUMERIC);
			if(type.equalsIgnoreCase("CALLBACK"))
			{
				callstmt.setNString(2, "CT02N202");
			}
			else
			{
				callstmt.setNString(2, "CT04N409");
			}
			callstmt.execute();
			
			result = callstmt.getInt(1);
		} catch (Exception e) 
		{				
			return "ERROR" + e.toString();
		}
		return String.valueOf(result);
	}
	
	/**
	 * RET 0 means only that executeUpdate threw nothing, since the affected row count is not
	 * checked; on a "call" instance stmt is null, and the resulting exception is reported as RET
	 * -3.
	 */
	public Hashtable DBUpdate(String sql)
	{
		if(!isConnected())
		{			
			return ret;
		}
		ret = new Hashtable();

		try
		{        
			stmt.executeUpdate(sql);

			ret.put("RET", "0");
			ret.put("MSG", "SUCCESS");
		}
		catch(Exception ex)
		{
			ret.put("RET", "-3");
			ret.put("MSG", ex.toString().replace("\n", ""));
		}
		finally
		{
			try{
				con.close();
				if(stmt != null) stmt.close();				
			}
			catch(SQLException ex)
			{
				ret.put("RET", "-3");
				ret.put("MSG", ex.toString().replace("\n", ""));
			}
		}

		return ret;
	} 
}
