/*
 * Routes a component's drag gestures and drop-target events to one callback, naming each event by
 * its listener method. The constructor first registers itself as gesture recognizer and drop
 * target. It then passes itself to the callback as "init", so the callback can reach the
 * component, panel, drag source and debug level through the getters. Enter, exit and action-change
 * events are ignored.
 */
package beldetia.marvin.common.swing;

import beldetia.marvin.util.CallbackIface;

import java.awt.Component;
import java.awt.dnd.*;

/**
 * Hands a component's drag and drop events to a callback, by listener method name.
 */
public class DnD extends DragSourceAdapter implements DragGestureListener, DropTargetListener
{
	private Component component;
	private Object molPanel;
	private CallbackIface callback;
	private int debug;
	/**
	 * Kept per instance so getDragSource hands out the same source whose recognizer watches the
	 * component.
	 */
	private DragSource dragSource = new DragSource();

	public DnD(Component component, Object molPanel, CallbackIface callback, int debug)
	{
		this.component = component;
		this.molPanel = molPanel;
		this.callback = callback;
		this.debug = debug;
		dragSource.createDefaultDragGestureRecognizer(component, DnDConstants.ACTION_COPY_OR_MOVE, this);
		new DropTarget(component, this);
		// Runs last so the callback receives a fully wired instance.
		callback.callback("init", this);
	}

	public void dragGestureRecognized(DragGestureEvent e)
	{
		callback.callback("dragGestureRecognized", e);
	}

	public void dragOver(DropTargetDragEvent e)
	{
		callback.callback("dragOver", e);
	}

	public void drop(DropTargetDropEvent e)
	{
		callback.callback("drop", e);
	}

	public void dragDropEnd(DragSourceDropEvent e)
	{
		callback.callback("dragDropEnd", e);
	}

	public void dragEnter(DropTargetDragEvent e)
	{}

	public void dropActionChanged(DropTargetDragEvent e)
	{}

	public void dragExit(DropTargetEvent e)
	{}

	public DragSource getDragSource()
	{
		return dragSource;
	}

	public int getDebug()
	{
		return debug;
	}

	public Component getComponent()
	{
		return component;
	}

	public Object getMolPanel()
	{
		return molPanel;
	}

	public Object getHourglass()
	{
		return molPanel;
	}

	public void log(String s)
	{
		if (debug > 0)
			System.err.println(s);
	}
}
