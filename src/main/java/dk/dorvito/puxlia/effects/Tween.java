/*
 * Stateless easing helpers that map elapsed time to a value between start and end through an
 * elastic or a cubic curve.
 */
package dk.dorvito.puxlia.effects;

import dk.dorvito.puxlia.system.GameMath;

public class Tween
{
	private static float easeOutElastic(float t)
	{
		float p = 0.3f;
		// Returns 0 at t = 0, because sin(-pi/2) + 1 = 0. It settles near 1 with shrinking
		// oscillations that overshoot 1 on the way.
		return GameMath.pow(2.0f, -10.0f * t) * GameMath.sin((t - p / 4.0f) * (2.0f * GameMath.PI) / p) + 1.0f; 
	}
	
	private static float easeInOutCubic(float t)
	{
		float p = 2.0f * t;
		// The first half rises as 0.5 * p^3 and the second half mirrors it. For example, t = 0.25
		// gives 0.0625 and t = 0.75 gives 0.9375.
		return (p < 1.0f) ? 0.5f * GameMath.pow(p, 3.0f) : 0.5f * (GameMath.pow(p-2.0f, 3.0f) + 2.0f); 		
	}

	public static float tweenOutElastic(float start, float end, float totalTime, float time)
	{
		// time is not clamped, so values past totalTime send inputs above 1 into the curve.
		float i = time / totalTime;
		float f = easeOutElastic(i);
		float delta = end - start;
		return delta * f + start;
	}
	
	public static float tweenInOutCubic(float start, float end, float totalTime, float time)
	{
		float i = time / totalTime;
		float f = easeInOutCubic(i);
		float delta = end - start;
		return delta * f + start;
	}
	
}
