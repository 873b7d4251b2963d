package pcode.process;

public interface ProcessInterface {
	/** 処理状態: アイドル */
	int IDLE = 0;
	/** 処理状態: 実行 */
	int RUN = 1;
	/** 処理状態: 終了 */
	int FIN  = 2;
	int RUNNING = RUN;
	int FINISHED = FIN;

	void setState(int state);
	int getState();

	/**
	 * A false return means the process has finished.
	 */
	boolean loop();
	
	/** 別名の一覧を返す */
	String[] getAliases();
	void printNmaes();
	
	/** キーセマフォ保持状態か否か */
	public boolean hasKeySemaphore();
}
