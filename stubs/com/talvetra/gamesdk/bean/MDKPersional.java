package com.talvetra.gamesdk.bean;

/**
 * Replacement for the platform SDK's profile of the logged-in user.
 */
public class MDKPersional extends MDKUser {
}
