/*
 * Mutable pair of float coordinates with public fields only.
 */
package dk.dorvito.puxlia.base;

public class GamePoint
{
	public float x;
	public float y;
}
