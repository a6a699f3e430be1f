/*
 * Exercises DelegatingPreparedStatement against real statements from an in-memory H2 database, and
 * NameForwarder against a NameSink that records what it is given. The tests check that parameters,
 * updates, queries and close reach the wrapped statement, and that the driver's exceptions come
 * through unchanged.
 */
package app.jdbc

import java.sql.DriverManager
import java.sql.SQLException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import qd.NamedElement

class DelegatingPreparedStatementTest {

    /**
     * An unnamed in-memory URL gives a database private to this connection. JUnit builds one test
     * instance per test method, so each test starts with an empty item table.
     */
    private val connection = DriverManager.getConnection("jdbc:h2:mem:").apply {
        createStatement().execute("CREATE TABLE item(id INT PRIMARY KEY, name VARCHAR(40))")
    }

    @Test
    fun forwardsParametersAndQueriesToTheWrappedStatement() {
        val insert = DelegatingPreparedStatement(connection.prepareStatement("INSERT INTO item VALUES (?, ?)"))
        insert.setInt(1, 7)
        insert.setString(2, "seven")
        // One affected row shows that the parameters set through the wrapper reached the driver.
        assertEquals(1, insert.executeUpdate())
        insert.close()
        assertTrue(insert.isClosed)

        val select = DelegatingPreparedStatement(connection.prepareStatement("SELECT name FROM item WHERE id = ?"))
        select.setInt(1, 7)
        select.executeQuery().use { rows ->
            assertTrue(rows.next())
            assertEquals("seven", rows.getString(1))
            assertFalse(rows.next())
        }
    }

    @Test
    fun rethrowsTheDriversFailureUnchecked() {
        val insert = DelegatingPreparedStatement(connection.prepareStatement("INSERT INTO item VALUES (?, ?)"))
        insert.setInt(1, 1)
        insert.setString(2, "one")
        insert.executeUpdate()
        // The same key again: the driver's SQLException reaches the caller as it was.
        assertThrows(SQLException::class.java) { insert.executeUpdate() }
        insert.close()
        // After close, a parameter set through the wrapper still goes to the closed statement, and
        // the driver's SQLException reaches the caller.
        assertThrows(SQLException::class.java) { insert.setInt(1, 2) }
    }

    @Test
    fun nameForwarderAddsTheNameOfEachNamedElement() {
        val names = mutableListOf<String>()
        val sink = object : NameSink {
            override fun add(name: String) { names.add(name) }
        }
        val forwarder = NameForwarder(sink)
        // accept takes the sink and an element, and passes the NamedElement's getName result to
        // the sink's add.
        forwarder.accept(sink, object : NamedElement { override fun getName() = "title" })
        assertEquals(listOf("title"), names)
        // A value that is not a NamedElement is cast rather than skipped, so it fails with
        // ClassCastException and nothing is added.
        assertThrows(ClassCastException::class.java) { forwarder.accept(sink, "not named") }
    }
}
