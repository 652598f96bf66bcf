/*
 * Holds anti-addiction actions back while a blocking source, such as a real-name prompt, is
 * active, and replays them once the block is lifted. block() sets the current source. While a
 * source is set, checkBlock() and checkRealNameBlock() decide on each call whether the caller must
 * wait, and queue the action for later when it must. revoke() clears the source, can mark queued
 * role operations as real-name open or not stopped, and replays the queue in order through
 * AntiAddictionManager2. restoreBlock() shows a real-name dialog again after a short delay if the
 * same real-name source is still active.
 */
package com.netease.mpay.anti_addiction;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.mpay.Logger;

import java.util.ArrayList;

/**
 * 拦截模块
 **/
public class BlockManager {
    /**
     * Operations held while blocked; revoke() replays them in the order they were added.
     */
    private ArrayList<BlockedOperation> blockedOperations;
    /**
     * The active block; while it is null, every check lets its operation through.
     */
    private BlockSource currentSource;
    /**
     * Monitor guarding blockedOperations and currentSource.
     */
    private final Boolean lock = true;

    public BlockManager() {
        blockedOperations = new ArrayList<>();
        currentSource = null;
    }


    public enum OperationType {
        ROLE_ENTER,                     // 进入新的角色
        ROLE_QUIT,                      // 退出当前角色
        SHOW_NO_TIME_LEFT,              // 无剩余时长提示
        NOTIFY_GAME_TIMEOUT,            // 游戏超时弹窗
        FORCE_REAL_NAME,                // 强制实名弹窗
    }

    public enum BlockSourceType {
        FORCE_REALNAME,                 // 阻止源类型：强制实名
        GUIDE_REALNAME,                 // 阻止源类型：引导实名
        QUERY_NEED_REALNAME,            // 阻止源类型：主动查询是否需要实名
    }

    public static class BlockSource {
        BlockSourceType type;
        /**
         * Creation time in milliseconds; restoreBlock() uses it to tell whether the source is
         * still the same one.
         */
        long createdTime;
        String label;

        public BlockSource(BlockSourceType type, String label) {
            this.type = type;
            this.label = label;
            this.createdTime = System.currentTimeMillis();
        }

        /**
         * 检查是否是实名类型，强制实名或引导实名
         *
         * @return 是实名类型返回 true,否则返回 false
         */
        private boolean isRealNameRequired() {
            return checkRealNameType();
        }

        /**
         * 检查是否是实名类型，强制实名或引导实名
         *
         * @return 是实名类型返回 true,否则返回 false
         */
        private boolean checkRealNameType() {
            return BlockSourceType.FORCE_REALNAME == type || BlockSourceType.GUIDE_REALNAME == type;
        }
    }

    /**
     * One queued action: operation is set for a role enter, mode for a role quit and text for the
     * forced real-name prompt, and the other fields keep their defaults.
     */
    private static class BlockedOperation {
        OperationType type;
        AasConfig2 operation;
        int mode;
        String text;
    }

    /**
     * Check if the blocked operation is contained in the operation list by the operation type
     *
     *
     * @param type operation type
     * @return boolean
     */
    private boolean containsOperation(OperationType type) {
        // The caller must already hold lock; both callers do.
        for (BlockedOperation blockedOperation : blockedOperations) {
            if (blockedOperation != null && blockedOperation.type == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Find and return any previous enter command based on the role id in the blocked
     * operations queue
     *
     * @param id role id
     * @return AasConfig2
     */
    public AasConfig2 findRoleEnterOperation(String id) {
        // Returns the first matching role-enter in queue order, or null if there is none.
        synchronized (lock) {
            if (blockedOperations != null && blockedOperations.size() > 0) {
                for (BlockedOperation blockedOperation : blockedOperations) {
                    if (OperationType.ROLE_ENTER == blockedOperation.type &&
                            blockedOperation.operation != null &&
                            TextUtils.equals(id, blockedOperation.operation.roleId)) {
                        return blockedOperation.operation;
                    }
                }
            }

        }
        return null;
    }

    /**
     * 恢复拦截
     * 当前拦截源为实名类型时，延迟 2 秒后若拦截源未变化，则按该拦截源重新触发实名流程
     */
    public void restoreBlock() {
        Logger.log("restore AntiBlockQueue");

        BlockSource source;
        synchronized (lock) {
            if (currentSource == null || !currentSource.isRealNameRequired())
                return;

            source = currentSource;
        }


        // The no-argument Handler posts to the calling thread's Looper, so this must be called
        // from a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.log("restore AntiBlockQueue, check current block source");

                // Compares creation times rather than types, so a source replaced in the meantime,
                // even by one of the same type, does not trigger the dialog.
                if (currentSource != null && currentSource.createdTime == source.createdTime) {
                    Logger.log("restore AntiBlockQueue, revoke block source");
                    // Shows the dialog as forced only when the saved source was the forced type; a
                    // guided source shows it as a guide.
                    AntiAddictionManager2.getInstance().showRealnameDialog(BlockSourceType.FORCE_REALNAME == source.type, source.label, false);
                }

            }
        }, 2000);

    }

    /**
     * 标记实名、拦截等模块为拦截状态，阻止防沉迷模块运行
     *
     */
    public void block(BlockSource source) {
        Logger.log("block the aas module caused by " + source.type);

        synchronized (lock) {
            // 当前没有设置过 BlockSource 或 新的 source 不是 QUERY_NEED_REALNAME 类型时
            // 需要强制覆盖 BlockSource
            if (currentSource == null || BlockSourceType.QUERY_NEED_REALNAME != source.type) {
                currentSource = source;
            }
        }
    }

    /**
     * 移除拦截状态，执行拦截队列中的指令
     *
     * @param id            角色ID
     * @param isRealNameOpen check should realname
     * @param isRealNameStop check should realname stop
     */
    public void revoke(String id, boolean isRealNameOpen, boolean isRealNameStop) {
        Logger.log("revoke the aas module, stop");

        // Captured before the source is cleared below, so the replay can tell whether the lifted
        // block was a real-name one.
        boolean blocked = currentSource != null && currentSource.isRealNameRequired();
        // Keeps a reference to the current list, because the field is swapped for a new list below
        // and the operations are replayed outside the lock.
        ArrayList<BlockedOperation> queue = blockedOperations;
        synchronized (lock) {
            // 当 isRealNameOpen 为 true, 或 isRealNameStop 为 false 时，改当前角色实名拦截状态
            if (queue != null && (isRealNameOpen || !isRealNameStop)) {
                for (BlockedOperation op : queue) {
                    // Only queued entries whose operation carries this role id are updated; a
                    // role-quit entry has no operation and is passed over.
                    if (op.operation != null && TextUtils.equals(op.operation.roleId, id)) {
                        if (isRealNameOpen) {
                            op.operation.realNameOpen = true;
                        }

                        if (!isRealNameStop) {
                            op.operation.realNameStop = false;
                        }
                    }
                }
            }
            currentSource = null;
            // If nothing is queued, the source is still cleared but there is nothing to replay.
            if (blockedOperations == null || blockedOperations.size() <= 0)
                return;

            // A fresh list, so anything blocked again during the replay is queued there rather
            // than in the list being walked.
            blockedOperations = new ArrayList<BlockedOperation>();
        }
        if (queue == null)
            return;

        // Runs outside the lock; calls into AntiAddictionManager2 may reach this manager's checks
        // again, and those now see no source unless block() was called in the meantime.
        for (BlockedOperation op : queue) {
            if (op == null)
                continue;

            // 确定是否执行队列中的操作
            switch (op.type) {
                // Role enter and role quit are always replayed; only the prompt operations below
                // can be dropped.
                case ROLE_ENTER:
                    // 执行进入
                    AntiAddictionManager2.getInstance().roleEnter(op.operation);
                    break;
                case ROLE_QUIT:
                    AntiAddictionManager2.getInstance().roleQuit(op.mode);
                    break;
                case SHOW_NO_TIME_LEFT:
                    // Example: if the lifted source was GUIDE_REALNAME and isRealNameOpen is true,
                    // a queued no-time-left prompt is discarded instead of shown.
                    if (blocked && isRealNameOpen)
                        break;
                    AntiAddictionManager2.getInstance().showNoTimeLeftDialog();
                    break;
                case NOTIFY_GAME_TIMEOUT:
                    if (blocked && isRealNameOpen)
                        break;
                    AntiAddictionManager2.getInstance().checkTimeLeft();
                    break;
                case FORCE_REAL_NAME:
                    if (blocked && isRealNameOpen) {
                        break;
                    }

                    // Replayed with the message text that checkRealNameBlock() saved.
                    AntiAddictionManager2.getInstance().showRealnameDialog(true, op.text, true);
                    break;
            }
        }
    }

    public boolean isBlocked(OperationType type) {
        // Same as isBlockedWith with no operation; mode -1 means no quit mode was given.
        return checkBlock(type, null, -1);
    }

    /**
     * 检查是否需要拦截当前操作
     *
     * @param type      操作类型
     * @param operation 操作的请求参数与响应结果
     * @return boolean
     */
    public boolean isBlockedWith(OperationType type, AasConfig2 operation) {
        return checkBlock(type, operation, -1);
    }

    // 检查是否需要拦截当前操作
    // type: 表示OperationType type，例如：NOTIFY_GAME_TIMEOUT
    public boolean checkBlock(OperationType type, AasConfig2 operation, int mode) {
        Logger.log("check the blocking state, if it's in blocking mode, hold on: " + type);
        synchronized (lock) {
            // With no source set, every operation goes through.
            if (currentSource != null) {
                switch (type) {
                    case NOTIFY_GAME_TIMEOUT:
                    case SHOW_NO_TIME_LEFT:
                    case FORCE_REAL_NAME:
                        // 拦截队列中已存在当前操作，则抛弃当前操作
                        if (containsOperation(type)) {
                            Logger.log("block the operation and drop it directly");
                            return true;
                        }
                        // 当前拦截源是 QUERY_NEED_REALNAME 类型时，不拦截这些操作
                        else if (BlockSourceType.QUERY_NEED_REALNAME == currentSource.type) {
                            Logger.log("do not block the operation and drop it directly");
                            return false;
                        }
                    // Prompt operations that were neither dropped nor let through fall into this
                    // case. They are queued just like role enter and quit, which are queued every
                    // time, duplicates included.
                    default:
                        break;
                }
                // 加入到阻塞队列
                BlockedOperation op = new BlockedOperation();
                op.type = type;
                op.operation = operation;
                op.mode = mode;
                blockedOperations.add(op);

                Logger.log("block the operation and add it to the blocking queue");
                return true;
            } else {
                Logger.log("do not need block, execute directly");
                return false;
            }
        }
    }

    // 仅仅检查实名阻断
    public boolean checkRealNameBlock(boolean isNeedAdd, String message) {
        Logger.log("check the blocking state, if it's in blocking mode, hold on real name");
        synchronized (lock) {
            if (currentSource != null) {
                // Only the source type matters here; no operation type is passed in.
                switch (currentSource.type) {
                    case QUERY_NEED_REALNAME:
                        return false;
                    // A guided real-name source queues at most one forced prompt, carrying the
                    // caller's message, then falls through and blocks.
                    case GUIDE_REALNAME:
                        OperationType type = OperationType.FORCE_REAL_NAME;
                        if (isNeedAdd && !containsOperation(type)) {
                            Logger.log("add the force realname guide to blocking queue");
                            // 加入到阻塞队列
                            BlockedOperation op = new BlockedOperation();
                            op.type = type;
                            op.text = message;
                            blockedOperations.add(op);
                        }
                    // A FORCE_REALNAME source blocks without queueing anything.
                    default:
                        break;
                }

                Logger.log("block the operation");
                return true;
            } else {
                Logger.log("do not need block, execute it");
                return false;
            }
        }
    }

    /**
     * Discards queued operations without replaying them, unlike revoke().
     */
    public void reset() {
        Logger.log("revoke the aas module, reset");
        blockedOperations = new ArrayList<>();
        currentSource = null;
    }
}
