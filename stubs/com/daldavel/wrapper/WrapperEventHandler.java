package com.daldavel.wrapper;

/**
 * Stand-in for the engine's input event handler. The engine is not rebuilt: the keys that it
 * would receive are written to stderr, and held while the activity is paused.
 */
public class WrapperEventHandler {
	private boolean holdEvent = false;

	public void initialize(boolean isMultiTouch) {
	}

	public void setHoldEvent(boolean hold) {
		holdEvent = hold;
	}

	public void ResetPointCount() {
	}

	public void setShowInputControls(boolean show) {
		WrapperJinterface.IsShowInputControls = show;
	}

	public void getKeyDown(int keyCode) {
		if (!holdEvent) {
			System.err.println("engine: key down " + keyCode);
		}
	}

	public void getKeyUp(int keyCode) {
		if (!holdEvent) {
			System.err.println("engine: key up " + keyCode);
		}
	}
}
