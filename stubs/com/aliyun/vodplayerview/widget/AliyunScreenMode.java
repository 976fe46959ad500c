// Stand-in for the Aliyun player-view module's AliyunScreenMode (not served).
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small, Full
}
