/*
 * Holds atoms and index-based bonds, and flags atoms whose summed bond orders exceed a fixed
 * valence.
 */
package beldetia.struc;

import java.util.*;

/**
 * A bond is {atom index, atom index, order}.
 */
public class Molecule
{
	private static final List<String> ELEMENTS = Arrays.asList("H", "C", "N", "O", "F", "Cl", "Br", "I");
	/**
	 * Parallel to ELEMENTS by position.
	 */
	private static final int[] VALENCES = {1, 4, 3, 2, 1, 1, 1, 1};

	public static class Atom
	{
		public String symbol;
		public double x, y;
		public boolean selected, valenceError;

		public Atom(String symbol, double x, double y)
		{
			this.symbol = symbol;
			this.x = x;
			this.y = y;
		}
	}

	public List<Atom> atoms = new ArrayList<Atom>();
	public List<int[]> bonds = new ArrayList<int[]>();

	public int getNodeCount()
	{
		return atoms.size();
	}

	public boolean isEmpty()
	{
		return atoms.isEmpty();
	}

	public boolean isAtom()
	{
		return atoms.size() == 1;
	}

	public void valenceCheck()
	{
		int[] sum = new int[atoms.size()];
		for (int[] b : bonds)
		{
			sum[b[0]] += b[2];
			sum[b[1]] += b[2];
		}
		for (int i = 0; i < sum.length; i++)
		{
			int e = ELEMENTS.indexOf(atoms.get(i).symbol);
			// Unknown symbols are never flagged, and each check clears old flags. In a
			// double-bonded H–C, H sums to 2 > 1 and is flagged, while C is not.
			atoms.get(i).valenceError = e >= 0 && sum[i] > VALENCES[e];
		}
	}
}
