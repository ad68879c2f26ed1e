package hc.service;

import hc.service.CollectInfo;
import hc.service.CommandInfo;

// The app's frame callback: the device service calls it once a frame.
interface IDeviListener {
    void onCollectInfo(in CollectInfo collectInfo, in CommandInfo lastCommandInfo);
}
