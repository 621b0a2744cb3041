// Stand-in for the plug-in runtime's UriConverter (Tencent Shadow, not served anywhere). The
// runtime maps plug-in URIs to host ones; with no host around a URI is parsed as it is.
package com.tencent.shadow.core.runtime;

import android.net.Uri;

public class UriConverter {
    public static Uri parse(String uriString) {
        return Uri.parse(uriString);
    }
}
