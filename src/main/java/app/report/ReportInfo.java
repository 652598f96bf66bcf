/*
 * Holds one shared, lazily created report record whose public fields and maps callers fill in,
 * then turns it into JSON text for upload. toJson writes only the scalar device, request and
 * location fields. toString also flattens the timing, IP, error-file and statistics maps, renames
 * their dotted keys, and derives sums, counts, averages and a success rate. Both methods share the
 * serializing flag, so a call made while either is running returns an empty object. Each result
 * has every backslash stripped from the serialized text.
 */
package app.report;

import android.text.TextUtils;

import app.device.DeviceInfo;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and written directly by callers with no checks here; the maps and lists are
 * read only when toString runs.
 */
public class ReportInfo {
  private static ReportInfo instance = null;
  /**
   * Set for the length of a serialization; a nested toJson or toString call sees it and goes
   * straight to the empty "{}" result.
   */
  private boolean serializing = false;
  public String appId = null;
  public String appVersion = null;
  public String channel = null;
  public String model = null;
  public String osVersion = null;
  public String sdkName = null;
  public String netType = null;
  public String hostAddress = null;
  public String url = null;
  public String method = null;
  public String protocol = null;
  public String remark = null;
  public String detail = null;
  public String note = null;
  public String resultFlag = null;
  /**
   * -1 marks the code as unset, and both serializers then leave its key out; tcpCode uses the same
   * sentinel.
   */
  public int httpCode = -1;
  public int tcpCode = -1;
  public int type;
  public int sessionIdCount = 0;
  public String sessionId = null;
  public long timestamp = 0;
  public int netCode = 0;
  /**
   * toString converts these keys: "a.b" is reported as "b", "a.b-c" as "b_c", and a key without a
   * dot is copied as is. connectCosts is converted the same way.
   */
  public volatile ConcurrentHashMap<String, Long> dnsCosts = new ConcurrentHashMap();
  public int total = 0;
  public volatile ConcurrentHashMap<String, Long> connectCosts = new ConcurrentHashMap();
  /**
   * Each list becomes a top-level JSON array, e.g. key "a.b.c" as "c_svrips" and "a.b.c-d" as
   * "c_d_svrips".
   */
  public volatile ConcurrentHashMap<String, ArrayList<String>> serverIps = new ConcurrentHashMap();
  /**
   * Same key shapes as serverIps, written with a "httpdns_" prefix and an "_ips" suffix instead.
   */
  public volatile ConcurrentHashMap<String, ArrayList<String>> httpDnsIps = new ConcurrentHashMap();
  public volatile ArrayList<String> ipList = new ArrayList();
  public int ipCount = 0;
  public volatile ArrayList<String> slowList = new ArrayList();
  public volatile ConcurrentHashMap<String, Integer> errorCounts = new ConcurrentHashMap();
  /**
   * Keys of the form "code!file" group their lists under "retcode_<code>_files"; keys without "!"
   * are left out of the report.
   */
  public volatile ConcurrentHashMap<String, ArrayList<String>> fileErrors = new ConcurrentHashMap();
  public volatile ConcurrentHashMap<String, Integer> fileCounts = new ConcurrentHashMap();
  /**
   * Lists may hold repeats; toString writes each distinct name once.
   */
  public volatile ConcurrentHashMap<String, ArrayList<String>> errcodeFiles = new ConcurrentHashMap();
  public int errorTotal = 0;
  public volatile ConcurrentHashMap<String, ArrayList<String>> slowIps = new ConcurrentHashMap();
  public volatile ConcurrentHashMap<String, ArrayList<String>> errorIps = new ConcurrentHashMap();
  /**
   * Keys are split on "!" and need at least three fields to count; the second field names the cost
   * bucket and the optional fourth names a group the value is also added to.
   */
  public volatile ConcurrentHashMap<String, Long> costSums = new ConcurrentHashMap();
  public volatile ConcurrentHashMap<String, Long> costCounts = new ConcurrentHashMap();
  /**
   * Counters read under the STAT_TOTAL, STAT_EXCLUDED and STAT_SUCCESS keys to derive the
   * remaining count and success rate; a missing one counts as 0.
   */
  public volatile ConcurrentHashMap<String, Integer> stats = new ConcurrentHashMap();
  /**
   * Rewritten by each toString run whose total is non-zero; otherwise it keeps its last value.
   */
  public int successRate = 0;
  public int netState = -1;
  public volatile ConcurrentHashMap<String, String> extras = new ConcurrentHashMap();
  public String carrier = "";
  public String netOperator = "";
  public String country = "";
  public String province = "";
  public String city = "";
  public String isp = "";
  public String region = "";
  public String deviceInfo = "";

  private ReportInfo() {
  }

  /**
   * Creates the record on the first call and hands back that same object until reset clears the
   * reference.
   */
  public static ReportInfo getInstance() {
    if (instance == null) {
      instance = new ReportInfo();
    }
    return instance;
  }

  /**
   * Drops only the static reference: the next getInstance builds a fresh record with default
   * values, while any caller holding the old object keeps its data.
   */
  public void reset() {
    if (instance != null) {
      instance = null;
    }
  }

  /**
   * On a JSONException the keys written so far stay in the output, the error is logged, and the
   * flag is cleared either way.
   */
  public String toJson() {
    JSONObject json = new JSONObject();
    if (!this.serializing) {
      this.serializing = true;
      try {
        json.put(ReportKeys.APP_ID, this.appId);
        json.put(ReportKeys.APP_VERSION, this.appVersion);
        json.put(ReportKeys.CHANNEL, this.channel);
        json.put(ReportKeys.MODEL, this.model);
        json.put(ReportKeys.OS_VERSION, this.osVersion);
        json.put(ReportKeys.SDK_NAME, this.sdkName);
        json.put(ReportKeys.NET_TYPE, this.netType);
        // a value like "x+hh:mm" is reported as "+" followed by the hour part
        if (this.hostAddress != null && this.hostAddress.contains("+") && this.hostAddress.contains(":")) {
          // e.g. "GMT+08:00" splits into "GMT", "08", "00", so "+8" is written; a non-numeric
          // middle part keeps the default and yields "+100".
          String[] hostInfos = this.hostAddress.split("\\+|\\:");
          if ((hostInfos != null) && (hostInfos.length > 2)) {
            int portInt = 100;
            try {
              portInt = Integer.parseInt(hostInfos[1]);
            } catch (Exception ignored) {
            }
            json.put(ReportKeys.HOST_ADDRESS, "+" + portInt);
          } else {
            json.put(ReportKeys.HOST_ADDRESS, this.hostAddress);
          }
        } else {
          json.put(ReportKeys.HOST_ADDRESS, this.hostAddress);
        }
        // Backslashes are removed from the url before it is stored; a null url is passed through
        // unchanged.
        json.put(ReportKeys.URL, this.url != null ? this.url.replaceAll("\\\\", "") : this.url);
        json.put(ReportKeys.METHOD, this.method);
        json.put(ReportKeys.PROTOCOL, this.protocol);
        json.put(ReportKeys.TYPE, this.type);
        json.put(ReportKeys.REMARK, this.remark);
        json.put(ReportKeys.DETAIL, this.detail);
        json.put(ReportKeys.NOTE, this.note);
        // Only the exact string "correct" yields 1; null, empty or any other text gives 0.
        if ((TextUtils.isEmpty(this.resultFlag)) || (!"correct".equals(this.resultFlag))) {
          json.put(ReportKeys.RESULT_FLAG, 0);
        } else {
          json.put(ReportKeys.RESULT_FLAG, 1);
        }
        if (-1 != this.httpCode) {
          json.put(ReportKeys.HTTP_CODE, this.httpCode);
        }
        if (-1 != this.tcpCode) {
          json.put(ReportKeys.TCP_CODE, this.tcpCode);
        }
        json.put(ReportKeys.SESSION_ID, this.sessionId);
        json.put(ReportKeys.TIMESTAMP, this.timestamp);
        json.put(ReportKeys.NET_STATE, this.netState);
        json.put(ReportKeys.NET_CODE, this.netCode);
        json.put(ReportKeys.CARRIER, this.carrier);
        json.put(ReportKeys.NET_OPERATOR, this.netOperator);
        json.put(ReportKeys.COUNTRY, this.country);
        json.put(ReportKeys.PROVINCE, this.province);
        json.put(ReportKeys.CITY, this.city);
        json.put(ReportKeys.ISP, this.isp);
        json.put(ReportKeys.REGION, this.region);
        json.put(ReportKeys.DEVICE_INFO, this.deviceInfo);
      } catch (JSONException e) {
        Logger2.error("ReportInfo", "日志上传模块---上传日志，异常=" + e);
        e.printStackTrace();
      }
      this.serializing = false;
    }
    // Strips every backslash from the finished text, including escapes that org.json itself adds,
    // such as the one it writes before each "/".
    String content = json.toString().replaceAll("\\\\", "");
    return content;
  }

  /**
   * Writes the same scalar fields as toJson plus sessionIdCount, then each map in turn; unlike
   * toJson it also updates successRate as a side effect.
   */
  @Override
  public String toString() {
    JSONObject json = new JSONObject();
    if (!this.serializing) {
      this.serializing = true;
      try {
        json.put(ReportKeys.APP_ID, this.appId);
        json.put(ReportKeys.APP_VERSION, this.appVersion);
        json.put(ReportKeys.CHANNEL, this.channel);
        json.put(ReportKeys.MODEL, this.model);
        json.put(ReportKeys.OS_VERSION, this.osVersion);
        json.put(ReportKeys.SDK_NAME, this.sdkName);
        json.put(ReportKeys.NET_TYPE, this.netType);
        // a value like "x+hh:mm" is reported as "+" followed by the hour part
        if (this.hostAddress != null && this.hostAddress.contains("+") && this.hostAddress.contains(":")) {
          String[] hostInfos = this.hostAddress.split("\\+|\\:");
          if ((hostInfos != null) && (hostInfos.length > 2)) {
            int portInt = 100;
            try {
              portInt = Integer.parseInt(hostInfos[1]);
            } catch (Exception ignored) {
            }
            json.put(ReportKeys.HOST_ADDRESS, "+" + portInt);
          } else {
            json.put(ReportKeys.HOST_ADDRESS, this.hostAddress);
          }
        } else {
          json.put(ReportKeys.HOST_ADDRESS, this.hostAddress);
        }
        json.put(ReportKeys.URL, this.url);
        json.put(ReportKeys.METHOD, this.method);
        json.put(ReportKeys.PROTOCOL, this.protocol);
        json.put(ReportKeys.TYPE, this.type);
        json.put(ReportKeys.REMARK, this.remark);
        json.put(ReportKeys.DETAIL, this.detail);
        json.put(ReportKeys.NOTE, this.note);
        if ((TextUtils.isEmpty(this.resultFlag)) || (!"correct".equals(this.resultFlag))) {
          json.put(ReportKeys.RESULT_FLAG, 0);
        } else {
          json.put(ReportKeys.RESULT_FLAG, 1);
        }
        if (-1 != this.httpCode) {
          json.put(ReportKeys.HTTP_CODE, this.httpCode);
        }
        if (-1 != this.tcpCode) {
          json.put(ReportKeys.TCP_CODE, this.tcpCode);
        }
        json.put(ReportKeys.SESSION_ID_COUNT, this.sessionIdCount);
        json.put(ReportKeys.SESSION_ID, this.sessionId);
        // Unlike toJson, the timestamp comes from DeviceInfo rather than from the timestamp field.
        json.put(ReportKeys.TIMESTAMP, DeviceInfo.getInstance().getTimestamp());
        json.put(ReportKeys.NET_STATE, this.netState);
        json.put(ReportKeys.NET_CODE, this.netCode);
        

        JSONObject dnsJson = new JSONObject();
        // shared by the key conversions below; a key that matches no pattern reuses the last one
        String tmpKey=null;
        // ConcurrentHashMap iteration order is unspecified, so when two keys convert to the same
        // name, which value survives depends on that order.
        for (String key : this.dnsCosts.keySet()) {
          if (key.contains(".")) {
            // e.g. "dns.api-v2" splits into "dns", "api", "v2" and becomes "api_v2", while
            // "dns.api" becomes "api".
            String[] keys2 = key.split("\\.|\\-");
            if (key.contains("-")) {
              if ((keys2 != null) && (keys2.length > 2)) {
                tmpKey = keys2[1] + "_" + keys2[2];
              }
            } else if ((keys2 != null) && (keys2.length > 1)) {
              tmpKey = keys2[1];
            }
            dnsJson.put(tmpKey, this.dnsCosts.get(key));
          } else {
            dnsJson.put(key, this.dnsCosts.get(key));
          }
        }
        json.put(ReportKeys.DNS_COSTS, dnsJson);
        
        json.put(ReportKeys.TOTAL, this.total);
        JSONObject jsonConnect = new JSONObject();
        // Converted exactly like dnsCosts and sharing the same tmpKey.
        for (String key : this.connectCosts.keySet()) {
          if (key.contains(".")) {
            String[] keys2 = key.split("\\.|\\-");
            if (key.contains("-")) {
              if ((keys2 != null) && (keys2.length > 2)) {
                tmpKey = keys2[1] + "_" + keys2[2];
              }
            } else if ((keys2 != null) && (keys2.length > 1)) {
              tmpKey = keys2[1];
            }
            
            jsonConnect.put(tmpKey, this.connectCosts.get(key));
          } else {
            jsonConnect.put(key, this.connectCosts.get(key));
          }
        }
        json.put(ReportKeys.CONNECT_COSTS, jsonConnect);
        
        for (String key : this.serverIps.keySet()) {
          ArrayList<String> ips = (ArrayList)this.serverIps.get(key);
          JSONArray array = new JSONArray();
          for (String value : ips) {
            array.put(value);
          }
          String forwardKey = key;
          // Unlike the cost maps, a key too short for either pattern falls back to itself, not to
          // the last tmpKey.
          String[] keys2 = key.split("\\.|\\-");
          if (key.contains("-")) {
            if ((keys2 != null) && (keys2.length > 3)) {
              forwardKey = keys2[2] + "_" + keys2[3] + "_svrips";
            }
          } else if ((keys2 != null) && (keys2.length > 2)) {
            forwardKey = keys2[2] + "_svrips";
          }
          
          json.put(forwardKey, array);
        }
        for (String key : this.httpDnsIps.keySet()) {
          ArrayList<String> ips = (ArrayList)this.httpDnsIps.get(key);
          JSONArray array = new JSONArray();
          for (String value : ips) {
            array.put(value);
          }
          String forwardKey = key;
          String[] keys2 = key.split("\\.|\\-");
          if (key.contains("-")) {
            if ((keys2 != null) && (keys2.length > 3)) {
              forwardKey = "httpdns_" + keys2[2] + "_" + keys2[3] + "_ips";
            }
          } else if ((keys2 != null) && (keys2.length > 2)) {
            forwardKey = "httpdns_" + keys2[2] + "_ips";
          }
          
          json.put(forwardKey, array);
        }
        JSONArray ipListArray = new JSONArray();
        for (String value : this.ipList) {
          ipListArray.put(value);
        }
        json.put(ReportKeys.IP_LIST, ipListArray);
        json.put(ReportKeys.IP_COUNT, this.ipCount);
        
        JSONArray slowArray = new JSONArray();
        for (String value : this.slowList) {
          slowArray.put(value);
        }
        json.put(ReportKeys.SLOW_LIST, slowArray);
        
        JSONObject countsJSON = new JSONObject();
        for (String key : this.errorCounts.keySet()) {
          countsJSON.put(key, this.errorCounts.get(key));
        }
        json.put(ReportKeys.ERROR_COUNTS, countsJSON);
        
        for (String key : this.fileErrors.keySet()) {
          ArrayList<String> files = (ArrayList)this.fileErrors.get(key);
          JSONArray array = new JSONArray();
          for (String value : files) {
            array.put(value);
          }
          // e.g. key "404!img.png" gives "retcode_404_files" with inner key "img!png", since dots
          // in the file part become "!".
          String[] keys2 = key.split("!");
          if ((keys2 != null) && (keys2.length > 1)) {
            tmpKey = "retcode_" + keys2[0] + "_files";
            String value = keys2[1].replaceAll("\\.", "\\!");
            
            JSONObject jsonFiles = null;
            // Several keys with the same code add to one object, because the existing object is
            // fetched and updated in place.
            if (json.has(tmpKey)) {
              jsonFiles = json.optJSONObject(tmpKey);
            } else {
              jsonFiles = new JSONObject();
            }
            jsonFiles.put(value, array);
            json.put(tmpKey, jsonFiles);
          }
        }
        JSONObject errorFilesJSON = new JSONObject();
        for (String key : this.fileCounts.keySet()) {
          errorFilesJSON.put(key, this.fileCounts.get(key));
        }
        json.put(ReportKeys.FILE_COUNTS, errorFilesJSON);
        try
        {
          // Its own try block means any failure here is logged and the rest of the report is still
          // built.
          for (String key : this.errcodeFiles.keySet()) {
            ArrayList<String> files = (ArrayList)this.errcodeFiles.get(key);
            // drop duplicate file names
            ArrayList<String> targetFiles = new ArrayList(new HashSet(files));
            JSONArray array = new JSONArray();
            for (String value : targetFiles) {
              array.put(value);
            }
            json.put("errcode_" + key + "_files", array);
          }
        } catch (Exception e) {
          Logger2.error("ReportInfo", "ReportInfo Exception =" + e);
        }
        json.put(ReportKeys.ERROR_TOTAL, this.errorTotal);
        
        for (String key : this.slowIps.keySet()) {
          ArrayList<String> ips = (ArrayList)this.slowIps.get(key);
          JSONArray array = new JSONArray();
          for (String value : ips) {
            array.put(value);
          }
          // e.g. "x.host" becomes "host_slow_ips" and "x.host-b" becomes "host_b_slow_ips"; other
          // shapes reuse the last tmpKey. errorIps below follows the same pattern with
          // "_error_ips".
          String[] keys2 = key.split("\\.|\\-");
          if (key.contains("-")) {
            if ((keys2 != null) && (keys2.length > 2)) {
              tmpKey = keys2[1] + "_" + keys2[2] + "_slow_ips";
            }
          } else if ((keys2 != null) && (keys2.length > 1)) {
            tmpKey = keys2[1] + "_" + "slow_ips";
          }
          json.put(tmpKey, array);
        }
        
        for (String key : this.errorIps.keySet()) {
          ArrayList<String> ips = (ArrayList)this.errorIps.get(key);
          JSONArray array = new JSONArray();
          for (String value : ips) {
            array.put(value);
          }
          String[] keys2 = key.split("\\.|\\-");
          if (key.contains("-")) {
            if ((keys2 != null) && (keys2.length > 2)) {
              tmpKey = keys2[1] + "_" + keys2[2] + "_error_ips";
            }
          } else if ((keys2 != null) && (keys2.length > 1)) {
            tmpKey = keys2[1] + "_" + "error_ips";
          }
          json.put(tmpKey, array);
        }

        JSONObject sumsJSON = new JSONObject();
        ConcurrentHashMap<String, Long> needUploadCost = new ConcurrentHashMap();
        // Trace on empty sums: "p!q!r!s.t"=30 gives q=30, t=30, overall=30; then "p!z!r!s.t"=20
        // gives z=20, t=30+20=50, overall=50.
        for (String key : this.costSums.keySet()) {
          String[] keys3 = key.split("!");
          if ((keys3 != null) && (keys3.length > 2)) {
            String costKey = key.split("!")[1];
            double tmp = 0.0D;
            if (!sumsJSON.has(costKey)) {
              // Starts from this entry alone when costKey is not yet present, else adds it to the
              // stored value.
              tmp = ((Long)this.costSums.get(key)).longValue();
            } else {
              tmp = sumsJSON.getDouble(costKey) + ((Long)this.costSums.get(key)).longValue();
            }
            sumsJSON.put(costKey.replaceAll("\\.", "\\!"), tmp);
            
            // With only three fields the group stays "unknow", which has no dot or dash, so tmpKey
            // keeps whatever an earlier conversion set.
            String upKey = "unknow";
            if (keys3.length > 3) {
              upKey = keys3[3];
            }
            
            if (!TextUtils.isEmpty(upKey)) {
              String[] upKeys = upKey.split("\\.|\\-");
              if (upKey.contains("-")) {
                if ((upKeys != null) && (upKeys.length > 2)) {
                  tmpKey = upKeys[1] + "_" + upKeys[2];
                }
              } else if ((upKeys != null) && (upKeys.length > 1)) {
                tmpKey = upKeys[1];
              }
              if (!sumsJSON.has(tmpKey)) {
                tmp = sumsJSON.getDouble(costKey.replaceAll("\\.", "\\!"));
              } else {
                tmp = sumsJSON.getDouble(tmpKey) + sumsJSON.getDouble(costKey.replaceAll("\\.", "\\!"));
              }
              sumsJSON.put(tmpKey, tmp);
            }
            // "overall" accumulates the value of every entry that has at least three fields.
            double time = 0.0D;
            if (!sumsJSON.has("overall")) {
              time = ((Long)this.costSums.get(key)).longValue();
            } else {
              time = sumsJSON.getDouble("overall") + ((Long)this.costSums.get(key)).longValue();
            }
            sumsJSON.put("overall", time);
          }
        }
        
        json.put(ReportKeys.COST_SUMS, sumsJSON);
        JSONObject costJson = new JSONObject();
        // Counts are built only when there are sums; otherwise COST_COUNTS is an empty object.
        if (!this.costSums.isEmpty()) {
          for (String key : this.costCounts.keySet()) {
            // Three-field "!" keys add up under the second field with dots turned into "!", the
            // same naming the sums use.
            if (key.contains("!")) {
              String[] keys2 = key.split("!");
              if ((keys2 != null) && (keys2.length > 2)) {
                long tmp = 0L;
                String costKey = key.split("!")[1];
                if (costJson.has(costKey)) {
                  tmp = costJson.getLong(costKey);
                }
                tmp += ((Long)this.costCounts.get(key)).longValue();
                costJson.put(costKey.replaceAll("\\.", "\\!"), tmp);
              }
            } else if (key.contains(".")) {
              // Dotted keys here need one more part than in the cost maps: "a.b.c" becomes "b" and
              // "a.b-c.d" becomes "b_c".
              String[] keys3 = key.split("\\.|\\-");
              if (key.contains("-")) {
                if ((keys3 != null) && (keys3.length > 3)) {
                  tmpKey = keys3[1] + "_" + keys3[2];
                }
              } else if ((keys3 != null) && (keys3.length > 2)) {
                tmpKey = keys3[1];
              }
              costJson.put(tmpKey, this.costCounts.get(key));
            } else {
              costJson.put(key, this.costCounts.get(key));
            }
          }
        }
        json.put(ReportKeys.COST_COUNTS, costJson);
        
        JSONObject avgCostsJSON = new JSONObject();
        // Each average is a sum divided by the count of the same name, or by 1 when none exists,
        // then truncated: 250 over 3 gives 83. A count of 0 divides a double by zero, which the
        // int cast turns into Integer.MAX_VALUE, or 0 when the sum is also 0.
        Iterator<String> sumKeys = sumsJSON.keys();
        while (sumKeys.hasNext()) {
          String key = sumKeys.next();
          double tmp = sumsJSON.getDouble(key);
          double time = 1.0D;
          if (costJson.has(key)) {
            time = costJson.getLong(key);
          }
          int avg = (int)(tmp / time);
          avgCostsJSON.put(key, avg);
        }
        json.put(ReportKeys.AVERAGE_COSTS, avgCostsJSON);
        
        JSONObject ipsJSON = new JSONObject();
        // Computed from the same sums and counts as the averages above, so both objects hold
        // identical values.
        Iterator<String> ipSumKeys = sumsJSON.keys();
        while (ipSumKeys.hasNext()) {
          String key = ipSumKeys.next();
          double tmp = sumsJSON.getDouble(key);
          double time = 1.0D;
          if (costJson.has(key)) {
            time = costJson.getLong(key);
          }
          int avg = (int)(tmp / time);
          ipsJSON.put(key, avg);
        }
        json.put(ReportKeys.IP_AVERAGE_COSTS, ipsJSON);
        
        JSONObject statsJSON = new JSONObject();
        for (String key : this.stats.keySet()) {
          statsJSON.put(key, this.stats.get(key));
        }
        int tt = this.stats.get(ReportKeys.STAT_TOTAL) != null ? ((Integer)this.stats.get(ReportKeys.STAT_TOTAL)).intValue() : 0;
        int nt = this.stats.get(ReportKeys.STAT_EXCLUDED) != null ? ((Integer)this.stats.get(ReportKeys.STAT_EXCLUDED)).intValue() : 0;
        // e.g. a total of 9 with 2 excluded reports 7 remaining.
        statsJSON.put(ReportKeys.STAT_REMAINING, tt - nt);
        json.put(ReportKeys.STATS, statsJSON);
        
        int ti = this.stats.get(ReportKeys.STAT_SUCCESS) != null ? ((Integer)this.stats.get(ReportKeys.STAT_SUCCESS)).intValue() : 0;
        // Integer division: 7 successes of 9 gives 700 / 9 = 77; with a total of 0 no rate is
        // written and the field keeps its old value.
        if (tt != 0) {
          this.successRate = (ti * 100 / tt);
          json.put(ReportKeys.SUCCESS_RATE, this.successRate);
        }
        
        JSONObject extraJson = new JSONObject();
        // The time goes in first, so an extras entry under the same key replaces it.
        extraJson.put(ReportKeys.EXTRA_TIME, System.currentTimeMillis());
        for (String key : this.extras.keySet()) {
          extraJson.put(key, (String)this.extras.get(key));
        }
        json.put(ReportKeys.EXTRAS, extraJson);
        json.put(ReportKeys.CARRIER, this.carrier);
        json.put(ReportKeys.NET_OPERATOR, this.netOperator);
        json.put(ReportKeys.COUNTRY, this.country);
        json.put(ReportKeys.PROVINCE, this.province);
        json.put(ReportKeys.CITY, this.city);
        json.put(ReportKeys.ISP, this.isp);
        json.put(ReportKeys.REGION, this.region);
        json.put(ReportKeys.DEVICE_INFO, this.deviceInfo);
      } catch (JSONException e) {
        Logger2.error("ReportInfo", "日志上传模块---上传日志，异常=" + e);
        e.printStackTrace();
      }
      this.serializing = false;
    }
    // Same backslash stripping as toJson, applied to the full report, including the url, which was
    // not cleaned earlier here.
    String content = json.toString().replaceAll("\\\\", "");
    return content;
  }
}
