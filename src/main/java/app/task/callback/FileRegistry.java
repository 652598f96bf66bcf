/*
 * Lazily created, process-wide list that records file names paired with integer codes.
 */
package app.task.callback;

import java.util.ArrayList;

/**
 * 存放文件名及其代码的单例列表
 *
 */
public class FileRegistry {
    private static FileRegistry mInstance;
    /**
     * Public and in insertion order; the same name may be added more than once.
     */
    public ArrayList<FileEntry> entries = new ArrayList<>();

    private FileRegistry() {
    }

    /**
     * The first call creates the registry; later calls return that same instance.
     */
    public static FileRegistry getInstance() {
        if (mInstance == null) {
            mInstance = new FileRegistry();
        }
        return mInstance;
    }





    /**
     * Always appends a new entry and never replaces an earlier one with the same name.
     */
    public void addFile(String fileName, int code) {
        FileEntry entry = new FileEntry(fileName, code);
        entries.add(entry);
    }

    // 文件名及其代码
    public static class FileEntry {
        public String fileName;
        public int code;

        public FileEntry(String fileName, int code) {
            this.fileName = fileName;
            this.code = code;
        }

        @Override
        public String toString() {
            return "mFileName=" + fileName + ", mCode=" + code;
        }
    }

}
