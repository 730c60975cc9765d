// Stand-in for the vendor map SDK (a renderer): something added on the map.
package com.baidu.mapapi.map;

/**
 * 地图覆盖物
 */
public abstract class Overlay {
}
