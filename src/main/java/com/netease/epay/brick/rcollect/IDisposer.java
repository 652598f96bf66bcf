/*
 * Receives each processed event text and any matched watch strings.
 */
package com.netease.epay.brick.rcollect;

import java.util.List;

public interface IDisposer {
    void dispose(String info, Object ext);
    void foundCareList(List<String> foundCareList);
}
