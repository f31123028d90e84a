package net.jaldanix.videotools;

import android.app.Activity;

public class viewer extends Activity {
}
