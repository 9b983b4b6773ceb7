package wits.core.common.content;

/**
 * ContentDatabaseAdjuster (and its implementation) handles/responds to children
 * being added or removed to the Content structure. Though all database builders will
 * be using the Content structure to perform database operations, some of these
 * structure operations require extra work  in order to maintian database integrity.
 * By implementing this interface, your extra processing can be done each time a
 * child is added or removed from a Content.
 */
public interface ContentDatabaseAdjuster
{
	 /**
	 * Perform whatever operations are needed when a child is added to a Content.
	 * @param child The child added to root.
	 */
	public void addChildElement(Content child);

	 /**
	 * Perform whatever operations are needed when a child is removed from a Content.
	 * @param child The child removed from root.
	 */
	public void removeChildElement(Content child);
}
