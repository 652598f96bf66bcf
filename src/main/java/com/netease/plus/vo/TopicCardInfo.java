/*
 * Wraps the topicIdSequence array of topic entries, which is null if the key is absent.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class TopicCardInfo {
	@SerializedName("topicIdSequence")
	public TopicIdSequence [] topicIdSequences;
}
