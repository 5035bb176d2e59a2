// Stand-in for MaxLeap's social SDK "Hermes" (not served): hands out the platform of a share target.
package com.maxleap.social;

import com.maxleap.social.thirdparty.platform.Platform;

public class MLHermes {

    public static Platform getPlatform(Platform.Type type) {
        return new Platform(type);
    }
}
