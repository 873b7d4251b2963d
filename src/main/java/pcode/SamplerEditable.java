/*
 * Contract for sound sources whose sample file and amplitude can be replaced.
 */
package pcode;

import java.io.File;

public interface SamplerEditable {
	public void reloadSample(File f);
	public void setAmp(double amp);
}
