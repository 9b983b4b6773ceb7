package wits.core.common.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;

import javax.mail.internet.MimeMessage;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.subethamail.wiser.Wiser;

import wits.IsilInstance;

/**
 * The error report: outside JUnit, an ERROR opens the ErrorDialog when a display is present, and
 * exits at once when none is.
 */
public class ErrorDialogTest {

	/** The first showing component of the given type in a window, with a text that starts so. */
	private static Component find(Class type, String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++)
				if (windows[j].isShowing() && find(windows[j], type, text) != null)
					return find(windows[j], type, text);
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getName() + " " + text);
	}

	private static Component find(Container container, Class type, String text) {
		if (type.isInstance(container) && (text == null || ((AbstractButton) container).getText().startsWith(text)))
			return container;
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
			if (children[i] instanceof Container && find((Container) children[i], type, text) != null)
				return find((Container) children[i], type, text);
		return null;
	}

	@Test
	public void anErrorIsReportedByMailToTheMailServerOfThePreferences() throws Exception {
		// the ISIL instance started with a wits.conf in its home folder that names the mail server
		File home = IsilInstance.copy();
		FileWriter writer = new FileWriter(new File(home, "wits.conf"));
		writer.write("<WITSPreferencesXML><Settings name=\"WITS Preferences\"><Setting name=\"mailServer\""
		             + " type=\"String\"><value>localhost</value></Setting></Settings></WITSPreferencesXML>");
		writer.close();
		IsilInstance.start(home);
		// the report goes to the SMTP port of the mailServer host
		Wiser server = new Wiser(25);
		server.getServer().setBindAddress(InetAddress.getLoopbackAddress());
		server.start();
		Thread error = new Thread() {
			public void run() {
				Trace.error(new Exception("bad content"), "Invalid content.");
			}
		};
		System.clearProperty(Trace.JUNIT_TEST_IN_PROGRESS_PROPERTY);
		try {
			error.start();
			ErrorDialog dialog = (ErrorDialog) SwingUtilities.getWindowAncestor(find(JRadioButton.class, "Do not exit"));
			dialog.yourEmailField.setText("tester@example.org");
			dialog.userText.setText("Loaded a truncated file.");
			((JRadioButton) find(dialog, JRadioButton.class, "Do not exit")).setSelected(true);
			final JButton send = (JButton) find(dialog, JButton.class, "Send Report");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					send.doClick();
				}
			});
			JOptionPane sent = (JOptionPane) find(JOptionPane.class, null);
			assertEquals("Error report sent.", sent.getMessage());
			((JButton) find(sent, JButton.class, "OK")).doClick();
			error.join(10000);
			assertFalse(error.isAlive());
		} finally {
			System.setProperty(Trace.JUNIT_TEST_IN_PROGRESS_PROPERTY, "true");
			server.stop();
		}
		// one copy for each of the team's three addresses
		assertEquals(3, server.getMessages().size());
		MimeMessage mail = server.getMessages().get(0).getMimeMessage();
		assertEquals("tester@example.org", mail.getFrom()[0].toString());
		// lines come back with the CRLF of SMTP
		String report = ((String) mail.getContent()).replace("\r\n", "\n");
		assertTrue(report, report.contains("\"Invalid content.\""));
		assertTrue(report, report.contains("mailServer:localhost,"));
		assertTrue(report, report.endsWith("User comments:\nLoaded a truncated file.\n* * * * END OF REPORT\n"));
	}

	/** Run headless by the test below. */
	public static void main(String[] args) {
		Trace.error("no display");
	}

	@Test
	public void withoutADisplayAnErrorExitsAtOnce() throws Exception {
		Process process = new ProcessBuilder(new String[] {System.getProperty("java.home") + "/bin/java",
			"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), ErrorDialogTest.class.getName()})
			.redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 255, process.waitFor());
	}
}
