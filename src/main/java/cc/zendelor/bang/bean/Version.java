/*
 * Gson-mapped update description: constraint comes from "is_constraint", versionCode is read as an
 * int from "version_code", path from "version_url", and MD5Code, a checksum for the download, from
 * "version_md5".
 */
package cc.zendelor.bang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 版本更新实体类
 * 
 */
public class Version implements Serializable {

	private static final long serialVersionUID = -5174713279211593327L;

	// 更新类型
	@SerializedName("is_constraint")
	public int constraint;

	// 版本名称
	@SerializedName("version_name")
	public String versionName;

	// 版本序号整型号
	@SerializedName("version_code")
	public int versionCode;

	// 更新下载 APK 网络地址
	@SerializedName("version_url")
	public String path;

	@SerializedName("version_desc")
	public String versionDesc;

	// 校验码，可以对下载的数据进行检验
	@SerializedName("version_md5")
	public String MD5Code;
}
