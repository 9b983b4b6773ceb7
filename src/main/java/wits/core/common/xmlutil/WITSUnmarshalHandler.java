package wits.core.common.xmlutil;

import org.exolab.castor.xml.UnmarshalHandler;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.AttributeList;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.gui.WITSStatusBar;

/**
 * A WITSUnmarshalHandler is a wrapper class for 
 * a {@link UnmarshalHandler}
 * instance and a {@link ContentHandler}
 * .
 * It is used to pipe the results of
 * unmarshalling operations to X2JExceptionFilter instances 
 * .
 * @see org.xml.sax.ContentHandler
 *
 */
public class WITSUnmarshalHandler
    implements DocumentHandler, ContentHandler, ErrorHandler
{
	private static final String cvsid = 
	"$Id: WITSUnmarshalHandler.java,v 1.4 2002/06/08 02:31:03 devuser Exp $";

	/**
	 * Creates an instance of WITSUnmarshalHandler
	 * @param handler The handler to wrap
	 */
	public WITSUnmarshalHandler(UnmarshalHandler handler, WITSStatusBar s)
	{
		setUnmarshalHandler(handler);
		// The status bar may be null. endElement checks for null before advancing progress.
		statusBar = s;
	}

	/**
	 * Sets the UnmarshalHandler for this WITSUnmarshalHandler
	 * @param unmarshalHandler The UnmarshalHandler to set
	 */
	public void setUnmarshalHandler(UnmarshalHandler unmarshalHandler)
	{
		this.unmarshalHandler = unmarshalHandler;
		try
		{
			// SAX2 callbacks go through this adapter, while the SAX1 element and error calls go
			// straight to unmarshalHandler. Both must wrap the same handler, which is why they are
			// set together.
			this.contentHandler = Unmarshaller.getContentHandler(unmarshalHandler);
		}
		catch(SAXException se)
		{
			// On failure only a trace is written. contentHandler keeps its previous value, which
			// is null when this is called from the constructor.
			Trace.error(se);
		}
	}

	/**
	 * Returns the UnmarshalHandler instance.
	 * @return the UnmarshalHandler instance.
	 */
	public UnmarshalHandler getUnmarshalHandler()
	{
		return this.unmarshalHandler;
	}

	/**
	 * Returns the ContentHandler instance
	 * @return the ContentHandler instance
	 */
	public ContentHandler getContentHandler()
	{
		return contentHandler;
	}

	/**
	 * @see org.xml.sax.ContentHandler#characters
	 */
	public void characters(char[] ch, int start, int len)
		throws SAXException
	{
		contentHandler.characters(ch, start, len);
	}

	/**
	 * @see org.xml.sax.ContentHandler#endDocument
	 */
	public void endDocument() 
		throws SAXException 
	{
		contentHandler.endDocument();
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement
	 */
	public void endElement(String namespaceURI, String localName, String rawName)
		throws SAXException 
	{
		contentHandler.endElement(namespaceURI, localName, rawName);
	}

	/**
	 * @see org.xml.sax.DocumentHandler#endElement
	 */
	public void endElement(String name)
	throws org.xml.sax.SAXException
	{
		// get the object that will be added to parent when endElement is called
		Object obj = unmarshalHandler.getCurrentObject();
		// Delegating first lets the unmarshal handler set the element's text value (an Arg's value)
		// and hand the object to its parent before the object is told it is unmarshalled, so the
		// dirty bit is cleared after the whole element is read.
		unmarshalHandler.endElement(name);
		// The instanceof test already rejects null. Progress advances once per completed Content
		// object, not once per XML element.
		if( obj != null && obj instanceof Content) {
			// tell the content it is unmarshalled and advance the progress bar
			((Content)obj).fireUnmarshalDone();
			if(statusBar != null) statusBar.tickProgress();
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#endPrefixMapping
	 */
	public void endPrefixMapping(String prefix) 
		throws SAXException 
	{
		contentHandler.endPrefixMapping(prefix);
	}

	/**
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace
	 */
	public void ignorableWhitespace(char[] ch, int start, int len) 
		throws SAXException 
	{
		contentHandler.ignorableWhitespace(ch, start, len);
	}

	/**
	 * @see org.xml.sax.ContentHandler#processingInstruction
	 */
	public void processingInstruction(String target, String data) 
		throws SAXException 
	{
		contentHandler.processingInstruction(target, data);
	}

	/**
	 * @see org.xml.sax.ContentHandler#setDocumentLocator
	 */
	public void setDocumentLocator(Locator locator) {
		contentHandler.setDocumentLocator(locator);
	}

	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity
	 */
	public void skippedEntity(String name) 
		throws SAXException 
	{
		contentHandler.skippedEntity(name);
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument
	 */
	public void startDocument() 
		throws SAXException 
	{
		contentHandler.startDocument();
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement
	 */
	public void startElement(String namespaceURI, String localName, String rawName, Attributes attrs) 
		throws SAXException 
	{
		contentHandler.startElement(namespaceURI, localName, rawName, attrs);
	}

	/**
	 * @see org.xml.sax.DocumentHandler#startElement
	 */
	public void startElement(String name, AttributeList atts)
		throws org.xml.sax.SAXException
	{
		// The SAX1 start goes directly to the unmarshal handler, matching endElement(String).
		// Nothing extra happens when an element opens.
		unmarshalHandler.startElement(name, atts);
	}

	/**
	 * @see org.xml.sax.ContentHandler#startPrefixMapping
	 */
	public void startPrefixMapping(String prefix, String uri) 
		throws SAXException 
	{
		contentHandler.startPrefixMapping(prefix, uri);
	}

	/**
	 * @see org.xml.sax.ErrorHandler#warning
	 */
	public void warning (SAXParseException exception) throws SAXException {
		// Parse problems go to the unmarshal handler, not the content adapter. Its own handling
		// decides whether a SAXException ends the parse.
		unmarshalHandler.warning(exception);
	}

	/**
	 * @see org.xml.sax.ErrorHandler#error
	 */
	public void error(SAXParseException exception) throws SAXException {
		unmarshalHandler.error(exception);
	}

	/**
	 * @see org.xml.sax.ErrorHandler#fatalError
	 */
	public void fatalError(SAXParseException exception) throws SAXException {
		unmarshalHandler.fatalError(exception);
	}


	/**
	 * The UnmarshalHandler to pass Unmarshal events to
	 */
	private UnmarshalHandler unmarshalHandler;

	/**
	 * The ContentHandler to pass SAX events to
	 */
	private ContentHandler contentHandler;

	private WITSStatusBar statusBar;

}
