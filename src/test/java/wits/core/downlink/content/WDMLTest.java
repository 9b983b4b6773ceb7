/*
 * Runs the image-content program on a data state file and checks that the XML it prints keeps the
 * dataset, its data file and both camera models. A table of contents is also read through the
 * TOCML mapping into typed entry fields. It is then marshalled back with the same mapping and read
 * again, and must equal the first result.
 */
package wits.core.downlink.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.junit.Test;

import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.tocml.JTOCEntry;
import wits.core.downlink.tocml.JTOCML;

/**
 * Data states (WDML) and their tables of contents (TOCML) through the mappings the program loads.
 */
public class WDMLTest {

	/**
	 * One dataset with one data file, a CAHV model centred at (1, 2, 3) with unit vectors, and a
	 * mast model; each piece gets its own check after the rewrite.
	 */
	private static final String IMAGE_CONTENT = "<ImageContent DefaultDataset=\"left\" Width=\"4\" "
		+ "InstrumentName=\"pancam\">"
		+ "<Dataset scale=\"0.5\" ProductName=\"L2\" Frame=\"LEFT\"><DatasetFile scale=\"0.5\">"
		+ "<DataFile>sols/sol-1/left.img</DataFile></DatasetFile></Dataset>"
		+ "<CAHVCameraModel Frame=\"LEFT\"><CAHVVectors><Center x=\"1.0\" y=\"2.0\" z=\"3.0\"/>"
		+ "<Axis x=\"1.0\" y=\"0.0\" z=\"0.0\"/><Horizontal x=\"0.0\" y=\"1.0\" z=\"0.0\"/>"
		+ "<Vertical x=\"0.0\" y=\"0.0\" z=\"1.0\"/></CAHVVectors></CAHVCameraModel>"
		+ "<MastCameraModel Frame=\"MONO\" FieldOfView=\"0.02\"/></ImageContent>";

	@Test
	public void imageContentProgramRewritesDataState() throws Exception {
		// The program takes a path, so the XML goes to a temporary file, which is closed before
		// the call so all of it is on disk.
		File file = File.createTempFile("data", ".wdml");
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		writer.write(IMAGE_CONTENT);
		writer.close();

		// The program prints its result, so standard output is swapped for a buffer and read back
		// as text.
		PrintStream stdout = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text));
		try {
			JImageContent.main(new String[] {file.getPath()});
		}
		finally {
			// Restoring in finally keeps later tests printing to the real stream even if the
			// program throws; the flush pushes out anything still held.
			System.out.flush();
			System.setOut(stdout);
		}
		String xml = text.toString();
		// Substring checks ignore attribute order and layout elsewhere; passing the whole output
		// as the message shows it on failure.
		assertTrue(xml, xml.indexOf("ProductName=\"L2\"") >= 0);
		assertTrue(xml, xml.indexOf("<DataFile>sols/sol-1/left.img</DataFile>") >= 0);
		assertTrue(xml, xml.indexOf("<Center x=\"1.0\" y=\"2.0\" z=\"3.0\"/>") >= 0);
		assertTrue(xml, xml.indexOf("<MastCameraModel Frame=\"MONO\"") >= 0);
	}

	@Test
	public void tableOfContentsRoundTrips() throws Exception {
		String toc = "<TOCML><TOCEntry Site=\"3\" Position=\"1\" Sol=\"12\" ProductID=\"P1\" Instrument=\"pancam\">"
			+ "<DataStateFile>downlink/sols/sol-12/P1/data.wdml</DataStateFile></TOCEntry></TOCML>";
		Unmarshaller unmarshaller = new Unmarshaller(JTOCML.getTOCMLMapping());
		JTOCML tocml = (JTOCML)unmarshaller.unmarshal(new StringReader(toc));
		JTOCEntry entry = (JTOCEntry)tocml.getTOCEntry(0);
		assertEquals(3, entry.getSite());
		assertEquals(12, entry.getSol());
		// The element text becomes the path of a JDBFile, kept as written.
		assertEquals("downlink/sols/sol-12/P1/data.wdml", ((JDBFile)entry.getDataStateFile()).getPath());

		StringWriter out = new StringWriter();
		Marshaller marshaller = new Marshaller(out);
		// Marshalling with the same mapping writes the names the unmarshaller expects, so the
		// second read at the end can succeed.
		marshaller.setMapping(JTOCML.getTOCMLMapping());
		marshaller.marshal(tocml);
		JTOCML again = (JTOCML)unmarshaller.unmarshal(new StringReader(out.toString()));
		// Relies on JTOCML equality, so it passes only if every mapped field survives the round
		// trip.
		assertEquals(tocml, again);
	}
}
