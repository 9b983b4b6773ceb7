package wits.mission.mer.common.state.gen;

import java.util.ArrayList;
import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Root of an RMC file ("rmc_file"): an ordered list of items, each holding one origination,
 * alias, solution or priority element.
 */
public class Rmc_file extends Content implements java.io.Serializable {
	private static final String cvsid = "$Id$";

	  //--------------------------/
	 //- Class/Member Variables -/
	//--------------------------/

	private ArrayList _items = new ArrayList();

	private EventListenerList contentChangeListeners = new EventListenerList();

	  //----------------/
	 //- Constructors -/
	//----------------/

	public Rmc_file() {
		super();
	}

	  //-----------/
	 //- Methods -/
	//-----------/

	public void addContentChangeListener(ContentChangeListener contentListener) {
		this.contentChangeListeners.add(contentListener);
	}

	/**
	 * Method addRmc_fileItem.
	 * @param vRmc_fileItem
	 */
	public void addRmc_fileItem(Rmc_fileItem vRmc_fileItem) {
		_items.add(vRmc_fileItem);
		if (vRmc_fileItem != null) {
			vRmc_fileItem.setParentContent(this);
		}
		notifyContentChangeListeners(new ContentChangeEvent(this, "_items", 1, null, vRmc_fileItem, -1));
	} //-- void addRmc_fileItem(Rmc_fileItem)

	/**
	 * Method getRmc_fileItem.
	 * @param index
	 * @return Rmc_fileItem
	 */
	public Rmc_fileItem getRmc_fileItem(int index) throws IndexOutOfBoundsException {
		return (Rmc_fileItem) _items.get(index);
	} //-- Rmc_fileItem getRmc_fileItem(int)

	/**
	 * Returns the live list of items, as Castor reads it when marshalling.
	 * @return ArrayList
	 */
	public ArrayList getRmc_fileItemArrayList() {
		return _items;
	}

	/**
	 * Method getRmc_fileItemCount.
	 * @return int
	 */
	public int getRmc_fileItemCount() {
		return _items.size();
	} //-- int getRmc_fileItemCount()

	protected void notifyContentChangeListeners(ContentChangeEvent event) {
		EventListener listeners[] = contentChangeListeners.getListenerList();
		for (int i = 0; i < listeners.length; ++i) {
			((ContentChangeListener) listeners[i]).contentChanged(event);
		}
	}

	public boolean removeContentChangeListener(ContentChangeListener contentListener) {
		return this.contentChangeListeners.remove(contentListener);
	}
}
