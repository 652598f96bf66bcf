/*
 * Pairs a challenge type code with the text describing it.
 */
package com.netease.epay.sdk.base.model;

/**
 * 服务端要求的风控挑战
 */
public class RiskChallengeType {
    public String challengeType;
    public String challengeDesc;
}
