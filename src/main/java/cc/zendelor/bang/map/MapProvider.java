/*
 * Names four map services as enum constants, each labelled in its Javadoc.
 */
package cc.zendelor.bang.map;

public enum MapProvider {

    /**
     * 百度地图（BAIDU）
     */
    BAIDU,

    /**
     * 高德地图（GAODE）
     */
    GAODE,

    /**
     * 谷歌地图（GOOGLE）
     */
    GOOGLE,

    /**
     * 腾讯地图（TENCENT）
     */
    TENCENT
}
