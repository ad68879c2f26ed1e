/*
 * Presenter for Act_Analysis; its two lifecycle hooks do nothing.
 */
package hc.persenter;

import hc.activity.Act_Analysis;
import hc.base.Base_Presenter;

public class Pster_BrowseDate  extends Base_Presenter<Act_Analysis> {
    @Override
    public void onCreate() {
    }
    @Override
    public void onDestroy() {
    }
}
