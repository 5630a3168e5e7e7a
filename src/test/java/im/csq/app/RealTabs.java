package im.csq.app;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's default shadow of TabActivity hands out a bare TabHost of its own from getTabHost(),
 * so a TabActivity with its own layout cannot set up its tabs. This one lets the framework's
 * getTabHost() return the layout's TabHost; Robolectric's ShadowTabHost still records the tabs (it
 * starts no tab activities). robolectric.properties registers it for every run.
 */
@Implements(TabActivity.class)
public class RealTabs extends ShadowActivityGroup {
}
