/*
 * Mutable record pairing a plugin ShadowActivity with its label. The no-arg constructor sets empty
 * names and launchMode -1.
 */
package utils;

import com.tencent.shadow.core.runtime.ShadowActivity;

public final class PluginActivityRecord {
  public final String packageName;
  public final String className;
  public final int launchMode;
  public String label = "";
  public ShadowActivity activity;

  public PluginActivityRecord() {
    packageName = "";
    className = "";
    launchMode = -1;
  }
}
