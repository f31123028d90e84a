package net.jaldanix.videotools;

import android.app.Activity;

public class CameraListActivity extends Activity {
}
