/*
 * Drives the plugin through a Harness, in a new server folder for each test, by feeding it console
 * lines such as join, chat, give, move, wait and stop. Each test then checks two things: the
 * printed text, and the plugins/Security/playerdatas.yml file read back as YAML. The printed text
 * includes "[to Name] message" lines, kicks, and the "cancelled" or "allowed" results of player
 * actions. Expected messages come from messages.yml through h.to and h.msg, so they follow the
 * configured language. The registered helper leaves a player registered but logged out, which is
 * where several tests start.
 */
package net.daldetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin's commands and events with settings.yml's default file storage. */
class FileModeTest {
	/**
	 * The password field stored after /register pw pw; MysqlModeTest reuses it, and
	 * changePasswordStoresNewHash expects another value once the password is changed to new.
	 */
	static final String PW_HASH = "8FE4C11451281C094A6578E6DDBF5EED";

	/**
	 * JUnit makes a new empty directory for every test, so no settings, messages or player records
	 * carry over from one test to the next.
	 */
	@TempDir
	File root;
	Harness h;

	@BeforeEach
	void setUp() {
		h = new Harness(root);
	}

	/**
	 * Each line is asserted on its own, so a failure names the first missing line and prints the
	 * whole output to compare with.
	 */
	static void has(String out, String... lines) {
		for (String line : lines) assertTrue(out.contains(line), () -> "no \"" + line + "\" in:\n" + out);
	}

	static void lacks(String out, String line) {
		assertFalse(out.contains(line), () -> "\"" + line + "\" in:\n" + out);
	}

	/**
	 * The file is read again on every call, so each assertion sees what the plugin has saved up to
	 * that moment.
	 */
	YamlConfiguration data() {
		return h.yaml("playerdatas.yml");
	}

	/** A player who has registered and logged out, so is locked. */
	void registered(String name) throws Exception {
		// h.join adds a wait 1 line after the join, and the join has been handled before the
		// commands are typed.
		h.join(name);
		h.run("chat " + name + " /register pw pw", "chat " + name + " /logout");
	}

	@Test
	void startWritesSettingsAndMessages() throws Exception {
		// With no settings given, Harness.start writes no settings.yml, so the values checked
		// below are the ones the plugin writes itself.
		h.start();
		has(h.output(), "[INFO] [Security] Using folder file save.", "[INFO] [Security] Plugin successfully started!");
		YamlConfiguration settings = h.yaml("settings.yml");
		assertEquals("english", settings.getString("language"));
		assertEquals(45, settings.getInt("kick_time"));
		assertFalse(settings.getBoolean("MySQL_use"));
		assertNotNull(h.yaml("messages.yml").getString("english.welcome_register"));
		assertNotNull(h.yaml("messages.yml").getString("spanish.welcome_register"));
		assertTrue(new File(h.folder, "playerdatas.yml").isFile());
	}

	@Test
	void restartStashesInventoriesOfPlayersOnline() throws Exception {
		// The stop line makes Harness.run disable the plugin; the second start loads it again on
		// the same server while Alice is still online, and she must be locked again until /login
		// gives back her 5 STONE.
		h.start().join("Alice");
		h.run("chat Alice /register pw pw", "give Alice STONE 5", "stop");
		h.start();
		has(h.run("show Alice"), "inventory []");
		has(h.run("chat Alice /login pw", "show Alice"), "inventory [5 STONE]");
	}

	@Test
	void firstJoinWritesRecordAndLocks() throws Exception {
		h.start();
		// The stone given before the first tick is hidden by the time of show. The new record
		// keeps the join address, password none, and the world's spawn height of 64.
		String out = h.run("join Alice 127.0.0.2", "give Alice STONE 5", "wait 1", "show Alice");
		has(out, h.to("Alice", "welcome_register"), "effects [BLINDNESS", "inventory []");
		assertEquals("127.0.0.2", data().getString("players.Alice.address"));
		assertEquals("none", data().getString("players.Alice.password"));
		assertEquals("world", data().getString("players.Alice.position.world"));
		assertEquals(64.0, data().getDouble("players.Alice.position.y"));
		assertFalse(data().getBoolean("players.Alice.registered"));
	}

	@Test
	void registerStoresHashAndUnlocks() throws Exception {
		h.start().run("join Alice", "give Alice STONE 5", "wait 1");
		// welcome_msg holds a %player% placeholder that the plugin fills in, so the expected text
		// is built the same way.
		String out = h.run("chat Alice /register pw pw", "show Alice");
		has(out, h.to("Alice", "register_success"), h.to("Alice", "welcome_msg").replace("%player%", "Alice"),
				"effects [], inventory [5 STONE]");
		assertEquals(PW_HASH, data().getString("players.Alice.password"));
		assertTrue(data().getBoolean("players.Alice.logged"));
	}

	@Test
	void loginAfterRejoin() throws Exception {
		h.start().join("Alice");
		h.run("chat Alice /register pw pw", "quit Alice");
		// Alice's record outlives the quit because she registered, so on rejoin she is greeted
		// with welcome_login rather than welcome_register.
		has(h.join("Alice"), h.to("Alice", "welcome_login"));
		has(h.run("chat Alice /login pw", "show Alice"), h.to("Alice", "login_success"), "effects []");
		assertTrue(data().getBoolean("players.Alice.logged"));
	}

	@Test
	void logoutSavesPositionAndLocks() throws Exception {
		h.start().join("Alice");
		h.run("chat Alice /register pw pw", "give Alice STONE 5", "move Alice 5 64 7");
		// The move to 9 64 9 after logout is expected to be undone: the output shows Alice back at
		// the saved 5 64 7, the same position stored in the record.
		String out = h.run("chat Alice /logout", "show Alice", "move Alice 9 64 9");
		has(out, h.to("Alice", "logged_out"), "effects [BLINDNESS", "inventory []", "Alice is at world 5.0 64.0 7.0");
		assertFalse(data().getBoolean("players.Alice.logged"));
		assertEquals(7.0, data().getDouble("players.Alice.position.z"));
	}

	@Test
	void changePasswordStoresNewHash() throws Exception {
		h.start().join("Alice");
		h.run("chat Alice /register pw pw");
		has(h.run("chat Alice /changepassword pw new new"), h.to("Alice", "changepw_success").replace("%newpw%", "new"));
		// This hash differs from PW_HASH, which shows the stored field was overwritten with the
		// new password's value.
		assertEquals("228FA75C7D0BAD41E8456F9821E280C6", data().getString("players.Alice.password"));
	}

	@Test
	void adminLoginLogoutUnregisterDelete() throws Exception {
		h.start().join("Alice");
		h.run("chat Alice /register pw pw", "give Alice STONE 5", "chat Alice /logout");
		h.join("Bob");
		// Bob needs op for /daldetia. Each subcommand is checked by the messages both sides
		// receive. interact gives "allowed" once Alice is logged in by the admin and "cancelled"
		// once she is logged out again.
		h.run("chat Bob /register pw pw", "op Bob");
		has(h.run("chat Bob /daldetia login Alice", "interact Alice", "show Alice"), h.to("Bob", "admin_player_logged").replace("%target%", "Alice"),
				h.to("Alice", "logged_by_admin").replace("%admin%", "Bob"), "allowed", "effects [], inventory [5 STONE]");
		has(h.run("chat Bob /daldetia logout Alice", "interact Alice"), h.to("Bob", "admin_player_loggedout").replace("%target%", "Alice"),
				h.to("Alice", "loggedout_by_admin").replace("%admin%", "Bob"), "cancelled");
		has(h.run("chat Bob /daldetia unregister Alice", "chat Alice /login pw"), h.to("Alice", "unregistered_by_admin").replace("%admin%", "Bob"),
				h.to("Bob", "admin_player_unregistered").replace("%target%", "Alice"), h.to("Alice", "register_needed"));
		// delete kicks the target with account_deleted; the kick line carries the bare message,
		// hence h.msg without the "[to ]" prefix.
		has(h.run("chat Bob /daldetia delete Alice"), "Alice was kicked: " + h.msg("account_deleted"),
				h.to("Bob", "admin_account_deleted").replace("%target%", "Alice"));
		// null means the whole players.Alice section is gone, not just emptied.
		assertNull(data().getString("players.Alice"));
	}

	@Test
	void adminTargetChecks() throws Exception {
		h.start();
		registered("Alice");
		h.join("Bob");
		h.run("chat Bob /register pw pw", "op Bob", "join Carol");
		// Carol joined with no wait, so before any tick she has no record yet and delete answers
		// admin_no_data. After the twenty ticks her unregistered record exists, and login and
		// unregister answer admin_not_registered instead.
		has(h.run("chat Bob /daldetia delete Carol"), h.to("Bob", "admin_no_data"));
		h.ticks(20);
		has(h.run("chat Bob /daldetia login Carol"), h.to("Bob", "admin_not_registered"));
		has(h.run("chat Bob /daldetia unregister Carol"), h.to("Bob", "admin_not_registered"));
		// Targeting himself while logged in gives admin_logged; Nobody is not online, which gives
		// no_player.
		has(h.run("chat Bob /daldetia login Bob"), h.to("Bob", "admin_logged"));
		has(h.run("chat Bob /daldetia logout Alice"), h.to("Bob", "admin_not_logged"));
		has(h.run("chat Bob /daldetia login Nobody"), h.to("Bob", "no_player"));
	}

	@Test
	void adminCommandNeedsAdminPermissionAndConsoleIsIgnored() throws Exception {
		h.start();
		registered("Alice");
		h.join("Bob");
		// Without op, Bob's logout of himself is refused and his logged flag stays true.
		has(h.run("chat Bob /register pw pw", "chat Bob /daldetia logout Bob"), h.to("Bob", "no_permission"));
		assertTrue(data().getBoolean("players.Bob.logged"));
		// Lines without a chat prefix are typed by the console; the plugin prints nothing for them
		// and changes nothing, so Alice stays logged out.
		assertEquals("", h.run("/daldetia login Alice", "/register pw pw"));
		assertFalse(data().getBoolean("players.Alice.logged"));
	}

	@Test
	void commandsPermissionGatesEveryCommand() throws Exception {
		// Copies the compiled plugin into the temporary folder and makes every permission default
		// to op in the copy's plugin.yml. The harness is then pointed at that copy, so
		// target/classes is left as it was. Files.walk yields each directory before its contents,
		// so folders exist before files are copied into them.
		Path from = Path.of("target/classes");
		Path to = root.toPath().resolve("plugin");
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) Files.copy(path, to.resolve(from.relativize(path).toString()));
		}
		Path yml = to.resolve("plugin.yml");
		Files.writeString(yml, Files.readString(yml).replace("default: true", "default: op"));
		h.plugin = to.toFile();
		h.start().join("Alice");
		// Once permissions default to op, even /register is refused until Alice is op.
		has(h.run("chat Alice /register pw pw"), h.to("Alice", "no_permission"));
		has(h.run("op Alice", "chat Alice /register pw pw"), h.to("Alice", "register_success"));
	}

	@Test
	void usageAndMismatchMessages() throws Exception {
		h.start().join("Alice");
		// Too few arguments and mismatched repeats each have their own message; the last assertion
		// shows none of the failed attempts changed the stored hash.
		has(h.run("chat Alice /register pw"), h.to("Alice", "register_usage"));
		has(h.run("chat Alice /register pw wp"), h.to("Alice", "register_nomatch"));
		has(h.run("chat Alice /login"), h.to("Alice", "login_usage"));
		h.run("chat Alice /register pw pw", "op Alice");
		has(h.run("chat Alice /changepassword pw"), h.to("Alice", "changepw_usage"));
		has(h.run("chat Alice /changepassword pw a b"), h.to("Alice", "changepw_nomatch"));
		has(h.run("chat Alice /daldetia"), h.to("Alice", "admin_usage"));
		for (String sub : new String[] {"login", "logout", "unregister", "delete"}) {
			// The usage key is built from the subcommand, so login looks up admin_login_usage.
			has(h.run("chat Alice /daldetia " + sub), h.to("Alice", "admin_" + sub + "_usage"));
		}
		assertEquals(PW_HASH, data().getString("players.Alice.password"));
	}

	@Test
	void refusalsOfRegisterLoginAndChangePassword() throws Exception {
		h.start().join("Alice");
		has(h.run("chat Alice /login pw"), h.to("Alice", "register_needed"));
		h.run("chat Alice /register pw pw");
		has(h.run("chat Alice /register pw pw"), h.to("Alice", "already_registered"));
		has(h.run("chat Alice /login pw"), h.to("Alice", "already_logged"));
		// px is not the current password, which gives changepw_oldpass; pw pw pw reuses the old
		// password as the new one, which gives changepw_newpw_needed.
		has(h.run("chat Alice /changepassword px n n"), h.to("Alice", "changepw_oldpass"));
		has(h.run("chat Alice /changepassword pw pw pw"), h.to("Alice", "changepw_newpw_needed"));
		assertEquals(PW_HASH, data().getString("players.Alice.password"));
	}

	@Test
	void wrongPasswordsAreCountedUntilTheKick() throws Exception {
		h.start();
		registered("Alice");
		// Two wrong logins are counted in the record's tries without a kick; the third kicks with
		// enough_attempts and resets the counter to 0.
		String out = h.run("chat Alice /login a", "chat Alice /login b");
		has(out, h.to("Alice", "wrong_password"));
		lacks(out, "kicked");
		assertEquals(2, data().getInt("players.Alice.tries"));
		has(h.run("chat Alice /login c"), "Alice was kicked: " + h.msg("enough_attempts"));
		assertEquals(0, data().getInt("players.Alice.tries"));
	}

	@Test
	void maxAccountsPerAddress() throws Exception {
		// Any settings passed are written over Harness.DEFAULTS before loading; here each address
		// may hold 2 accounts.
		h.start("max_accounts", 2);
		for (String name : new String[] {"Alice", "Bob", "Carol"}) {
			h.run("join " + name + " 127.0.0.5", "wait 1", "chat " + name + " /register pw pw");
		}
		has(h.output(), h.to("Bob", "register_success"), h.to("Carol", "max_accounts_reached"));
		assertFalse(data().getBoolean("players.Carol.registered"));
	}

	@Test
	void lockedUntilLoggedIn() throws Exception {
		h.start();
		registered("Alice");
		h.join("Bob");
		h.run("chat Bob /register pw pw");
		// While Alice is locked, each of the six actions prints exactly "cancelled" and nothing
		// else, including Bob, who is logged in, attacking her.
		String out = h.run("monster Alice", "attack Alice Bob", "attack Bob Alice", "interact Alice", "drop Alice", "pickup Alice");
		assertEquals("cancelled\n".repeat(6), out);
		has(h.run("break Alice"), h.to("Alice", "cant_destroy"), "cancelled");
		// While locked, chat is withheld (no <Alice> line), other commands get cant_command, and
		// the move is undone to spawn at 0 64 0.
		out = h.run("chat Alice hello", "chat Alice /changepassword pw a a", "chat Alice /logout", "move Alice 3 64 3");
		has(out, h.to("Alice", "cant_message"), h.to("Alice", "cant_command"), "Alice is at world 0.0 64.0 0.0");
		lacks(out, "<Alice>");
		// /register is still handled while locked: its argument check answers register_usage.
		has(h.run("chat Alice /register"), h.to("Alice", "register_usage"));
		h.run("chat Alice /login pw");
		out = h.run("monster Alice", "attack Alice Bob", "interact Alice", "drop Alice", "pickup Alice", "break Alice");
		assertEquals("allowed\n".repeat(6), out);
		has(h.run("chat Alice hello", "move Alice 3 64 3"), "<Alice> hello", "Alice is at world 3.0 64.0 3.0");
	}

	@Test
	void sameNameOnlineIsRefused() throws Exception {
		h.start().join("Alice");
		// A second join under an online name is refused at login with username_inuse rather than
		// kicked, so only one player is online.
		String out = h.run("join Alice 127.0.0.9");
		has(out, "Alice was refused: " + h.msg("username_inuse"));
		lacks(out, "kicked");
		assertEquals(1, h.server.getOnlinePlayers().size());
	}

	@Test
	void quitSavesRecordAndDropsUnregistered() throws Exception {
		h.start().join("Alice");
		// A registered player's record survives quit with logged false and the last position;
		// unregistered Bob's record exists while he is online and is removed when he quits.
		h.run("chat Alice /register pw pw", "move Alice 4 65 6", "quit Alice");
		assertFalse(data().getBoolean("players.Alice.logged"));
		assertEquals(4.0, data().getDouble("players.Alice.position.x"));
		h.join("Bob");
		assertNotNull(data().getString("players.Bob"));
		h.run("quit Bob");
		assertNull(data().getString("players.Bob"));
	}

	@Test
	void remindersAndKickAfterKickTime() throws Exception {
		// With kick_time 3, the third wait gives each player the reminder for their state,
		// register or login, and no kick yet. One more wait kicks Bob, leaving one player online.
		h.start("kick_time", 3).join("Alice");
		registered("Bob");
		String out = h.run("wait 3");
		has(out, h.to("Alice", "register_usage"), h.to("Bob", "login_usage"));
		lacks(out, "kicked");
		has(h.run("wait 1"), "Bob was kicked: " + h.msg("kick_time_message"));
		assertEquals(1, h.server.getOnlinePlayers().size());
	}

	@Test
	void stopLogsOutRestoresAndDropsUnregistered() throws Exception {
		h.start().join("Alice");
		h.run("chat Alice /register pw pw", "move Alice 2 64 2", "join Bob", "give Bob STONE 5", "wait 1");
		// Stop saves registered Alice as logged out with her position and drops unregistered Bob's
		// record; he keeps his 5 STONE but stays blinded at spawn.
		String out = h.run("stop", "show Bob");
		has(out, "Plugin successfully stopped!", "Bob at world 0.0 64.0 0.0, effects [BLINDNESS", "inventory [5 STONE]");
		assertFalse(data().getBoolean("players.Alice.logged"));
		assertEquals(2.0, data().getDouble("players.Alice.position.x"));
		assertNull(data().getString("players.Bob"));
	}

	@Test
	void spanishMessages() throws Exception {
		// With language spanish, h.to reads the spanish section, so the same keys check the
		// Spanish texts.
		h.start("language", "spanish");
		has(h.join("Alice"), "Bienvenido, todavia no estas registrado", h.to("Alice", "welcome_register"));
		has(h.run("chat Alice /register pw"), h.to("Alice", "register_usage"));
	}
}
