// Stand-in for Unity's engine class (the engine is not rebuilt here): only the members that bridge uses.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /** The activity that hosts the game; UnityPlayerActivity sets it when it is created. */
    public static Activity currentActivity;

    /** Unity would hand message to method of gameObject in the C# scripts; here it is logged. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnitySendMessage", gameObject + "." + method + ": " + message);
    }
}
