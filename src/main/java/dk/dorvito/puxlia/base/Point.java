/*
 * Mutable pair of double coordinates, public fields, no behavior.
 */
package dk.dorvito.puxlia.base;

public class Point
{
	public double x;
	public double y;
}
