/*
 * Loads head icon sets, head frames and an upload token, and submits icon, frame and custom-icon
 * choices. Each of these goes through one ApiService call passed to LiveDataBinder.bindResult.
 * Every operation has its own MediatorLiveData target and MutableLiveData state holder, so no two
 * calls share either. The state holders for the icon-set and frame lists are private; the others
 * are public, so screens can observe them directly.
 */
package com.netease.plus.repository;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.LiveDataBinder;
import com.netease.plus.vo.HeadFrame;
import com.netease.plus.vo.HeadFrameReq;
import com.netease.plus.vo.HeadIconCustomReq;
import com.netease.plus.vo.HeadIconReq;
import com.netease.plus.vo.HeadIconSet;

import java.util.List;

public class HeadIconViewModel extends ViewModel {
    public MediatorLiveData<List<HeadIconSet>> iconSetsLiveData = new MediatorLiveData<>();
    private MutableLiveData<ApiResponse.ResponseState> iconSetsResult = new MutableLiveData<>();
    /**
     * Integer status targets for the three submit calls; each is paired with its own public state
     * holder.
     */
    public MediatorLiveData<Integer> iconUploadStatus = new MediatorLiveData<>();
    public MutableLiveData<ApiResponse.ResponseState> iconUploadResult = new MutableLiveData<>();
    public MediatorLiveData<List<HeadFrame>> frameListLiveData = new MediatorLiveData<>();
    private MutableLiveData<ApiResponse.ResponseState> frameListResult = new MutableLiveData<>();
    public MediatorLiveData<Integer> frameUploadStatus = new MediatorLiveData<>();
    public MutableLiveData<ApiResponse.ResponseState> frameUploadResult = new MutableLiveData<>();
    /**
     * Despite its name, receives the result of getUploadToken through loadNames.
     */
    public MediatorLiveData<String> nameLiveData = new MediatorLiveData<>();
    public MutableLiveData<ApiResponse.ResponseState> nameResult = new MutableLiveData<>();
    public MediatorLiveData<Integer> customIconStatus = new MediatorLiveData<>();
    public MutableLiveData<ApiResponse.ResponseState> customIconResult = new MutableLiveData<>();

    private ApiService repository;

    HeadIconViewModel(ApiService repository) {
        this.repository = repository;
    }

    /**
     * Each load or upload method issues a new ApiService request every time it runs.
     */
    public void loadFrames() {
        LiveDataBinder.bindResult(frameListLiveData, repository.getHeadFrames(), frameListResult);
    }

    public void loadIconSets() {
        LiveDataBinder.bindResult(iconSetsLiveData, repository.getHeadIconSets(), iconSetsResult);
    }

    public void loadNames() {
        LiveDataBinder.bindResult(nameLiveData, repository.getUploadToken(), nameResult);
    }
    /**
     * The request object is passed to the service unchanged, with no checks here.
     */
    public void uploadCustomIcon(HeadIconCustomReq headIconCustomReq) {
        LiveDataBinder.bindResult(customIconStatus, repository.setCustomIcon(headIconCustomReq), customIconResult);
    }

    public void uploadFrame(HeadFrameReq headFrameReq) {
        LiveDataBinder.bindResult(frameUploadStatus, repository.setHeadFrame(headFrameReq), frameUploadResult);
    }

    public void uploadIcon(HeadIconReq headIconReq) {
        LiveDataBinder.bindResult(iconUploadStatus, repository.setHeadIcon(headIconReq), iconUploadResult);
    }
}
