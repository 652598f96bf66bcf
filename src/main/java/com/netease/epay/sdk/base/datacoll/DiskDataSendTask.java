/*
 * Uploads batches that RamDataSendTask serialized to disk. It first keeps at most 500 files by
 * deleting the excess first files in FileComparator order, then waits until about three seconds
 * have passed since it started. It then reads each remaining file back through a restricted
 * ObjectInputStream, sends it, and deletes the file only after a successful upload. A static
 * running flag makes a second task cancel itself while one is already active.
 */
package com.netease.epay.sdk.base.datacoll;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.FileComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;

public final class DiskDataSendTask extends DataSendTask {
    /**
     * Shared across instances: set when a task starts and cleared after a task that was not
     * cancelled finishes.
     */
    private static boolean running = false;

    @Override
    protected String doInBackground(Object[] files) {
        return sendDiskFiles((File[]) files);
    }

    private String sendDiskFiles(File... files) {
        // Catches the self-cancellation from onPreExecute before any file is touched.
        if (isCancelled()) return "canceled";
        int len = files != null ? files.length : 0;
        if (len == 0) return null;
        long start = System.currentTimeMillis();
        int i = 0;
        // Example: with 520 files, sorting and deleting indices 0 to 19 leaves i at 20, so the
        // send loop below starts at the twenty-first file.
        if (len > 500) {
            Arrays.sort(files, new FileComparator());
            for (; i < len - 500; i++) {//delete Expired files
                files[i].delete();
                LogUtil.debug("delete Expired data points file !");
            }
        }
        long cost = System.currentTimeMillis() - start;
        // Pads the start to three seconds: if trimming took 500 ms, the thread sleeps 2500 ms.
        if (cost < 3000) {
            try {
                Thread.sleep(3000 - cost);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // deleted files are skipped: sending resumes after them
        for (; i < len; i++) {
            try {
                DataPoint[] dataPoints = readPoints(files[i]);
                // A file that cannot be read stays on disk, and the loop moves on to the next one.
                if (dataPoints == null) {
                    LogUtil.error("DiskDataSendTask:DataPoints Deserialization failed!!!");
                } else {
                    LogUtil.debug("DiskDataSendTask:DataPoints Deserialization success");
                    String payLoad = encodePoints(dataPoints);
                    if (!TextUtils.isEmpty(payLoad)) {
                        // A failed send keeps the file for the next upload pass.
                        if (sendPayload(payLoad)) {
                            files[i].delete();
                            LogUtil.debug("DiskDataSendTask:data points files delete success");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return null;
    }

    private static DataPoint[] readPoints(File file) {
        DataPoint[] dataPoints = null;
        if (file != null && file.exists()) {
            ObjectInputStream objectInputStream = null;
            try {
                // Overrides class resolution so that every class descriptor in the stream is
                // checked by isPointClass before it is loaded. Anything else aborts the read with
                // InvalidClassException, which the catch blocks below turn into a null result.
                objectInputStream = new ObjectInputStream(new FileInputStream(file)) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isPointClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "unexpected class in data points file");
                        }
                        return super.resolveClass(desc);
                    }
                }; //read
                dataPoints = (DataPoint[]) objectInputStream.readObject();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return dataPoints;
    }

    /**
     * Strips leading '[' from array names, accepts a single remaining character as a primitive
     * type code, and unwraps "Lname;" descriptors. It then accepts DataPoint, its nested classes,
     * and classes directly in java.lang, java.util or java.util.concurrent. Example:
     * "[Lcom.netease.epay.sdk.base.datacoll.DataPoint;" reduces to DataPoint and passes,
     * java.util.HashMap passes by its package, and java.io.File fails.
     */
    private static boolean isPointClass(String name) {
        String n = name;
        while (n.startsWith("[")) n = n.substring(1);
        if (n.length() == 1) return true;
        if (n.startsWith("L") && n.endsWith(";")) n = n.substring(1, n.length() - 1);
        String pointName = DataPoint.class.getName();
        if (n.equals(pointName) || n.startsWith(pointName + "$")) return true;
        int dot = n.lastIndexOf('.');
        String pkg = dot > 0 ? n.substring(0, dot) : "";
        return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals("java.util.concurrent");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A task started while another is running cancels itself, so its doInBackground returns
        // "canceled".
        if (running) this.cancel(true);
        running = true;
    }

    @Override
    protected void onPostExecute(Object msg) {
        super.onPostExecute(msg);
        // A cancelled task leaves the flag set, since the flag belongs to the task still running.
        if (!"canceled".equals(msg)) running = false;
    }
}
