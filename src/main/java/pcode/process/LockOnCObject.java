/*
 * Draws an animated red lock-on reticle over a target object on every run, and can also draw a
 * trace line from a start point to the target. The constructor sizes the reticle from the target's
 * size. Screen-size callbacks set the origin offsets that map target coordinates to the screen.
 * run() draws and then advances the frame counter, which drives both the opening corner animation
 * and the lifetime. With a positive life, the last releaseLength frames fade out; otherwise
 * release() starts the fade. In 3D mode, TraceLine draws the trace, growing one axis segment after
 * another.
 */
package pcode.process;

import pcode.Code;
import pcode.Configration;
import pcode.Screen;
import pcode.ScreenChangeListener;
import pcode.object.CObject;

/**
 * 対象のCObjectに張り付いて描画されるロック表示.
 */
public class LockOnCObject extends Process implements ScreenChangeListener {
	private CObject target;
	/**
	 * Frames drawn so far. The first maxStepCounter values animate the corners sliding outward,
	 * and with a positive life the counter is compared with toRelease and life.
	 */
	private int counter = 0;

	/**
	 * Half the screen size, set by screenSizeChanged and added to the target X and Y, so target
	 * coordinates are relative to the screen centre.
	 */
	private int originY;
	private int originX;

	/** ロック表示の矩形 */
	private int rectSize;
	
	/** ロック表示の線分 */
	private float lineLength;
	
	/** ロック表示の移動距離 */
	private float moveSize;
	
	/** ロック表示の移動距離（ステップ） */
	private float moveStep;
	
	/** ロック表示の移動ステップ数 */
	private int maxStepCounter = 20;

	/** 始点X */
	private int traceX;
	
	/** 始点Y */
	private int traceY;

	/** 描画時間 */
	private int life = -1;

	/** 始点との線分トレース描画フラグ */
	private boolean trace;
	
	/** 線分トレース描画軸順 */
	private boolean traceOrderXY;
	
	/** 3Dモードか否か */
	private boolean mode3d;
	
	/** リリースフラグ */
	private boolean release;
	
	/** 開放開始時間 */
	private int toRelease;
	
	/** 開放描画時間 */
	private int releaseLength = 30;
	
	/** 開放描画用カウンタ */
	private int releaseCounter = 0;
	
	/** 開放時のアルファ */
	private float releaseFactor;
	
	/** 3D時の線分トレース描画 */
	private TraceLine traceLine;
	
	/** 最大不透明度 */
	private int maxAlphaFactor = 100;

	public LockOnCObject(Code code, CObject target) {
		this(code, target, null);
	}

	public LockOnCObject(Code code, CObject target, int[] trace) {
		this(code, target, trace, -1);
	}

	public LockOnCObject(Code code, CObject target, int[] trace, int life) {
		super(code, Process.RUN);
		this.target = target;
		this.life = life;

		mode3d = Code.is3D();
		Screen.addScreenListener(this);

		// Example: a target of size 20 gives rectSize 30, moveSize 12.75 (the corner distance from
		// the centre), lineLength 7.5 and a moveStep of 0.6375 per frame.
		rectSize = (int) (target.getSize() * 1.5f);
		
		moveSize = rectSize * 0.85f * 0.5f;
		lineLength = rectSize * 0.25f;
		moveStep = moveSize / maxStepCounter;

		if (trace != null) {
			// Only the first two elements are read, as the start X and Y.
			setTrace(trace[0], trace[1]);
		}

		traceOrderXY = Code.rand.nextBoolean();

		// 設定で表示しない場合は即終了
		if (!Configration.lockOnOption) {
			// The screen listener is already registered and the remaining fields are still set,
			// but the first loop call finishes the process.
			this.state = FIN;
		}

		if (mode3d) {
			traceLine = new TraceLine();
		}
		
		if (life > 0) {
			// Example: life 100 gives toRelease 70, so the draws with counter 71 to 100 fade and
			// counter 101 ends the process. toRelease is set only when life is positive; zero or
			// negative life means no time limit.
			toRelease = life - releaseLength;
		}
	}
	
	/**
	 * ロックオン対象を返す.
	 */
	public CObject getTarget(){
		return target;
	}
	
	/**
	 * for Process.
	 */
	protected void run() {
		// A target that is no longer active ends the lock at once, without drawing.
		if (target == null | !target.isActive()) {
			state = FIN;
			return;
		}

		draw();
		counter++;
		// With a positive life, the counter triggers release and the process ends at life, even if
		// release() was called earlier. Otherwise it ends once releaseCounter, which draw
		// advances, exceeds releaseLength.
		if (life > 0) {
			if (counter > life) {
				state = FIN;
			} else if (counter > toRelease){
				release = true;
			}
		} else if (release){
			if (releaseCounter > releaseLength) {
				state = FIN;
			}
		}
	}

	/** 
	 * 始点を指定する.
	 */
	public void setTrace(int traceX, int traceY) {
		this.trace = true;
		this.traceX = traceX;
		this.traceY = traceY;
	}

	private void draw() {
		int tx = target.getX();
		int ty = target.getY();
		int tz = target.getZ();

		code.pushMatrix();
		{
			code.noFill();
			code.translate(originX + tx, originY + ty, tz);
			
			if (!release) {
				code.stroke(150, 0, 0, maxAlphaFactor);

				// Opening animation: for the first 20 frames, each corner sits moveStep times
				// counter (truncated to int) from the centre, so the corners slide outward toward
				// moveSize. The axes and the frame appear only after that.
				if (counter < maxStepCounter) {
					int move = (int) (moveStep * counter);
					drawCornerUnit(move, move, -lineLength, -lineLength);
					drawCornerUnit(move, -move, -lineLength, lineLength);
					drawCornerUnit(-move, move, lineLength, -lineLength);
					drawCornerUnit(-move, -move, lineLength, lineLength);

				} else {
					// 4隅
					drawCornerUnit(moveSize, moveSize, -lineLength, -lineLength);
					drawCornerUnit(moveSize, -moveSize, -lineLength, lineLength);
					drawCornerUnit(-moveSize, moveSize, lineLength, -lineLength);
					drawCornerUnit(-moveSize, -moveSize, lineLength, lineLength);

					// 0軸
					code.line(moveSize, 0, -moveSize, 0);
					code.line(0, moveSize, 0, -moveSize);

					// 枠
					code.rectMode(Code.CENTER);
					code.rect(0, 0, rectSize, rectSize);
				}
			} else {
				// Release phase: the reticle grows by one pixel per frame while releaseFactor
				// falls over releaseLength frames. For example, releaseCounter 15 of 30 gives a
				// factor of 0.5 and an alpha of 50.
				releaseCounter++;
				moveSize++;
				lineLength++;
				rectSize++;

				releaseFactor = (float) (releaseLength - releaseCounter) / releaseLength;
				code.stroke(150, 0, 0, maxAlphaFactor * releaseFactor);

				// 4隅
				drawCornerUnit(moveSize, moveSize, -lineLength, -lineLength);
				drawCornerUnit(moveSize, -moveSize, -lineLength, lineLength);
				drawCornerUnit(-moveSize, moveSize, lineLength, -lineLength);
				drawCornerUnit(-moveSize, -moveSize, lineLength, lineLength);

				// 0軸
				code.line(moveSize, 0, -moveSize, 0);
				code.line(0, moveSize, 0, -moveSize);

				// 枠
				code.rectMode(Code.CENTER);
				code.rect(0, 0, rectSize, rectSize);
			}
		}
		code.popMatrix();
		

		// The trace is drawn after popMatrix, in untranslated coordinates, so the start point is
		// taken in screen space.
		if (trace) {
			if (mode3d) {
				traceLine.draw(tx, ty, tz);

			} else {
				// In 2D the trace is an L made of two axis-aligned segments. traceOrderXY chooses
				// whether the vertical leg or the horizontal leg leaves the start point first.
				if (traceOrderXY) {
					code.line(traceX, traceY, traceX, originY + ty);
					code.line(traceX, originY + ty, originX + tx, originY + ty);
				} else {
					code.line(traceX, traceY, originX + tx, traceY);
					code.line(originX + tx, traceY, originX + tx, originY + ty);
				}
			}
		}
	}

	/**
	 * 複数ステップで軸ごとに線分を描画する.
	 */
	class TraceLine {
		/**
		 * Current end of the trace. It is reset to the start point on every draw and moved to the
		 * target along each axis as segments are drawn, so each segment starts where the previous
		 * one ended.
		 */
		int x;
		int y;
		int z;
		int cnt;

		/** 1軸当たりの描画ステップ数 */
		int speed = 8;

		/**
		 * Fraction of a segment revealed per frame: 1/8 with speed 8.
		 */
		float mul = 1f / speed;

		/** 描画する軸の順序 */
		int[] dd;

		TraceLine() {
			cnt = 0;
			dd = new int[3];
			dd[0] = Code.rand.nextInt(3);
			// 軸が重複しないように順序を決める
			int n = Code.rand.nextInt(3);
			switch (n) {
			case 0:
				dd[0] = n;
				n = Code.rand.nextInt(2);
				if (n == 0) {
					dd[1] = 1;
					dd[2] = 2;
				} else {
					dd[1] = 2;
					dd[2] = 1;
				}
				break;
			case 1:
				dd[0] = n;
				n = Code.rand.nextInt(2);
				if (n == 0) {
					dd[1] = 0;
					dd[2] = 2;
				} else {
					dd[1] = 2;
					dd[2] = 0;
				}
				break;
			case 2:
				dd[0] = n;
				n = Code.rand.nextInt(2);
				if (n == 0) {
					dd[1] = 0;
					dd[2] = 1;
				} else {
					dd[1] = 1;
					dd[2] = 0;
				}
				break;
			}
		}

		/** 描画 */
		void draw(int tx, int ty, int tz) {
			int alpha = maxAlphaFactor;
			if (release){
				alpha *= releaseFactor;
			}
			
			float val = 1;
			
			x = traceX;
			y = traceY;
			z = 0;

			// cnt drives a staged reveal: frames 0 to 7 grow the first segment, 8 to 15 the
			// second, 16 to 23 the third, and from 24 on all three are drawn full. Each growing
			// segment has its alpha scaled by the same fraction. Example: cnt 10 draws the first
			// segment whole and the second at 0.25 length with alpha 25, then returns.
			if (cnt < speed) {
				val = cnt * mul;
				alpha *= val;
			}
			
			code.stroke(125, 0, 0, alpha);
			selectDraw(dd[0], tx, ty, tz, val);
			
			// Returning here leaves the later segments undrawn until their stage is reached.
			if (cnt < speed) {
				cnt++;
				return;
			} else if (cnt < speed * 2) {
				val = (cnt - speed) * mul;
				alpha *= val;
			}
			
			code.stroke(125, 0, 0, alpha);
			selectDraw(dd[1], tx, ty, tz, val);

			if (cnt < speed * 2) {
				cnt++;
				return;
			} else if (cnt < speed * 3) {
				val = (cnt - speed * 2) * mul;
				alpha *= val;
			}
			
			code.stroke(125, 0, 0, alpha);
			selectDraw(dd[2], tx, ty, tz, val);

			cnt++;
		}

		/** 選択描画 */
		private void selectDraw(int order, int tx, int ty, int tz, float l) {
			// After drawing, the matching coordinate of the current end is set to the target, so
			// the next axis starts from there.
			switch (order) {
			case 0:
				drawToX(tx, l);
				x = originX + tx;
				break;
			case 1:
				drawToY(ty, l);
				y = originY + ty;
				break;
			case 2:
				drawToZ(tz, l);
				z = tz;
				break;
			}
		}
		
		private void drawToX(int tx, float length) {
			code.line(x, y, z, x + (originX + tx - x) * length, y, z);
		}
		
		private void drawToY(int ty, float length) {
			code.line(x, y, z, x, y + (originY + ty - y) * length, z);
		}
		
		private void drawToZ(int tz, float length) {
			code.line(x, y, z, x, y, (z + tz) * length);
		}
	}

	/**
	 * Draws one L-shaped corner at (mx, my) with an arm of length x along X and an arm of length y
	 * along Y. Callers pass arm signs opposite to the corner position, so the arms point toward
	 * the centre.
	 */
	private void drawCornerUnit(float mx, float my, float x, float y) {
		code.pushMatrix();
		{
			code.translate(mx, my);
			code.line(0, 0, x, 0);
			code.line(0, 0, 0, y);
		}
		code.popMatrix();
	}
	
	/**
	 * 終了を指示する.
	 */
	public void release(){
		// Only sets the flag; the next draw switches to the growing, fading reticle, and run
		// decides when the process ends.
		release = true;
	}

	public void screenSizeChanged(int width, int height) {
		originX = (int) (width * 0.5f);
		originY = (int) (height * 0.5f);
	}

	public void textAreaChanged(int x, int y, int width) {
	}

	public void fontSizeChanged(int largeSize, int middleSize, int smallSize) {
	}

	public void fontMarginChanged(int largeFontMargin, int middleFontMargin, int smallFontMargin) {
	}
}
