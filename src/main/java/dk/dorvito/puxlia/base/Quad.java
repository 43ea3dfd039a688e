package dk.dorvito.puxlia.base;

/**
 * Four free corners: 1 top-left, 2 top-right, 3 bottom-right and 4 bottom-left.
 */
public class Quad
{
	public float x1;
	public float y1;
	public float x2;
	public float y2;
	public float x3;
	public float y3;
	public float x4;
	public float y4;
}
