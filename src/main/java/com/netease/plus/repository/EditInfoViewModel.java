/*
 * Loads the user's info and editable profile info from ApiService and saves edits. Each call
 * passes its LiveData to LiveDataBinder together with a public target and a private state holder.
 * Edit loads and saves share editInfoResult, so messageLiveData carries the msg of either;
 * user-info states are not mapped to messages.
 */
package com.netease.plus.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.LiveDataBinder;
import com.netease.plus.util.OneShot;
import com.netease.plus.vo.EditInfo;
import com.netease.plus.vo.UserInfo;

public class EditInfoViewModel extends ViewModel {
    public MediatorLiveData<EditInfo> editInfoLiveData = new MediatorLiveData<>();
    private MutableLiveData<ApiResponse.ResponseState> editInfoResult = new MutableLiveData<>();
    public MediatorLiveData<OneShot<Integer>> saveStatusLiveData = new MediatorLiveData<>();
    public MediatorLiveData<UserInfo> userInfoLiveData = new MediatorLiveData<>();
    private MutableLiveData<ApiResponse.ResponseState> userInfoResult = new MutableLiveData<>();
    public LiveData<OneShot<String>> messageLiveData;
    private ApiService repository;

    EditInfoViewModel(ApiService repository) {
        this.repository = repository;
        // map wraps each state's msg in a new OneShot, and runs only while messageLiveData has an
        // active observer.
        messageLiveData = Transformations.map(editInfoResult, state -> new OneShot(state.getMsg()));
    }

    public void loadUserInfo() {
        // The argument 3 goes to getUserInfo as-is; NoticeViewModel passes the same value.
        LiveDataBinder.bindResult(userInfoLiveData, repository.getUserInfo(3), userInfoResult);
    }

    public void loadEditInfo() {
        LiveDataBinder.bindResult(editInfoLiveData, repository.getEditInfo(), editInfoResult);
    }

    public void saveEditInfo(EditInfo editInfo) {
        LiveDataBinder.bindWrappedResult(saveStatusLiveData, repository.saveUserInfo(editInfo), editInfoResult);
    }
}
