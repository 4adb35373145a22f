/*
 * Outcome callbacks for CheckCheat.BeginCheck. Exactly one of the three is called for each check,
 * synchronously on the caller's thread.
 */
package com.daldavel.tinypang.momo.freefull.momo.cn.android.common;

/**
 * Receives the outcome of CheckCheat.BeginCheck.
 */
public interface CheckCheatCallback {
	void CheckOK();

	/**
	 * @param apps the package names of the cheat tools found running, joined by commas
	 */
	void CheckFalse(String apps);

	void CheckNoWeb();
}
