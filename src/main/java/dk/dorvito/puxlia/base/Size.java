/*
 * Mutable integer width and height pair, public fields only.
 */
package dk.dorvito.puxlia.base;

public class Size
{
	public int width;
	public int height;
}
