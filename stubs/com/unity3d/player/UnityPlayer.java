// Stand-in for Unity's UnityPlayer (Unity is an engine and is not rebuilt): each message meant for
// the game is written to the Android log under the tag UnitySendMessage, as GameObject.method(arg).
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnitySendMessage";

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i(TAG, gameObject + "." + method + "(" + arg + ")");
    }
}
