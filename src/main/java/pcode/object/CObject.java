/*
 * Base for keyword objects that are both drawn and heard. Each one builds a sampler, low-pass
 * filter and pan chain whose end, lineOut, is fed to a mixer port. The Sequencer calls beat on
 * each quantized step; beat regenerates the 16-step on/off pattern when flagged and hands the step
 * to the subclass hook step. Word share (hitPoint × keyword length over the total) sets how dense
 * a random pattern is, while the keyword "beat" draws from five fixed rhythms instead. Screen size
 * arrives through the listener and feeds updateParameters, which turns normalized position and
 * color into screen integers.
 */
package pcode.object;

import com.softsynth.jsyn.Filter_LowPass;
import com.softsynth.jsyn.LinearLag;
import com.softsynth.jsyn.PanUnit;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.circuits.MultiTapDelay;

import java.io.File;
import java.io.Serializable;

import jsyn.unit.circuit.Sampler;
import jsyn.unit.synth.SamplerUnit;

import pcode.Code;
import pcode.Configration;
import pcode.Mixer;
import pcode.Quantized;
import pcode.SamplerEditable;
import pcode.Screen;
import pcode.ScreenChangeListener;
import pcode.Sequencer;
import pcode.SoundOut;

public class CObject implements CObjectControl, SoundOut, SamplerEditable, Quantized, Serializable, ScreenChangeListener {

	protected int width;
	protected int height;

	private static final long serialVersionUID = 1L;

	public static String[] aliases;
	protected static int[][] scaleNote;
	protected final int defaultScale = 2;
	protected String keyword = "";

	/**
	 * Starts at 1 in _init; addHitPoint raises it, and it drives both word share and color level.
	 */
	protected int hitPoint;
	protected int rankOrder;
	protected boolean active;
	private double wordShare;
	private boolean fixed = false;

	protected boolean uptrim = false;
	protected int uptrimcnt = 0;

	protected float x, y, z = .5f;
	protected float size = .06f, _size;
	protected float r,g,b,a,_r,_g,_b,_a;//color
	protected int ix, iy, iz, ir, ig, ib, ia, is;//スクリーン上の位置・色・サイズ
	//インスタンスの座標・色・サイズのスクリーンでの位置に対する整数表現


	protected int drawCounter;

	protected boolean drawOn = false;//次に再描画をするか
	private double activeThreshold = .015;

	/**
	 * End of the audio chain handed to the mixer; destroy disconnects it and sets it to null.
	 */
	protected transient SynthOutput lineOut;
	protected File samplePath;//普通のwavファイル

	protected int seqLength = 16;//ステップシーケンサーの1シーケンスあたりの音の数
	protected int seqPos = 0;//何番目のステップを進行させているか
	protected boolean[] seq;//各ステップに音が鳴るかならないかのブーリアン
	protected boolean[][] bseq;//beat用の5種類のパターン
	protected boolean synthDefault;
	protected boolean firstCreatedSound = true;//空白区間を作ったあとの一音目を鳴らすためのブランク的なもの

	transient SamplerUnit sampler;
	transient Sampler ssampler;
	transient MultiTapDelay delay;
	transient Filter_LowPass lowPassFilter;
	transient PanUnit panUnit;
	transient LinearLag cutoff;
	transient LinearLag pan;

	/**
	 * Set by updateSequencerStep and consumed on the next beat, so a new pattern always starts on
	 * a sequencer step.
	 */
	private boolean newSeq;

	private int useMixerPort;

	protected LagData lagData;//過去のオブジェクトの動きを記録しておく
	protected int lagSize = 10;//ラグの最大量
	protected int lagDepth = 4;//lag表現で利用する上位ラグ個数
	protected int lagDuration = 3;//どのくらいの間隔でlagの更新をするか
	protected int lagCounter = 0;
	protected boolean lag = false;


	/**
	 * For point, pixel, dot and beat, the given path is ignored and ./sample/<keyword>.wav is
	 * used.
	 */
	public CObject(String keyword, File samplePath) {
		this.keyword = keyword;
		if (keyword.equals("point")||keyword.equals("pixel")
				|| keyword.equals("dot")|| keyword.equals("beat")) {
			this.samplePath = new File("./sample/"+keyword+".wav");
		} else {
			this.samplePath = samplePath;
		}
		Screen.addScreenListener(this);

		_init();
	}

	/**
	 * Order matters: hitPoint is set before randomColor because the color level depends on it, and
	 * firstPosition sets z before synth because the sampler amplitude is taken from z.
	 */
	private void _init() {
		seq = new boolean[seqLength];//シーケンサに関連するboolean
		bseq = new boolean[5][seqLength];
		z = .5f;
		hitPoint = 1;

		randomColor();
		firstPosition();

		if (keyword.equals("beat")) bsynth();
		else synth();
		init();
		
		//beat用パターンの設定
		for (int i=0; i<5; ++i) {
			for (int j=0; j<16; ++j) {
				switch (i) {
				case 0:
					// Pattern 0 sounds on steps 0, 4, 8 and 12.
					if (j % 4 == 0) bseq[i][j] = true;
					else bseq[i][j] = false;
					break;
				case 1:
					if (j==0||j==8||j==10||j==11) bseq[i][j] = true;
					else bseq[i][j] = false;
					break;
				case 2:
					if (j==0||j==1||j==8||j==10||j==11||j==15) bseq[i][j] = true;
					else bseq[i][j] = false;
					break;
				case 3:
					if (j!=3&&j!=5&&j!=6&&j!=8&&j!=10
							&&j!=12&&j!=13&&j!=14&&j!=15&&j!=16) bseq[i][j] = true;
					else bseq[i][j] = false;
					break;
				case 4:
					if (j==0||j==7||j==8||j==13||j==14) bseq[i][j] = true;
					else bseq[i][j] = false;
					break;
				default:
					break;
				}
			}
		}
	}

	private void firstPosition() {
		// Keeps x and y within 0.1 to 0.9, so new objects start away from the edges.
		if (Configration.aboutCenterOption) {
			x = (float)Math.random()*0.8f + 0.1f;
			y = (float)Math.random()*0.8f + 0.1f;
			if (Code.is3D()) {
				z = (float)Math.random();
			} else {
				z = .5f;
			}
		} else
			randomPosition();
	}

	public final void _update() {
		if (!fixed) {
			
			// A fixed object records no lag and does not move.
			if (lag) enqueueLag();
			
			update();
			
		}
	}

	public final void _text(Code code) {
		text(code);
	}

	public final void _draw(Code code)  {
		draw(code);
		// lagCounter only advances here, so enqueueLag's sampling follows draw frames, not update
		// calls.
		if (lag){
			drawLag(code);
			lagCounter++;
		}
	}


	/**
	 * The mixer disconnect uses lineOut, so it must run before lineOut is cleared; a second
	 * destroy call would reach lineOut.disconnect with null and throw.
	 */
	public final void destroy() {
		Mixer.disconnectOutputFromMixer(useMixerPort, lineOut);
		Sequencer.remove(this);
		lineOut.disconnect();
		lineOut = null;
		finish();
	}


	public final void setUseMixerPort(int usePort) {
		useMixerPort = usePort;
	}


	public final void calcWordShare(int charSum) {
		// Example: hitPoint 2, keyword "beat" (4 letters) and charSum 40 give 0.2. A charSum of 0
		// gives positive infinity, which turns every step on.
		wordShare = (double)(hitPoint * keyword.length()) / (double)charSum;
		//wordShare is used in sequencer as threshold value of the play probility.
		if (!active) {
			newSequencerStep();
			seq[0] = true;//active になったらseqを更新し、最初の一音は必ず鳴らすようにする。
			active = true;
		}
	}

	public final void updateSequencerStep() {
		newSeq = true;
	}

	public final void beat(int now, int duration, int beatIndex) {//for Quantized
		// Regenerating before stepping means the new pattern's first step plays on this beat.
		if (newSeq) {
			newSequencerStep();
			newSeq = false;
		}

		if (active) {
			step(now, duration, beatIndex);
			// firstCreatedSound is therefore true only for the first active step after each
			// regeneration.
			firstCreatedSound = false;
		}
	}


	private void newSequencerStep() {
		System.out.println();
		System.out.print("sequencer -"+keyword+"- update: ");

		for (int i=0; i<seqLength; ++i) {
			double rand = Math.random();

			// Each step draws its own random number, so a beat sequence mixes steps from the five
			// patterns rather than copying one whole pattern.
			if (keyword.equals("beat")) {
				//0-0.2, 0.2-0.4, 0.4-0.6, 0.6-0.8, 0.8-1
				if (rand<0.2)		seq[i] = bseq[0][i];
				else if (rand < .4) seq[i] = bseq[1][i];
				else if (rand < .6) seq[i] = bseq[2][i];
				else if (rand < .8) seq[i] = bseq[3][i];
				else if (rand < 1)  seq[i] = bseq[4][i];
			} else {
				// With wordShare 0.2, each step is on with probability 0.2, about 3 of 16 on
				// average.
				if (rand < wordShare) {
					seq[i] = true;
					System.out.print("\ufffd\ufffd");
				} else {
					seq[i] = false;
					System.out.print("\ufffd\ufffd");
				}
			}
		}
		firstCreatedSound = true;
		System.out.println();
	}

	private void setColorLevel() {
		// Level rises 0.05 per hit point from 0.25 at hitPoint 1 and stops at 1.0 from hitPoint
		// 16. Example: hitPoint 3 gives 0.35, and color (0.3, 0.6, 0.9), mean 0.6, becomes about
		// (0.175, 0.35, 0.525).
		float level = .2f + hitPoint*.05f;
		if (level>1.0f) level = 1.0f;
		if (Configration.syncColorLevelOption && _r + _g + _b > 0) {
			// Scales the color so its mean channel equals level; a black color is left black.
			float avr = (_r + _g + _b)*0.3333f;
			r = _r = (_r/avr)*level;
			g = _g = (_g/avr)*level;
			b = _b = (_b/avr)*level;
		} else {
			r = _r;
			g = _g;
			b = _b;
		}

		// Alpha follows the level, so more hits make a more opaque object.
		_a = a = level;
	}


	protected final void updateParameters() {
		// Coordinates are centered: with width 800, x 0.75 gives 200 and x 0.5 gives 0. Until
		// screenSizeChanged runs, width and height are 0 and every position is 0.
		ix = (int)((x-.5)*width);
		iy = (int)((y-.5)*height);
		// z from 0 to 1 spans −height to +height, with 0.5 at 0.
		iz = (int)(z*2*height - height);
		ir = (int)(r*255);
		ig = (int)(g*255);
		ib = (int)(b*255);
		ia = (int)(a*255);
		is = (int)(_size*height);
	}


	public void uptrim(boolean b) {
		if (b) {
			uptrim = true;
			// Each call adds a growing step to the cutoff: 40, then 80, then 120, so three calls
			// raise it by 240 and Q by 10 + 20 + 30 (uptrimcnt/4 in integer division). From the
			// fifteenth call, when the count reaches 600, nothing more is added.
			uptrimcnt += 40;
			if (uptrimcnt < 600) {
				double value = cutoff.input.get();
				cutoff.input.set(value + uptrimcnt);
				value = lowPassFilter.Q.get();
				lowPassFilter.Q.set(value + uptrimcnt/4);
			}
		} else {
			// Turning it off resets only the counter; the raised cutoff and Q stay as they are.
			uptrim = false;
			uptrimcnt = 0;
		}
	}


	protected final void calcRankInSameClass() {}
	protected final void calcRankOrder() {}

	/**
	 * Subclass hook, run from _init after the audio chain exists and before the beat patterns are
	 * filled.
	 */
	protected void init() {}

	protected void synth() {
		synthDefault = true;
		sampler = new SamplerUnit(samplePath);
		// z doubles as the starting amplitude, so a larger z starts the sample louder.
		sampler.setAmplitude(z);
		//dsp
		lowPassFilter = new Filter_LowPass();
		lowPassFilter.amplitude.set(2.0);
		lowPassFilter.Q.set(2.0);
		lowPassFilter.start();

		panUnit = new PanUnit();
		panUnit.start();
		pan = new LinearLag();
		// The pan lag time is 10/bpm seconds and the cutoff lag is one beat, 60/bpm seconds; at
		// 120 bpm these are about 0.083 s and 0.5 s.
		pan.time.set(10.0/Sequencer.bpm());
		pan.input.set(0.5);
		pan.start();

		cutoff = new LinearLag();
		cutoff.time.set(60.0 / Sequencer.bpm());
		cutoff.start();

		// Only the sampler's first output channel feeds the filter.
		sampler.output[0].connect(lowPassFilter.input);//to mono
		lowPassFilter.output.connect(panUnit.input);
		pan.output.connect(panUnit.pan);
		cutoff.output.connect(lowPassFilter.frequency);
		lineOut = panUnit.output;
	}

	protected void bsynth() {//beatの音を作るため
		synthDefault = true;
		// Uses a Sampler in ssampler and leaves sampler null, so reloadSample, setAmp and delay,
		// which check sampler, do nothing for beat objects.
		ssampler = new Sampler(samplePath);
		ssampler.setAmp(z);
		//dsp
		lowPassFilter = new Filter_LowPass();
		lowPassFilter.amplitude.set(2.0);
		lowPassFilter.Q.set(2.0);
		lowPassFilter.start();

		panUnit = new PanUnit();
		panUnit.start();
		pan = new LinearLag();
		pan.time.set(10.0/Sequencer.bpm());
		pan.input.set(0.5);
		pan.start();

		cutoff = new LinearLag();
		cutoff.time.set(60.0 / Sequencer.bpm());
		cutoff.start();

		ssampler.output.connect(lowPassFilter.input);//to mono
		lowPassFilter.output.connect(panUnit.input);
		pan.output.connect(panUnit.pan);
		cutoff.output.connect(lowPassFilter.frequency);
		lineOut = panUnit.output;
	}



	public void delay(boolean b) {
		// The delay unit is built first so that recconnect can route the sampler through it.
		if (lowPassFilter!=null && sampler!=null) {
			if (b) {
				tempoDelay3_4();
				recconnect(b);
			} else {
				recconnect(b);
			}
		}
	}

	private void recconnect(boolean b) {
		if (keyword.equals("beat")) {
			if (b) {
				ssampler.output.connect(panUnit.input);
				delay.output.connect(lowPassFilter.input);

				pan.output.connect(panUnit.pan);
				lineOut = panUnit.output;
			} else {
				if (lag) {
					delay.output.disconnect();
					delay.stop();
					delay = null;
				} else {
					ssampler.output.connect(panUnit.input);
					pan.output.connect(panUnit.pan);
					lineOut = panUnit.output;
				}
			}
		} else {

			if (b) {
				// The delay sits between sampler and filter, so the echoes are filtered and panned
				// like the dry sound.
				sampler.output[0].connect(delay.input);
				delay.output.connect(lowPassFilter.input);
				lowPassFilter.output.connect(panUnit.input);
				pan.output.connect(panUnit.pan);
				cutoff.output.connect(lowPassFilter.frequency);
				lineOut = panUnit.output;

			} else {
				// When lag is still on (see lag), the delay unit is stopped and dropped before the
				// direct route is restored.
				if (lag) {
					delay.output.disconnect();
					delay.stop();
					delay = null;
				}
				sampler.output[0].connect(lowPassFilter.input);//to mono
				lowPassFilter.output.connect(panUnit.input);
				pan.output.connect(panUnit.pan);
				cutoff.output.connect(lowPassFilter.frequency);
				lineOut = panUnit.output;
			}

		}
	}

	protected final void tempoDelay3_4() {
		// Tap times are in the two-beat units of newTempoDelay; the first tap, near zero with gain
		// 1, carries the dry sound, and the rest are quieter echoes.
		double[] t = {.0001,.5,.75,1.25,1.75};
		double[] g = {1,		.12,.17,.12,.08};
		newTempoDelay(t,g);
	}


	protected final void newTempoDelay(double[] times, double[] gains) {
		int num = times.length;
		// Extra entries in the longer array are ignored.
		if (num > gains.length) num = gains.length;
		// Parsed as (60 / bpm) × 2: at 120 bpm a unit is 1 s, so the taps fall at 0.0001, 0.5,
		// 0.75, 1.25 and 1.75 s.
		double beatSec = 60.0 / Sequencer.bpm()*2;
		double[] ts = new double[num];
		double[] gs = new double[num];
		for (int i=0; i<num; ++i) {
			ts[i] = beatSec * times[i];
			gs[i] = gains[i];

		}
		// Builds a new delay unit each time; an earlier one is stopped.
		if (delay != null) delay.stop();
		delay = new MultiTapDelay(ts, gs);
		delay.feedback.set(0.1);
		delay.start();
	}



	protected void update() {}


	protected void text(Code code) {}

	protected void draw(Code code) {}
	protected void drawLag(Code code) {}

	protected void enqueueLag() {
		// Needs lagData, which lag(true) creates before lag is set; with lagDuration 3, a sample
		// is stored when lagCounter is 0, 3, 6 and so on.
		if (lagCounter % lagDuration == 0){
			int[] lagDatas = {ix,iy,iz,is,ir,ig,ib,ia};
			lagData.enqueue(lagDatas);
		}
	}
	
	protected void step(int now, int duration, int beatIndex) {}

	protected void finish() {}


	public final String getName() {return keyword;}

	public final int getWordLength() {return keyword.length();}

	public final double getWordShare() {return wordShare;}

	public final void lag(boolean b) {
		if (b) {
			// The buffer is sized from lagSize now, so setLag must come first for a new size to
			// apply.
			lagData = new LagData(lagSize);
		} else {
			lagData = null;
		}
		// delay runs before lag is updated, so recconnect sees the previous lag state when
		// deciding whether to drop the delay unit.
		delay(b);
		lag = b;
	}
	
	public final void setLag(int size, int duration, int depth) {
		lagSize = size;
		lagDepth = depth;
		lagDuration = duration;
	}

	public final String getKeyword() {
		return keyword;
	}

	public final void addHitPoint() {
		++hitPoint;
		// Recomputes color and alpha from the new hit count.
		setColorLevel();
	}
	public final int getHitPoint() {
		return hitPoint;
	}

	public final void setActive(boolean b) {
		active = b;
	}

	public final boolean isActive() {return active;}

	public final int getRankOrder() {return rankOrder;}
	public final void setRankOrder(int order) {rankOrder = order;}

	public String info() {
		String info = "keyword : "+keyword+"\n";
		info += "keyword length : " + keyword.length() + "\n";
		info += "share : " + wordShare + "\n";
		info += "state(active?) : " + active +"\n";
		info += "rank : " + rankOrder + "\n";
		return info;
	}

	public final SynthOutput getLineout() {
		return lineOut;
	}

	public int getX() {return ix;}
	public int getY() {return iy;}
	public int getZ() {return iz;}
	/**
	 * size is a fraction of screen height: the default 0.06 on a 600-pixel height gives 36,
	 * whereas getCurrentSize returns is, computed from _size.
	 */
	public int getSize()     {return (int)(height * size);}
	public int getCurrentSize() {return is;}

	public void color(int r, int g, int b)   {this.r = _r = (float)r/255f; this.g = _g = (float)g/255f; this.b = _b = (float)b/255f;}
	public void red(int r) {}
	public void green(int g) {}
	public void blue(int b) {}

	public void red(float r)   {}
	public void green(float g) {}
	public void blue(float b)  {}
	public void alpha(float a) {this.a = a;}
	

	public void alpha(int a) {_a = (float)a;}

	public void randomPosition() {
		x = (float)Math.random();
		y = (float)Math.random();
		if (Code.is3D()) {
			z = (float)Math.random();
		} else	{z = .5f;}
	}
	public void randomColor() {
		_r = (float)Math.random();
		_g = (float)Math.random();
		_b = (float)Math.random();
		setColorLevel();
	}

	public void pos(float x, float y) {}
	public void pos(float x, float y, float z) {}
	public void x(float x) {}
	public void y(float y) {}
	public void z(float z) {}
	public void pos(int x, int y) {}
	public void pos(int x, int y, int z)     {}
	public void x(int x)                     {}
	public void y(int y)                     {}
	public void z(int z)                     {}
	public void size(int s)                  {size = (float)s;}
	public void size(int x, int y)           {}

	/**
	 * large(5) multiplies size by 1.5; small(20) multiplies it by 0.8, and from 90 upward the
	 * factor stays at 0.1.
	 */
	public void large(int increase)          {size *= (1 + (float)increase * 0.1f);}
	public void small(int decrease)          {
		float dec = (1 - (float)decrease * 0.01f);
		if (dec < .1) dec = .1f;
		size *= dec;
	}

	public void force(float power) {}

	/**
	 * While fixed, _update skips both update and lag recording.
	 */
	public void fix(boolean fix) {
		fixed = fix;
		System.out.println("fix : "+fix);
	}

	public void stop() {}

	public void resetZdirection() {}

	public static String getHelp() {
		return "No Help Description in this CObject.";
	}

	public void keyInput(int keyCode)           {}

	/**
	 * Stored for updateParameters and getSize.
	 */
	public void screenSizeChanged(int width, int height) {
		this.width  = width;
		this.height = height;
	}
	public void textAreaChanged(int x, int y, int width) {}
	public void fontSizeChanged(int largeSize, int middleSize, int smallSize) {}
	public void fontMarginChanged(int largeFontMargin, int middleFontMargin, int smallFontMargin) {}

	public void reloadSample(String path) {
		// Only objects built by synth have sampler set.
		if (sampler != null)
			sampler.replaceSample(new File(path));
	}

	public final void reloadSample(File f) {
		if (sampler != null)
			sampler.replaceSample(f);
	}

	public void setAmp(double amp) {
		if (sampler != null) {
			// Replaces the amplitude taken from z at construction.
			sampler.setAmplitude(amp);
		}
	}



	static {
		// Each row lists a scale's semitone offsets from its root; defaultScale 2 selects
		// {0,4,5,7,9,12}.
		scaleNote = new int[][]{
				{0,2,4,5,7,9,11},//Ionian
				{0,2,3,5,7,9,11},
				{0,4,5,7,9,12},
				{0,3,5,7,10},
				{0,3,5,6,7,10},
				{0,2,4,6,8,10},//whole tone
		};

	}

}
