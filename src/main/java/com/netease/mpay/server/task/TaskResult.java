/*
 * Holds a server task's outcome: status 0 is success with data, 1 is an error with a message, and
 * 2 is what cancelled() produces and what isQueued() reports. Instances come only from
 * ResultFactory, whose methods are protected, so only same-package code or subclasses can build
 * them.
 */
package com.netease.mpay.server.task;

public class TaskResult {
    private String data;
    private String errorMessage;

    private int status;

    private TaskResult(int result) {
        this.status = result;
    }

    public boolean isSuccess() {
        return 0 == status;
    }

    public boolean isError() {
        return 1 == status;
    }

    public boolean isQueued() {
        return 2 == status;
    }

    public String getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public static class ResultFactory {
        protected TaskResult cancelled() {
            return new TaskResult(2);
        }

        protected TaskResult success(String data) {
            TaskResult result = new TaskResult(0);
            result.data = data;
            return result;
        }

        protected TaskResult error(String errorTip) {
            TaskResult result = new TaskResult(1);
            result.errorMessage = errorTip;
            return result;
        }
    }
}
