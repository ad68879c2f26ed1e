/*
 * Presenter for Act_CollectParaSet; its two lifecycle hooks do nothing.
 */
package hc.persenter;

import hc.activity.Act_CollectParaSet;
import hc.base.Base_Presenter;

public class Pster_CollectParSet extends Base_Presenter<Act_CollectParaSet> {
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }
}
