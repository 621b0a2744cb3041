// Stand-in for DialogX's MIUI style (com.kongzue.dialogx.style:DialogXMIUIStyle, not served on
// Maven Central): DialogX's own Material style; the MIUI button text colour the app reads is in
// src/main/res (dialogxMIUIButtonText).
package com.kongzue.dialogx.style;

public class MIUIStyle extends MaterialStyle {
}
