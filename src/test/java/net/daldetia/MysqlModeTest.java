/*
 * Runs the main flows of FileModeTest with MySQL_use set, and checks results in the accounts table
 * of the security_test database over JDBC instead of in playerdatas.yml. Each test drops that
 * database first, so the plugin has to create the database and table on start. The local server
 * must accept the user security on port 3306. start puts the MySQL settings ahead of a test's own.
 * row and openConnections query the database directly, to check stored columns and that the plugin
 * leaves no connection open after a command.
 */
package net.daldetia;

import static net.daldetia.FileModeTest.PW_HASH;
import static net.daldetia.FileModeTest.has;
import static net.daldetia.FileModeTest.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin's commands and events with MySQL_use: true, against the MariaDB that scripts/mariadb.sh starts. */
class MysqlModeTest {
	/**
	 * The URL names no database, so DROP DATABASE works when security_test is absent, and queries
	 * here qualify the table as security_test.accounts.
	 */
	static final String URL = "jdbc:mysql://localhost:3306/";

	@TempDir
	File root;
	Harness h;

	@BeforeEach
	void setUp() throws SQLException {
		try (Connection connection = DriverManager.getConnection(URL, "security", "security")) {
			connection.createStatement().execute("DROP DATABASE IF EXISTS security_test");
		}
		h = new Harness(root);
	}

	Harness start(Object... settings) throws Exception {
		Object[] mysql = {"MySQL_use", true, "MySQL.hostname", "localhost", "MySQL.port", 3306, "MySQL.database", "security_test",
				"MySQL.table", "accounts", "MySQL.username", "security", "MySQL.password", "security"};
		// A test's pairs come after the MySQL ones, and the later set wins, so
		// start("MySQL.password", "wrong") overrides the working password.
		Object[] all = new Object[mysql.length + settings.length];
		System.arraycopy(mysql, 0, all, 0, mysql.length);
		System.arraycopy(settings, 0, all, mysql.length, settings.length);
		return h.start(all);
	}

	/** The player's row, column by column, or null. */
	static Map<String, Object> row(String name) throws SQLException {
		try (Connection connection = DriverManager.getConnection(URL, "security", "security");
				PreparedStatement select = connection.prepareStatement("SELECT * FROM security_test.accounts WHERE PlayerName = ?")) {
			select.setString(1, name);
			ResultSet result = select.executeQuery();
			if (!result.next()) return null;
			Map<String, Object> row = new HashMap<>();
			// Keys are the table's column labels, spaces included as in IP Address, and values
			// keep their JDBC types, which is why tests compare with true, 1 or 7.0.
			for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) row.put(result.getMetaData().getColumnLabel(i), result.getObject(i));
			return row;
		}
	}

	/** Connections of the user security left open, the one that counts them aside, once those just closed are gone. */
	static long openConnections() throws Exception {
		try (Connection connection = DriverManager.getConnection(URL, "security", "security")) {
			long count = 0;
			for (int i = 0; i < 50; i++) {
				// The minus one leaves out this counting connection. The loop polls up to 50
				// times, 20 ms apart, because a connection the plugin has just closed can still be
				// listed briefly. If the count never reaches 0, the last count is returned.
				ResultSet result = connection.createStatement().executeQuery("SELECT COUNT(*) - 1 FROM information_schema.PROCESSLIST WHERE USER = 'security'");
				result.next();
				if ((count = result.getLong(1)) == 0) break;
				Thread.sleep(20);
			}
			return count;
		}
	}

	@Test
	void startCreatesDatabaseAndTable() throws Exception {
		start();
		has(h.output(), "[AuthorizeMee] Connected to MySQL database!", "Plugin successfully started!");
		// The file-save line must be absent, showing MySQL storage was chosen instead.
		lacks(h.output(), "Using folder file save.");
		assertNull(row("Alice"));
	}

	@Test
	void wrongPasswordStopsThePlugin() throws Exception {
		// With a wrong password the start fails and the plugin disables itself, so a later join
		// prints only the server's own line.
		start("MySQL.password", "wrong");
		has(h.output(), "[INFO] [Security] Plugin stopped because a MySQL error!");
		assertFalse(h.server.getPluginManager().getPlugins().get(0).isEnabled());
		assertEquals("Alice joined the game\n", h.join("Alice"));
	}

	@Test
	void joinAndRegister() throws Exception {
		start();
		has(h.run("join Alice 127.0.0.2", "wait 1"), h.to("Alice", "welcome_register"));
		// The row is written on join, before any register, with the join address and Registered
		// false.
		assertEquals("127.0.0.2", row("Alice").get("IP Address"));
		assertEquals(false, row("Alice").get("Registered"));
		has(h.run("chat Alice /register pw pw", "interact Alice"), h.to("Alice", "register_success"), "allowed");
		assertEquals(true, row("Alice").get("Registered"));
		assertEquals(true, row("Alice").get("Logged"));
		assertEquals(PW_HASH, row("Alice").get("Password"));
	}

	@Test
	void logoutThenWrongAndRightLogin() throws Exception {
		start().join("Alice");
		h.run("chat Alice /register pw pw", "move Alice 5 64 7");
		has(h.run("chat Alice /logout", "interact Alice", "move Alice 1 64 1"), h.to("Alice", "logged_out"), "cancelled",
				"Alice is at world 5.0 64.0 7.0");
		assertEquals(false, row("Alice").get("Logged"));
		assertEquals(7.0, row("Alice").get("PositionZ"));
		has(h.run("chat Alice /login px"), h.to("Alice", "wrong_password"));
		assertEquals(1, row("Alice").get("Tries"));
		// A zero count after each command shows the plugin closed the connections it used for that
		// command, including the wrong-login path.
		assertEquals(0, openConnections());
		has(h.run("chat Alice /login pw", "interact Alice"), h.to("Alice", "login_success"), "allowed");
		assertEquals(true, row("Alice").get("Logged"));
		has(h.run("chat Alice /login pw"), h.to("Alice", "already_logged"));
		assertEquals(0, openConnections());
	}

	@Test
	void changePassword() throws Exception {
		start().join("Alice");
		h.run("chat Alice /register pw pw");
		has(h.run("chat Alice /changepassword px n n"), h.to("Alice", "changepw_oldpass"));
		has(h.run("chat Alice /changepassword pw new new"), h.to("Alice", "changepw_success").replace("%newpw%", "new"));
		assertEquals("228FA75C7D0BAD41E8456F9821E280C6", row("Alice").get("Password"));
	}

	@Test
	void quitResetsRowAndDropsUnregistered() throws Exception {
		start().join("Alice");
		h.run("chat Alice /register pw pw", "move Alice 4 65 6", "join Bob", "wait 1");
		// Unregistered Bob's row is removed on quit; Alice's stays with Logged false and the
		// position of her last move.
		h.run("quit Bob", "quit Alice");
		assertEquals(0, openConnections());
		assertEquals(false, row("Alice").get("Logged"));
		assertEquals(4.0, row("Alice").get("PositionX"));
		assertNull(row("Bob"));
	}

	@Test
	void adminCommands() throws Exception {
		start().join("Alice");
		h.run("chat Alice /register pw pw", "chat Alice /logout", "join Bob", "wait 1", "chat Bob /register pw pw", "op Bob");
		has(h.run("chat Bob /daldetia login Alice"), h.to("Alice", "logged_by_admin").replace("%admin%", "Bob"));
		assertEquals(true, row("Alice").get("Logged"));
		has(h.run("chat Bob /daldetia logout Alice"), h.to("Alice", "loggedout_by_admin").replace("%admin%", "Bob"));
		assertEquals(false, row("Alice").get("Logged"));
		has(h.run("chat Bob /daldetia unregister Alice"), h.to("Alice", "unregistered_by_admin").replace("%admin%", "Bob"));
		assertEquals(false, row("Alice").get("Registered"));
		assertEquals("none", row("Alice").get("Password"));
		// An admin may delete his own account: Bob is kicked with account_deleted and his row is
		// removed.
		has(h.run("chat Bob /daldetia delete Bob"), "Bob was kicked: " + h.msg("account_deleted"));
		assertNull(row("Bob"));
	}

	@Test
	void kickAfterKickTime() throws Exception {
		// With kick_time 8, seven waits give logged-out Alice only the login reminder; the eighth
		// kicks her. Bob, logged in, gets nothing, and her KickTime column is back to 0.
		start("kick_time", 8).join("Alice");
		h.run("chat Alice /register pw pw", "chat Alice /logout", "join Bob", "wait 1", "chat Bob /register pw pw");
		String out = h.run("wait 7");
		has(out, h.to("Alice", "login_usage"));
		lacks(out, "kicked");
		out = h.run("wait 1");
		has(out, "Alice was kicked: " + h.msg("kick_time_message"));
		lacks(out, "[to Bob]");
		assertEquals(0, row("Alice").get("KickTime"));
		assertEquals(0, openConnections());
	}

	@Test
	void stopLogsOutAndDropsUnregistered() throws Exception {
		start().join("Alice");
		h.run("chat Alice /register pw pw", "move Alice 2 64 2", "join Bob", "wait 1");
		// Stop saves registered Alice logged out with her position and deletes unregistered Bob's
		// row.
		has(h.run("stop"), "Plugin successfully stopped!");
		assertEquals(false, row("Alice").get("Logged"));
		assertEquals(2.0, row("Alice").get("PositionX"));
		assertNull(row("Bob"));
	}
}
