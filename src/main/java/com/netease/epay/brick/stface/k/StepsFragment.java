/*
 * Renders a row of one to four progress steps, each shown as a ripple icon with a label, joined by
 * connector lines whose color marks the current step. setSteps must be called before the view is
 * created, because onCreateView returns no view for an empty list. Otherwise onCreateView picks a
 * layout sized to the step count and fills in the labels. After that, setStepState and resetSteps
 * change one node's icon, its ripple animation and the line leading into it, chosen by index.
 * Steps are copied into a list the fragment owns, so later changes to the caller's list do not
 * reach it.
 */
package com.netease.epay.brick.stface.k;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.netease.epay.brick.stface.ColorRes;
import com.netease.epay.brick.stface.DrawableRes;
import com.netease.epay.brick.stface.IdRes;
import com.netease.epay.brick.stface.LayoutRes;
import com.netease.epay.brick.stface.l.StepItem;
import com.netease.epay.brick.stface.util.DensityUtil;
import com.netease.epay.brick.stface.view.WaterRippleView;

import java.util.ArrayList;
import java.util.List;

public class StepsFragment extends Fragment {
    /**
     * Never null: setSteps clears and refills this list instead of replacing it.
     */
    private List<StepItem> steps = new ArrayList<>();
    private View rootView = null;

    /**
     * 更新图标和进度条
     *
     * @param rippleView 目标进度节点View
     * @param state   即将设置的状态值
     */
    private void updateStepView(WaterRippleView rippleView, StepItem.StepType state) {
        // Only STEP_CURRENT configures and starts the ripple, and the other states stop it, so a
        // node animates only while it is current.
        switch (state) {
            case STEP_CURRENT:
                rippleView.setCenterImageRatio(0.93333334f);
                rippleView.setRippleSpeed(17);
                // The stroke width is given in dp and converted to pixels for the device density.
                rippleView.setRippleStrokeWidth(DensityUtil.dp2px(getActivity().getApplicationContext(), 8.0f));
                rippleView.setCenterIconResource(DrawableRes.epaystface_common_ic_motion_step_ing);
                rippleView.startRipple();
                break;
            case STEP_COMPLETED:
                rippleView.stopRipple();
                rippleView.setCenterIconResource(DrawableRes.epaystface_common_ic_motion_step_done);
                break;
            case STEP_UNDO:
                rippleView.setCenterIconResource(DrawableRes.epaystface_common_ic_motion_step_wait);
                rippleView.stopRipple();
                break;
        }
    }

    /**
     * Returns -1 for an empty list and for more than four steps, since only counts one to four map
     * to a layout.
     */
    private int getLayoutResId(){
        if (steps.isEmpty()) {
            return -1;
        }
        int layoutResId = -1;
        switch (steps.size()){
            case 1:
                layoutResId = LayoutRes.epaystface_layout_one_motion_step;
                break;
            case 2:
                layoutResId = LayoutRes.epaystface_layout_two_motion_steps;
                break;
            case 3:
                layoutResId = LayoutRes.epaystface_layout_three_motion_steps;
                break;
            case 4:
                layoutResId = LayoutRes.epaystface_layout_four_motion_steps;
                break;
        }
        return layoutResId;
    }

    /**
     * Each label setter reads a fixed list index, so callers must make sure the list is long
     * enough, as showStepTexts does by switching on the size.
     */
    private void showStepOneText(){
        ((TextView )rootView.findViewById(IdRes.txt_step_one)).setText(steps.get(0).getLabel());
    }

    private void showStepFourText(){
        ((TextView )rootView.findViewById(IdRes.txt_step_four)).setText(steps.get(3).getLabel());
    }

    private void showStepTwoText(){
        ((TextView )rootView.findViewById(IdRes.txt_step_two)).setText(steps.get(1).getLabel());
    }

    private void showStepThreeText(){
        ((TextView )rootView.findViewById(IdRes.txt_step_three)).setText(steps.get(2).getLabel());
    }

    /**
     * For a count n from one to four, the cases fill labels one through n, and larger counts set
     * no labels.
     */
    private void showStepTexts() {
        if (steps.isEmpty() || null == rootView) {
            return;
        }

        switch (steps.size()) {
            case 1:
                showStepOneText();
                break;
            case 2:
                showStepOneText();
                showStepTwoText();
                break;
            case 3:
                showStepOneText();
                showStepTwoText();
                showStepThreeText();
                break;
            case 4:
                showStepOneText();
                showStepTwoText();
                showStepThreeText();
                showStepFourText();
                break;
        }
    }

    public static StepsFragment newInstance() {
        return new StepsFragment();
    }

    /**
     * Marks every step as waiting, which stops every ripple and turns every connector line gray.
     */
    public void resetSteps() {
        if (null == steps || steps.isEmpty()) {
            return;
        }
        for (int i = 0; i < steps.size(); i++) {
            setStepState(i, StepItem.StepType.STEP_UNDO);
        }
    }

    /**
     * Indexes outside 0..size-1 are ignored, and the view must already exist because the nodes are
     * looked up in rootView. Index 0 has no incoming line. For a higher index, the line into that
     * node is yellow only while the step is current and gray otherwise. Example: setStepState(2,
     * STEP_CURRENT) starts the third ripple and turns line_second_to_third yellow.
     */
    public void setStepState(int index, StepItem.StepType state) {
        if (steps.isEmpty() || index < 0 || index > steps.size() - 1) {
            return;
        }
        switch (index) {
            case 0:
                updateStepView((WaterRippleView) rootView.findViewById(IdRes.ripple_step_first), state);
                break;
            case 1:
                updateStepView((WaterRippleView) rootView.findViewById(IdRes.ripple_step_second), state);
                rootView.findViewById(IdRes.line_first_to_second).setBackgroundColor(state == StepItem.StepType.STEP_CURRENT ? getResources().getColor(ColorRes.epaystface_common_interaction_ginger_yellow) : getResources().getColor(ColorRes.epaystface_common_interaction_light_gray));
                break;
            case 2:
                updateStepView((WaterRippleView) rootView.findViewById(IdRes.ripple_step_third), state);
                rootView.findViewById(IdRes.line_second_to_third).setBackgroundColor(state == StepItem.StepType.STEP_CURRENT ? getResources().getColor(ColorRes.epaystface_common_interaction_ginger_yellow) : getResources().getColor(ColorRes.epaystface_common_interaction_light_gray));
                break;
            case 3:
                updateStepView((WaterRippleView) rootView.findViewById(IdRes.ripple_step_fourth), state);
                rootView.findViewById(IdRes.line_third_to_fourth).setBackgroundColor(state == StepItem.StepType.STEP_CURRENT ? getResources().getColor(ColorRes.epaystface_common_interaction_ginger_yellow) : getResources().getColor(ColorRes.epaystface_common_interaction_light_gray));
                break;
        }
    }

    /**
     * Null or empty input leaves the fragment with no steps. The layout and labels are chosen only
     * in onCreateView, so call this first.
     */
    public void setSteps(List<StepItem> steps) {
        this.steps.clear();
        if (null != steps && !steps.isEmpty()) {
            this.steps.addAll(steps);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no steps, no view is created and rootView stays null.
        if (steps.isEmpty()) {
            return null;
        }
        // Labels are filled in only after rootView is assigned, because showStepTexts reads from
        // it.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        showStepTexts();
        return rootView;
    }
}
