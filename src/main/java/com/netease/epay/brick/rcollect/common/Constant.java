package com.netease.epay.brick.rcollect.common;

public class Constant {

    /**
     * Result codes: zero is success, negative values name the failing step.
     */
    public final static int OK = 0;
    /**
     * init failed: context is null
     */
    public final static int CONTEXT_IS_NULL = -1;
    /**
     * load library {@link com.netease.epay.brick.rcollect.utils.SoLoader#LIB_NAME} failed
     */
    public final static int LOAD_LIBRARY_FAILED = -2;
    /**
     * init failed
     */
    public static final int INIT_LIBRARY_FAILED = -3;

    /**
     * store the crash log
     */
    public final static String LOG_DIR = "/tombstones";
}
