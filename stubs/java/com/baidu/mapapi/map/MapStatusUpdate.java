// Stand-in for the Baidu map SDK's MapStatusUpdate, written for this project: it carries a MapStatus.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) { this.status = status; }
}
