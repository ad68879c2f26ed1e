/*
 * Presenter typed to Frag_Act_Collect_16 that adds nothing to Base_Presenter.
 */
package hc.fragment;

import hc.base.Base_Presenter;

public class Pster_Frag_Act_Collect_16 extends Base_Presenter<Frag_Act_Collect_16> {

}
