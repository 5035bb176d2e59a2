// Stand-in for the MaxLeap SDK's installation (not served): this device's installation id.
package com.maxleap;

import java.util.UUID;

public class MLInstallation {

    private static final MLInstallation CURRENT = new MLInstallation();

    private final String installationId = UUID.randomUUID().toString();

    public static MLInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public String getInstallationId() {
        return installationId;
    }
}
