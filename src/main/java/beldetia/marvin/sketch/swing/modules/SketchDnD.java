/*
 * Handles drag-and-drop for a sketch canvas by answering named callbacks from a DnD helper. "init"
 * stores the helper, "dragGestureRecognized" starts dragging the editor's selection, "dragOver"
 * and "drop" act as the drop target, and "dragDropEnd" finishes the source side. The dragSourceDnD
 * and dropTargetDnD fields mark whether this instance started the drag or received the drop. A
 * drop onto the same canvas then reuses draggedMolecule, and the end handler can tell a local
 * transfer from a copy or move elsewhere. "init" must arrive first, because every other branch
 * reaches the canvas and panel through dnd.
 */
package beldetia.marvin.sketch.swing.modules;

import beldetia.marvin.common.swing.DnD;
import beldetia.marvin.common.swing.modules.MolSelection;
import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.sketch.swing.SketchCanvas;
import beldetia.marvin.sketch.swing.SketchPanel;
import beldetia.marvin.util.CallbackIface;
import beldetia.struc.Molecule;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class SketchDnD implements CallbackIface
{
    private DnD dnd;
    /**
     * Set to dnd only while this instance is the drag source, and compared by identity; cleared at
     * gesture start and at drag end.
     */
    private DnD dragSourceDnD = null;
    /**
     * Set to dnd when this instance receives the drop, so dragDropEnd can recognise a transfer
     * within the same canvas.
     */
    private DnD dropTargetDnD = null;
    /**
     * Selection captured at gesture start; drop reuses it instead of parsing the Transferable when
     * source and target are this instance.
     */
    private Molecule draggedMolecule = null;
    
	/**
	 * Dispatches on the method name; unknown names do nothing, and every branch returns null.
	 */
	public Object callback(String method,Object obj)
	{
		if ( method.equals("init") )
		{
			dnd = (DnD)obj;
		}
		else if ( method.equals("dragGestureRecognized") )
		{
			DragGestureEvent e = (DragGestureEvent)obj;

			SketchCanvas canvas = getCanvas();
            SketchPanel panel = getPanel();
			MolEditor editor = canvas.getEditor();
			
            draggedMolecule = editor.getMolSelection();
            MolSelection tm = new MolSelection(draggedMolecule);
            tm.callback("init",new Object[]{draggedMolecule,dnd.getDebug(),panel,canvas.getPainter()});
			
			int nSelAtom = draggedMolecule.getNodeCount();
			
			// Reset first so flags left from an earlier drag cannot make this one look local.
			dropTargetDnD = null;
			dragSourceDnD = null;
			
			// The copy check comes first, so a copy drag starts even with zero selected atoms,
			// while the move branch needs at least one; if neither check passes, no drag starts.
			if (canvas.callback("canbeDnDcopy",null)!=null ) //allowed to drag out molecule
			{
				dragSourceDnD = dnd;
				dnd.getDragSource().startDrag(e,DragSource.DefaultCopyDrop,tm,dnd);
				Point p = e.getDragOrigin();
				canvas.setScreenPointerPos(p.x,p.y);
				editor.command(4, 0);
			}
			else if ( nSelAtom>0 && canvas.callback("canbeDnDdrag",null)!=null ) //dragging molecule in canvas
			{
				dnd.log("GESTURE RECOGNIZED, "+nSelAtom+" atoms selected");
				dragSourceDnD = dnd;
				dnd.getDragSource().startDrag(e,DragSource.DefaultMoveDrop,tm,dnd);
				Point p = e.getDragOrigin();
				canvas.setScreenPointerPos(p.x,p.y);
				editor.command(4, 0);
			}
		}
		else if ( method.equals("dragOver") )
		{
			DropTargetDragEvent e = (DropTargetDragEvent)obj;
			SketchCanvas canvas = getCanvas();
			// Only the drag source updates the pointer and editor state here, but the drag is
			// accepted in either case.
			if ( dnd==dragSourceDnD) //dragging out from the canvas
			{
				Point p = e.getLocation();
				canvas.setScreenPointerPos(p.x,p.y);
				canvas.getEditor().command(2, 0);
				canvas.repaint();
			}
			
			e.acceptDrag( DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE );
			Point p = e.getLocation();
			canvas.doDragging(p.x,p.y);
			dnd.log("[Target] dragOver "+p);
		}
		else if ( method.equals("dragDropEnd") )
		{
			DragSourceDropEvent e = (DragSourceDropEvent)obj;
			SketchCanvas canvas = getCanvas();
			SketchPanel panel = getPanel();
			MolEditor editor = canvas.getEditor();
			
			if ( e.getDropSuccess() )
			{
				// The local-transfer test precedes the drop-action test, so a move within the same
				// canvas never reaches edit(20).
				if ( dropTargetDnD==dnd )
				{
					dnd.log("SUCCESS (local transfer)");
					editor.edit(10, true);
				}
				else if ( e.getDropAction() == DnDConstants.ACTION_MOVE )
				{
					dnd.log("SUCCESS (deleting original selection)");
					editor.edit(20);
				}
				else
				{
					dnd.log("SUCCESS (copy)");
					editor.edit(10, false);
				}
				editor.edit(11);
			}
			else
			{
				dnd.log("REJECTED");
				editor.edit(10, false);
			}
			
			if (!editor.hasSelection())
			{
			    panel.releaseAll(null);	
			}
			panel.updateControls();
			panel.setScrollbars();
			canvas.repaint();
			dropTargetDnD = null;
			dragSourceDnD = null;
		}
		else if ( method.equals("drop") )
		{
			DropTargetDropEvent e = (DropTargetDropEvent)obj;
			SketchCanvas canvas = getCanvas();
			SketchPanel panel = getPanel();

			// Set before the data is read so this instance's later dragDropEnd treats the drop as
			// local.
			dropTargetDnD = dnd;
			
			DropTargetContext dtc = e.getDropTargetContext();

			e.acceptDrop(e.getSourceActions());
			
			Transferable tr = e.getTransferable();
			
            // May be null when the Transferable holds no readable molecule, which leads to the
            // error branch.
            Molecule m = ((dnd == dragSourceDnD) ? draggedMolecule : MolSelection.moleculeFromTransferable(tr, dnd.getDebug(), panel));
			
			if (m!=null)
			{
				MolEditor editor = canvas.getEditor();

				Point p = e.getLocation();
				if (dnd == dragSourceDnD)
				{
					canvas.setScreenPointerPos(p.x,p.y);
				}
				else
				{
					m.valenceCheck();
					canvas.setScreenPointerPos(p.x,p.y);
					// The second argument is 0 when the panel's molecule is empty and 131073
					// otherwise.
					panel.molLoaded(new Molecule[]{m}, panel.getMol().isEmpty() ? 0 : 131073);
				}
				if (canvas.callback("canbeDnDcopy",null) != null) //allowed to drag out molecule
				{
					Molecule piece = editor.getPiece();
					editor.command(5, 0);
					if ( piece!=null && piece.isAtom() )
						editor.command(7, 0);
				}
				editor.command(4, 0);
				editor.command(3, 0);
				panel.updateControls();
				panel.repaint();

				// The file list is optional: read failures are ignored so that drops from non-file
				// sources still complete, and each dropped file updates the recent-file and
				// last-directory settings.
				Object files = null;
				try
				{
					files = tr.getTransferData(DataFlavor.javaFileListFlavor);
				}
				catch (IOException ex)
				{}
				catch (UnsupportedFlavorException ex)
				{}
				if (files != null)
				{
					for(Iterator i = ((List)files).iterator(); i.hasNext();)
					{
						File f = (File)i.next();
						panel.addRecentFileToUserSettings(f); //add files to the recentfile list
						panel.setLoadCwdToUserSettings(f); //set loadlastdir to this file
					}
				}
                
				dtc.dropComplete(true);
			}
			else
			{
				// A null molecule shows an error dialog and reports the drop as failed.
				JOptionPane.showMessageDialog((Component)dnd.getHourglass(),
					"Cannot import molecule from this object.",
					"Cannot drop", JOptionPane.ERROR_MESSAGE);
				dtc.dropComplete(false);
				e.rejectDrop();
			}
		}
		return null;
	}
    
    /**
     * Throws ClassCastException if the helper's component is not a SketchCanvas.
     */
    private SketchCanvas getCanvas()
    {
    	return (SketchCanvas)dnd.getComponent();
    }
    
    private SketchPanel getPanel()
    {
    	return (SketchPanel)dnd.getMolPanel();
    }

}
