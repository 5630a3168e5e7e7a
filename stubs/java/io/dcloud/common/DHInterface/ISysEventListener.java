// Stand-in for the DCloud HTML5+ SDK's ISysEventListener (stubs/): only the Activity event kinds the app forwards.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {
	enum SysEventType {
		onCreateOptionMenu, onKeyUp, onKeyLongPress, onActivityResult
	}
}
