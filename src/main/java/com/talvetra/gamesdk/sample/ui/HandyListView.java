/*
 * Tracks its own scroll state by listening to its scroll events, and exposes that state with a
 * load policy for image-loading code to consult.
 */
package com.talvetra.gamesdk.sample.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that knows whether it is scrolling, so that image loads can follow its load policy.
 * When scrolling stops it binds the visible rows again, and the loads skipped meanwhile run.
 */
public class HandyListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Anytime loads images at once; Easy loads only cached images while scrolling; Idle loads
	 * nothing while scrolling.
	 */
	public enum DataLoadPolicy {
		Anytime, Easy, Idle
	}

	private DataLoadPolicy loadPolicy = DataLoadPolicy.Easy;
	private boolean scrolling = false;

	public HandyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view is its own scroll listener. A later setOnScrollListener call replaces it, and
		// scrolling then stops being tracked.
		setOnScrollListener(this);
	}

	public DataLoadPolicy getLoadPolicy() {
		return loadPolicy;
	}

	public boolean isScrolling() {
		return scrolling;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean wasScrolling = scrolling;
		scrolling = scrollState != SCROLL_STATE_IDLE;
		// Only the change to idle rebinds the rows. A touch scroll that turns into a fling passes
		// through the fling state first, so the rows rebind once at the end.
		if (wasScrolling && !scrolling) {
			invalidateViews();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
