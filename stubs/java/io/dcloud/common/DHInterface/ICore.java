// Stand-in for the DCloud HTML5+ SDK's ICore (stubs/): the runtime handle passed to ICoreStatusListener.
package io.dcloud.common.DHInterface;

public interface ICore {
}
