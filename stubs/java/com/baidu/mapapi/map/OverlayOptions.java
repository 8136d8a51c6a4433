// Stand-in for the Baidu map SDK (a map renderer that can't be had here): something drawn on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
