/*
 * Paints the editor's molecule and converts screen pixels to model units at 30 pixels per unit,
 * with y flipped. Swing client properties double as its callback store.
 */
package beldetia.marvin.sketch.swing;

import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.util.CallbackIface;
import beldetia.struc.Molecule;
import beldetia.struc.Molecule.Atom;

import java.awt.*;

import javax.swing.JComponent;

/**
 * Shows the editor's molecule at 30 pixels to the unit, y upward as in molfiles.
 */
public class SketchCanvas extends JComponent implements CallbackIface
{
	private MolEditor editor = new MolEditor();

	public SketchCanvas()
	{
		callback("canbeDnDdrag", Boolean.TRUE);
	}

	public MolEditor getEditor()
	{
		return editor;
	}

	public Object getPainter()
	{
		return this;
	}

	public Object callback(String name, Object value)
	{
		// A null value only reads, so callback(name, null) acts as a getter.
		if (value != null)
			putClientProperty(name, value);
		return getClientProperty(name);
	}

	public void setScreenPointerPos(int x, int y)
	{
		// Pixel (60, 60) becomes model point (2.0, -2.0).
		editor.setPointer(x / 30.0, -y / 30.0);
	}

	public void doDragging(int x, int y)
	{
		scrollRectToVisible(new Rectangle(x, y, 1, 1));
	}

	int x(Atom a)
	{
		// The cast truncates toward zero.
		return (int)(a.x * 30);
	}

	int y(Atom a)
	{
		return (int)(-a.y * 30);
	}

	protected void paintComponent(Graphics g)
	{
		Molecule m = editor.getMol();
		// Bonds are drawn first so atom symbols lie on top of them.
		for (int[] b : m.bonds)
			g.drawLine(x(m.atoms.get(b[0])), y(m.atoms.get(b[0])), x(m.atoms.get(b[1])), y(m.atoms.get(b[1])));
		for (Atom a : m.atoms)
		{
			// A valence error takes precedence over selection.
			g.setColor(a.valenceError ? Color.RED : a.selected ? Color.BLUE : Color.BLACK);
			g.drawString(a.symbol, x(a), y(a));
		}
	}
}
