/*
 * Mutable pair of integer width and height, fields only.
 */
package dk.dorvito.puxlia.base;

public class GameSize
{
	public int width;
	public int height;
}
