package wits.core.common.content;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * The class ContentCrawler is used to perform an operation on every part of a
 * Content structure (i.e., every content node in the hierarchy). The user
 * implements the forEach(Content) method (how its defined controls what operation
 * is performed during the crawl), and then runs the crawl using an instance of this
 * class.
 */
public abstract class ContentCrawler
{
	private static final String cvsid =
		"$Id: ContentCrawler.java,v 1.11 2003/09/29 18:40:51 asmith Exp $";

	////////////////////////////////////////////////////////////////////////
	// Constructor:
	////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor.
	 * @param contentRoot The content you want to crawl (i.e. starting position
	 * and parts to cover depend on who you pass in here).
	 */
	public ContentCrawler(Content contentRoot)
	{
		// invoke other constructor with default traversal type.
		this(contentRoot, DEPTH_FIRST_ANCESTOR_FIRST);
	}

	/**
	 * Constructor with ability to specify traversal type.
	 * @param contentRoot The content you want to crawl (i.e. starting position
	 * and parts to cover depend on who you pass in here).
	 * @param traversalType The traversal type (DEPTH_FIRST_ANCESTOR_FIRST,
	 * DEPTH_FIRST_ANCESTOR_LAST, etc.).
	 */
	public ContentCrawler(Content contentRoot, int traversalType)
	{
		// The traversal type is not checked. A value other than 1 or 2 still walks the whole tree
		// but never calls forEach.
		this.contentRoot = contentRoot;
		this.traversalType = traversalType;
	}

	////////////////////////////////////////////////////////////////////////
	// Public Methods:
	////////////////////////////////////////////////////////////////////////

	/**
	* Runs the content crawl from the contentRoot content (see Constructor).
	*/
	public void run()
	{
		// notify that the crawl is starting
		crawlStarting(contentRoot);
		// run the crawl
		crawl(contentRoot);
		// notify that the crawl is over
		crawlFinished(contentRoot);
	}

	/**
	 * A method that is called just before the crawl starts. You can use this method
	 * to perform any preprocessing you need before your crawl begins.
	 * @param content The contentRoot passed to the Constructor.
	 */
	public void crawlStarting(Content content) {  }


	/**
	 * A method that is called on every Content node visited during the crawl
	 * (see traversalType passed to Constructor). You can use this method to
	 * define what the crawler does when it runs.
	 * @param content Current content node during crawl.
	 * @return the boolean value your implementation uses to control the crawl's
	 * execution. If this method returns true, the crawl continues. If false,
	 * the crawl stops at this node and the current level of recursion.
	 */
	public abstract boolean forEach(Content content);

	/**
	 * A method that is called when the crawl finishes. You can use this method
	 * to perform any postprocessing you need after your crawl is complete.
	 * @param content The contentRoot passed to the Constructor.
	 */
	public void crawlFinished(Content content) {  }

	/**
	 * Get the object that Result has saved at the end of the crawl.
	 * @return The object with the result of your crawl.
	 */
	public Object getResult() { return result; }

	////////////////////////////////////////////////////////////////////////
	// Protected/Private Data:
	////////////////////////////////////////////////////////////////////////

	/**
	 * The content which is the root of the crawl.
	 */
	protected Content contentRoot;

	/**
	 * The content traversal method used to define how the crawl travels the content
	 * hierarchy. See documentation of each field to find an explanation of each of
	 * the traversal methods available from this class.
	 */
	protected int traversalType;

	/**
	 * Traversal Type (for use with ContentCrawler). Depth first traversal producing
	 * ancestor objects called before descendants.
	 */
	public static final int DEPTH_FIRST_ANCESTOR_FIRST = 1;

	/**
	 * Traversal Type (for use with ContentCrawler). Depth first traversal producing
	 * ancestor objects called after descendants.
	 */
	public static final int DEPTH_FIRST_ANCESTOR_LAST = 2;

	/**
	 * This is used to save the result the user would like to save out of their
	 * ContentCrawler implementation.
	 */
	protected Object result;

	//////////////////////////////////////////////////////////////
	// Methods used while runs (aka, private Methods):
	/////////////////////////////////////////////////////////////

	/**
	 * Recursively visits all the content under the supplied content.
	 * @param content Content whose children are being explored.
	 */
	private void crawl(Content content)
	{
		// return immediately if there is no content to visit
		if (null == content) return;

		// if we are doing the crawl head-first, then do the doing.
		if (DEPTH_FIRST_ANCESTOR_FIRST == traversalType)
		{
			// In ancestor-first order, returning false skips this node's whole subtree. Because
			// only this level of recursion returns, sibling subtrees are still visited.
			if (!forEach(content))
			{
				return;
			}
		}

		// if the content we are currently visiting contains additional children,
		// we must to recurivly visit each of those child nodes.

		for(Iterator elementNameit = content.getElementNames(); elementNameit.hasNext(); )
		{
			// Element names are cast to String, so a non-String name throws ClassCastException.
			String tag = (String)elementNameit.next();

			// a LIST_ELEMENT holds multiple entries, a PRIMITIVE_ELEMENT is not content
			if (content.isElementOfType(tag, Content.LIST_ELEMENT) &&
				!content.isElementOfType(tag, Content.PRIMITIVE_ELEMENT))
			{
				// Every entry of a multi-entry (LIST_ELEMENT) element is crawled. A null entry is
				// harmless because crawl returns at once on null. A non-Content entry throws
				// ClassCastException.
				for(Enumeration e = content.enumerateElement(tag); e.hasMoreElements(); )
				{
					crawl((Content)e.nextElement());
				}
			}
			else if (!content.isElementOfType(tag, Content.PRIMITIVE_ELEMENT))
			{
				// A single element that is absent comes back as null and ends that branch quietly.
				crawl((Content)content.getElement(tag));
			}
		} // for elements

		// if doing a tail-first iterator, do the doing.
		if (DEPTH_FIRST_ANCESTOR_LAST == traversalType)
		{
			// In ancestor-last order the descendants are already visited, so returning false here
			// does not change the walk. Siblings are still crawled.
			if (!forEach(content))
			{
				return;
			}
		}
	}
}
