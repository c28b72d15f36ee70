// Stands in for Unity's player activity (com.unity3d.player.UnityPlayerActivity): a plain Activity with no game engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
