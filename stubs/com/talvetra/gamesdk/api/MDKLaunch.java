package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.Intent;

import com.talvetra.gamesdk.exception.MDKSupportException;

/**
 * Replacement for the platform SDK's launchers of the client app's own screens, which are not
 * rebuilt.
 */
public class MDKLaunch {
	public Intent getFeedbackActivityIntent(Context context) throws MDKSupportException {
		return MDKMomo.defaultMDKMomo().clientIntent(context, "FEEDBACK");
	}

	public Intent getEditProfileActivityIntent(Context context) throws MDKSupportException {
		return MDKMomo.defaultMDKMomo().clientIntent(context, "EDIT_PROFILE");
	}

	public Intent getCommunityActivityIntent(Context context) throws MDKSupportException {
		return MDKMomo.defaultMDKMomo().clientIntent(context, "COMMUNITY");
	}
}
