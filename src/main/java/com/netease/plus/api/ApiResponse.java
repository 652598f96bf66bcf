/*
 * Generic envelope for server replies. Gson fills the payload from the data field and the status
 * from state, which carries a numeric code and a message.
 */
package com.netease.plus.api;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @Expose
    @SerializedName("data")
    @Nullable
    private T data;

    @Expose
    @SerializedName("state")
    private ResponseState state;

    @Nullable
    public T getData() {
        return data;
    }

    public ResponseState getState() {
        return state;
    }

    public void setData(@Nullable T data) {
        this.data = data;
    }

    public void setState(ResponseState state) {
        this.state = state;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ApiResponse instance.
     */
    public class ResponseState {
        @Expose
        @SerializedName("code")
        private long code;

        @Expose
        @SerializedName("msg")
        private String msg;

        public long getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public void setCode(long code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "APIResponseState{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }
}
