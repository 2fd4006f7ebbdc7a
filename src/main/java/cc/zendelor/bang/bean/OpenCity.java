/*
 * Gson-mapped open city with private fields behind plain getters and setters; id is a String, and
 * navigation uses the same "navigation" key as LoginUser.
 */
package cc.zendelor.bang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpenCity implements Serializable {

	@SerializedName("id")
	private String id;

	@SerializedName("title")
	private String title;

	@SerializedName("navigation")
	private int navigation;

	public String getId() {
		return id;
	}

	public int getNavigation() {
		return navigation;
	}

	public String getTitle() {
		return title;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNavigation(int navigation) {
		this.navigation = navigation;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
