package pcode.object;

import java.io.Serializable;

//data object of CObject's lag.
public class LagData implements Serializable{
	private static final long serialVersionUID = 1L;
	private int front; //data start front
	private int realSize; //number of stored frames
	private int[][] lagDatas;
	int NUM_PARAM = 10; //number of parameters ↑

	public LagData(int max_size) { //construction
		realSize = max_size;
		lagDatas = new int[realSize][NUM_PARAM];

		for (int l = 0; l < realSize; l++)
			for (int f = 0; f < NUM_PARAM; f++)
				lagDatas[l][f] = 0;
		
		front = 0;
	}
	
	public void enqueue(int[] data) { //put in data
		// Advance first, then write, so front always indexes the newest frame and dequeue(0, m)
		// returns it.
		front++;
		if (realSize <= front) //if over, starts from front.
			front = 0;
		
		for (int f = 0; f < data.length; f++)
			lagDatas[front][f] = data[f];
	}
	
	/**
	 * id counts back from the newest frame; id 0 is the newest. With size 5, front 1, id 3 gives f
	 * = -2, wrapped to 3.
	 */
	public int dequeue(int id, int m) { //dequeue m'th parameter of id'th previous frame.
		int f = front - id;
		while (f < 0) {
			f += realSize; //if over, back to end.
			if (f > 0)
				break;
		}
		
		return lagDatas[f][m];
	}

	/**
	 * Zero is ignored. A value above the size given at construction would index past the array.
	 */
	public void setRealSize(int i) { //to change middle of program
		if (i != 0)
			realSize = i;
	}
}
