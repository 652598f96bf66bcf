/*
 * Activities register and unregister themselves in one static list. finishWithResult finishes the
 * caller and every registered activity, and empties the list. Only after that does it hand the
 * code and message to the "face" controller's deal.
 */
package com.netease.epay.sdk.face.session;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.controller.FaceController;

import java.util.ArrayList;

/**
 * 统一管理刷脸流程中的activity，结束时全部finish并把结果交给FaceController
 */
public class FaceActivityStack {

    /**
     * Being static, the list holds strong references to each activity until finishAll or
     * unregister removes it.
     */
    private static ArrayList<FragmentActivity> activities = new ArrayList<>();

    private static void finishAll() {
        for (Activity ac : activities) {
            if (!ac.isFinishing()) {
                ac.finish();
            }
        }
        activities.clear();
    }

    public static void register(FragmentActivity fragmentActivity) {
        // Duplicates are ignored, so each activity appears in the list at most once.
        if (!activities.contains(fragmentActivity)) {
            activities.add(fragmentActivity);
        }
    }

    public static void finishWithResult(FragmentActivity fragmentAc, String code, String msg){
        if(fragmentAc!=null){
            fragmentAc.finish();
        }
        FaceActivityStack.finishAll();
        FaceActivityStack.dispatchEvent(fragmentAc,code, msg);
    }

    public static void unregister(FragmentActivity fragmentActivity) {
        if (activities.contains(fragmentActivity)) {
            activities.remove(fragmentActivity);
        }
    }

    private static void dispatchEvent(FragmentActivity fragmentAc, String code, String msg){
        FaceController faceController = (FaceController) ControllerRouter.getController("face");
        if (faceController != null) {
            // The activity is passed only for the success code "000000", which FaceController's
            // deal uses for its toast; failures get a null activity.
            faceController.deal(new BaseEvent(code, msg, "000000".equals(code)?fragmentAc:null));
        }
    }

}
