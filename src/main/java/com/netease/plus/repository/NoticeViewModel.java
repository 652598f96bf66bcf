/*
 * Loads the notice list and the user's info from ApiService. Each response goes through
 * LiveDataBinder.bindResult into a public MediatorLiveData that has its own private state holder.
 */
package com.netease.plus.repository;

import android.content.SharedPreferences;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.LiveDataBinder;
import com.netease.plus.vo.NoticeInfo;
import com.netease.plus.vo.UserInfo;

import java.util.List;

public class NoticeViewModel extends ViewModel {
    /**
     * Each target is paired with its own state holder, so the two loads share no state.
     */
    public MediatorLiveData<List<NoticeInfo>> noticesLiveData = new MediatorLiveData<>();
    private MutableLiveData<ApiResponse.ResponseState> noticesResult = new MutableLiveData<>();
    public MediatorLiveData<UserInfo> userInfoLiveData = new MediatorLiveData<>();
    private MutableLiveData<ApiResponse.ResponseState> userInfoResult = new MutableLiveData<>();

    private ApiService repository;

    NoticeViewModel(ApiService repository, SharedPreferences preferences) {
        this.repository = repository;
    }

    public void loadNotices() {
        LiveDataBinder.bindResult(noticesLiveData, repository.getNotices(), noticesResult);
    }

    public void loadUserInfo() {
        // The argument 3 goes to getUserInfo as-is, matching EditInfoViewModel.
        LiveDataBinder.bindResult(userInfoLiveData, repository.getUserInfo(3), userInfoResult);
    }
}
