/*
 * Serializable record of a scheduled alarm: id, title, body, url, and boxed put-on and interval
 * times that may be null.
 */
package com.netease.plus.vo;

import java.io.Serializable;

public class AlarmObject implements Serializable {
    public String id;
    public String body;
    public String url;
    public String title;
    public Long putOnTime;
    public Long intervalTime;
}
