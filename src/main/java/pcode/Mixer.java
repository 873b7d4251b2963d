package pcode;

import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthMixer;
import com.softsynth.jsyn.SynthOutput;

public class Mixer {

	LineOut lineOut;
	SynthMixer mixer;

	static boolean[] mixerUsedPort;
	/**
	 * Input count limits how many mono or stereo sources can be connected at once.
	 */
	static int MIXER_INPUT = 50;
	static int MIXER_OUTPUT = 4;


	public Mixer() {
		/** Use Default output device */
		Synth.startEngine(0);
		/** 入力ポートの使用状態 list of used input ports */
		mixerUsedPort = new boolean[MIXER_INPUT];
		/** 音源出力 lineOut for sound output */
		lineOut = new LineOut();
		/** ミキサ mixer */
		mixer = new SynthMixer(MIXER_INPUT, MIXER_OUTPUT);
		/** ミキサとline out を接続 connection lineOut to mixer */
		mixer.connectOutput(0, lineOut.input, 0);
		// Only mixer outputs 0 and 1 reach the line out, as left and right. Outputs 2 and 3 are
		// not connected.
		mixer.connectOutput(1, lineOut.input, 1);
		/* 出力開始 start output */
		mixer.start();
		lineOut.start();
	}
	
	/**
	 * 引数をミキサに接続する
	 * @param out　音源出力
	 * @return -1:失敗
	 */
	public int connectOutputToMixer(SynthOutput out) {
		// -1 means not connected, either because every port is taken or the source has more than
		// two channels.
		int connectPort = -1;
		switch (out.getNumParts()) {
		case 1:
			connectPort = monoConnect(out);
			break;
		case 2:
			connectPort = stereoConnect(out);
			break;
		default:
			System.out.println("Mixer connection Error (Too Many Channel)\n");
			break;
		}
		return connectPort;
	}

	/** ステレオ音源接続 */
	private int stereoConnect(SynthOutput out) {
		/** 接続可能 入力ポートを走査する */
		int inputPort = searchEmptyPort(2);

		if (inputPort < 0) {
			System.out.println("Empty Port is nothing! connection is failed.\n");
			return -1;
		}

		/** 接続 connect sound generator to mixer */
		mixer.connectInput(inputPort, out, 0);
		// A stereo source takes two adjacent inputs, and the return value is the first one.
		mixer.connectInput(inputPort + 1, out, 1);

		/** 左右の音をそれぞれ左右に振り分ける。　 set panning of each channel. left / right */
		mixer.setGain(inputPort, 0, 1);
		// Each input gets gain 1 on one side and 0 on the other, so left stays left and right
		// stays right.
		mixer.setGain(inputPort, 1, 0);
		mixer.setGain(inputPort + 1, 0, 0);
		mixer.setGain(inputPort + 1, 1, 1);

		/** return */
		return inputPort;
	}

	/** モノラル音源接続 */
	private int monoConnect(SynthOutput out) {
		/** 接続可能 入力ポートを走査する */
		int inputPort = searchEmptyPort(1);
		if (inputPort < 0) {
			System.out.println("Empty Port is nothing! connection is failed.\n");
			return -1;
		}

		/** 接続 connect sound generator to mixer */
		mixer.connectInput(inputPort, out, 0);

		/** 左右の音をセンターに寄せる。　 set panning of each channel. center */
		mixer.setGain(inputPort, 0, 1);
		mixer.setGain(inputPort, 1, 1);

		/** return */
		return inputPort;
	}

	/**
	 * mixerの指定したcch、〜number alloc channel まで接続しようとする。 空き領域を見つけたらそのポート数を返す。
	 * 　戻り値は開始cchの番号　例) 0~3ーー＞return 0
	 * 3~6なら、return 3　空きがなければ -1
	 */
	private int searchEmptyPort(int numChannel) {
			boolean free = false;
			int port = 0;
	
		for (port = 0; port + numChannel <= MIXER_INPUT; port++) {
	
			free = true;
	
			for (int n = 0; n < numChannel; n++)
				if (mixerUsedPort[port + n])
					free = false;
	
			if (free == true) {
				// The ports are marked used before any connection is made, so a caller that then
				// fails must free them itself.
				for (int n = 0; n < numChannel; n++)
					mixerUsedPort[port + n] = true;
				return port;
			}
		}
		return -1;
	}


	//mixerから接続を切る
	//portnum : 接続された位置の入力ポート
	public static void disconnectOutputFromMixer(int portnum, SynthOutput out) {
		// Uses the same bound as the search, so a release past the last input does nothing.
		if (portnum + out.getNumParts() <= MIXER_INPUT) {
			for (int i = portnum; i < portnum + out.getNumParts(); i++) {
				mixerUsedPort[i] = false;
			}
			out.disconnect();
		}
	}
}
