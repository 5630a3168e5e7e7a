// Stand-in for the DCloud HTML5+ SDK's ICoreStatusListener (stubs/): told when the runtime is ready, initialised and stopping.
package io.dcloud.common.DHInterface;

public interface ICoreStatusListener {
	void onCoreReady(ICore coreHandler);

	void onCoreInitEnd(ICore coreHandler);

	boolean onCoreStop();
}
