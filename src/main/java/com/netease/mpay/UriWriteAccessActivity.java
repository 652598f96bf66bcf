package com.netease.mpay;

/**
 * Write access to the shared login file's location. Callers wait on Callback2, which ApiManager
 * keeps in its accountCallbacks registry while the access request runs.
 */
public class UriWriteAccessActivity {

    public interface Callback2 {
        void onFinished();
    }
}
