/*
 * Response type that adds no fields or behaviour of its own to LegacyResponse.
 */
package com.netease.mpay.server.response;

public class EmptyResponse extends LegacyResponse{
}
