/*
 * Builds each launchable activity under Robolectric and prints to standard output its title and
 * every visible non-empty text on its screen. It then prints the texts of any dialog still showing
 * and the latest toast. game starts MainActivity and sample starts AuthenticationActivity. Both go
 * through show, which first runs the main looper's pending work.
 */
package com.daldavel.tinypang.momo.freefull.momo.cn.android.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.gamesdk.sample.ui.AuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a start: Robolectric stands in for the device, builds the activity that the
 * manifest launches through create, start and resume, and prints what is on its screen. Run it
 * as the README says; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void game() {
		// Fixed bytes that stand in for the certificate a device's install signs the app with.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.signatures = new Signature[] {new Signature(new byte[] {0x30, 0x03, 0x02, 0x01, 0x01})};
		// The signature is set above, before setup, because setup runs the activity's start-up at
		// once and start-up must see it.
		show(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	@Test
	public void sample() {
		show(Robolectric.buildActivity(AuthenticationActivity.class).setup().get());
	}

	private static void show(Activity activity) {
		// Dialogs and toasts posted during start-up appear only after the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("==== " + activity.getClass().getSimpleName() + " · title: " + activity.getTitle());
		printTexts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that was shown and later dismissed is skipped.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("---- dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("---- toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("====");
	}

	private static void printTexts(View view) {
		// isShown is false when this view or any of its ancestors is hidden, so a hidden subtree
		// is skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Texts print depth-first in child order. Empty ones, such as blank inputs, are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
