// Stand-in for ShareSDK's older UIHandler (stubs/): the same main-looper hand-off as com.mob.tools.utils.UIHandler.
package cn.sharesdk.framework.utils;

public class UIHandler extends com.mob.tools.utils.UIHandler {
}
