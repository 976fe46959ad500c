// Stand-in for the Aliyun player SDK's TrackInfo (not served): the app only holds and clears it.
package com.aliyun.player.nativeclass;

public class TrackInfo {
}
