/*
 * Steps a frame range forward over time, keeping a current frame, a next frame and a fractional
 * blend between them.
 */
package dk.dorvito.puxlia.model;

public class Animation
{
	public String name;
	public int currentFrame;
	public int nextFrame;
	public float interpolation;
	public int firstFrame;
	public int lastFrame;
	public boolean loop;
	public float animationSpeed;

	public Animation(AnimationData animationData)
	{
		this.name = animationData.name;
		this.firstFrame = animationData.firstFrame;
		this.lastFrame = animationData.lastFrame;
		this.loop = animationData.loop;
		this.animationSpeed = animationData.animationSpeed;
	}

	public void reset()
	{
		this.currentFrame = this.firstFrame;
		this.nextFrame = this.clampFrame(this.currentFrame + 1);
		this.interpolation = 0.0f;
	}

	/**
	 * Keeps a frame inside [firstFrame, lastFrame]; with first 2 and last 5, a looping animation
	 * maps 6 to 2 and 7 to 3, while a non-looping one holds at 5.
	 */
	private int clampFrame(int frameNumber)
	{
		if (frameNumber < this.firstFrame)
		{
			frameNumber = this.firstFrame;
		}
		else if (frameNumber > this.lastFrame)
		{
			if (this.loop)
			{
				frameNumber = this.firstFrame + ((frameNumber - this.firstFrame) %
						(this.lastFrame - this.firstFrame + 1));
			}
			else
			{
				frameNumber = this.lastFrame;
			}
		}

		return frameNumber;
	}

	public void setFrame(int frameNumber)
	{
		this.interpolation = 0.0f;
		this.currentFrame = this.clampFrame(frameNumber);
		this.nextFrame = this.clampFrame(this.currentFrame + 1);
	}

	/**
	 * Adds speed times elapsed time to the blend, and each whole unit advances one frame: speed 10
	 * over t 0.25 gives 2.5, so two frames forward and 0.5 left.
	 */
	public void animate(float t)
	{
		this.interpolation += this.animationSpeed*t;

		while (this.interpolation >= 1.0f)
		{
			this.interpolation -= 1.0f;
			this.currentFrame = this.clampFrame(this.currentFrame + 1);
			this.nextFrame = this.clampFrame(this.currentFrame + 1);
		}
	}
}
