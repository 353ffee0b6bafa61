package Main;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Restarts looping playback with a given volume, run on a separate thread.
 */
final class PlayerStarter implements Runnable {

	/**声音播放器    */
	private SoundPlayer soundPlayer;
	/**循环次数   */
	private final int intLoopCount;
	/**音量数值       */
	private final int intVolume;
	
	/** PlayerStarter，声音播放在一个独立的线程中启动  */
	PlayerStarter(SoundPlayer player, int loopCount, int volume) {
		soundPlayer = player;
		intLoopCount = loopCount;
		intVolume = volume;
	}

	/**
	 * 如果播放器已经启动则先停止，然后设置循环次数和音量并重新启动。
	 */
	public final void run() {
		try {
			// setLoopCount is not allowed while the player is started, so playback is stopped first.
			if (soundPlayer.player.getState() == Player.STARTED) {
				soundPlayer.player.stop();
			}
			soundPlayer.player.setLoopCount(intLoopCount);
			soundPlayer.setVolume(intVolume);
			soundPlayer.player.start();
		} catch (MediaException me) {
			me.printStackTrace();
		}
	}
}
