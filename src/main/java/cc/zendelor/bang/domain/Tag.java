/*
 * Task tag identified only by its text: equals, hashCode and toString all use content, so tags
 * with equal text match in sets and maps.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 任务标签（任务中心按标签筛选）；同名即同一标签
 */
public class Tag implements Serializable {

	@SerializedName("content")
	private String content;

	public Tag(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	@Override
	public boolean equals(Object o) {
		// Two tags whose content is null are also equal.
		return o instanceof Tag && (content == null ? ((Tag) o).content == null : content.equals(((Tag) o).content));
	}

	@Override
	public int hashCode() {
		return content == null ? 0 : content.hashCode();
	}

	@Override
	public String toString() {
		return content;
	}
}
