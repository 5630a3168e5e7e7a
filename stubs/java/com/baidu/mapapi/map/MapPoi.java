// Stand-in for the Baidu Map SDK's MapPoi (stubs/): a map label the user tapped; the stand-in draws no labels, so none is ever made.
package com.baidu.mapapi.map;

public class MapPoi {
	MapPoi() {
	}
}
