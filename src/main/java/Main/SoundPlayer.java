/*
 * Bundles the media Player and its VolumeControl, both assigned from outside by WindLeafScreen;
 * setVolume does nothing until a control is set, and player events are received but ignored.
 */
package Main;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

//声音播放器
public final class SoundPlayer implements PlayerListener {

	/** 媒体播放器 */
	Player player;

	/** 音量控制 */
	VolumeControl volumeControl;

	/** 设置音量 */
	public final void setVolume(int level) {
		if (volumeControl != null) {
			volumeControl.setLevel(level);
		}
	}

	/**
	 * 当播放器实例的状态改变时调用。
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {
	}
}
