/*
 * Runs DBConnectOracle against the database named by DB_URL, DB_ID and DB_PASSWORD, using a
 * scratch table and procedure rebuilt before each test. Results come back in a Hashtable, and the
 * tests read its RET code. RET is 0 on success, -3 for no rows or a false procedure result, -2 for
 * an unknown procedure and -4 for a failed connection. Rows appear under CNT and RiCj keys. The
 * string passed to the constructor changes which calls succeed, as the update test shows.
 */
package selleDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DBConnectOracleTest {

	private Connection con;

	@Before
	public void setUp() throws Exception {
		PropertyRead pr = new PropertyRead();
		con = DriverManager.getConnection(pr.getValue("DB_URL"), pr.getValue("DB_ID"), pr.getValue("DB_PASSWORD"));
		Statement st = con.createStatement();
		// Dropping first lets each test start from an empty table, whatever an earlier test
		// inserted.
		st.execute("DROP TABLE IF EXISTS ars_test");
		st.execute("CREATE TABLE ars_test (id BIGINT PRIMARY KEY, name VARCHAR(20))");
		// The procedure sets ret to the result of comparing its two inputs, which
		// procedureResultDecidesRet expects to see as RET.
		st.execute("CREATE OR REPLACE PROCEDURE ars_test_proc(IN a VARCHAR(10), IN b VARCHAR(10), OUT ret INT) BEGIN SET ret = (a = b); END");
	}

	@After
	public void tearDown() throws Exception {
		con.close();
		// Resetting undoes the password override of wrongPasswordFailsTheConnection.
		TestSettings.reset();
	}

	private long nextSeq(String name) throws Exception {
		// Draws one number from the CT02N202 sequence directly, so the two inserts that follow are
		// expected to take the next two numbers.
		PreparedStatement ps = con.prepareStatement("SELECT MIRAEAPP.next_seq(?)");
		ps.setString(1, name);
		ResultSet rs = ps.executeQuery();
		rs.next();
		return rs.getLong(1);
	}

	@Test
	public void searchReadsEveryRowAndColumn() throws Exception {
		PreparedStatement ps = con.prepareStatement("INSERT INTO ars_test (id, name) VALUES (?, ?)");
		for (int i = 1; i <= 2; i++) {
			ps.setInt(1, i);
			ps.setString(2, "name" + i);
			ps.executeUpdate();
		}

		Hashtable ret = new DBConnectOracle("search").DBSearch("search", "SELECT id, name FROM ars_test ORDER BY id");
		assertEquals("0", ret.get("RET"));
		assertEquals("2", ret.get("CNT"));
		// Cells are keyed R<row>C<column> from zero and returned as strings, so id 1 reads back as
		// "1".
		assertEquals("1", ret.get("R0C0"));
		assertEquals("name2", ret.get("R1C1"));

		// A query that matches no rows gives -3, not 0 with a CNT of 0.
		assertEquals("-3", new DBConnectOracle("search").DBSearch("search", "SELECT id FROM ars_test WHERE id IS NULL").get("RET"));
	}

	@Test
	public void insertTakesTheNextNumberOfItsSequence() throws Exception {
		long before = nextSeq("CT02N202");
		for (int i = 1; i <= 2; i++) {
			// The CALLBACK type is expected to put the next CT02N202 number in place of seq_num.
			Hashtable ret = new DBConnectOracle("search").DBSearch("CALLBACK", "INSERT INTO ars_test (id) VALUES (seq_num)");
			assertEquals("0", ret.get("RET"));
		}
		Hashtable rows = new DBConnectOracle("search").DBSearch("search", "SELECT id FROM ars_test ORDER BY id");
		assertEquals(String.valueOf(before + 1), rows.get("R0C0"));
		assertEquals(String.valueOf(before + 2), rows.get("R1C0"));
	}

	@Test
	public void procedureResultDecidesRet() {
		assertEquals("0", new DBConnectOracle("call").DBCallProcedure("ars_test_proc", new String[] {"Y", "Y"}).get("RET"));
		assertEquals("-3", new DBConnectOracle("call").DBCallProcedure("ars_test_proc", new String[] {"Y", "N"}).get("RET"));
		assertEquals("-2", new DBConnectOracle("call").DBCallProcedure("ars_test_none", new String[] {"Y", "Y"}).get("RET"));
	}

	@Test
	public void updateChangesTheTable() throws Exception {
		new DBConnectOracle("search").DBSearch("search", "INSERT INTO ars_test (id) VALUES (seq_num)");

		assertEquals("0", new DBConnectOracle("search").DBUpdate("UPDATE ars_test SET name = id").get("RET"));
		// In call mode, both DBUpdate and DBSearch answer -3.
		assertEquals("-3", new DBConnectOracle("call").DBUpdate("UPDATE ars_test SET name = id").get("RET"));
		assertEquals("-3", new DBConnectOracle("call").DBSearch("search", "SELECT id FROM ars_test").get("RET"));
		Hashtable rows = new DBConnectOracle("search").DBSearch("search", "SELECT id, name FROM ars_test");
		// name was set from id, so both cells hold the same text.
		assertEquals(rows.get("R0C0"), rows.get("R0C1"));
	}

	@Test
	public void wrongPasswordFailsTheConnection() throws Exception {
		TestSettings.use("DB_PASSWORD", "wrong");
		DBConnectOracle db = new DBConnectOracle("search");
		// A failed connection is visible through isConnected right after the constructor, and
		// every call then answers -4.
		assertFalse(db.isConnected());
		assertEquals("-4", db.DBSearch("search", "SELECT id FROM ars_test").get("RET"));
		assertEquals("-4", new DBConnectOracle("call").DBCallProcedure("ars_test_proc", new String[] {"Y", "Y"}).get("RET"));
		assertEquals("-4", new DBConnectOracle("search").DBUpdate("UPDATE ars_test SET name = id").get("RET"));
	}
}
