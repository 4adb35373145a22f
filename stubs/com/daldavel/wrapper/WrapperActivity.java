package com.daldavel.wrapper;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Stand-in for the game engine's Java base activity. The engine and its renderer are not rebuilt:
 * this class only holds the state that MainActivity shares with the engine, and declares the
 * calls that the engine makes into the activity.
 */
public abstract class WrapperActivity extends Activity {

	/** Number of engine text fields that can exist at once. */
	protected static final int MAX_TEXT_INPUT = 32;

	protected WrapperData wrapperData = new WrapperData();
	protected WrapperEventHandler wrapperEventHandler = new WrapperEventHandler();
	protected WrapperJinterface wrapperJinterface = new WrapperJinterface();
	protected WrapperUserDefined wrapperUserDefined = new WrapperUserDefined();
	protected ModuleManager mModuleManager = new ModuleManager();
	protected SoundManager soundManager = new SoundManager();

	protected GLSurfaceView wrapperView;
	protected WrapperDirtyRenderer wrapperRenderer;
	protected WrapperProtection wrapperProtection;
	protected GyroManager gyroManager;
	protected SensorManager sensorManager;
	protected Sensor accelerometer_sensor;
	protected AudioManager audioManager;

	protected boolean IsMultiTouch = true;
	protected boolean isExitAppIfCracked = false;
	protected boolean FOCUS_CHANGED = false;
	protected boolean isGoingtostartActivity = false;
	protected int previousMediaVolInGame;
	protected int previousMediaVolOutOfGame;
	protected String resMsg;

	protected boolean[] g_checkflag = new boolean[MAX_TEXT_INPUT];
	protected EditText[] g_editText = new EditText[MAX_TEXT_INPUT];
	protected FrameLayout[] g_frameLayout = new FrameLayout[MAX_TEXT_INPUT];
	protected TextWatcher[] g_TextWatcher = new TextWatcher[MAX_TEXT_INPUT];
	protected int[][] g_frameData = new int[MAX_TEXT_INPUT][];
	protected String[] g_Text = new String[MAX_TEXT_INPUT];
	protected String[] g_Hint = new String[MAX_TEXT_INPUT];
	protected int[] g_userInputCB = new int[MAX_TEXT_INPUT];
	protected int[] g_BackColor = new int[MAX_TEXT_INPUT];
	protected int[] g_TextColor = new int[MAX_TEXT_INPUT];
	protected int[] g_TextSize = new int[MAX_TEXT_INPUT];
	protected int[] g_maxTextLength = new int[MAX_TEXT_INPUT];
	protected int[] g_keyboardType = new int[MAX_TEXT_INPUT];
	protected int[] g_capitalizeType = new int[MAX_TEXT_INPUT];
	protected int[] g_returnKeyType = new int[MAX_TEXT_INPUT];
	protected boolean[] g_isSingleLine = new boolean[MAX_TEXT_INPUT];
	protected boolean[] g_isSecure = new boolean[MAX_TEXT_INPUT];
	protected boolean[] g_isFocus = new boolean[MAX_TEXT_INPUT];
	protected EditText g_focusededitText = null;
	protected boolean g_justSecureChanged = false;
	protected boolean g_justkeyboardChanged = false;

	public abstract void setBackgroundImageProperty(int ViewPortFlag);
	public abstract void initializeBackgroundImage();
	public abstract void dismissBackgroundImage();
	public abstract void ProgressBarStatus(int cur, int total);
	public abstract void InitializeProgressStatus(String text);
	public abstract void setSkinProperty(int ViewPortFlag);
	public abstract void InitializeExitButton();
	public abstract void showDownloadView(boolean show);
	public abstract void initializeDownloadView();
	public abstract void showInputControls(boolean show);
	public abstract void setEditTextInputType(int type);

	public abstract int UicCreateTextInput(int x, int y, int w, int h, int type, int cb);
	public abstract int UicDestroyTextInput(int handle);
	public abstract int UicSetTextInputProperty_TEXT(int handle, String Text);
	public abstract int UicSetTextInputProperty_MAX_TEXT_LENGTH(int handle, int maxTextLength);
	public abstract int UicSetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(int handle, int align);
	public abstract int UicSetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(int handle, int align);
	public abstract int UicSetTextInputProperty_FRAME(int handle, int[] frame);
	public abstract int UicSetTextInputProperty_TEXT_COLOR(int handle, int color);
	public abstract int UicSetTextInputProperty_BACK_COLOR(int handle, int color);
	public abstract int UicSetTextInputProperty_KEYBOARD_TYPE(int handle, int type);
	public abstract int UicSetTextInputProperty_KEYBOARD_CAPITALIZATION(int handle, int type);
	public abstract int UicSetTextInputProperty_SECURE(int handle, boolean isPassword);
	public abstract int UicSetTextInputProperty_FOCUS(int handle, boolean isFocused);
	public abstract int UicSetTextInputProperty_TEXT_SIZE(int handle, int size);
	public abstract int UicSetTextInputProperty_PLACEHOLDER(int handle, String placeholder);
	public abstract int UicSetTextInputProperty_RETURN_KEY_TYPE(int handle, int type);
	public abstract Object UicGetTextInputProperty_TEXT(int handle);
	public abstract int UicGetTextInputProperty_MAX_TEXT_LENGTH(int handle);
	public abstract int UicGetTextInputProperty_TEXT_LENGTH(int handle);
	public abstract int UicGetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(int handle);
	public abstract int UicGetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(int handle);
	public abstract int[] UicGetTextInputProperty_FRAME(int handle);
	public abstract int UicGetTextInputProperty_TEXT_COLOR(int handle);
	public abstract int UicGetTextInputProperty_BACK_COLOR(int handle);
	public abstract int UicGetTextInputProperty_KEYBOARD_TYPE(int handle);
	public abstract int UicGetTextInputProperty_KEYBOARD_CAPITALIZATION(int handle);
	public abstract int UicGetTextInputProperty_SECURE(int handle);
	public abstract int UicGetTextInputProperty_FOCUS(int handle);
	public abstract int UicGetTextInputProperty_TEXT_SIZE(int handle);
	public abstract Object UicGetTextInputProperty_PLACEHOLDER(int handle);
	public abstract int UicGetTextInputProperty_RETURN_KEY_TYPE(int handle);
}
