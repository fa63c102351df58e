// Stand-in for Unity's UnityPlayerActivity (Unity is an engine and is not rebuilt): the game's
// activity, here a plain Activity so that the plug-in's activities can run under Robolectric.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
