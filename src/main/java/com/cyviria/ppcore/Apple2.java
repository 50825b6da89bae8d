package com.cyviria.ppcore;

/**
 * The apple an AppleX yields once prepared; it shares that AppleX's native context.
 */
public class Apple2 extends Apple {
	public Apple2(int nativeContext) {
		// Takes the context over as it is; no native setup runs for this apple.
		this.mNativeContext = nativeContext;
	}
}
