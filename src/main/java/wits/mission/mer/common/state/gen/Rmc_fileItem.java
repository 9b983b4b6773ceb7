package wits.mission.mer.common.state.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * One choice of an rmc_file: an origination, alias, solution or priority (see
 * Rmc_fileItemDescriptor).
 */
public class Rmc_fileItem extends Content implements java.io.Serializable {
	private static final String cvsid = "$Id$";

	  //--------------------------/
	 //- Class/Member Variables -/
	//--------------------------/

	private Origination _origination;

	private Alias _alias;

	private Solution _solution;

	private Priority _priority;

	private EventListenerList contentChangeListeners = new EventListenerList();

	  //----------------/
	 //- Constructors -/
	//----------------/

	public Rmc_fileItem() {
		super();
	}

	  //-----------/
	 //- Methods -/
	//-----------/

	public void addContentChangeListener(ContentChangeListener contentListener) {
		this.contentChangeListeners.add(contentListener);
	}

	public Alias getAlias() {
		return this._alias;
	}

	public Origination getOrigination() {
		return this._origination;
	}

	public Priority getPriority() {
		return this._priority;
	}

	public Solution getSolution() {
		return this._solution;
	}

	protected void notifyContentChangeListeners(ContentChangeEvent event) {
		EventListener listeners[] = contentChangeListeners.getListenerList();
		for (int i = 0; i < listeners.length; ++i) {
			((ContentChangeListener) listeners[i]).contentChanged(event);
		}
	}

	public boolean removeContentChangeListener(ContentChangeListener contentListener) {
		return this.contentChangeListeners.remove(contentListener);
	}

	/**
	 * Sets the value of field 'alias'.
	 * @param alias
	 */
	public void setAlias(Alias alias) {
		Object old = this._alias;
		this._alias = alias;
		setChild(alias, "_alias", old);
	}

	/**
	 * Sets the value of field 'origination'.
	 * @param origination
	 */
	public void setOrigination(Origination origination) {
		Object old = this._origination;
		this._origination = origination;
		setChild(origination, "_origination", old);
	}

	/**
	 * Sets the value of field 'priority'.
	 * @param priority
	 */
	public void setPriority(Priority priority) {
		Object old = this._priority;
		this._priority = priority;
		setChild(priority, "_priority", old);
	}

	/**
	 * Sets the value of field 'solution'.
	 * @param solution
	 */
	public void setSolution(Solution solution) {
		Object old = this._solution;
		this._solution = solution;
		setChild(solution, "_solution", old);
	}

	/**
	 * Gives a newly set child this item as its parent and tells the listeners.
	 */
	private void setChild(Content child, String fieldName, Object oldValue) {
		if (child != null) {
			child.setParentContent(this);
		}
		notifyContentChangeListeners(new ContentChangeEvent(this, fieldName, 0, oldValue, child, -1));
	}
}
