/*
 * Loads and saves the user's nickname. loadNickname binds the fetched name into nickname, and
 * saveNickname binds the confirmUserInfo result into saveResult.
 */
package com.netease.plus.repository;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.LiveDataBinder;
import com.netease.plus.vo.Nickname;

public class NicknameViewModel extends ViewModel {
    private ApiService repository;

    NicknameViewModel(ApiService repository) {
        this.repository = repository;
    }

    //昵称
    public MediatorLiveData<String> nickname = new MediatorLiveData<>();

    /**
     * Public, so the view can observe the load state directly next to the nickname value.
     */
    public MutableLiveData<ApiResponse.ResponseState> nicknameStatus = new MutableLiveData<>();

    //保存结果
    public MediatorLiveData<Integer> saveResult = new MediatorLiveData<>();

    public MutableLiveData<ApiResponse.ResponseState> saveStatus = new MutableLiveData<>();

    /**
     * The save goes through confirmUserInfo. Its Integer result and state arrive in saveResult and
     * saveStatus, kept apart from the load pair, so a save never overwrites the shown nickname.
     */
    public void saveNickname(Nickname nickname) {
        LiveDataBinder.bindResult(saveResult, repository.confirmUserInfo(nickname), saveStatus);
    }

    public void loadNickname() {
        LiveDataBinder.bindResult(nickname, repository.getNickname(), nicknameStatus);
    }
}
