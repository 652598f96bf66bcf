/*
 * Stand-in for the face-verification vendor SDK's capture screen. There is no camera here, so every
 * capture step ends in the in-tree result page (FaceResultFragment) with the vendor's local camera
 * error; its buttons hand the failed result to the caller's listener.
 */
package com.webank.facelight.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.webank.facelight.ui.base.FaceResultFragment;

public class FaceVerifyActivity extends Activity {
    public enum FragmentType {
        FaceLiveFragment, FaceRecordFragment, FaceReadFragment
    }

    private static final int CONTAINER_ID = 0x0fce0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            showFragment(FragmentType.FaceRecordFragment, new Bundle());
        }
    }

    /**
     * The type is ignored, and the caller's values for the error keys are overwritten, so every
     * step shows the camera error.
     */
    public void showFragment(FragmentType type, Bundle bundle) {
        Bundle args = new Bundle(bundle);
        args.putBoolean("faceLocalError", true);
        args.putString("faceCode", "41003");
        args.putString("faceMsg", "camera unavailable");
        args.putString("faceShowMsg", "No camera is available for the face check.");
        args.putString("isRetry", "0");
        FaceResultFragment fragment = new FaceResultFragment();
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commitAllowingStateLoss();
    }
}
