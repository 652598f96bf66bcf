/*
 * Drives a form screen backed by several ApiService calls. load() starts two requests at once, and
 * combine() waits for both before publishing a FormResult, or null on failure. Each other public
 * load method binds one call to one public LiveData through LiveDataBinder. All of these calls
 * share inputErrorResult, and messageLiveData merges those states, except code 5020009, with the
 * text pushed through updateInput.
 */
package com.netease.plus.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.LiveDataBinder;
import com.netease.plus.util.OneShot;

public class FormViewModel extends ViewModel {
    public MediatorLiveData<String> titleLiveData = new MediatorLiveData<>();
    public MediatorLiveData<String> valueLiveData = new MediatorLiveData<>();
    /**
     * Also the mediator that holds load()'s two sources until each has answered once.
     */
    public MediatorLiveData<OneShot<FormResult>> resultLiveData = new MediatorLiveData<>();

    public MediatorLiveData<OneShot<Boolean>> enabledLiveData = new MediatorLiveData<>();

    public MediatorLiveData<OneShot<Boolean>> saveLiveData = new MediatorLiveData<>();
    public MediatorLiveData<OneShot<Boolean>> deleteLiveData = new MediatorLiveData<>();
    public MediatorLiveData<OneShot<Boolean>> cancelLiveData = new MediatorLiveData<>();

    public MediatorLiveData<OneShot<Boolean>> resetLiveData = new MediatorLiveData<>();

    public MutableLiveData<String> inputLiveData = new MutableLiveData<>();

    public MutableLiveData<OneShot<String>> inputErrorLiveData = new MutableLiveData<>();

    public MediatorLiveData<OneShot<String>> messageLiveData = new MediatorLiveData<>();

    /**
     * Shared state holder for every LiveDataBinder call here and for isValid failures;
     * messageLiveData reads it.
     */
    private MutableLiveData<ApiResponse.ResponseState> inputErrorResult = new MutableLiveData<>();
    private MutableLiveData<String> inputResult = new MutableLiveData<>();

    private ApiService repository;
    /**
     * The latest responses from load(); null until each call answers, and reset at the start of
     * each load().
     */
    private ApiResponse<Boolean> flagResult;
    private ApiResponse<String> textResult;

    FormViewModel(ApiService repository) {
        this.repository = repository;
        messageLiveData.addSource(inputErrorResult, state -> onMessage(state));
        messageLiveData.addSource(inputResult, input -> onInput(input));
    }

    /**
     * Besides returning false for any code but 2000000, it stores the failing state in
     * inputErrorResult so its msg reaches messageLiveData.
     */
    private boolean isValid(ApiResponse.ResponseState state) {
        if (state.getCode() != 2000000L) {
            inputErrorResult.setValue(state);
            return false;
        }
        return true;
    }

    // Publishes a result once both responses have arrived.
    private void combine() {
        // Example: the text answers first while flagResult is still null, so nothing is published
        // until the flag arrives.
        if (flagResult == null || textResult == null) return;
        // && short-circuits, so if the flag state fails the text state is not checked and only one
        // failure message is posted.
        if (isValid(flagResult.getState()) && isValid(textResult.getState())) {
            valueLiveData.setValue(textResult.getData());
            resultLiveData.setValue(new OneShot(new FormResult(flagResult.getData(), textResult.getData())));
        } else resultLiveData.setValue(new OneShot(null));
    }

    private void onFlagChanged(LiveData source, ApiResponse flag) {
        // Removing the source keeps a later emission from the same call from replacing the stored
        // response.
        resultLiveData.removeSource(source);
        flagResult = flag;
        combine();
    }

    private void onTextChanged(LiveData source, ApiResponse text) {
        resultLiveData.removeSource(source);
        textResult = text;
        combine();
    }

    // Code 5020009 produces no message.
    private void onMessage(ApiResponse.ResponseState state) {
        if (state.getCode() == 5020009L) return;
        messageLiveData.setValue(new OneShot(state.getMsg()));
    }

    private void onInput(String input) {
        messageLiveData.setValue(new OneShot(input));
    }

    /**
     * Clearing both fields first makes combine() wait for this round's two answers instead of
     * reusing an older one.
     */
    public void load() {
        flagResult = null;
        textResult = null;
        LiveData flagLiveData = repository.checkFirstPhone();
        LiveData textLiveData = repository.getUrsNumber();
        resultLiveData.addSource(flagLiveData, flag -> onFlagChanged(flagLiveData, (ApiResponse) flag));
        resultLiveData.addSource(textLiveData, text -> onTextChanged(textLiveData, (ApiResponse) text));
    }

    /**
     * loadEnabled, loadSave and loadDelete all bind into enabledLiveData, so its observer cannot
     * tell which of the three produced a value.
     */
    public void loadEnabled() {
        LiveData smsLiveData = repository.sendModifyCode();
        LiveDataBinder.bindWrappedResult(enabledLiveData, smsLiveData, inputErrorResult);
    }

    public void loadTitle() {
        LiveData titleLiveData = repository.getPhone();
        // The this. prefix is required because the local titleLiveData shadows the field.
        LiveDataBinder.bindResult(this.titleLiveData, titleLiveData, inputErrorResult);
    }

    public void loadSave() {
        LiveData smsLiveData = repository.sendUrsCode();
        LiveDataBinder.bindWrappedResult(enabledLiveData, smsLiveData, inputErrorResult);
    }

    public void loadDelete() {
        LiveData smsLiveData = repository.sendDelCode();
        LiveDataBinder.bindWrappedResult(enabledLiveData, smsLiveData, inputErrorResult);
    }

    public void loadDetail(String id) {
        LiveData detailLiveData = repository.bindUrs(id);
        LiveDataBinder.bindWrappedResult(cancelLiveData, detailLiveData, inputErrorResult);
    }

    public void search(String code) {
        LiveData detailLiveData = repository.deletePhone(code);
        LiveDataBinder.bindWrappedResult(deleteLiveData, detailLiveData, inputErrorResult);
    }

    /**
     * Goes to inputErrorLiveData directly rather than through messageLiveData.
     */
    public void postInput(String msg) {
        inputErrorLiveData.setValue(new OneShot(msg));
    }

    public void loadByName(String phone) {
        LiveData smsLiveData = repository.checkModifyCode(phone);
        LiveDataBinder.bindWrappedResult(saveLiveData, smsLiveData, inputErrorResult);
    }

    public void loadByRange(String phone, String code) {
        LiveData submitModifyLiveData = repository.sendPhoneCodeByType(phone, code);
        LiveDataBinder.bindWrappedResult(resetLiveData, submitModifyLiveData, inputErrorResult);
    }

    /**
     * While messageLiveData is observed, each call reaches onInput and becomes a message, even if
     * the text repeats, since LiveData does not skip equal values.
     */
    public void updateInput(String text) {
        inputResult.setValue(text);
    }

    /**
     * Inner class holding load()'s flag and text; it is built only in combine().
     */
    public class FormResult {
        private boolean valid;
        private String text;

        FormResult(boolean valid, String text) {
            this.valid = valid;
            this.text = text;
        }

        public boolean isValid() {
            // Example: flag true with text "  " trims to empty and gives false; a true result
            // needs a set flag and non-blank text.
            return valid && text != null && !text.trim().equals("");
        }
    }
}
