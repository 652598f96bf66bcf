/*
 * Collects key/value parameters and keeps them as one JSON object in a file under the app's
 * internal files directory, rewriting the file on each update from a background thread. init reads
 * whatever the file held from the previous run into originalJson, passes it to AndroidCrashHandler
 * as "oriParamJson", then deletes and recreates the file empty. addParam only queues an entry, and
 * the thread started by startWriterThread takes entries one at a time, merges each into paramJson
 * and overwrites the whole file with the merged object. paramQueue is shared between callers and
 * that thread.
 */
package com.netease.androidcrashhandler.cache;

import android.text.TextUtils;

import com.netease.androidcrashhandler.AndroidCrashHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamStore {

    private static ParamStore instance = null;
    /**
     * Parameters merged so far; only the writer thread puts into it, and a later value for a key
     * replaces the earlier one.
     */
    private JSONObject paramJson = new JSONObject();
    private File paramFile = null;
    /**
     * Unbounded hand-off between addParam callers and the writer thread; add never rejects for
     * capacity.
     */
    private BlockingDeque<ParamEntry> paramQueue = new LinkedBlockingDeque<>();
    /**
     * Set before any file work, so a second init returns early even when the first one failed
     * partway.
     */
    private boolean initialized = false;
    /**
     * Set by the writer thread itself once it runs, and checked by later startWriterThread calls.
     */
    private boolean started = false;
    private JSONObject originalJson = null;

    /**
     * One queued key/value pair; the writer thread reads its fields directly.
     */
    public class ParamEntry{
        private String key = null;
        private String value = null;
    }

    private ParamStore() {
    }
    public static ParamStore getInstance() {
        if (instance == null) {
            instance = new ParamStore();
        }
        return instance;
    }


    /**
     * Replaces the file's whole contents with data, since the stream is opened with append false.
     * The early return needs all three conditions at once: empty data, a set file, and that file
     * missing. In every other case it writes, and I/O failures are only logged.
     */
    private void writeToFile(String data) {

        if (TextUtils.isEmpty(data) && paramFile != null && !paramFile.exists()){
            Logger.info("trace", "ParamFile [write2file] param error");
            return;
        }
        BufferedWriter writer = null;

        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(paramFile, false)));
            writer.write(data);
        } catch (FileNotFoundException e){
            Logger.warn("trace", "ParamFile [write2file] FileNotFoundException e=" + e);
        } catch (IOException e){
            Logger.warn("trace", "ParamFile [write2file] IOException e=" + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e){
                    Logger.warn("trace", "ParamFile [write2file] IOException" + e);
                }
            }
        }
    }

    public void addParam(String key, String value){
        Logger.info("trace", "ParamFile [add] param key=" + key + ", value=" + value);
        // Rejects only when both key and value are empty; an entry with just one of them empty is
        // still queued, and the writer thread later skips it.
        if (TextUtils.isEmpty(key) && TextUtils.isEmpty(value)){
            Logger.warn("trace", "ParamFile [add] param error");
            return;
        }

        ParamEntry paramEntry = createEntry(key,value);
        paramQueue.add(paramEntry);

    }

    public ParamEntry createEntry(String key, String value) {
        ParamEntry paramEntry = new ParamEntry();
        paramEntry.key = key;
        paramEntry.value = value;
        return paramEntry;
    }

    /**
     * Holds what init read from the previous file: null if init has not run, no file existed, or
     * its text was empty or not valid JSON.
     */
    public JSONObject getOriginalJson(){
        if (originalJson == null) {
            return null;
        } else {
            return originalJson;
        }
    }

    /**
     * 初始化，创建文件
     */
    public void init(){
        if (initialized) {
            Logger.info("trace", "ParamFile [init] already init");
            return;
        }
        Logger.info("trace", "ParamFile [init] start");

        initialized = true;
        // Requires AndroidCrashHandler to already hold a context, otherwise this chain fails.
        String absolution = AndroidCrashHandler.getInstance().getContext().getFilesDir().getAbsolutePath();
        paramFile = new File(absolution + "/param.acparamcfg");

        if(paramFile.exists()){
            Logger.info("trace", "ParamFile [init] param.acparamcfg exist");
            // Reading must come before the delete below, or the previous run's parameters would be
            // lost.
            originalJson = readParamFile();
            AndroidCrashHandler.getInstance().putParam("oriParamJson", originalJson);
            Logger.info("trace", "ParamFile [init] mOriParamJson =" + originalJson);
            Logger.info("trace", "ParamFile [init] delete original param.acparamcfg");
            // Deleting and recreating leaves this run starting from an empty file.
            paramFile.delete();
        }

        if(!paramFile.exists()){
            try {
                Logger.info("trace", "ParamFile [init] create param.acparamcfg");
                paramFile.createNewFile();
            } catch (IOException e) {
                Logger.warn("trace", "ParamFile [init] IOException=" + e);
                e.printStackTrace();
            }
        }

        if(paramFile.exists()){
            Logger.info("trace", "ParamFile [init] param.acparamcfg create success");
        }

    }

    /**
     * Joins all lines with no separator and parses the result as one JSON object; for example the
     * lines {"a": and "1"} join to {"a":"1"}. Returns null when the file is unset or missing, when
     * the text is empty, or when it is not valid JSON.
     */
    public JSONObject readParamFile(){
        JSONObject paramJson = null;
        if (paramFile == null){
            Logger.warn("trace", "ParamFile [write2file] mParamFile is null");
            return paramJson;
        }
        if (!paramFile.exists()){
            Logger.warn("trace", "ParamFile [write2file] mParamFile is not exists");
            return paramJson;
        }
        String tempString = null;
        BufferedReader reader = null;
        StringBuffer data = new StringBuffer();
        try {
            Logger.warn("trace", "ParamFile [write2file] mParamFile size =" + paramFile.length());

            reader = new BufferedReader (new FileReader(paramFile));
            while((tempString = reader.readLine()) != null){
                Logger.warn("trace", "ParamFile [readParamFile] tempString=" + tempString);
                data.append(tempString);
            }

        } catch (Exception e){
            Logger.warn("trace", "ParamFile [readParamFile] Exception=" + e);
        } finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e){
                    Logger.warn("trace", "ParamFile [readParamFile] IOException=" + e);
                }
            }
        }

        Logger.info("trace", "ParamFile [readParamFile] data.toString()=" + data.toString());
        if (!TextUtils.isEmpty(data.toString())){
            try {
                paramJson  = new JSONObject(data.toString());
            } catch (JSONException e){
                Logger.warn("trace", "ParamFile [readParamFile] JSONException=" + e);
            }
        }
        return paramJson;
    }


    public void startWriterThread() {
        if (started) {
            Logger.info("trace", "ParamFile [start] already start");
            return;
        }
        Logger.info("trace", "ParamFile [start] start");

        new Thread(new Runnable() {
            @Override
            public void run() {
                started = true;
                while(true) {
                    try{
                        ParamEntry paramEntry = paramQueue.take();
                        String key = paramEntry.key;
                        String value = paramEntry.value;

                        Logger.info("trace", "ParamFile [start] unit key=" + key + ", value=" + value);
                        // Entries with an empty key or an empty value are dropped here without
                        // touching the file.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                            try{
                                paramJson.put(key, value);
                                // The whole object is rewritten after each entry, so adding a=1
                                // and then b=2 leaves a file holding both pairs, not just the
                                // newest one.
                                writeToFile(paramJson.toString());
                            } catch (JSONException e) {
                                Logger.warn("trace", "ParamFile [start] JSONException=" + e);
                                e.printStackTrace();
                            }
                        }
                        Logger.info("trace", "ParamFile [start] paramJson=" + paramJson.toString());
                    }catch (InterruptedException e){
                        Logger.warn("trace", "ParamFile [start] InterruptedException=" + e);
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

}
