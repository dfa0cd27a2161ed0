/*
 * Puts the sketch canvas in a scroll pane above a status line. It wires the canvas's drag and drop
 * to a SketchDnD callback through DnD, with this panel as DnD's panel object. The other methods
 * update the status text, the canvas size and the stored settings.
 */
package beldetia.marvin.sketch.swing;

import beldetia.marvin.common.swing.DnD;
import beldetia.marvin.sketch.swing.modules.SketchDnD;
import beldetia.struc.Molecule;
import beldetia.struc.Molecule.Atom;

import java.awt.*;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.*;

public class SketchPanel extends JPanel
{
	/**
	 * Per-user preferences, kept between runs.
	 */
	static final Preferences SETTINGS = Preferences.userNodeForPackage(SketchPanel.class);
	SketchCanvas canvas = new SketchCanvas();
	private JLabel status = new JLabel();

	public SketchPanel()
	{
		super(new BorderLayout());
		add(new JScrollPane(canvas));
		add(status, BorderLayout.SOUTH);
		// The debug level comes from the system property sketch.debug, default 0.
		new DnD(canvas, this, new SketchDnD(), Integer.getInteger("sketch.debug", 0));
	}

	public Molecule getMol()
	{
		return canvas.getEditor().getMol();
	}

	/** Flags 0 make mols[0] the molecule; others add it as the held piece. */
	public void molLoaded(Molecule[] mols, int flags)
	{
		// Only the first molecule of the array is used.
		canvas.getEditor().load(mols[0], flags != 0);
		updateControls();
		setScrollbars();
	}

	public void releaseAll(Object keep)
	{
		canvas.getEditor().command(5, 0);
	}

	public void updateControls()
	{
		int selected = 0;
		for (Atom a : getMol().atoms)
			if (a.selected)
				selected++;
		status.setText(getMol().getNodeCount() + " atoms, " + selected + " selected");
	}

	public void setScrollbars()
	{
		Rectangle r = new Rectangle();
		for (Atom a : getMol().atoms)
			r.add(canvas.x(a) + 50, canvas.y(a) + 50);
		canvas.setPreferredSize(r.getSize());
		canvas.revalidate();
	}

	public void addRecentFileToUserSettings(File f)
	{
		SETTINGS.put("recentFile", f.getPath());
	}

	public void setLoadCwdToUserSettings(File f)
	{
		// Preferences.put throws NullPointerException if f has no parent.
		SETTINGS.put("loadDir", f.getParent());
	}

	public static void main(String[] args)
	{
		JFrame frame = new JFrame("Sketch");
		SketchPanel panel = new SketchPanel();
		for (String option : args)
			panel.canvas.callback(option, Boolean.TRUE);
		frame.add(panel);
		frame.setSize(400, 300);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
