// Stand-in for the DCloud HTML5+ SDK's AbsMgr (stubs/): the feature manager handed to IFeature.init.
package io.dcloud.common.DHInterface;

public abstract class AbsMgr {
}
