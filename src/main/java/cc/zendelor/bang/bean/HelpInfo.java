/*
 * Gson-mapped help entry; the JSON "addtime" key fills createTime as a long, and the other fields
 * map by their annotated names.
 */
package cc.zendelor.bang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HelpInfo implements Serializable{
	private static final long serialVersionUID = 5723350503168163815L;
	
	@SerializedName("id")
	public int id;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("content")
	public String content;
	
	@SerializedName("addtime")
	public long createTime;
	
	@SerializedName("status")
	public int status;
}
