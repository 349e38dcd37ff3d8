package com.unity3d.player;

import android.app.Activity;

/**
 * Stands in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity), which is
 * not served. A plain activity: tutu.GameActivity extends it and only calls the Activity lifecycle
 * through it; no engine runs.
 */
public class UnityPlayerActivity extends Activity {
}
