// Stand-in for the plug-in runtime's ShadowActivity (Tencent Shadow, not served anywhere).
// The runtime rewrites every plug-in Activity to extend it; here it is the AppCompatActivity that
// the app's activities are built on, so the casts the tree makes hold.
package com.tencent.shadow.core.runtime;

import androidx.appcompat.app.AppCompatActivity;

public class ShadowActivity extends AppCompatActivity {
}
