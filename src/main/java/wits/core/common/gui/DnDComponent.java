package wits.core.common.gui;

import java.awt.event.MouseEvent;

/**
 * Interface for components that support drag and drop.
 * <P>
 * You must register an implementing component via DnD.register in order to
 * make it DnD aware.
 * <P>
 * All components registered via DnD get a MouseListener that will respond to
 * drag and drop actions within the system.
 * <P>
 * A drag operation has a source and target component; the source can also be
 * the target. The methods isDnDStartAllowed, dragEnter and dragExit will be
 * called as needed by DnD on source and target as you move the mouse. In
 * other words, dragEnter will be called on target when you enter it; dragExit
 * will be called on target when you leave it.
 * <P>
 * isDnDStartAllowed is called on the source when you attempt to drag it. No
 * drag operation will start until this method returns true.
 * <P>
 * getPayloadForDnDStart is only called when isDnDStartAllowed returns true.
 * Once a drag operation has started, dragOver is called on potential targets.
 */
public interface DnDComponent {

	/**
	 * Verify that a drag starting at the mouse event position is allowed.
	 * <P>
	 * If this returns true, a drag operation starts with the payload returned
	 * by getPayloadForDnDStart for source. As the mouse moves over potential
	 * targets, dragOver will be called repeatedly on them until the drop
	 * completes; during a drag operation, no other drag starts will be seen.
	 * <P>
	 * The mouse event is in source's coordinate system.
	 * 
	 */
	public boolean isDnDStartAllowed(MouseEvent e);

	/**
	 * Get the payload for a drag start on this component.
	 * <P>
	 * The mouse event is in source's coordinate system.
	 * 
	 */
	public Object getPayloadForDnDStart(MouseEvent e);

	/**
	 * Return true iff this dndcomponent will accept a drop of the dndpayload
	 * on target.
	 * <P>
	 * The mouse event is in the dndcomponent's coordinate space.
	 * 
	 */
	public boolean dragOver(MouseEvent e, DnDComponent source, Object dndpayload);

	/**
	 * Track data movement.
	 * <P>
	 * The mouse event is in the dndcomponent's coordinate space
	 * <p>
	 * Called on this when the mouse enters a drop site (target); paired with a
	 * later call to dragExit.
	 * 
	 */
	public boolean dragEnter(MouseEvent e, DnDComponent source,
			Object dndpayload);

	/**
	 * See dragEnter.
	 */
	public void dragExit(MouseEvent e, DnDComponent source, Object dndpayload);

	/**
	 * Execute this drop on this target.
	 * <P>
	 * The mouse event is in the dndcomponent's coordinate space.
	 * 
	 */
	public void drop(MouseEvent e, DnDComponent source, Object dndpayload);

}
