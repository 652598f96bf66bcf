package com.netease.payconfirm.widget.log;

/**
 * <p>
 * 基础日志配置模型
 */
public final class LogConfig {
    public final int mode;
    public final int level;
    public final String tag;

    public LogConfig(int level, String tag) {
        this.level = level;
        this.mode = 0;
        this.tag = tag;
    }

    /**
     * Returns {tag, message}. Levels without a name, such as LEVEL_SILENT, get an empty level
     * label.
     */
    public static String[] formatLog(int level, String defaultTag, String content) {
        String[] format = new String[2];
        String logLevel;
        switch (level) {
            case Logger.LEVEL_WARN:
                logLevel = "WARN";
                break;
            case Logger.LEVEL_INFO:
                logLevel = "INFO";
                break;
            case Logger.LEVEL_DEBUG:
                logLevel = "DEBUG";
                break;
            case Logger.LEVEL_VERBOSE:
                logLevel = "VERBOSE";
                break;
            default:
                logLevel = "";
                break;
        }
        format[0] = defaultTag;
        // Stack index 6 assumes a fixed call depth through Logger's public method and printLog;
        // adding or removing a wrapper changes which method name is shown.
        format[1] = String.format("[%s-%s]-#%s:%s",
                logLevel,
                Thread.currentThread().getStackTrace()[5 + 1].getMethodName(),
                Thread.currentThread().getName(),
                content
        );
        return format;
    }

}
