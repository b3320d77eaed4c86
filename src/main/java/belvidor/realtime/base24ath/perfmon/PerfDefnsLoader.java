package belvidor.realtime.base24ath.perfmon;

import belvidor.realtime.sdk.node.perfmon.APerfDefnsLoader;

/*
 *					PerfDefnsLoader.java
 *
 *	Description: 	Loads performance counter definitions.
 *
 */
public class PerfDefnsLoader 
    extends APerfDefnsLoader
{

}	// class PerfDefnsLoader
