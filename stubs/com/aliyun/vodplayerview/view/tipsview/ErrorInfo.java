// Stand-in for the Aliyun player-view module's tips ErrorInfo (not served).
package com.aliyun.vodplayerview.view.tipsview;

public enum ErrorInfo {
    Normal, UnConnectInternet
}
