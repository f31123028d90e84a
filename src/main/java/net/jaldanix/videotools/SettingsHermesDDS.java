package net.jaldanix.videotools;

import android.app.Activity;

public class SettingsHermesDDS extends Activity {
}
