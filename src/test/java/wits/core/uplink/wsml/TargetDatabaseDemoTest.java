package wits.core.uplink.wsml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The target database console demos, each run as a program in the repository
 * root with commands on its input: the HSQL one of testTargetDatabase.xml and
 * the two on the shared uplink tables of the MariaDB database wits.
 */
public class TargetDatabaseDemoTest {

	/** Starts the demo's main, its output going to the given file. */
	private static Process start(Class main, File output) throws Exception {
		output.deleteOnExit();
		return new ProcessBuilder(new String[] {System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"), main.getName()})
			.redirectErrorStream(true).redirectOutput(output).start();
	}

	/** Lists with "l", quits with "q" and returns what the demo printed; it must exit with 0. */
	private static String quit(Process process, File output) throws Exception {
		OutputStream in = process.getOutputStream();
		in.write("l\nq\n".getBytes());
		in.close();
		int exit = process.waitFor();
		String printed = new String(Files.readAllBytes(output.toPath()));
		assertEquals(printed, 0, exit);
		return printed;
	}

	@Test
	public void addedTargetsAreListedFromTheHSQLDatabase() throws Exception {
		File output = File.createTempFile("demo", ".out");
		Process process = start(TargetDatabaseDemo.class, output);
		process.getOutputStream().write("a rock1\na rock2\n".getBytes());
		String printed = quit(process, output);
		assertTrue(printed, printed.contains("Targets in database:\nrock1\nrock2\n"));
	}

	@Test
	public void theDemoEndsAtTheEndOfItsInput() throws Exception {
		Process process = new ProcessBuilder(new String[] {System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"), TargetDatabaseDemo.class.getName()})
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		process.getOutputStream().close();
		boolean ended = process.waitFor(60, TimeUnit.SECONDS);
		process.destroyForcibly();
		assertTrue(ended);
		assertEquals(0, process.exitValue());
	}

	@Test
	public void targetsAddedOnTheExistingSharedTablesAreListed() throws Exception {
		Connection connection = DriverManager.getConnection("jdbc:mysql://localhost/wits", "devthree", "");
		connection.createStatement().executeUpdate("DELETE FROM Target");
		connection.close();
		File output = File.createTempFile("demo2", ".out");
		Process process = start(TargetDatabaseDemo2.class, output);
		// its CREATE TABLE fails on the existing tables; the error is logged and the commands go on
		process.getOutputStream().write("a rock1\nab t 2\n".getBytes());
		String printed = quit(process, output);
		assertTrue(printed, printed.contains("Targets in database:\nrock1\nt0\nt1\n"));
	}

	@Test
	public void addedTargetsAreWrittenToTheSharedTablesAndListed() throws Exception {
		Connection connection = DriverManager.getConnection("jdbc:mysql://localhost/wits", "dbuser", "");
		Statement statement = connection.createStatement();
		statement.executeUpdate("DELETE FROM Target");
		statement.executeUpdate("DELETE FROM Feature");
		statement.executeUpdate("DELETE FROM Features");
		File output = File.createTempFile("demo3", ".out");
		Process process = start(TargetDatabaseDemo3.class, output);
		process.getOutputStream().write("a rock1\na rock2\n".getBytes());
		process.getOutputStream().flush();
		// the auto-sync thread writes the targets of the new feature in its own time; a later pull
		// may mark these bare targets invalid in their names
		String names = "";
		int count = 0;
		for (int i = 0; i < 60 && !(names.contains("rock1") && names.contains("rock2")); i++) {
			Thread.sleep(500);
			names = "";
			count = 0;
			ResultSet rows = statement.executeQuery("SELECT t.name FROM Target t, Feature f WHERE t.parentContent = f.id");
			for (; rows.next(); count++)
				names += rows.getString(1) + "\n";
		}
		connection.close();
		String printed = quit(process, output);
		assertTrue(names, count == 2 && names.contains("rock1") && names.contains("rock2"));
		int listed = printed.indexOf("Targets in database:");
		assertTrue(printed, listed >= 0 && printed.indexOf("rock1", listed) > 0 && printed.indexOf("rock2", listed) > 0);
	}

	@Test
	public void renamingAllPrefixesANameWithAnInnerPrefix() throws Exception {
		File output = File.createTempFile("demo3", ".out");
		Process process = start(TargetDatabaseDemo3.class, output);
		process.getOutputStream().write("a rock_x_1\nrna\n".getBytes());
		String printed = quit(process, output);
		assertTrue(printed, printed.contains("Renaming from rock_x_1 to x_rock_x_1."));
	}
}
