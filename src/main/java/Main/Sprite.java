/*
 * Draws one frame of a sprite sheet with posX as its horizontal centre and posY as its bottom
 * edge. Each frames row is read as {x offset in the sheet, y offset, width, height}; frameOrder
 * lists which rows to show in turn and frameIndex points into it, so nextFrame steps the animation
 * and paint clips to the current row.
 */
package Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//精灵
public final class Sprite {

	/** X 坐标 */
	public int posX;

	/** Y 坐标 */
	public int posY;

	/** 显示的图片 */
	private Image image;

	/** 精灵帧 */
	private int frames[][];

	/** 动画帧顺序数组 */
	public int frameOrder[];

	/** 显示下标  */
	public int frameIndex;

	/**是否可见     */
	private boolean visible;
	
	/**帧开始      */
	private int frameStart;	

	/**
	 * 构造函数:加载图片和数组
	 *  
	 */
	public Sprite(Image myImage, int myFrames[][]) {
		visible = true;
		frameStart = 0;
		if (myImage == null || myFrames == null) {
			throw new NullPointerException(
					"SpriteW()\u65b9\u6cd5\u51fa\u9519\uff0c\u56fe\u7247\u6216\u56fe\u7247\u6570\u7ec4\u4e3a\u7a7a");
		} else {
			image = myImage;
			frames = myFrames;
			// By default the sequence is every frame in stored order, so three frames give {0, 1,
			// 2}.
			frameOrder = new int[frames.length];
			for (int i = 0; i < frameOrder.length; i++) {
				frameOrder[i] = i;
			}
		}
	}

	/**
	 * 设置当前帧下标
	 * 
	 */
	public final void setFrame(int sequenceIndex) {
		// Only the bounds of frameOrder are checked; an out-of-range index is reported with a
		// NullPointerException rather than clamped.
		if (sequenceIndex >= frameOrder.length || sequenceIndex < 0) {
			throw new NullPointerException(
					"setFrame()\u65b9\u6cd5\u51fa\u9519,\u8d1e\u6570\u503c\u5f02\u5e38");
		} else{
			frameIndex = sequenceIndex;
		}	
	}

	/**
	 * 设置动画序列
	 */
	public final void setFrameArray(int myFrameOrder[]) {
		if (myFrameOrder == null) {
			throw new NullPointerException(
					"setframeArray()\u65b9\u6cd5\u51fa\u9519,\u52a8\u4f5c\u6570\u7ec4\u4e3a\u7a7a");
		}
		// The index is reset because the old one may lie past the end of the new sequence.
		frameOrder = myFrameOrder;
		frameIndex = 0;
	}

	
	public final void paint(Graphics g) {
		if (visible) {
			// Clips to a width-by-height box centred on posX and ending at posY, then shifts the
			// whole sheet so the frame's region lands in it: frame {32, 0, 16, 24} at (100, 200)
			// gives clip (92, 176, 16, 24) and the sheet drawn at (60, 176), putting sheet column
			// 32 at x 92.
			g.setClip(posX - (frames[frameOrder[frameIndex]][2] >> 1), posY
					- frames[frameOrder[frameIndex]][3], frames[frameOrder[frameIndex]][2], frames[frameOrder[frameIndex]][3]);
			g.drawImage(image, posX - frames[frameOrder[frameIndex]][0]
					- (frames[frameOrder[frameIndex]][2] >> 1), posY
					- frames[frameOrder[frameIndex]][1]
					- frames[frameOrder[frameIndex]][3], 0);
			// Restores the full-screen clip so later drawing is not confined to this frame.
			g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		}
	}

	/** 
	 * 播放下一帧 
	 */
	public final void nextFrame() {
		if (frameOrder == null) {
			throw new NullPointerException(
					" nextFrame()\u65b9\u6cd5\u51fa\u9519,\u52a8\u4f5c\u6570\u7ec4\u4e3a\u7a7a");
		}
		frameIndex++;
		if (frameIndex >= frameOrder.length) {
			frameIndex = 0;
		}
	}

	/**
	 * 图片平移
	 *  
	 */
	public final void translate(int myPosX, int myPosY) {
		this.posX += myPosX;
		this.posY += myPosY;
	}

	 
	/** 设置X坐标，Y坐标置为0 */
	public final void setPosition(int myPosX, int myPosY) {
		// Only the X argument is used; posY is set to 0 whatever is passed.
		this.posX = myPosX;
		this.posY = 0;
	}

}
