package dk.dorvito.puxlia.base;

/**
 * RGBA colour with float channels from 0 to 1.
 */
public class Color
{
	public float r;
	public float g;
	public float b;
	public float a;
	
	public void setColor(float r, float g, float b, float a)
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
