// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

public class Filter_LowPass extends TunableFilter {
}
