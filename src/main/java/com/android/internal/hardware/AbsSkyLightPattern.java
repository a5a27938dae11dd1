/*
 * Stores a flat int array of (duration, left byte, right byte) triples and hands out one triple
 * per step, so subclasses only supply the app id. The array is kept as given, not copied.
 */
package com.android.internal.hardware;

/**
 * @hide
 */
public abstract class AbsSkyLightPattern implements ISkyLightPattern {
	protected int[] mPattern;

	public AbsSkyLightPattern(int[] pattern) {
		this.mPattern = pattern;
	}

	public AbsSkyLightPattern() {

	}

	public void setPattern(int[] pattern) {
		this.mPattern = pattern;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.internal.hardware.ISkyLightPattern#getAppId()
	 */
	@Override
	public abstract int getAppId();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.internal.hardware.ISkyLightPattern#getCount()
	 */
	@Override
	public int getCount() {
		// Values that do not fill a whole triple are ignored; a length of 7 gives 2 steps.
		return mPattern.length / 3;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.internal.hardware.ISkyLightPattern#getData(int, byte[])
	 */
	@Override
	public int getData(int pos, byte[] led) {
		// Turns the step index into an array offset: step 2 reads mPattern[6], [7] and [8]. The
		// led array needs at least two slots, and the cast keeps only the low byte of each value.
		pos *= 3;
		int duration = mPattern[pos];
		led[0] = (byte) mPattern[pos + 1];
		led[1] = (byte) mPattern[pos + 2];
		return duration;
	}

}
