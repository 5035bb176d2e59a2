// Stand-in for the MaxLeap IM SDK's client (not served). The app here never signs in to the IM
// service, so the client is never initialised: isInited() stays false until a real SDK is used.
package com.maxleap.im;

public class MLParrot {

    private static final MLParrot INSTANCE = new MLParrot();

    private boolean inited;

    public static MLParrot getInstance() {
        return INSTANCE;
    }

    public boolean isInited() {
        return inited;
    }

    public void logOut(String installationId, DataHandler<Void> handler) {
        inited = false;
        handler.onSuccess(null);
    }

    public void destroy() {
        inited = false;
    }
}
