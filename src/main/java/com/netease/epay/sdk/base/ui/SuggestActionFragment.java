/*
 * Shows an error description with one equal-width button for each suggested action. newInstance
 * logs a tracking event and packs the actions, error code, description and home flag into the
 * arguments. It creates the given subclass, or falls back to this class. onCreate reads the
 * arguments back, and onViewCreated builds the buttons, passing each one the error details, the
 * home flag and the close listener. setSuggestCloseClick must be called before the view is built
 * for the buttons to get the listener, and onDestroy drops it.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.SuggestAction;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.SuggestButton;
import com.netease.epay.sdk.datac.DATrackUtil;

import java.util.List;

public class SuggestActionFragment extends SdkFragment {

    private String errorCode;
    private String errorDesc;
    private boolean isHome;
    /**
     * Handed to every button in onViewCreated.
     */
    private View.OnClickListener closeClickListener;
    private SuggestAction[] suggestActions;
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    protected static final String SUGGESTIONS = "suggestions";
    protected static final String ERROR_CODE = "errorcode";
    protected static final String ERROR_DESC = "errordesc";
    protected static final String IS_HOME = "isHome";

    /**
     * The tracking event is logged on every call, even if the fragment is never shown.
     */
    @Keep
    public static SuggestActionFragment newInstance(@Nullable Class<? extends SuggestActionFragment> clz, @NonNull List<SuggestAction> suggestActions, @NonNull String errorCode, @NonNull String errorDesc, boolean isHome) {
        DATrackUtil.trackSuggestActionOccur("triggerSuggestAction", errorCode, errorDesc);
        Bundle data = new Bundle();
        // The list goes in as a SuggestAction array, the type that onCreate checks for.
        data.putParcelableArray(SUGGESTIONS, suggestActions.toArray(new SuggestAction[0]));
        data.putString(ERROR_CODE, errorCode);
        data.putString(ERROR_DESC, errorDesc);
        data.putBoolean(IS_HOME, isHome);

        SuggestActionFragment suggestActionFragment = null;
        // A subclass needs an accessible no-argument constructor. If instantiation throws either
        // caught exception, this class is used instead.
        if (clz != null) {
            try {
                suggestActionFragment = clz.newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (suggestActionFragment == null) {
            suggestActionFragment = new SuggestActionFragment();
        }

        suggestActionFragment.setArguments(data);
        return suggestActionFragment;
    }

    /**
     * Hook for subclasses to supply their own button. index is the 1-based position, and this
     * version does not use it.
     */
    protected SuggestButton getBtn(int index) {
        return new SuggestButton(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorCode = getArguments().getString(ERROR_CODE);
        errorDesc = getArguments().getString(ERROR_DESC);
        isHome = getArguments().getBoolean(IS_HOME);
        Parcelable[] parcelables = getArguments().getParcelableArray(SUGGESTIONS);
        // If the array arrives as any other type, the SDK exits with code -100 and suggestActions
        // stays null, so no buttons are built.
        if (parcelables instanceof SuggestAction[])
            suggestActions = (SuggestAction[]) parcelables;
        else {
            BaseData.callExit("-100", "用户手动退出该业务");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epaysdk_frag_suggestaction, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeClickListener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) UiUtil.findById(view, R.id.tv_titlemsg_msg)).setText(errorDesc);
        LinearLayout btnContainer = UiUtil.findById(view, R.id.btnContainer);
        if (suggestActions != null) {
            // Counts from 1, so the first action's button is requested as getBtn(1).
            int index = 1;
            for (SuggestAction suggestAction : suggestActions) {
                SuggestButton btn = getBtn(index);
                btn.setSuggestAction(this, suggestAction, errorCode, errorDesc);
                btn.setIsHomeUrl(isHome);
                btn.setCloseClick(closeClickListener);
                // Width 0 with weight 1 splits the container equally; three actions each get a
                // third of the width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                btnContainer.addView(btn, params);
                index++;
            }
        }
    }

    /**
     * Takes effect only if called before onViewCreated, because buttons already built keep the
     * listener they were given.
     */
    public void setSuggestCloseClick(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }


}
