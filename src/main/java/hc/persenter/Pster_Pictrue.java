package hc.persenter;

import hc.activity.Act_Picture;
import hc.base.Base_Presenter;

/**
 * Presenter for Act_Picture; create and destroy hooks do nothing.
 */
public class  Pster_Pictrue extends Base_Presenter<Act_Picture> {
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }
}
