// Stand-in for the Aliyun player-view module's ControlView (not served): only the show-more listener type.
package com.aliyun.vodplayerview.view.control;

public class ControlView {
    public interface OnShowMoreClickListener {
        void showMore();
    }
}
